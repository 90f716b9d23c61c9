/*
 * Shows a tree of compared nodes as the first column of a JTable. One renderer component holds a
 * single JTree that shares the table's row selection model, and for each cell it paints only the
 * slice of that tree belonging to the row being drawn. The table model is an adapter built over
 * the TreeTableModel and the tree. Mouse presses, releases and clicks on the tree column are
 * shifted into tree coordinates and re-dispatched to the JTree.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;
import de.welmetia.pleditor.ui.structureditor.TreeTableModel;
import de.welmetia.pleditor.ui.structureditor.TreeTableModelAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTable containing a JTree.
 */
public class TreeTable extends JTable implements MouseListener {
    /**
     * Read from the look and feel once, when the class loads, and shared by all instances; the
     * renderer paints it around the focused tree cell.
     */
    protected static Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

    /**
     * Owns the JTree; it must exist before setModel(TreeTableModel) runs, because that method
     * hands the model to it.
     */
    protected TreeTableCellRenderer tableRenderer;

    // Damit wir bei den Farben für sich geänderte, bzw. unterschiedliche
    // Knoten an die Farben im Compare-Editor rankommen
    private CompareEditor compareEditor;

    // Background of the tree column. Null means the table background is used. Use getTreeBackground()
    private Color treeBackground = null;

    private static final long serialVersionUID = -5029984201048159947L;

    /**
     * The order matters: the renderer is created first, then the model is installed into tree and
     * table, then the selection model is shared, and only then are the renderer and listeners
     * registered.
     */
    public TreeTable(final TreeTableModel treeTableModel, final CompareEditor compareEditor) {
        super();
        this.compareEditor = compareEditor;
        // Create the tree. It will be used as a renderer.
        tableRenderer = new TreeTableCellRenderer(this);

        // Install a tableModel representing the visible rows in the tree.
        setModel(treeTableModel);

        // Force the JTable and JTree to share their row selection models.
        tableRenderer.getTree().setSelectionModel(new DefaultTreeSelectionModel() {
            private static final long serialVersionUID = 1L;
            {
                // Calls the enclosing table's setSelectionModel with this tree selection model's
                // protected listSelectionModel, so table and tree select rows through one model.
                setSelectionModel(listSelectionModel);
            }
        });
        // Install the tree renderer.
        setDefaultRenderer(TreeTableModel.class, tableRenderer);
        // Forwards events on the tree column to the JTree.
        addMouseListener(this);
    }

