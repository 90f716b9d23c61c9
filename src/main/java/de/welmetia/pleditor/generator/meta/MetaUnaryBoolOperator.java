/*
 * Negation node with a numeric operator code and one operand. toString writes the looked-up symbol
 * before the operand.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Logische Verneinung. Typ: 1 NICHT.
 */
public class MetaUnaryBoolOperator extends MetaElement implements MetaCanBeFactor {

	private static final String[] SYMBOLS = { "NICHT" };

	private int type;

	private MetaFactor operand;

	public MetaUnaryBoolOperator(int aType, MetaFactor anOperand) {
		type = aType;
		operand = anOperand;
	}

	public int type() {
		return type;
	}

	public MetaFactor operand() {
		return operand;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitUnaryBoolOperator(this);
	}

	private String symbol() {
		// Only code 1 falls in range; any other code renders as "?code?", so type 0 gives "?0?".
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		return symbol() + " " + operand;
	}
}
