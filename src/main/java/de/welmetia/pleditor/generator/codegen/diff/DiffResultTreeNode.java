package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Baumknoten f端r die Ergebnisse des Strukturvergleichs. Ein Baumknoten kann mehrere Diff-Ergebnisse aufweisen.
 *
 */
public final class DiffResultTreeNode {

  /*
   * Liste mit den Kindknoten.
   */
  private List childNodeList = null;

  /*
   * Map (k: Kontext des Knotens) der Kindknoten.
   */
  private Map childNodeMap = null;

  /*
   * Kontext des Knotens.
   */
  private String context = null;

  /*
   * Liste der Diff-Ergebnisse dieses Knotens.
   */
  private List diffResultList = null;

  /*
   * Referenz auf den Diff-Ergebnisse-Baum.
   */
  private DiffResultTree diffResultTree = null;

  /*
   * Das Metaelement der ersten Plausibilisierung.
   */
  private MetaElement metaElement1 = null;

  /*
   * Das Metaelement der zweiten Plausibilisierung.
   */
  private MetaElement metaElement2 = null;

  /*
   * Elternknoten dieses Knotens.
   */
  private DiffResultTreeNode parent = null;

  /*
   * Der String, welcher diesen Knoten repr辰sentiert.
   */
  private String toString = null;

