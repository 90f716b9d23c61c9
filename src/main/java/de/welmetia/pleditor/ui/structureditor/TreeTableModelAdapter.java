/*
 * Exposes a TreeTableModel as a table whose rows are the currently visible rows of a JTree: a row
 * index is turned into the node the tree shows there, and each cell call goes to the tree table
 * model with that node. Expanding, collapsing and every tree model event refresh the whole table's
 * data, because any of them can shift which node sits at which row.
 */
package de.welmetia.pleditor.ui.structureditor;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Tabellenmodell ueber einem TreeTableModel: jede sichtbare Zeile des Baums ist
 * eine Zeile der Tabelle. Auf- und Zuklappen sowie Aenderungen am Baummodell
 * werden als Datenaenderung der Tabelle weitergemeldet.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final JTree tree;

	private final TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		// Expanding or collapsing changes the row count and moves every row below that node, so
		// the rows the table already shows are no longer valid.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				fireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				fireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				fireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				fireTableDataChanged();
			}
		});
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		// Only visible rows count, so a collapsed subtree adds no rows.
		return tree.getRowCount();
	}

	/**
	 * @return der Knoten, den der Baum in dieser Zeile zeigt, oder null
	 */
	public Object nodeForRow(int row) {
		TreePath treePath = tree.getPathForRow(row);
		// A row outside the tree's range has no path and yields null, which getValueAt,
		// isCellEditable and setValueAt then pass to the model as the node.
		return treePath != null ? treePath.getLastPathComponent() : null;
	}

	public Object getValueAt(int row, int column) {
		return treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		treeTableModel.setValueAt(value, nodeForRow(row), column);
	}
}
