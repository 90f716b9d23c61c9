/*
 * A boolean literal node that wraps the parsed truth value and prints it back as the source
 * keyword.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Ein Wahrheitswert-Literal: <code>WAHR</code> oder <code>FALSCH</code>.
 */
public class MetaBoolean extends MetaValue {

	private Boolean value;

	public MetaBoolean(boolean aValue) {
		value = Boolean.valueOf(aValue);
	}

	public Boolean value() {
		return value;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitBoolean(this);
	}

	@Override
	public String toString() {
		// true prints as WAHR and false as FALSCH, matching the keywords the parser reads.
		return value.booleanValue() ? "WAHR" : "FALSCH";
	}
}