    /**
     * The tree gets the model itself, while the table gets an adapter over the same model and
     * tree, so both views read one source.
     */
    public void setModel(TreeTableModel treeTableModel) {
        tableRenderer.setModel(treeTableModel);
        super.setModel(new TreeTableModelAdapter(treeTableModel, tableRenderer.getTree()));

    }

    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        this.tableRenderer.getTree().setCellRenderer(renderer);
    }

    /**
     * Falls back to the table background when no colour is set, so setting null restores the
     * default.
     */
    public Color getTreeBackground() {
        Color result = treeBackground;
        if (result == null) {
            result = getBackground();
        }
        return result;
    }

    /**
     * Legt die Farben der ersten Spalte fest.
     * 
     * @param treeBackground
     *            zu verwendende Farbe.
     */
    public void setTreeBackground(final Color treeBackground) {
        this.treeBackground = treeBackground;
    }

    /**
     * Creates the renderer lazily if tableRenderer is still null, so a caller always gets a tree.
     */
    public JTree getTree() {
        if (tableRenderer == null) {
            tableRenderer = new TreeTableCellRenderer(this);
        }
        return tableRenderer.getTree();
    }

    /**
     * With no rows, the root is expanded first so its children become rows. getRowCount() is
     * re-read on every pass, and expanding row i inserts its children below it, so the loop also
     * reaches and expands every descendant.
     */
    public void expandAll() {
        if (this.getRowCount() == 0) {
            expandRoot();
        }
        for (int i = 0; i < getRowCount(); i++) {
            tableRenderer.getTree().expandRow(i);
        }
    }

    public void expandRow(int row) {
        tableRenderer.getTree().expandRow(row);
    }

    public void collapseAll() {
        // Runs from the last row upward, so collapsing a row never shifts the indices of rows not
        // yet visited; row 0 collapses last.
        for (int i = getRowCount() - 1; i >= 0; i--) {
            tableRenderer.getTree().collapseRow(i);
        }
    }
    private void expandRoot() {
        TreeModel model = tableRenderer.getTree().getModel();
        // Does nothing when there is no model or no root.
        if (model != null && model.getRoot() != null) {
            tableRenderer.getTree().expandPath(new TreePath(model.getRoot()));
        }
    }

    /*
     *  Workaround for BasicTableUI anomaly. Make sure the UI never tries to
     * paint the editor. The UI currently uses different techniques to
     * paint the renderers and editors and overriding setBounds() below
     * is not the right thing to do for an editor. Returning -1 for the
     * editing row in this case, ensures the editor is never painted.
     */
    public int getEditingRow() {
        // While the tree column is being edited, this reports -1 so the UI never paints an editor
        // there.
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
    }

    /**
     * Lets the tree listen to mouse events from the table
     */
    private void translateMouseEventToTree(MouseEvent e) {
        // Table and tree use different coordinates: x is shifted to the cell's left edge and y by
        // the gap between the tree row and the table cell. Example: the cell is at y=40 and tree
        // row 2 is at y=80, so deltaY is 40 and a click at y=45 reaches the tree at y=85, inside
        // that tree row.
        int column = columnAtPoint(e.getPoint());

        // Only events on the tree column are forwarded
        if (getColumnClass(column) == TreeTableModel.class) {
            int row = rowAtPoint(e.getPoint());
            // Be carefull!! column and row positions in JTable aren't the same
            // if you change the column order
            if (row >= 0) {
                int deltaX = 0;
                int deltaY = 0;
                Rectangle r = getCellRect(row, column, false);
                // position in JTable
                Rectangle r2 = getTree().getRowBounds(row);
                // position in JTree
                if (r != null) {
                    deltaX = -r.x;
                    if (r2 != null) {
                        deltaY = r2.y - r.y;
                    }
                }

                // The new event names the tree as its source and is delivered synchronously.
                getTree().dispatchEvent(
                        new MouseEvent(getTree(), e.getID(), e.getWhen(), e.getModifiers(), (e.getX() + deltaX), (e.getY() + deltaY), e
                                .getClickCount(), e.isPopupTrigger()));
            }
        }
    }

    // MouseListener interface:
    public void mouseClicked(MouseEvent e) {
        // Press, release and click are all forwarded so the tree sees the full sequence; enter and
        // exit events are not forwarded.
        translateMouseEventToTree(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        translateMouseEventToTree(e);
    }

    public void mouseReleased(MouseEvent e) {
        translateMouseEventToTree(e);
    }

    /**
     * One instance paints every cell of the tree column. It is a component that lays out its own
     * JTree, and it shifts the tree up so that only the row being drawn lands inside the cell.
     */
    private class TreeTableCellRenderer extends JComponent implements TableCellRenderer, LayoutManager {

        private static final long serialVersionUID = 4420510748504659591L;

        /**
         * Row from the last getTableCellRendererComponent call; paint uses it for the offset, so
         * paint must follow that call for the same row.
         */
        protected int visibleRow;

        protected boolean hasFocus;

        private TreeTable treeTable;

        private JTree tree;

        // used to render the selected cell, should be the
        // same as the JTable row height
        private int rowHeight;

        public TreeTableCellRenderer(TreeTable treeTable) {
            super();
            this.treeTable = treeTable;
            this.tree = new JTree();
            tree.setShowsRootHandles(true);
            // Initial value only; it is updated per row while rendering.
            rowHeight = treeTable.getRowHeight();

            setOpaque(false);
            setLayout(this);
            add(tree);
        }

        public void setModel(final TreeModel model) {
            this.tree.setModel(model);
        }

        public JTree getTree() {
            return tree;
        }

        // Layout manager methods
        public void removeLayoutComponent(Component c) {
        }

        public void layoutContainer(Container c) {
            // Places the tree one table row below the component's top, and paint compensates for
            // this offset.
            tree.setBounds(0, rowHeight, c.getWidth(), c.getHeight());
        }

        public void addLayoutComponent(String name, Component c) {
        }

        public Dimension minimumLayoutSize(Container c) {
            return null;
        }

        public Dimension preferredLayoutSize(Container c) {
            return null;
        }

        /**
         * Sets the actual row height an starting y-position of the renderer.
         */
        public void setBounds(final int x, final int y, final int w, final int h) {
            // Ignores the y and height the table passes in: the component always starts at 0 and
            // is as tall as all rows at tree row height plus one table row. Example: 10 rows, tree
            // row height 40 and rowHeight 20 give 420.
            super.setBounds(x, 0, w, (treeTable.getModel().getRowCount() * tree.getRowHeight()) + rowHeight);
        }

        /**
         * Fordert zum Neuzeichnen auf.
         * 
         * @param g
         *            der Grafikdevice-context
         */
        public void paint(Graphics g) {

            // The tree needs to be started at the location of the selected row
            // in order to
            // get the link handles w/o having to draw the tree for the rest of
            // the table.

            // Here we search at the number of the selected row (visibleRow)
            // which y-position of the tree the first line have to start
            int deltaY = (visibleRow * tree.getRowHeight()) + tree.getRowHeight() - (treeTable.getRowHeight() / 2);
            // Example: visibleRow 3, tree row height 40 and table row height 20 give deltaY = 120
            // + 40 - 10 = 150. Tree row 3 spans tree y 120..160, and the 20-pixel cell clip then
            // shows tree y 130..150, the middle half of that doubled row.
            g.translate(0, -deltaY);

            super.paint(g);

            // Restores the translation so the focus border is drawn in cell coordinates.
            g.translate(0, deltaY);

            if (hasFocus) {
                // The border's height leaves out the vertical intercell spacing.
                focusBorder.paintBorder(tree, g, 0, 0, getWidth(), rowHeight - treeTable.getIntercellSpacing().height);
            }
        }

        /**
         * 
         * Sets the row height of the tree renderer and record some row
         * information needed later. Looks up the selected row and sets the color
         * according to the value
         * 
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean,boolean,int,int)
         */
        public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean isFocused,
                final int row, final int column) {

            visibleRow = row;
            this.hasFocus = isFocused;

            rowHeight = table.getRowHeight(row);
            // Tree rows are twice the table row height; paint's offset relies on this so the cell
            // shows the middle of the tree row.
            tree.setRowHeight(rowHeight * 2);

            if (isSelected) {
                tree.setBackground(table.getSelectionBackground());
            } else {
                // A single tree serves every row, so the background is set anew on each call. A
                // changed node takes priority over one with different values, and the plain tree
                // background is used otherwise.
                ComparedNode node = (ComparedNode) ((TreeTable)table).getTree().getPathForRow(row).getLastPathComponent();
                if (node.isChanged()) {
                    // Im Compare-Editor konfigurierbare Farbe verwenden,
                    // mit der ein als
                    // "geändert" gekennzeichneter Knoten dargestellt werden soll.
                    tree.setBackground(compareEditor.getColorForChanges());

                } else if (node.hasDifferentValues()) {
                    // Im Compare-Editor konfigurierbare Farbe verwenden,
                    // mit der ein als "unterschiedlich" gekennzeichneter
                    // Knoten dargestellt werden soll.
                    tree.setBackground(compareEditor.getColorForDifferences());

                } else {
                    tree.setBackground(((TreeTable) table).getTreeBackground());
                }
            }
            return this;
        }
    }
}
