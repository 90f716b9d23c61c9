package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Baum der Vergleichsergebnisse. Unter der Wurzel (den Plausibilisierungen) stehen die Kopfknoten
 * der Struktur und der globalen Themenbereiche, Funktionen und Ausprägungsgruppen; darunter die
 * Elemente nach ihrem Kontext, dessen Teile durch {@link DiffStructureBuilder#CONTEXT_SEPARATOR}
 * getrennt sind.
 */
public final class DiffResultTree {

  /*
   * Map (k: Kontext, v: DiffResultTreeNode) aller Knoten.
   */
  private Map nodeMap = new HashMap();

  private DiffResultTreeNode rootNode = null;

  private String plStrukturContext = null;

  private String plausiTBsContext = null;

  private String plausiFunctionsContext = null;

  private String plausiClassificationsContext = null;

  /**
   * Standardkonstruktor.
   *
   * @param aPlausi1 Die erste Plausibilisierung.
   * @param aPlausi2 Die zweite Plausibilisierung.
   */
  DiffResultTree(final MetaCustomPlausibilisierung aPlausi1, final MetaCustomPlausibilisierung aPlausi2) {
    String rootContext = aPlausi1.getPLName();
    if (!rootContext.equals(aPlausi2.getPLName())) {
      rootContext = rootContext + " => " + aPlausi2.getPLName();
    }
    rootNode = new DiffResultTreeNode(rootContext, aPlausi1, aPlausi2, this);
    nodeMap.put(rootContext, rootNode);

    plStrukturContext = rootContext + DiffStructureBuilder.CONTEXT_SEPARATOR + "Struktur";
    plausiTBsContext = rootContext + DiffStructureBuilder.CONTEXT_SEPARATOR + "Themenbereiche";
    plausiFunctionsContext = rootContext + DiffStructureBuilder.CONTEXT_SEPARATOR + "Funktionen";
    plausiClassificationsContext = rootContext + DiffStructureBuilder.CONTEXT_SEPARATOR + "Ausprägungsgruppen";
  }

  /**
   * Liefert den Knoten zu einem Kontext und legt ihn mit fehlenden Elternknoten an, falls es ihn
   * noch nicht gibt.
   *
   * @param aContext Der voll qualifizierte Kontext.
   * @param aMetaElement1 Das Element der ersten Plausibilisierung, kann {@code null} sein.
   * @param aMetaElement2 Das Element der zweiten Plausibilisierung, kann {@code null} sein.
   *
   * @return Der Knoten zum Kontext.
   */
  DiffResultTreeNode addNode(final String aContext, final MetaElement aMetaElement1,
    final MetaElement aMetaElement2) {

    DiffResultTreeNode node = getNode(aContext);
    if (node == null) {
      int index = aContext.lastIndexOf(DiffStructureBuilder.CONTEXT_SEPARATOR);
      DiffResultTreeNode parent = index < 0 ? rootNode : addNode(aContext.substring(0, index), null, null);
      node = new DiffResultTreeNode(aContext, aMetaElement1, aMetaElement2, this);
      parent.addChildNode(node);
      nodeMap.put(aContext, node);
    }
    return node;
  }

  /**
   * @return Der Knoten zum Kontext oder {@code null}.
   */
  DiffResultTreeNode getNode(final String aContext) {
    return (DiffResultTreeNode) nodeMap.get(aContext);
  }

  /**
   * @return Die Wurzel des Baums.
   */
  public DiffResultTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * Testet, ob ein Knoten die Wurzel oder einer der Kopfknoten ist.
   */
  boolean isHeaderNode(final DiffResultTreeNode aNode) {
    String context = aNode.getContext();
    return aNode == rootNode || context.equals(plStrukturContext) || context.equals(plausiTBsContext)
      || context.equals(plausiFunctionsContext) || context.equals(plausiClassificationsContext);
  }

  String getRootContext() {
    return rootNode.getContext();
  }

  String getPLStrukturContext() {
    return plStrukturContext;
  }

  String getPlausiTBsContext() {
    return plausiTBsContext;
  }

  String getPlausiFunctionsContext() {
    return plausiFunctionsContext;
  }

  String getPlausiClassificationsContext() {
    return plausiClassificationsContext;
  }
}
