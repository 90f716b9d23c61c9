/*
 * Factor node that tests one operand for a missing value. The HAT keyword position is optional and
 * is set after construction; visitors reach the node through visitMissingValueCheck.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Test auf Fehlwert: <code>feld HAT FEHLWERT</code>.
 */
public class MetaMissingValueCheck extends MetaElement implements MetaCanBeFactor {

	private MetaFactor operand;

	private MetaKeywordLocation hasKeywordLocation;

	public MetaMissingValueCheck(MetaFactor anOperand) {
		operand = anOperand;
	}

	public MetaFactor operand() {
		return operand;
	}

	/**
	 * Die Position von <code>HAT</code> oder null.
	 */
	public MetaKeywordLocation getHasKeywordLocation() {
		return hasKeywordLocation;
	}

	public void setHasKeywordLocation(MetaKeywordLocation aLocation) {
		hasKeywordLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitMissingValueCheck(this);
	}

	@Override
	public String toString() {
		// Postfix form: operand x prints as "x HAT FEHLWERT".
		return operand + " HAT FEHLWERT";
	}
}
