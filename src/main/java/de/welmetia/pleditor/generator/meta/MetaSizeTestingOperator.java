package de.welmetia.pleditor.generator.meta;

/**
 * Test auf die Anzahl vorhandener Elemente: <code>EXISTIERT [MINDESTENS|GENAU|HOECHSTENS n] liste</code>.
 * Typ: 1 MINDESTENS, 2 GENAU, 3 HOECHSTENS. Der erste Operand ist die Anzahl, der zweite
 * die Liste. Ohne Angabe ist es MINDESTENS 1 (das Literal 1 hat dann keine Position).
 */
public class MetaSizeTestingOperator extends MetaElement implements MetaCanBeFactor {

	private static final String[] SYMBOLS = { "MINDESTENS", "GENAU", "HOECHSTENS" };

	private int type;

	private MetaFactor firstOperand;

	private MetaFactor secondOperand;

	private MetaKeywordLocation existenceLocation;

	public MetaSizeTestingOperator(int aType, MetaFactor aFirstOperand, MetaFactor aSecondOperand) {
		type = aType;
		firstOperand = aFirstOperand;
		secondOperand = aSecondOperand;
		if (firstOperand == null) {
			firstOperand = new MetaFactor(new MetaLiteralAccess(new MetaNumber("1")));
		}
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

	/**
	 * Die Position von <code>EXISTIERT</code> oder null.
	 */
	public MetaKeywordLocation getExistenceLocation() {
		return existenceLocation;
	}

	public void setExistenceLocation(MetaKeywordLocation aLocation) {
		existenceLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSizeTestingOperator(this);
	}

	private String symbol() {
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		return "EXISTIERT " + symbol() + " " + firstOperand + " " + secondOperand;
	}
}
