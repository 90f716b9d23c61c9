package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer for the Tree, display the Image concerning the node's element.
 */
public class TreeColorRenderer extends DefaultTreeCellRenderer {

    private static Icon TOPIC_ICON;
    private static Icon TOPICFIELD_ICON;
    private static Icon FEATURE_ICON;

    static {
        TOPIC_ICON = new ImageIcon(TreeColorRenderer.class
                .getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));
        TOPICFIELD_ICON = new ImageIcon(TreeColorRenderer.class
                .getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));
        FEATURE_ICON = new ImageIcon(TreeColorRenderer.class
                .getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));
    }

    private static final long serialVersionUID = 1L;

    // the node for the current row
    private ComparedNode node;

    /**
     * The colours for changed or differing nodes need no editor here: the TreeTable sets them
     * per row as the tree's background, which this opaque renderer takes over.
     */
    public TreeColorRenderer(final CompareEditor compareEditor) {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     * java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value,
        final boolean sel, final boolean expanded, final boolean leaf, final int row,
        final boolean hasFocus) {

        Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
            hasFocus);

        if (value instanceof ComparedNode) {
            node = (ComparedNode) value;

            if (node.getElement() instanceof MetaThemenbereich) {
                setIcon(TOPIC_ICON);
            } else if (((MetaTBFeld) node.getElement()).getKlasse() instanceof MetaThemenbereich) {
                setIcon(TOPICFIELD_ICON);
            } else {
                setIcon(FEATURE_ICON);
            }

            setOpaque(true);
        }

        return comp;
    }
}
