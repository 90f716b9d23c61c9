package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;
import de.welmetia.pleditor.ui.structureditor.AbstractTreeTableModel;
import de.welmetia.pleditor.ui.structureditor.TreeTableModel;

/**
 * Modell des CompareEditor: der Vergleichsbaum in der ersten Spalte, daneben die
 * Werte aus Satz 1 und Satz 2.
 */
public class CETreeTableModel extends AbstractTreeTableModel {

	/**
	 * Wurzel des Vergleichsbaums; der CompareEditor setzt sie bei einem neuen
	 * Vergleichsergebnis direkt und meldet es mit nodeChanged.
	 */
	ComparedNode root;

	public CETreeTableModel(ComparedNode root) {
		super(root);
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Feld";
		case 1:
			return "Satz 1";
		default:
			return "Satz 2";
		}
	}

	public Class getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : String.class;
	}

	public Object getValueAt(Object node, int column) {
		ComparedNode comparedNode = (ComparedNode) node;
		switch (column) {
		case 0:
			return comparedNode;
		case 1:
			return comparedNode.getValue1();
		default:
			return comparedNode.getValue2();
		}
	}

	public Object getChild(Object parent, int index) {
		return ((ComparedNode) parent).getChild(index);
	}

	public int getChildCount(Object parent) {
		return ((ComparedNode) parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((ComparedNode) parent).getChildren().indexOf(child);
	}

	/**
	 * Meldet einen geaenderten Knoten: Werte oder Kinder (kopiert, entfernt) des
	 * Knotens und seiner Geschwister koennen sich geaendert haben, daher wird die
	 * Struktur unterhalb des Vaters (bei der Wurzel: des ganzen Baums) neu gelesen.
	 */
	public void nodeChanged(ComparedNode node) {
		ComparedNode changed = node.getParent() != null ? node.getParent() : node;
		fireTreeStructureChanged(changed.getPath());
	}
}
