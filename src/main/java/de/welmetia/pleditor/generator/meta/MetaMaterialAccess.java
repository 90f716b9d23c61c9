/*
 * Factor node that selects from a named material using two ordered lists, selection conditions and
 * selected fields. Each list can be read by iterator, by count, or by index with a cast to its
 * element type. Visitors reach the node through visitMaterialAccess.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Auswahl aus einem Material: <code>MATERIAL m(bed1, bed2; feld1, feld2)</code>.
 * Die Bedingungen sind {@link MetaTestingOperator}en, die Felder
 * {@link MetaValueAccess}e.
 */
public class MetaMaterialAccess extends MetaElement implements MetaCanBeFactor {

	private MetaIdentifier material;

	private Vector selectionConditions;

	private Vector selectedFields;

	public MetaMaterialAccess(MetaIdentifier aMaterial, Vector someSelectionConditions, Vector someSelectedFields) {
		material = aMaterial;
		// Null lists are replaced with empty Vectors, so the counts are 0 and the iterators are
		// empty instead of failing.
		selectionConditions = someSelectionConditions != null ? someSelectionConditions : new Vector();
		selectedFields = someSelectedFields != null ? someSelectedFields : new Vector();
	}

	public MetaIdentifier material() {
		return material;
	}

	public Iterator selectionConditions() {
		return selectionConditions.iterator();
	}

	public int numberOfSelectionConditions() {
		return selectionConditions.size();
	}

	public MetaTestingOperator selectionConditionAt(int index) {
		// The cast requires every stored condition to be a MetaTestingOperator; any other element
		// throws ClassCastException, and a bad index throws ArrayIndexOutOfBoundsException.
		return (MetaTestingOperator) selectionConditions.get(index);
	}

	public Iterator selectedFields() {
		return selectedFields.iterator();
	}

	public int numberOfSelectedFields() {
		return selectedFields.size();
	}

	public MetaValueAccess selectedFieldAt(int index) {
		return (MetaValueAccess) selectedFields.get(index);
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitMaterialAccess(this);
	}

	@Override
	public String toString() {
		// Prints only the material name, not its conditions or fields.
		return "MATERIAL " + material;
	}
}
