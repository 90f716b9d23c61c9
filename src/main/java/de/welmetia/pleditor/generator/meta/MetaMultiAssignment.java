/*
 * Assignment node with several target value accesses that share one right value, which is passed
 * to the superclass; visitors reach it through visitMultiAssignment.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Zuweisung an mehrere Orte: <code>a, b := {1, 2}</code> oder
 * <code>a, b := MATERIAL ...</code>.
 */
public class MetaMultiAssignment extends MetaAssignment {

	private Vector leftValues;

	public MetaMultiAssignment(Vector someLeftValues, MetaRightValue aRightValue) {
		super(aRightValue);
		// Null targets become an empty Vector, so numberOfLeftValues returns 0.
		leftValues = someLeftValues != null ? someLeftValues : new Vector();
	}

	public Iterator leftValues() {
		return leftValues.iterator();
	}

	public int numberOfLeftValues() {
		return leftValues.size();
	}

	public MetaValueAccess leftValueAt(int index) {
		// The cast requires each stored target to be a MetaValueAccess.
		return (MetaValueAccess) leftValues.get(index);
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitMultiAssignment(this);
	}
}
