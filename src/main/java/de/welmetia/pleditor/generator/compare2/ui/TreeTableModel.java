/*
 * Adds column access to a Swing TreeModel so that one model backs both the JTree in the first
 * column and the table cells; values are addressed by tree node and column rather than by row.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import javax.swing.tree.TreeModel;

/**
 * The tree column must report TreeTableModel.class from getColumnClass: TreeTable picks its
 * renderer, mouse forwarding and editing-row handling by that class.
 */
public interface TreeTableModel extends TreeModel {
    /**
     * Returns the number of columns.
     * 
     * @return the number of columns.
     */
    public int getColumnCount();

    /**
     * Returns the name for column col.
     * 
     * @param column
     *            the column to retrieve name for.
     * @return column name.
     */
    public String getColumnName(int column);

    /**
     * Returns the type for column col.
     * 
     * @param column
     *            the column to retrieve type for.
     * @return column type.
     */
    public Class getColumnClass(int column);

    /**
     * Returns the value to be displayed for node node, at column number col.
     * 
     * @param node
     *            node in question.
     * @param column
     *            column of node.
     * @return node value.
     */
    public Object getValueAt(Object node, int column);

    /**
     * Indicates whether the the value for node in column col is editable.
     * 
     * @param node
     *            node in question.
     * @param column
     *            column of node.
     * @return true if node is editable.
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for node in column col.
     * 
     * @param aValue
     *            value to assign to node.
     * @param node
     *            node in question.
     * @param column
     *            column of node.
     */
    public void setValueAt(Object aValue, Object node, int column);
}
