/*
 * Renders each DiffUITreeNode of the diff tree as a type icon with overlays plus a text label and
 * a tooltip. The type icon comes from the node's first meta element, or from the second if the
 * first is null. A status overlay is chosen from the node's diff results, and an error or warning
 * overlay from DiffConfig when that option is enabled. A root node whose only result is
 * DiffResultPlausiDiffers shows the plain error icon instead. Values of any other type are shown
 * with empty text and no icon.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Extension des {@code DefaultTreeCellRenderer}, um nicht geänderte Knoten entsprechend anders zu renderen.
 * 
 */
public class DiffUITreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * Icons are loaded once when the class loads, from an images folder next to this class.
   */
  private static final Icon ICON_ADDED = new ImageIcon(
      DiffUITreeCellRenderer.class.getResource("images/added.gif"));
      
  private static final Icon ICON_CHANGED = new ImageIcon(
      DiffUITreeCellRenderer.class.getResource("images/changed.gif"));

  private static final Icon ICON_ERROR = new ImageIcon(
      DiffUITreeCellRenderer.class.getResource("images/error.gif"));
      
  private static final Icon ICON_NO_CHANGE = new ImageIcon(
      DiffUITreeCellRenderer.class.getResource("images/no_change.gif"));

  private static final Icon ICON_REFERENCE_CHANGED = null;
  
  private static final Icon ICON_REMOVED = new ImageIcon(
      DiffUITreeCellRenderer.class.getResource("images/removed.gif"));
  
  private static final Icon ICON_WARNING = new ImageIcon(
      DiffUITreeCellRenderer.class.getResource("images/warning.gif"));
  
  /**
   * Serial Version UID.
   */
  private static final long serialVersionUID = -5221089452868297393L;

  /*
   * Einstellungen bez端glich des Diffs.
   */
  private DiffConfig diffConfig = null;

  /**
   * Standardkonstruktor.
   *
   * @param aDiffConfig Einstellungen des Diffs, kann {@code null} sein.
   */
  public DiffUITreeCellRenderer(final DiffConfig aDiffConfig) {
    super();
    diffConfig = aDiffConfig;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
   * java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(
    final JTree aTree, final Object aValue, final boolean anIsSelected, final boolean anIsExpanded,
    final boolean aIsLeafFlag, final int aRow, final boolean aHasFocus) {

    // The super call applies the selection and focus colors; clearing the text and icon afterwards
    // makes values other than DiffUITreeNode render empty.
    super.getTreeCellRendererComponent(
      aTree, aValue, anIsSelected, anIsExpanded, aIsLeafFlag, aRow, aHasFocus);

    setText(null);
    setIcon(null);

    if (aValue instanceof DiffUITreeNode) {
      DiffUITreeNode node = (DiffUITreeNode) aValue;
      // getDiffResults returns a copy, so reading the list here leaves the node unchanged.
      List diffResults = node.getDiffResultTreeNode().getDiffResults();

      Icon mainIcon = null;
      Icon errorIcon = null;
      Icon secondaryIcon = null;

      MetaElement metaElement = null;
      MetaElement metaElement1 = null;
      MetaElement metaElement2 = null;
      
      // Header nodes get no type icon; other nodes prefer the first plausibility's element and
      // throw if both elements are null.
      if (!node.getDiffResultTreeNode().isHeaderNode()) {
        metaElement1 = node.getDiffResultTreeNode().getMetaElement1();
        metaElement2 = node.getDiffResultTreeNode().getMetaElement2();

        if (metaElement1 != null) {
          metaElement = metaElement1;
        } else if (metaElement2 != null) {
          metaElement = metaElement2;
        }

        if (metaElement == null) {
          throw new NullPointerException();
        }

        mainIcon = DiffElement.getDiffElement(metaElement).getIcon();
      }

      // Status-Icon bestimmen
      if (node.getDiffResultTreeNode().isHeaderNode() || diffResults.size() == 0) {
        // Headerknoten oder keine Unterschiede: kein Status-Icon
      } else if (diffResults.size() == 1) {
        // normaler Knoten mit einem Ergebnis
        DiffResult diffResult = (DiffResult) diffResults.get(0);

        // With exactly one result, its class picks the status icon; a type-change result or any
        // other class leaves the status icon null.
        if (diffResult instanceof DiffResultElementAdded) {
          secondaryIcon = ICON_ADDED;
        } else if (diffResult instanceof DiffResultElementRemoved) {
          secondaryIcon = ICON_REMOVED;
        } else if (diffResult instanceof DiffResultElementChanged) {
          secondaryIcon = ICON_CHANGED;
        } else if (diffResult instanceof DiffResultElementTypeChanged) {
        }

      } else {
        // normaler Knoten mit mehreren Ergebnissen
        secondaryIcon = ICON_CHANGED;
      }

      // ErrorIcon setzen (2 = Fehler, 1 = Warnung)
      
      if (diffConfig != null && diffConfig.isShowErrorStatusIcon()) {
        // An error stops the loop, while a warning only sets the icon and the loop goes on, so
        // both [WARNING, ERROR] and [ERROR, WARNING] end with the error icon.
        Iterator iter = diffResults.iterator();
        while(iter.hasNext()) {
          final DiffResult diffResult = (DiffResult) iter.next();
          final int errorLevel = diffConfig.getErrorLevel(diffResult);
          if (errorLevel == DiffConfig.ERROR) {
            errorIcon = ICON_ERROR;
            break;
          } else if (errorLevel == DiffConfig.WARNING) {
            errorIcon = ICON_WARNING;
          }          
        }
      }
 
      // Status- und Fehler-Icon am Typ-Icon anbringen
         
      if(mainIcon != null) {
        // Overlays are attached only when there is a type icon, so header nodes show neither a
        // status nor an error overlay even when they have results.
        StatusIcon statusIcon = new StatusIcon(mainIcon);
        statusIcon.setStatusIcon(2, secondaryIcon, 2, -3);
        statusIcon.setStatusIcon(3, errorIcon, 2, -3);
        setIcon(statusIcon);
      }

      // root node special case
      DiffResultTree diffResultTree = node.getDiffResultTreeNode().getDiffResultTree();

      // For the root node, a single DiffResultPlausiDiffers result replaces any composed icon with
      // the plain error icon.
      if (diffResultTree.getRootNode().equals(node.getDiffResultTreeNode())) {
        List rootDiffResults = node.getDiffResultTreeNode().getDiffResults();

        if ((rootDiffResults.size() == 1)
            && (rootDiffResults.get(0) instanceof DiffResultPlausiDiffers)) {
          setIcon(ICON_ERROR);
        }
        
      }

      // setText
      String text = generateText(node);
      // The label comes from generateText, which prefers area names over the node's toString form.
      setText(text);
      
      // Tooltip
      if (diffResults != null && diffResults.size() > 0 ) {
        StringBuffer toolTipBuffer = new StringBuffer();
        
        toolTipBuffer.append("<html>");
        
        // One result gives "Ein Unterschied"; for example, 3 results give "<html>3
        // Unterschiede</html>".
        if (diffResults.size() == 1) {
          toolTipBuffer.append("Ein Unterschied");
        } else {
          toolTipBuffer.append(diffResults.size());
          toolTipBuffer.append(" Unterschiede");
        }
        
        toolTipBuffer.append("</html>");
        
        setToolTipText(toolTipBuffer.toString());
      } else {
        // The tooltip is cleared because the same component renders every row and would otherwise
        // keep the previous row's tooltip.
        setToolTipText(null);
      }
    }

    // One shared component is configured and returned for every cell.
    return this;
  }

  private String generateText(final DiffUITreeNode aNode) {
    // The default text is the node's toString; if either element is a Themenbereich, the area name
    // replaces it, for example "A" when both names match and "A => B" when they differ.
    String text = aNode.toString();

    MetaElement metaElement1 = aNode.getDiffResultTreeNode().getMetaElement1();
    MetaElement metaElement2 = aNode.getDiffResultTreeNode().getMetaElement2();

    if ((metaElement1 != null) && (metaElement1 instanceof MetaThemenbereich)
        || ((metaElement2 != null) && (metaElement2 instanceof MetaThemenbereich))) {
      // Both elements are cast here, so this branch relies on both being Themenbereiche.
      if ((metaElement1 != null) && (metaElement2 != null)) {
        MetaThemenbereich tb1 = (MetaThemenbereich) metaElement1;
        MetaThemenbereich tb2 = (MetaThemenbereich) metaElement2;

        if (tb1.getName().equals(tb2.getName())) {
          text = tb1.getName();
        } else {
          text = tb1.getName() + " => " + tb2.getName();
        }
      } else if (metaElement1 != null) {
        text = ((MetaThemenbereich) metaElement1).getName();
      } else {
        text = ((MetaThemenbereich) metaElement2).getName();
      }
    }

    return text;
  }
}
