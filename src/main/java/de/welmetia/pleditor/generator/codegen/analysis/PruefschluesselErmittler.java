/*
 * Collects the error keys of a flow by walking its meta tree as a Traverser, while a
 * NamespaceHelper tracks the structure path currently in effect. ermittlePruefschluessel resets
 * the shared state and starts the walk. Loops, context operators, structure accesses and flow
 * calls add and remove namespace levels around their children. Check-field and check statements
 * turn what they find into keys of the form path#name. A private splitter breaks symbol references
 * into a namespace part and a final identifier, so the visit methods know which levels to enter.
 * Each key is kept once, in the order it was first found.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;

import java.util.HashSet;
import java.util.Stack;
import java.util.Vector;

/**
 * Ermittelt aus einem Ablauf alle moeglichen Fehlerschluessel, d. h. die
 * Schluessel aller im Ablauf geprueften Merkmale und Pruefungen, und liefert
 * diese als <code>String-Array</code> zurueck. Ein Fehlerschluessel hat die Form
 * <code>Namensraum#Name</code>.
 */
public class PruefschluesselErmittler extends Traverser {

  /**
   * Vector zum Sammeln der gefundenen Fehlerschluessel
   */
  private Vector pruefschluessel;

  /**
   * Hilfsobjekt zum Verwalten von Namensraeumen
   */
  private NamespaceHelper nsHelper = null;

  /**
   * Hilfsobjekt zum Splitten von Symbol-Referenzen
   */
  private SymbolReferenceSplitter splitter = new SymbolReferenceSplitter();

  /**
   * Bereits gefundene Fehlerschluessel
   */
  private HashSet bekannteSchluessel = null;

  /**
   * Ermittelt die Fehlerschluessel eines Ablaufs und liefert diese als
   * <code>String-Array</code> zurueck.
   * 
   * @param ablauf
   *          Zu untersuchender Ablauf
   * @return Fehlerschluessel als <code>String-Array</code>
   */
  public String[] ermittlePruefschluessel(MetaPLAblauf ablauf) {
    // All three fields are recreated on each call, so one instance can be reused for several flows
    // without carrying keys or namespace levels over; the HashSet answers the duplicate test while
    // the Vector keeps discovery order for the result.
    bekannteSchluessel = new HashSet();
    pruefschluessel = new Vector();
    nsHelper = new NamespaceHelper();
    ablauf.accept(this);
    // A flow without check or check-field statements yields an empty array rather than null.
    return (String[]) pruefschluessel.toArray(new String[0]);
  }

  /**
   * Untersucht eine hierarchische Schleife auf Fehlerschluessel.
   * @param aStatement
   *          Zu untersuchende <code>MetaHierarchicalForEachLoop</code>
   */
  public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
    String subNamespace;

