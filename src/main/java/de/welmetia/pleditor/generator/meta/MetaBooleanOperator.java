/*
 * A binary logical node that holds an operator code and two operand factors, and prints them in
 * infix form for display.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Logische Verknuepfung zweier Operanden. Typ: 1 UND, 2 ODER.
 */
public class MetaBooleanOperator extends MetaElement implements MetaCanBeFactor {

	private static final String[] SYMBOLS = { "UND", "ODER" };

	private int type;

	private MetaFactor firstOperand;

	private MetaFactor secondOperand;

	public MetaBooleanOperator(int aType, MetaFactor aFirstOperand, MetaFactor aSecondOperand) {
		type = aType;
		firstOperand = aFirstOperand;
		secondOperand = aSecondOperand;
	}

	public int type() {
		return type;
	}

	public MetaFactor firstOperand() {
		return firstOperand;
	}

	public MetaFactor secondOperand() {
		return secondOperand;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitBooleanOperator(this);
	}

	private String symbol() {
		// Codes map to SYMBOLS at code minus 1: 1 gives "UND", 2 gives "ODER". An unknown code
		// such as 3 gives "?3?" instead of throwing.
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		return firstOperand + " " + symbol() + " " + secondOperand;
	}
}
