/*
 * Walks a parsed plausibility model depth first through the Traverser visit methods and records
 * each visited element in a DiffStructure under a path key built from the current nesting. Each
 * visit method pushes its element (or, for a Themenbereich, the fixed marker) onto
 * tbHierarchieStack, registers the element under getTbHierarchyString(), descends into its
 * children and then pops. The stack therefore always mirrors the path from the root Themenbereich
 * down to the current element. The static build methods create a new builder per call; buildIntern
 * resets the stack, the structure and the visited-name map before the walk, and the Reader variant
 * parses the source first.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Diese Klasse generiert die DiffStructure f端r die 端bergebene Plausibilisierung.
 *
 */
public final class DiffStructureBuilder extends Traverser {

  /**
   * Joins the stack entries into one key; DiffResultTreeNode cuts a key after the last occurrence
   * of this separator to get the simple name of a node.
   */
  public static final String CONTEXT_SEPARATOR = "___PKT___";
  /**
   * Pushed in place of the Themenbereich object, so an area contributes this fixed segment and not
   * its name; the root area is registered under just this marker, and a nested area under its
   * field's path plus separator plus marker.
   */
  public static final String CONTEXT_THEMENBEREICH = "___THEMENBEREICH___";

  /**
   * Generiert die Diffstruktur der eingelesenen Plausibilisierung.
   * 
   * @param aPlausibilisierung Die Plausibilisierung, deren DiffStructure generiert werden soll.
   * @param aDiffConfig DiffConfig. Kann {@code null} sein.
   * 
   * @return Die DiffStructure der 端bergebenen Plausibilisierung.
   */
  public static DiffStructure build(
    final MetaPlausibilisierung aPlausibilisierung, DiffConfig aDiffConfig) {
    
    // A null config is replaced by default settings, so visitTBMaterialReferenz can query
    // diffConfig without a null check.
    if (aDiffConfig == null) {
      aDiffConfig = new DiffConfig();
    }
    
    // A fresh builder per call keeps the stack, the structure and the visited-name map of
    // different builds apart.
    DiffStructureBuilder builder = new DiffStructureBuilder(aDiffConfig);
    return builder.buildIntern(aPlausibilisierung);
  }

  /**
   * Generiert die Diffstruktur der eingelesenen Plausibilisierung.
   * 
   * @param anEDTSource Von hier wird der EDT Source gelesen.
   * @param aDiffConfig DiffConfig. Kann {@code null} sein.
   * 
   * @return Generiert die Diffstruktur des eingelesenen EDT-Sources.
   * 
   * @throws Exception tritt auf, wenn es an der {@code anEDTSource} Probleme gibt.
   */
  public static DiffStructure build(final Reader anEDTSource, DiffConfig aDiffConfig)
    throws Exception {
    
    // Same default as for the model-based build when no config is given.
    if (aDiffConfig == null) {
      aDiffConfig = new DiffConfig();
    }
    
    // buildIntern parses the source first and then runs the same walk as the model-based build.
    DiffStructureBuilder builder = new DiffStructureBuilder(aDiffConfig);
    return builder.buildIntern(anEDTSource);
  }

  /*
   * Einstellungen f端r den Diff.
   */
  private DiffConfig diffConfig = null;

  /*
   * DiffStructure, welche generiert werden soll.
   */
  private DiffStructure diffStructure = null;

  /*
   * Stapel, welcher die Tiefe innerhalb der Themenbereichshierarchie speichert.
   */
  private Stack tbHierarchieStack = null;

  /*
   * Map, welche sich bereits besuchte Namen von TBs mmerkt.
   */
  private Map visitedTbNameMap;

