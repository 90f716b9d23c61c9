/*
 * Comparison node holding a numeric operator code and two operand factors. A visitor reads type()
 * to choose the comparison, and toString renders it infix with the symbol looked up from the code.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Vergleich zweier Operanden. Typ: 1 =, 2 &lt;, 3 &gt;, 4 /=, 5 &lt;=, 6 &gt;=,
 * 7 IN (erster Operand liegt im zweiten).
 */
public class MetaTestingOperator extends MetaElement implements MetaCanBeFactor {

	/**
	 * Indexed by type - 1, so the order of the entries must match the codes in the class comment.
	 */
	private static final String[] SYMBOLS = { "=", "<", ">", "/=", "<=", ">=", "IN" };

	private int type;

	private MetaFactor firstOperand;

	private MetaFactor secondOperand;

	public MetaTestingOperator(int aType, MetaFactor aFirstOperand, MetaFactor aSecondOperand) {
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
		aVisitor.visitTestingOperator(this);
	}

	private String symbol() {
		// Codes outside 1..7 print as the number between question marks instead of failing; for
		// example, type 9 gives "?9?".
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		return firstOperand + " " + symbol() + " " + secondOperand;
	}
}
