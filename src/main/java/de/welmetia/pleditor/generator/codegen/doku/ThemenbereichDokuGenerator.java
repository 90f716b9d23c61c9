/*
 * Walks one topic area as a visitor and records it, its fields, checks, flows and functions in
 * separately set statistics and annotation collectors. Fields whose class is another topic area
 * are descended into with the same visitor, with the field's documentation name pushed onto a
 * namespace stack so that feature-typed fields get a dotted context path. All seven collectors
 * start null and must be set before generate, or the first use throws a NullPointerException.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

public class ThemenbereichDokuGenerator extends PlausiDokuGenerator {

  private MerkmalStat merkmalStat;
  private PruefungStat pruefungStat;
  private KommentarStat kommentarStat;
  private AblaufStat ablaufStat;
  private TbStat tbStat;
  private FeldStat feldStat;
  private FunktionStat funktionStat;
  /**
   * Holds the root topic name at the bottom, then the names of the embedding fields; Stack
   * iterates from bottom to top.
   */
  private Stack nameSpace;

  public ThemenbereichDokuGenerator() {
    merkmalStat = null;
    pruefungStat = null;
    kommentarStat = null;
    ablaufStat = null;
    tbStat = null;
    feldStat = null;
    funktionStat = null;
    nameSpace = new Stack();
  }

  // 1 Themenbereich verarbeiten, andere rekursiv aufrufen
  public synchronized void generate(MetaThemenbereich aTb) throws CodegenException {
    // The push and pop leave the stack as it was, so repeated calls start from an empty path.
    nameSpace.push(aTb.getName());
    aTb.accept(this);
    nameSpace.pop();
    checkForErrors();
    out.flush();
  }

  public void visitThemenbereich(MetaThemenbereich tb) {
    tbStat.add(tb);
    kommentarStat.addToTopicAnnotations(tb);

    System.out.println("### verarbeite die Felder des Themenbereichs " + tb.getName());
    // Fields come first, so nested topic areas are fully processed before this topic's checks,
    // flows and functions.
    visitElements(tb.getFelder());

    System.out.println("### verarbeite die Pruefungen des Themenbereichs " + tb.getName());
    visitElements(tb.getPruefungen());

    System.out.println("### verarbeite die Ablauefe des Themenbereichs " + tb.getName());
    visitElements(tb.getAblaeufe());

    System.out.println("### verarbeite die Funktionen des Themenbereichs " + tb.getName());
    visitElements(tb.getFunktionen());
  }

  public void visitTBFeld(MetaTBFeld aFeld) {
    feldStat.add(aFeld);

    MetaCustomTBFeld feld = (MetaCustomTBFeld) aFeld;
    // Keys the embedding by owning topic id and field name, for example "T1.adresse".
    String feldKontext = feld.getThemenbereich().getId() + "." + feld.getName();
    if (feld.getKlasse() instanceof MetaMerkmal) {
      merkmalStat.addReference(feld);
      // With stack [Person, wohnort] and field plz the context becomes "Person.wohnort.plz".
      feldStat.addKontext(feld.getId(), currentNamespace() + "." + feld.getName());
    } else if (feld.getKlasse() instanceof MetaThemenbereich) {
        feldStat.putToFeldTbHash(feldKontext, feld.getKlasse().getId());
        // eingebetteten Themenbereich unter dem Feldnamen rekursiv verarbeiten
        DokuElement fde = feldStat.getElement(feld.getId());
        nameSpace.push(fde.getName());
        // Recurses through visitThemenbereich, so nested fields see the extended path until the
        // pop.
        feld.getKlasse().accept(this);
        nameSpace.pop();
    } else if (feld.getKlasse() == null) {
        warning(aFeld, "Das Feld " + feld.getName() + " ist leer.");
    } else {
        error(aFeld,
              "Das Feld " + feld.getName()+ " hat eine ungueltige Feld-Klasse (" + aFeld.getKlasse() + ")");
    }

    // Reached for every field, including empty or invalid ones.
    kommentarStat.addToFieldAnnotations(feld);
  }

  public void visitPLPruefung(MetaPLPruefung aPruefung) {
    MetaCustomPruefung pruefung = (MetaCustomPruefung) aPruefung;
    pruefungStat.add(pruefung);
    kommentarStat.addToCheckAnnotations(pruefung);
  }

  public void visitPLAblauf(MetaPLAblauf ablauf) {
    MetaCustomAblauf a = (MetaCustomAblauf) ablauf;
    System.out.println("### visitPLAblauf " + a.getThemenbereich().getName() + "." + a.getName());
    ablaufStat.add(a);
    kommentarStat.addToFlowAnnotations(a);
  }

  public void visitPLFunktion(MetaPLFunktion funktion) {
    MetaCustomFunktion f = (MetaCustomFunktion) funktion;
    funktionStat.add(f);
    kommentarStat.addToFunctionAnnotations(f);
  }

  public void setMerkmalStat(MerkmalStat stat) {
    merkmalStat = stat;
  }

  public void setPruefungStat(PruefungStat stat) {
    pruefungStat = stat;
  }

  public void setKommentarStat(KommentarStat stat) {
    kommentarStat = stat;
  }

  public void setAblaufStat(AblaufStat stat) {
    ablaufStat = stat;
  }

  public void setTbStat(TbStat stat) {
    tbStat = stat;
  }

  public void setFeldStat(FeldStat stat) {
    feldStat = stat;
  }

  public void setFunktionStat(FunktionStat stat) {
    funktionStat = stat;
  }

  /**
   * Joins the stack entries from bottom to top with dots; an empty stack yields "".
   */
  private String currentNamespace() {
    String result = "";
    Iterator it = nameSpace.iterator();
    // The first entry is taken alone so the result has no leading dot.
    if (it.hasNext()) result = (String) it.next();
    while (it.hasNext()) {
      result = result + "." + (String) it.next();
    }
    return result;
  }
}