  /**
   * Standardkonstruktor.
   *
   * @param aContext Der Kontext dieses Knotens.
   * @param aMetaElement1 Das Metaelement der ersten Plausibilisierung diesen Knotens.
   * @param aMetaElement2 Das Metaelement der zweiten Plausibilisierung diesen Knotens.
   * @param aDiffResultTree Referenz auf den Diff-Ergebnisse-Baum.
   */
  DiffResultTreeNode(final String aContext, final MetaElement aMetaElement1, final MetaElement aMetaElement2,
    final DiffResultTree aDiffResultTree) {

    if ((aContext == null) || (aDiffResultTree == null)) {
      throw new NullPointerException();
    }

    context = aContext;
    metaElement1 = aMetaElement1;
    metaElement2 = aMetaElement2;
    diffResultTree = aDiffResultTree;
    childNodeMap = new HashMap();
    childNodeList = new LinkedList();
    diffResultList = new LinkedList();
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public final String toString() {
    if (toString == null) {

      StringBuffer swap = new StringBuffer();

      swap.append(getSimpleContext(getContext()));

      if (!isHeaderNode()) {

        swap.append(" (");
        if ((getMetaElement1() != null) && (getMetaElement2() != null)) {
          if (getMetaElement1().getClass() != getMetaElement2().getClass()) {

            swap.append(DiffElement.getDiffElement(getMetaElement1()).getShortName());
            swap.append(" => ");
            swap.append(DiffElement.getDiffElement(getMetaElement2()).getShortName());

          } else {
            swap.append(DiffElement.getDiffElement(getMetaElement1()).getShortName());
          }
        } else if (getMetaElement1() != null) {
          swap.append(DiffElement.getDiffElement(getMetaElement1()).getShortName());
        } else if (getMetaElement2() != null) {
          swap.append(DiffElement.getDiffElement(getMetaElement2()).getShortName());
        }
        swap.append(")");

      }

      toString = swap.toString();
    }

    return toString;
  }

  /**
   * F端gt diesem Knoten einen Kindknoten hinzu.
   *
   * @param aDiffTreeNode Der neue Kindknoten.
   */
  void addChildNode(final DiffResultTreeNode aDiffTreeNode) {
    if (aDiffTreeNode == null) {
      throw new NullPointerException();
    }

    String key = getSimpleContext(aDiffTreeNode.getContext());
    childNodeMap.put(key, aDiffTreeNode);
    childNodeList.add(aDiffTreeNode);
    aDiffTreeNode.setParent(this);
  }

  /**
   * F端gt diesem Knoten ein Diff-Ergebnis hinzu.
   *
   * @param aDiffResult Das neue Diff-Ergebnis.
   */
  void addDiffResult(final DiffResult aDiffResult) {

    if (aDiffResult == null) {
      throw new NullPointerException();
    }

    diffResultList.add(aDiffResult);
  }

  /**
   * Ermittelt einen Kindknoten dieses Knotens.
   *
   * @param aContext Der Kontext des Kindknotens. Voll qualifiziert m端ssen die Eltern nicht angegeben werden.
   *
   * @return Der Kindknoten mit dem angegebenen Namen. Falls kein Element mit dem angegebenen Namen existiert, wird
   * {@code null} zur端ckgegeben.
   */
  DiffResultTreeNode getChildNode(final String aContext) {

    String key = getSimpleContext(aContext);

    return (DiffResultTreeNode) childNodeMap.get(key);
  }

  /**
   * Liefert eine Liste mit allen direkt unter diesem Knoten liegenden ChildNodes.
   *
   * @return Liste mit allen direkten ChildNodes dieses Knotens.
   */
  List getChildNodes() {
    return new LinkedList(childNodeList);
  }

  /**
   * Liefert den Kontext dieses Knotens.
   *
   * @return Der Kontext dieses Knotens.
   */
  String getContext() {
    return context;
  }

  /**
   * Liefert eine Liste mit dem direkten Diff-Ergebnissen dieses Knotens.
   *
   * @return liste mit {@code DiffResult}s.
   */
  List getDiffResults() {
    return new LinkedList(diffResultList);
  }

  /**
   * Liefert den DiffResultTree.
   *
   * @return Der DiffResultTree.
   */
  DiffResultTree getDiffResultTree() {
    return diffResultTree;
  }

  /**
   * Liefert die erste Referenz auf das {@code MetaElement}.
   *
   * @return Das erste referenzierte {@code MetaElement}.
   */
  MetaElement getMetaElement1() {
    return metaElement1;
  }

  /**
   * Liefert die zweite Referenz auf das {@code MetaElement}.
   *
   * @return Das zweite referenzierte {@code MetaElement}.
   */
  MetaElement getMetaElement2() {
    return metaElement2;
  }

  /**
   * Liefert alle {@code NodeChildren}, also alle Nodes die Children dieser Node sind!
   *
   * @return Liste mit allen {@code NodesChildren}.
   */
  List getNodeChildren() {

    List childList = new LinkedList();
    Iterator iter = childNodeList.iterator();

    while (iter.hasNext()) {
      DiffResultTreeNode node = (DiffResultTreeNode) iter.next();
      childList.add(node);
      childList.addAll(node.getNodeChildren());
    }

    return childList;
  }

  /**
   * Liefert den Elternknoten dieses Knotens.
   *
   * @return Der Elternknoten dieses Knotens.
   */
  DiffResultTreeNode getParent() {
    return parent;
  }

  /**
   * Testet, ob ese Knoten ein Headerknoten ist.
   *
   * @return {@code true}, falls es sich bei diesem Knten um einen Headerknoten handelt, sonst {@code false}.
   */
  boolean isHeaderNode() {
    return diffResultTree.isHeaderNode(this);
  }

  /*
   * Liefert von einem Kontext die einfache Version (lediglich der letzte Namensteil wird zur端ckgeliefert).
   */
  private String getSimpleContext(String aContext) {

    String simpleContext = aContext;
    int index = aContext.lastIndexOf(DiffStructureBuilder.CONTEXT_SEPARATOR);
    if (index >= 0) {
      simpleContext =
        aContext.substring(index + DiffStructureBuilder.CONTEXT_SEPARATOR.length(), aContext.length());
    }

    return simpleContext;
  }

  private void setParent(final DiffResultTreeNode aParent) {

    if (aParent == null) {
      throw new NullPointerException();
    }

    this.parent = aParent;
  }
}