    splitter.splitSymbolReference(aStatement.value());
    // For a reference a.b.c the splitter's namespace covers a and b and its id is c, so the body
    // runs under namespace + "." + c; a plain reference makes the identifier alone the new level.
    if (splitter.structureEntered()) {
      subNamespace = splitter.namespace() + "." + splitter.id().value();
    }
    else {
      subNamespace = splitter.id().value();
    }
    // Only the loop body is visited inside the new level, and the level is left afterwards so
    // following siblings see the outer namespace again.
    nsHelper.enterSubNamespace(subNamespace);
    aStatement.loopBody().accept(this);
    nsHelper.leaveSubNamespace();
  }



  /**
   * Untersucht einen <code>ContextOperator</code> auf Fehlerschluessel.
   * @param anOperator
   *          Zu untersuchender <code>ContextOperator</code>.
   */
  public void visitContextOperator(MetaContextOperator anOperator) {
    // A context operator opens a fresh namespace for its operand instead of extending the current
    // path, and leaveThisNamespace after the inherited traversal restores the outer one.
    nsHelper.startNewNamespace();
    super.visitContextOperator(anOperator);
    nsHelper.leaveThisNamespace();

  }

  /**
   * Untersucht einen Strukturzugriff auf Fehlerschluessel.
   * @param aStructureAccess
   *          Zu untersuchender <code>MetaStructureAccess</code>.
   */
  public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
    // Field and array accesses add the accessed name as one level for the part visited by super;
    // other kinds enter nothing, which is why the same test guards the leave below and keeps enter
    // and leave balanced.
    if (aStructureAccess.structureAccess() instanceof MetaFieldAccess) {
      MetaFieldAccess mfa = (MetaFieldAccess) aStructureAccess.structureAccess();
      nsHelper.enterSubNamespace(mfa.accessedField().value());
    }
    else if (aStructureAccess.structureAccess() instanceof MetaArrayAccess) {
      MetaArrayAccess mfa = (MetaArrayAccess) aStructureAccess.structureAccess();
      nsHelper.enterSubNamespace(mfa.accessedArray().value());
    }
    super.visitStructureAccess(aStructureAccess);
    if (aStructureAccess.structureAccess() instanceof MetaFieldAccess
      || aStructureAccess.structureAccess() instanceof MetaArrayAccess) {
      nsHelper.leaveSubNamespace();
    }
  }



  /**
   * Untersucht eine Ablauf-Anweisung auf Fehlerschluessel.
   * 
   * @param statement
   *          Zu untersuchende <code>MetaAblaufStatement</code>
   */
  public void visitAblaufStatement(MetaAblaufStatement statement) {
    // The called flow's specification is traversed in place, so its statements yield keys relative
    // to the caller's current namespace.
    MetaCustomAblauf ablauf = (MetaCustomAblauf)statement.referredElement();

    assert ablauf != null : "Aufgerufener Ablauf nicht eingetragen";

    splitter.splitSymbolReference(statement.function());

    boolean structureEntered = splitter.structureEntered();
    
    // A call through a structure, such as s.f, enters the structure path before the callee is
    // visited and leaves it afterwards; a plain call adds no level.
    if (structureEntered) {
      nsHelper.enterSubNamespace(splitter.namespace());
    }
    ablauf.getMetaSpezifikation().accept(this);
    if (structureEntered) {
      nsHelper.leaveSubNamespace();
    }
  }

  /**
   * Untersucht eine Pruefe-Anweisung auf Fehlerschluessel.
   * @param statement
   *          Zu untersuchende <code>MetaPruefeStatement</code>
   */
  public void visitPruefeStatement(MetaPruefeStatement statement) {
    MetaCustomPruefung pruefung = (MetaCustomPruefung)statement.referredElement();

    assert pruefung != null : "Aufgerufene Pruefung nicht eingetragen";

    // Keys of a check come from its main reference fields, not from the current namespace: the
    // first field must be a topic field and supplies the hierarchy prefixes, and the remaining
    // fields are appended as dotted names. If the first entry is not such a field, the check
    // contributes nothing.
    if (pruefung.sizeOfHauptBezugsfeld() > 0) {
      if ((pruefung.sizeOfHauptBezugsfeld() > 0) && pruefung.getFromHauptBezugsfeld(0) instanceof MetaCustomTBFeld) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld) pruefung.getFromHauptBezugsfeld(0);
        String[] feldHierarchien = feld.hierachiesAsString();
        StringBuffer ns = new StringBuffer("");
        // Starts at 1 because entry 0 already supplies the hierarchies; with entries f, x, y,
        // hierarchies h1 and h2 and key K this gives .x.y and then the keys h1.x.y#K and h2.x.y#K.
        for (int j = 1; j < pruefung.sizeOfHauptBezugsfeld(); j++) {
          ns.append(".");
          ns.append(pruefung.getFromHauptBezugsfeld(j).getName());
        }
        String postHierarchie = ns.toString();
        for (int i = 0; i < feldHierarchien.length; i++) {
          String fehlerid = feldHierarchien[i] + postHierarchie + "#" + pruefung.getPruefschluessel();
          if (!bekannteSchluessel.contains(fehlerid)) {
            pruefschluessel.add(fehlerid);
            bekannteSchluessel.add(fehlerid);
          }
        }
      }
    }
    else {
      // A check with no main reference field gets a key with an empty namespace part, just #
      // followed by its key.
      String schluessel = "#" + pruefung.getPruefschluessel();
      if (!bekannteSchluessel.contains(schluessel)) {
        pruefschluessel.add(schluessel);
        bekannteSchluessel.add(schluessel);
      }
    }
  }

  /**
   * Untersucht eine CheckFeld-Anweisung auf Fehlerschluessel.
   * 
   * @param statement
   *          Zu untersuchende <code>MetaCheckFeldStatement</code>
   */
  public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
    MetaCustomTBFeld feld = (MetaCustomTBFeld)statement.referredElement();

    assert feld != null : "Geprueftes Feld nicht eingetragen";
    assert (feld.getKlasse() instanceof MetaMerkmal) : "Feld ist kein Merkmal";

    // As with flow calls, a structured field reference contributes its namespace as an extra level
    // before the field's own name is entered.
    splitter.splitSymbolReference(statement.field());

    boolean structureEntered = splitter.structureEntered();
    if (structureEntered) {
      nsHelper.enterSubNamespace(splitter.namespace());
    }

    MetaMerkmal merkmal = (MetaMerkmal) feld.getKlasse();
    String fehlerid;
    nsHelper.enterSubNamespace(feld.getName());
    // The key pairs the full path ending in the field name with the name of the characteristic,
    // which is the field's class rather than the field itself.
    fehlerid = nsHelper.prettyNamespace() + "#" + merkmal.getName();

    // Both levels are left before the duplicate check, so the namespace is restored whatever the
    // outcome.
    nsHelper.leaveSubNamespace();
    if (structureEntered) {
      nsHelper.leaveSubNamespace();
    }

    if (!bekannteSchluessel.contains(fehlerid)) {
      pruefschluessel.add(fehlerid);
      bekannteSchluessel.add(fehlerid);
    }
  }

  /**
   * Zerlegt eine Symbol-Referenz in den Namensraum und den zuletzt referenzierten Identifier.
   */
  private class SymbolReferenceSplitter extends AbstractElementVisitor {
    /**
     * Helfer zum Verwalten des Namespace
     */
    private NamespaceHelper nsHelper = null;

    /**
     * Letzter besuchter Identifier
     */
    private MetaIdentifier id = null;
    
    /**
     * Stack der noch zu besuchenden Elemente eines Strukturzugriffs
     */
    private Stack structureStack = null;

    /**
     * Default-Konstruktor.
     */
    public SymbolReferenceSplitter() {
    }

    /**
     * Zerlegt die angegebene Symbol-Referenz.
     * @param symbol
     *          Zu zerlegende Symbol-Referenz
     */
    public void splitSymbolReference(MetaElement symbol) {
      // Each split starts from an empty helper, no identifier and an empty stack, so results of an
      // earlier reference never leak into the next one.
      nsHelper = new NamespaceHelper();
      id = null;
      structureStack = new Stack();
      symbol.accept(this);
    }

    public MetaIdentifier id() {
      return id;
    }

    public boolean structureEntered() {
      // True exactly when the reference had at least one level before its last identifier.
      return nsHelper.prettyNamespace().length() > 0;
    }

    public String namespace() {
      return nsHelper.prettyNamespace();
    }

    public void visitIdentifier(MetaIdentifier id) {
      // Overwritten on every identifier visited, so after a walk it holds the last one reached.
      this.id = id;
    }

    public void visitStructureAccess(MetaStructureAccess access) {
      // Nested structure accesses are unwound by pushing each selected element and descending
      // until the innermost access, whose field or array access is the first element of the path.
      if (access.structureAccess() instanceof MetaStructureAccess) {
        structureStack.push(access.selectedElement());
        access.structureAccess().accept(this);
      }
      else {
        structureStack.push(access.selectedElement());
        structureStack.push(access.structureAccess());

        // Elements come off in path order; each one except the last becomes a namespace level, and
        // the last only sets id. For a.b.c the stack holds c, b, a from bottom to top, so a and b
        // become levels and c stays the identifier.
        while (structureStack.size() > 1) {
          ((MetaElement)structureStack.pop()).accept(this);
          assert id!=null;
          nsHelper.enterSubNamespace(id.value());
        }
        ((MetaElement)structureStack.pop()).accept(this);
      }
    }

    public void visitArrayAccess(MetaArrayAccess arrayAccess) {
      // Only the array name is visited, so index expressions do not influence the split.
      arrayAccess.accessedArray().accept(this);
    }

    public void visitFieldAccess(MetaFieldAccess fieldAccess) {
      fieldAccess.accessedField().accept(this);
    }

  }
}
