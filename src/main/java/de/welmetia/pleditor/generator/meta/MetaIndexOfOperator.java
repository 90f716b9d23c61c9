/*
 * Syntax tree node for INDEX VON with a single operand factor. The position of VON is stored
 * separately and stays null until setLocationKeywordVon is called.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Index eines Elements: <code>INDEX VON element</code>.
 */
public class MetaIndexOfOperator extends MetaElement implements MetaCanBeFactor {

	private MetaFactor operand;

	private MetaKeywordLocation locationKeywordVon;

	public MetaIndexOfOperator(MetaFactor anOperand) {
		operand = anOperand;
	}

	public MetaFactor operand() {
		return operand;
	}

	/**
	 * Die Position von <code>VON</code>.
	 */
	public MetaKeywordLocation getLocationKeywordVon() {
		return locationKeywordVon;
	}

	public void setLocationKeywordVon(MetaKeywordLocation aLocation) {
		locationKeywordVon = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitIndexOfOperator(this);
	}

	@Override
	public String toString() {
		// Prints the keyword form followed by the operand's own toString, whether or not a keyword
		// location was recorded.
		return "INDEX VON " + operand;
	}
}
