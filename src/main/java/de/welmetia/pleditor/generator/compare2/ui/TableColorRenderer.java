package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare2.ComparedNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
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

    private Border defaultBorder, markBorder;

    /**
     * CTOR.
     *
     * @param compareEditor
     *            to get the colors and the marked fields
     */
    public TableColorRenderer(final CompareEditor compareEditor) {
        super();
        this.compareEditor = compareEditor;

        defaultBorder = getBorder();
        markBorder = BorderFactory.createLineBorder(compareEditor.getColorForMark());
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

        TreePath path = ((TreeTable) table).getTree().getPathForRow(row);
        ComparedNode node = (ComparedNode) path.getLastPathComponent();
        // Vordergrundfarbe zuruecksetzen
        setForeground(Color.BLACK);

        if (isSelected && column == 1 || hasFocus) {
            // selected
            setForeground(Color.WHITE);
            setBackground(table.getSelectionBackground());
        } else if (node != null) {
            if (node.isChanged() && column < 2) {
                // value changed so mark it
                setBackground(compareEditor.getColorForChanges());
            } else if (column > 1 && !node.hasSatzByVergleichssatzNr(column - 1) || column == 1
                && !node.hasHauptsatz()) {
                // no record for the field so mark this cell
                setBackground(compareEditor.getColorForPlaceholder());
            } else {
                // check for differences
                if (node.hasDifferentValues())
                    setBackground(compareEditor.getColorForDifferences());
                else
                    setBackground(table.getBackground());
            }

            // Draw a mark border if one is set.
            if (compareEditor.isMarkField(node.getFeldDeskriptor()) && column == 1) {
                setBorder(markBorder);
            } else {
                setBorder(defaultBorder);
            }
        }

        return comp;
    }
}
