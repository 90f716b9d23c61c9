/*
 * Exposes a Node tree as a two-column tree table: column 0 is the tree of names and column 1 the
 * node's value as text. Structure queries go straight to Node's child list, and values are read
 * and written through Node. Listener registration is ignored, and setRoot only swaps the field, so
 * views get no change events from this model.
 */
package de.welmetia.pleditor.ui.structureditor.data;

import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.ui.structureditor.AbstractTreeTableModel;
import de.welmetia.pleditor.ui.structureditor.TreeTableModel;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class StructureTreeModel extends AbstractTreeTableModel {

	public StructureTreeModel(Node root) {
	    super(root);
	}

	public void setRoot(Node root) {
	    this.root = root;
	}


	public int getColumnCount() {
	    return 2;
	}

	public String getColumnName(int column) {
	    return column==0 ? "Variable" : "Wert";
	}

	public void addTreeModelListener( TreeModelListener l) {
	}

	public Object getChild(Object parent, int index) {
	    return ((Node)parent).getChild(index);
	}

	public int getChildCount(Object parent) {
	    return ((Node)parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
	    return ((Node)parent).indexOfChild((Node)child);
	}

	public Object getRoot() {
	    return root;
	}

	public boolean isLeaf(Object node) {
	    return !((Node)node).hasChild();
	}

	public void removeTreeModelListener( TreeModelListener l) {
	}

	public void valueForPathChanged( TreePath path, Object newValue) {
	}



	public Class getColumnClass(int column) {
		return column==0 ? TreeTableModel.class : String.class;
	}

	public Object getValueAt(Object node, int column) {
	    // The column is not consulted, so editable nodes return their value for both columns and
	    // all others return null.
	    return isCellEditable(node, column) ? ((Node)node).getValue() : null;
	}

	/**
	 * Local variables are always editable. A TB field is editable only when its class is a
	 * MetaCustomMerkmal, and a custom variable or initial value is always a candidate, but in each
	 * of these two cases only when the node is not virtual. A node without an element is editable
	 * only if it is local.
	 */
	public boolean isCellEditable(Object node, int column) {
		boolean result = false;
		Node treeNode = (Node)node;
		if (treeNode.getElement() != null) {
			if (treeNode.isLocalVar()) {
				result = true;
			} else if (treeNode.getElement() instanceof MetaTBFeld) {
				result  = ((MetaTBFeld)treeNode.getElement()).getKlasse() instanceof MetaCustomMerkmal;
	    			if (result) {
	    				result = !treeNode.isVirtual();
	    			}
			} else if ((treeNode.getElement() instanceof MetaCustomVariable) || (treeNode.getElement() instanceof MetaCustomInitwert)) {
					result = !treeNode.isVirtual();
			}
		} else {
			result = treeNode.isLocalVar();
		}
		return result;
    }

	public void setValueAt(Object aValue, Object node, int column) {
        // Only the value column writes, and the value must be a String.
        if (column==1) {
	        ((Node)node).setValue((String)aValue);
        }
	}
}
