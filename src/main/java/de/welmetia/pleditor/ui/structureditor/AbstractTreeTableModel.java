package de.welmetia.pleditor.ui.structureditor;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Basis eines TreeTableModel: haelt die Wurzel und die Listener des Baums.
 * Ohne Ueberschreiben ist keine Zelle editierbar.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	protected Object root;

	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * Meldet, dass sich die Struktur unterhalb von path geaendert hat.
	 */
	protected void fireTreeStructureChanged(Object[] path) {
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		// Listener in der Reihenfolge ihrer Anmeldung: der JTree zuerst, dann die Tabelle
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(this, path);
				}
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
			}
		}
	}

	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	public void setValueAt(Object aValue, Object node, int column) {
	}
}
