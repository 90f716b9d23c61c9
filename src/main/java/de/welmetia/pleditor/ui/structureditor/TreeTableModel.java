/*
 * Tree model that also supplies per-node column names, classes, values and editability, so one
 * model feeds both the tree and the table columns.
 */
package de.welmetia.pleditor.ui.structureditor;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);

}
