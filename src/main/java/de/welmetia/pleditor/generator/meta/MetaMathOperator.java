/*
 * Binary arithmetic node that holds a type number and two operand factors; visitors reach it
 * through visitMathOperator.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Arithmetische Verknuepfung zweier Operanden. Typ: 1 +, 2 -, 3 /, 4 *.
 */
public class MetaMathOperator extends MetaElement implements MetaCanBeFactor {

	/**
	 * Indexed by type minus one, so type 3 maps to "/" and type 4 to "*".
	 */
	private static final String[] SYMBOLS = { "+", "-", "/", "*" };

	private int type;

	private MetaFactor firstOperand;

	private MetaFactor secondOperand;

	public MetaMathOperator(int aType, MetaFactor aFirstOperand, MetaFactor aSecondOperand) {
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
		aVisitor.visitMathOperator(this);
	}

	private String symbol() {
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		// Operands are printed without parentheses, so nested operators lose their grouping in the
		// text; type 2 with operands a and b gives "a - b".
		return firstOperand + " " + symbol() + " " + secondOperand;
	}
}
