/*
 * Paints each table cell according to the compare state of the node in the same row. The row index
 * is mapped to its node through the table's tree. Selection colours come first, then the editor's
 * colour for changes, then its colour for differences, and otherwise the table's plain background.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Colorize the cells of compared attributes.
 */
public class TableColorRenderer extends DefaultTableCellRenderer implements
    TableCellRenderer {

    private static final long serialVersionUID = 1L;
    // the underlying compare editor ..
    private CompareEditor compareEditor;

    /**
     * CTOR.
     *
     * @param compareEditor
     *            to get the colors
     */
    public TableColorRenderer(final CompareEditor compareEditor) {
        super();
        this.compareEditor = compareEditor;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    @Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);

        // The cast requires the table to be a TreeTable. Its tree shares the table's rows, so the
        // path found for row belongs to the node shown in this cell.
        TreePath path = ((TreeTable) table).getTree().getPathForRow(row);
        ComparedNode node = (ComparedNode) path.getLastPathComponent();
        // Vordergrundfarbe zuruecksetzen
        setForeground(Color.BLACK);

        // One renderer instance paints every cell, so each branch sets the background explicitly;
        // otherwise the colour of the previous cell would remain.
        if (isSelected || hasFocus) {
            // selected
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else if (node != null) {
            // A changed node keeps the change colour even when its values also differ, so change
            // takes precedence over difference.
            if (node.isChanged()) {
                // value changed so mark it
                setBackground(compareEditor.getColorForChanges());
            } else {
                // check for differences
                if (node.hasDifferentValues())
                    setBackground(compareEditor.getColorForDifferences());
                else
                    setBackground(table.getBackground());
            }
        }

        // DefaultTableCellRenderer returns itself, so the colours set above on this renderer are
        // the ones the returned component shows.
        return comp;
    }
}
