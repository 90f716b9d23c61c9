/*
 * Holds one MetaFactor as a range and hands the node to the visitor's single-value callback.
 * toString prints the factor through String.valueOf, so a null value prints "null".
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Ein Wertebereich aus einem einzelnen Wert.
 */
public class MetaSingleValueRange extends MetaRange {

	private MetaFactor value;

	public MetaSingleValueRange(MetaFactor aValue) {
		value = aValue;
	}

	public MetaFactor value() {
		return value;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSingleValueRange(this);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
