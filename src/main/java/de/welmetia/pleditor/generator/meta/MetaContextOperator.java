/*
 * A unary node that marks its operand for evaluation in the global context. It carries an operator
 * code and an optional keyword position, and prints as "GLOBAL operand".
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Auswertung im globalen Kontext. Typ: 1 GLOBAL.
 */
public class MetaContextOperator extends MetaElement implements MetaCanBeFactor {

	private static final String[] SYMBOLS = { "GLOBAL" };

	private int type;

	private MetaFactor operand;

	/**
	 * Stays null until the parser calls setOperatorLocation; readers must allow for a missing
	 * position.
	 */
	private MetaKeywordLocation operatorLocation;

	public MetaContextOperator(int aType, MetaFactor anOperand) {
		type = aType;
		operand = anOperand;
	}

	public int type() {
		return type;
	}

	public MetaFactor operand() {
		return operand;
	}

	/**
	 * Die Position von <code>GLOBAL</code>.
	 */
	public MetaKeywordLocation getOperatorLocation() {
		return operatorLocation;
	}

	public void setOperatorLocation(MetaKeywordLocation aLocation) {
		operatorLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitContextOperator(this);
	}

	private String symbol() {
		// Only code 1 is known and gives "GLOBAL"; any other code, for example 0, prints as "?0?".
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		// Example: code 1 with operand x prints "GLOBAL x".
		return symbol() + " " + operand;
	}
}
