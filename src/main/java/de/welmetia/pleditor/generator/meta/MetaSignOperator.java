/*
 * Unary sign node with a type number and one operand factor; visitors reach it through
 * visitSignOperator.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Vorzeichen. Typ: 1 + (wird nicht ausgegeben), 2 -.
 */
public class MetaSignOperator extends MetaElement implements MetaCanBeFactor {

	/**
	 * Type 1 maps to an empty string, so a plus sign disappears from the text: operand x prints as
	 * "x" with type 1 and as "-x" with type 2.
	 */
	private static final String[] SYMBOLS = { "", "-" };

	private int type;

	private MetaFactor operand;

	public MetaSignOperator(int aType, MetaFactor anOperand) {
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
		aVisitor.visitSignOperator(this);
	}

	private String symbol() {
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		return symbol() + operand;
	}
}
