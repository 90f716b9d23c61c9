/*
 * Assignment to a single target value access, with the right value kept in the superclass;
 * visitors reach the node through visitSingleAssignment.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Zuweisung an einen Ort: <code>ziel := wert</code>.
 */
public class MetaSingleAssignment extends MetaAssignment {

	private MetaValueAccess leftValue;

	public MetaSingleAssignment(MetaValueAccess aLeftValue, MetaRightValue aRightValue) {
		super(aRightValue);
		leftValue = aLeftValue;
	}

	public MetaValueAccess leftValue() {
		return leftValue;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSingleAssignment(this);
	}

	@Override
	public String toString() {
		// Prints the target and the value around " := ", e.g. "a := 1".
		return leftValue + " := " + rightValue();
	}
}
