/*
 * Shows a tree inside a JTable: one JTree held by the inner renderer draws every cell of the
 * column whose class is TreeTableModel, while the other columns come from an adapter over the same
 * tree model. The constructor creates the renderer before setting the model, because setModel
 * hands the model to the renderer's tree first. The table then adopts the list selection model of
 * the tree's selection model. Each paint shifts the tree so that the requested row shows in the
 * cell. Mouse presses, releases and clicks in the tree column are translated and re-sent to the
 * tree so that its handles react.
 */
package de.welmetia.pleditor.ui.structureditor;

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
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTable extends JTable implements MouseListener {

	/**
	 * Read once when the class loads; paint draws it around the tree cell that has focus.
	 */
	protected static Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

	protected TreeTableCellRenderer tableRenderer;
	/**
	 * Null means getTreeBackground falls back to the table background.
	 */
	private Color treeBackground = null;
	private static final long serialVersionUID = -5029984201048159947L;

	public TreeTable(TreeTableModel treeTableModel ) {
		super();
		tableRenderer = new TreeTableCellRenderer(this);
		setModel(treeTableModel);
		// tree and table share the same list selection model
		tableRenderer.getTree().setSelectionModel(new DefaultTreeSelectionModel() {
			{
				TreeTable.this.setSelectionModel(listSelectionModel);
			}
		});
		setDefaultRenderer(TreeTableModel.class, tableRenderer);
		addMouseListener(this);
	}


	public void setModel(TreeTableModel treeTableModel) {
		tableRenderer.setModel(treeTableModel);
		this.setModel(new TreeTableModelAdapter(treeTableModel, tableRenderer.getTree()));
	}

	public void setTreeCellRenderer(TreeCellRenderer renderer ) {
		tableRenderer.getTree().setCellRenderer(renderer);
	}

	public Color getTreeBackground() {
		Color result = treeBackground;
		if (result == null) {
			result = getBackground();
		}
		return result;
	}

	public void setTreeBackground(Color treeBackground) {
		this.treeBackground = treeBackground;
	}

	public JTree getTree() {
		if (tableRenderer == null)
			tableRenderer = new TreeTableCellRenderer(this);
		return tableRenderer.getTree();
	}

	/**
	 * Expands the root first when the table has no rows; the loop re-reads getRowCount on every
	 * pass, so rows revealed by an expansion are visited later in the same loop.
	 */
	public void expandAll() {
		if (getRowCount() == 0) {
			expandRoot();
		}
		for (int i = 0; i < getRowCount(); i++) {
			tableRenderer.getTree().expandRow(i);
		}
	}

	public void expandRow(int row) {
		tableRenderer.getTree().expandRow(row);
	}

	/**
	 * Works from the last row upward, so collapsing a row, which removes rows below it, never
	 * shifts the indices still to be visited.
	 */
	public void collapseAll() {
		for (int i = getRowCount() - 1; i >= 0; i--) {
			tableRenderer.getTree().collapseRow(i);
		}
	}

	private void expandRoot() {
		TreeModel model = tableRenderer.getTree().getModel();
		if (model != null && model.getRoot() != null)
			tableRenderer.getTree().expandPath(new TreePath(model.getRoot()));
	}

	/**
	 * Reports -1 while the cell being edited lies in the tree column, so callers see no editing
	 * row there.
	 */
	public int getEditingRow() {
		return (getColumnClass (editingColumn) == TreeTableModel.class)
				? -1
				: editingRow;
	}

	/**
	 * Forwards a table mouse event to the tree only when it hits the tree column: dx moves the
	 * point to the cell's left edge, and dy adds the gap between the tree row's y and the table
	 * cell's y. With table rows 16 high and tree rows 32 high, row 3 gives cell y 48 and tree row
	 * y 96, so a click at y 50 reaches the tree at y 98, inside tree row 3.
	 */
	private void translateMouseEventToTree(MouseEvent e) {

		int column = columnAtPoint(e.getPoint());
		if (getColumnClass(column) == TreeTableModel.class) {
			int row = rowAtPoint(e.getPoint());
			if (row >= 0) {
				int dx = 0;
				int dy = 0;
				Rectangle tableCellRect = this.getCellRect(row, column, false);
				Rectangle treeCellRect = this.getTree().getRowBounds(row);
				if (tableCellRect != null) {
					dx = -tableCellRect.x;
					if (treeCellRect != null) {
						dy = treeCellRect.y - tableCellRect.y;
					}
				}

				getTree().dispatchEvent(new MouseEvent(getTree(), e.getID(), e.getWhen(), e.getModifiers(), e.getX() + dx, e.getY() + dy, e.getClickCount(), e.isPopupTrigger()));
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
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
	 * Single renderer component for the tree column: it owns the JTree, acts as its own layout
	 * manager and paints only the slice that belongs to the row being rendered.
	 */
	private class TreeTableCellRenderer extends JComponent implements TableCellRenderer, LayoutManager {

		/**
		 * Row and focus of the last getTableCellRendererComponent call, read by paint.
		 */
		protected int visibleRow;
		protected boolean hasFocus;

		private static final long serialVersionUID = 4420510748504659591L;
		private TreeTable treeTable;

		private JTree	tree;
		/**
		 * Table row height of the last rendered row; also the tree's y offset in layoutContainer.
		 */
		private int rowHeight;


		public TreeTableCellRenderer(TreeTable treeTable) {
			super();
			this.treeTable = treeTable;
			tree = new JTree();
			tree.setShowsRootHandles(true);
			rowHeight = treeTable.getRowHeight();

			setOpaque(false);
			setLayout(this);
			add(tree);
		}


		public TreeTableCellRenderer(TreeTable treeTable, TreeModel model) {
			this(treeTable);
			setModel(model);
		}

		public void setModel(TreeModel model) {
			tree.setModel(model);
		}

		public JTree getTree() {
			return tree;
		}


		/**
		 * Ignores the requested y and height: the component starts at 0 and is tall enough for
		 * every table row at tree row height, plus one table row to match the tree's offset.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, ((treeTable.getModel().getRowCount() * tree.getRowHeight()) + rowHeight));
		}

		public void paint(Graphics g) {

			// With table rows 16 high, tree rows are 32 high, so for visibleRow 2 deltaY is 64 +
			// 32 - 8 = 88. The tree sits 16 below the top, so its row 2 spans 80 to 112, and the
			// cell shows 88 to 104, the middle half of that tree row.
			int deltaY = visibleRow * tree.getRowHeight() + tree.getRowHeight() - treeTable.getRowHeight()/2 ;
			g.translate(0, -deltaY);
			super.paint(g);
			g.translate(0, deltaY);

			if (hasFocus) {
				// Drawn after the translation is undone, so the border sits at the cell's own top
				// edge and leaves out the intercell gap.
				TreeTable.focusBorder.paintBorder(tree, g, 0, 0, getWidth(), rowHeight-treeTable.getIntercellSpacing().height);
			}
		}


		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean isFocused,
				int row,
				int column) {
			visibleRow = row;
			hasFocus = isFocused;
			rowHeight = table.getRowHeight(row);

			// The doubled tree row height is what paint's offset and the mouse translation both
			// rely on.
			tree.setRowHeight(rowHeight*2);

			if (isSelected) {
				tree.setBackground(table.getSelectionBackground());
			} else {
				tree.setBackground(table.getBackground());
			}

			return this;
		}




		public void removeLayoutComponent(Component comp) {

		}


		public void layoutContainer(Container parent) {
			// Places the tree one table row below the top, the offset that the extra row in
			// setBounds and paint's deltaY account for.
			tree.setBounds(0, rowHeight, parent.getWidth(), parent.getHeight());
		}



		public void addLayoutComponent(String name, Component comp) {
		}


		public Dimension minimumLayoutSize(Container parent) {
			return null;
		}


		public Dimension preferredLayoutSize(Container parent) {
			return null;
		}

	}

	private static class DefaultTreeTableModel extends DefaultTreeModel implements TreeTableModel {

		private static final long serialVersionUID = -9116870341824229114L;

		public DefaultTreeTableModel() {
			super(null);
		}

		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int column) {
			return "Tree";
		}

		public Object getValueAt(Object node, int column) {
			return node;
		}

		public Class getColumnClass(int column) {
			return TreeTableModel.class;
		}

		public boolean isCellEditable(Object node, int column) {
			return false;
		}

		public void setValueAt(Object aValue, Object node, int column) {
		}
	}
}
