package de.welmetia.pleditor.generator.codegen.diff;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Swing-Baumknoten zu einem {@link DiffResultTreeNode}, für die Anzeige mit dem
 * {@link DiffUITreeCellRenderer}. Die Kindknoten werden beim Anlegen nach Name oder nach Typ
 * sortiert; auf Wunsch fehlen die Knoten, unter denen kein Unterschied mit einer Fehlerstufe über
 * {@link DiffConfig#NO_ERROR} liegt.
 */
public class DiffUITreeNode extends DefaultMutableTreeNode {

  private static final long serialVersionUID = 1L;

  /**
   * Standardkonstruktor.
   *
   * @param aNode Der Knoten des Diff-Ergebnisse-Baums.
   * @param aNameSorting {@code true}: Kinder nach Name sortieren, sonst nach Typ und Name.
   * @param aHideNoError {@code true}: Knoten ohne Unterschiede mit Fehlerstufe ausblenden.
   * @param aDiffConfig Liefert die Fehlerstufen, kann {@code null} sein.
   */
  public DiffUITreeNode(final DiffResultTreeNode aNode, final boolean aNameSorting, final boolean aHideNoError,
    final DiffConfig aDiffConfig) {
    super(aNode);

    List children = aNode.getChildNodes();
    if (!aNode.getDiffResultTree().getRootNode().equals(aNode)) {
      Collections.sort(children, (x, y) -> sortKey((DiffResultTreeNode) x, aNameSorting).compareToIgnoreCase(
        sortKey((DiffResultTreeNode) y, aNameSorting)));
    }
    for (Iterator iter = children.iterator(); iter.hasNext();) {
      DiffUITreeNode child = new DiffUITreeNode((DiffResultTreeNode) iter.next(), aNameSorting, aHideNoError, aDiffConfig);
      if (!aHideNoError || child.getChildCount() > 0 || hasError(child.getDiffResultTreeNode(), aDiffConfig)) {
        add(child);
      }
    }
  }

  /**
   * @return Der Knoten des Diff-Ergebnisse-Baums.
   */
  public DiffResultTreeNode getDiffResultTreeNode() {
    return (DiffResultTreeNode) getUserObject();
  }

  public String toString() {
    return getDiffResultTreeNode().toString();
  }

  private static String sortKey(final DiffResultTreeNode aNode, final boolean aNameSorting) {
    String name = aNode.toString();
    if (aNameSorting || aNode.isHeaderNode()) {
      return name;
    }
    return DiffElement.getDiffElement(aNode.getMetaElement1() != null ? aNode.getMetaElement1()
      : aNode.getMetaElement2()).getShortName() + " " + name;
  }

  private static boolean hasError(final DiffResultTreeNode aNode, final DiffConfig aDiffConfig) {
    DiffConfig config = aDiffConfig == null ? new DiffConfig() : aDiffConfig;
    for (Iterator iter = aNode.getDiffResults().iterator(); iter.hasNext();) {
      if (config.getErrorLevel((DiffResult) iter.next()) != DiffConfig.NO_ERROR) {
        return true;
      }
    }
    return false;
  }
}