  /**
   * Standardconstructor.
   * @param aDiffConfig DiffConfig, darf aber nicht {@code null} sein!
   */
  private DiffStructureBuilder(DiffConfig aDiffConfig) {
    // Only the config is set here; the stack, the structure and the name map are created in
    // buildIntern, so the visit methods depend on buildIntern having run first.
    this.diffConfig = aDiffConfig;
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitMerkmal(de.welmetia.pleditor.generator.
   * meta.generated.MetaMerkmal)
   */
  public void visitMerkmal(final MetaMerkmal anObject) {

    // The runtime object must be a MetaCustomMerkmal, otherwise the cast throws
    // ClassCastException.
    MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject;

    // The push comes before addMetaElement, so the key ends with this Merkmal's own segment.
    tbHierarchieStack.push(anObject);

    diffStructure.addMetaElement(getTbHierarchyString(), merkmal);

    // The value-range and missing-value classes are visited while the Merkmal is still on the
    // stack, so their keys nest under the Merkmal's key.
    if (merkmal.getKlasseWertebereich() != null) {
      merkmal.getKlasseWertebereich().accept(this);
    }

    if (merkmal.getKlasseFehlwerte() != null) {
      merkmal.getKlasseFehlwerte().accept(this);
    }

    // Popping restores the stack to the caller's path before control returns.
    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitAuspraegungsgruppe(de.welmetia.pleditor.
   * generator.meta.generated.MetaAuspraegungsgruppe)
   */
  public void visitAuspraegungsgruppe(final MetaAuspraegungsgruppe anObject) {

    tbHierarchieStack.push(anObject);

    diffStructure.addMetaElement(getTbHierarchyString(), anObject);

    // Each Auspraegung is dispatched through accept in iterator order, with the group on the stack
    // as its parent segment.
    Iterator it = anObject.getAuspraegungsComps().getAuspraegungen();

    while (it.hasNext())  {
      MetaAuspraegung aktAuspr = (MetaAuspraegung)it.next();
      aktAuspr.accept(this);
    }

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLAuspraegung(de.welmetia.pleditor.generator
   * .meta.generated.MetaPLAuspraegung)
   */
  public void visitPLAuspraegung(final MetaPLAuspraegung anObject) {

    tbHierarchieStack.push(anObject);

    diffStructure.addMetaElement(getTbHierarchyString(), anObject);

    // Child Auspraegungen are visited recursively by index; each must be a MetaPLAuspraegung for
    // the cast to succeed, and each nests one segment deeper.
    for (int i = 0; i < anObject.sizeOfAuspraegungen(); i++) {
      MetaPLAuspraegung auspraegung = (MetaPLAuspraegung) anObject.getFromAuspraegungen(i);
      auspraegung.accept(this);
    }

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLAblauf(de.welmetia.pleditor.generator.
   * meta.generated.MetaPLAblauf)
   */
  public void visitPLAblauf(final MetaPLAblauf anObject) {

    // A leaf element: it is pushed only long enough to build its own key.
    tbHierarchieStack.push(anObject);

    MetaCustomAblauf ablauf = (MetaCustomAblauf) anObject;

    diffStructure.addMetaElement(getTbHierarchyString(), ablauf);

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPlausibilisierung(de.welmetia.pleditor.generator
   * .meta.generated.MetaPlausibilisierung)
   */
  public void visitPlausibilisierung(final MetaPlausibilisierung anObject) {

    // Entry point of the walk; nothing is pushed here, so the root area's key consists of the
    // marker alone.
    MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) anObject;

    diffStructure.setMetaPlausibilisierung(plausi);

    // A model without a root Themenbereich aborts the build with a NullPointerException that
    // carries a message.
    if (plausi.rootThemenbereich() == null) {
      throw new NullPointerException("In der Plausibilisierung ist kein Hauptthemenbereich festgelegt!");
    }

    visitThemenbereich(plausi.rootThemenbereich());
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLFunktion(de.welmetia.pleditor.generator
   * .meta.generated.MetaPLFunktion)
   */
  public void visitPLFunktion(final MetaPLFunktion anObject) {

    tbHierarchieStack.push(anObject);

    MetaCustomFunktion func = (MetaCustomFunktion) anObject;

    diffStructure.addMetaElement(getTbHierarchyString(), func);

    // The parameters are visited while the function is on the stack, so each parameter key is the
    // function key plus separator plus the parameter's segment.
    visitElements(func.getParameter());

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLParameter(de.welmetia.pleditor.generator
   * .meta.generated.MetaPLParameter)
   */
  public void visitPLParameter(final MetaPLParameter anObject) {

    tbHierarchieStack.push(anObject);

    // A leaf; only its own key is registered.
    diffStructure.addMetaElement(getTbHierarchyString(), anObject);

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLInitwert(de.welmetia.pleditor.generator.
   * meta.generated.MetaPLInitwert)
   */
  public void visitPLInitwert(final MetaPLInitwert anObject) {

    tbHierarchieStack.push(anObject);

    MetaCustomInitwert initWert = (MetaCustomInitwert) anObject;

    // A leaf; only its own key is registered.
    diffStructure.addMetaElement(getTbHierarchyString(), initWert);

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLMaterial(de.welmetia.pleditor.generator.
   * meta.generated.MetaPLMaterial)
   */
  public void visitPLMaterial(final MetaPLMaterial anObject) {

    tbHierarchieStack.push(anObject);

    MetaCustomPLMaterial plMaterial = (MetaCustomPLMaterial) anObject;

    diffStructure.addMetaElement(getTbHierarchyString(), plMaterial);

    // The map holds only the names of the areas on the current path, because visitThemenbereich
    // removes a name again on exit. A material that references one of its enclosing areas is
    // therefore not walked again, which would otherwise recurse without end, while an area already
    // seen in a sibling branch is walked again under the material's path.
    if (!visitedTbNameMap.containsKey(plMaterial.getThemenbereich().getName())) {
      visitThemenbereich(plMaterial.getThemenbereich());
    }

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLPruefung(de.welmetia.pleditor.generator.
   * meta.generated.MetaPLPruefung)
   */
  public void visitPLPruefung(final MetaPLPruefung anObject) {

    tbHierarchieStack.push(anObject);

    MetaCustomPruefung pruefung = (MetaCustomPruefung) anObject;

    // A leaf; only its own key is registered.
    diffStructure.addMetaElement(getTbHierarchyString(), pruefung);

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitPLVariable(de.welmetia.pleditor.generator.
   * meta.generated.MetaPLVariable)
   */
  public void visitPLVariable(final MetaPLVariable anObject) {

    tbHierarchieStack.push(anObject);

    MetaCustomVariable variable = (MetaCustomVariable) anObject;

    // A leaf; only its own key is registered.
    diffStructure.addMetaElement(getTbHierarchyString(), variable);

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitTBFeld(de.welmetia.pleditor.generator.
   * meta.generated.MetaTBFeld)
   */
  public void visitTBFeld(final MetaTBFeld anObject) {

    MetaCustomTBFeld field = (MetaCustomTBFeld) anObject;

    tbHierarchieStack.push(field);

    diffStructure.addMetaElement(getTbHierarchyString(), field);

    // A field whose class is an area makes that area nest under the field segment, and a Merkmal
    // class is visited as a Merkmal; any other class, or none, registers only the field itself.
    if (field.getKlasse() instanceof MetaThemenbereich) {
      visitThemenbereich((MetaThemenbereich) field.getKlasse());
    } else if (field.getKlasse() instanceof MetaMerkmal) {
      visitMerkmal((MetaMerkmal) field.getKlasse());
    }

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitTBMaterialReferenz(de.welmetia.pleditor.
   * generator.meta.generated.MetaTBMaterialReferenz)
   */
  public void visitTBMaterialReferenz(final MetaTBMaterialReferenz anObject) {

    tbHierarchieStack.push(anObject);

    diffStructure.addMetaElement(getTbHierarchyString(), anObject);

    // The referenced material and its area are followed only when the config enables it; otherwise
    // only the reference is recorded.
    if (diffConfig.isCheckReferencedPLMaterials()) {
      visitPLMaterial(anObject.getMaterialbeschreibung());
    }

    tbHierarchieStack.pop();
  }

  /*
   * (non-Javadoc)
   * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitThemenbereich(de.welmetia.pleditor.generator
   * .meta.generated.MetaThemenbereich)
   */
  public void visitThemenbereich(final MetaThemenbereich anObject) {

    MetaCustomThemenbereich tb = (MetaCustomThemenbereich) anObject;

    // The marker is pushed instead of the area, so areas reached through different fields get
    // different keys only through the field segment before the marker.
    tbHierarchieStack.push(CONTEXT_THEMENBEREICH);

    diffStructure.addMetaElement(getTbHierarchyString(), tb);

    // The name is marked as being on the current path; visitPLMaterial reads this to avoid walking
    // back into an enclosing area.
    visitedTbNameMap.put(tb.getName(), null);

    // Member groups are walked in a fixed order; DiffStructure keeps its keys in a TreeMap, so
    // this order changes only the visit sequence and not the order of the stored entries.
    visitElements(tb.getFelder());
    visitElements(tb.getVariablen());
    visitElements(tb.getFunktionen());
    visitElements(tb.getAblaeufe());
    visitElements(tb.getPruefungen());
    visitElements(tb.getInitialisierungswerte());
    visitElements(tb.getMaterialreferenzen());

    // The name is released after the children so that an area with the same name can be walked
    // again in a later sibling branch.
    visitedTbNameMap.remove(tb.getName());

    tbHierarchieStack.pop();
  }

  /*
   * Generiert die DiffStructure der 端bergebenen Plausibilisierung.
   */
  private synchronized DiffStructure buildIntern(final MetaPlausibilisierung aPlausibilisierung) {
    if (aPlausibilisierung == null) {
      throw new NullPointerException();
    }

    // State is recreated on each build, so results of an earlier build stay unaffected and cannot
    // cause duplicate-key errors.
    tbHierarchieStack = new Stack();
    diffStructure = new DiffStructure();
    visitedTbNameMap = new HashMap();

    visitPlausibilisierung(aPlausibilisierung);

    return diffStructure;
  }

  /*
   * Generiert die Diffstruktur des eingelesenen Streams.
   */
  private synchronized DiffStructure buildIntern(final Reader anEDTSource) throws Exception {
    if (anEDTSource == null) {
      throw new NullPointerException();
    }

    // The parsed result is cast to MetaPlausibilisierung, so the source must describe a
    // plausibility at its top level.
    IntermediateLanguageParser parser = new IntermediateLanguageParser();

    MetaPlausibilisierung plausibilisierung = (MetaPlausibilisierung) parser.parse(anEDTSource);

    return buildIntern(plausibilisierung);
  }

  /*
   * L辰sst einen String, welcher die aktuelle Position innerhalb der Themenbereichshierarchie angibt, zur端ck.
   */
  private String getTbHierarchyString() {
    StringBuffer buffer = new StringBuffer();
    // Stack iterates from bottom to top, so segments appear in order from the root down to the
    // current element.
    Iterator iter = tbHierarchieStack.iterator();
    Object object = null;
    while (iter.hasNext()) {
      object = iter.next();
      String name = null;
      // The first matching type supplies the name; other objects fall back to toString, which for
      // the marker string yields the marker itself. If no name results, StringBuffer appends the
      // text "null".
      if (object instanceof MetaWelmetiaObjekt) {
        name = ((MetaWelmetiaObjekt) object).getName();
      } else if (object instanceof MetaPLInitwert) {
        name = ((MetaPLInitwert) object).getName();
      } else if (object instanceof MetaPLVariable) {
        name = ((MetaPLVariable) object).getName();
      } else if (object instanceof MetaTBMaterialReferenz) {
        name = ((MetaTBMaterialReferenz) object).getName();
      } else if (object instanceof MetaPLAuspraegung) {
        name = ((MetaPLAuspraegung) object).getName();
      } else if (object instanceof MetaPLParameter) {
        name = ((MetaPLParameter) object).getName();
      } else if (object != null) {
        name = object.toString();
      }

      buffer.append(name);

      // The separator goes only between segments; for example, a stack holding the marker and a
      // field named A yields "___THEMENBEREICH______PKT___A" with no trailing separator.
      if (iter.hasNext()) {
        buffer.append(CONTEXT_SEPARATOR);
      }
    }

    return buffer.toString();
  }
}
