/*
 * Syntax tree node that applies a numbered aggregate operation to one operand factor. The operator
 * keyword position is optional and is set later through setOperatorLocation; visitors reach the
 * node through visitHierarchicalOperator.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Hierarchische Funktion ueber alle Elemente einer Liste. Typ: 1 IDENTISCH, 2 MIN,
 * 3 MAX, 4 SUMME, 5 MITTEL, 6 MEDIAN, 7 VARIANZ, 8 STABW.
 */
public class MetaHierarchicalOperator extends MetaElement implements MetaCanBeFactor {

	/**
	 * Indexed by type minus one, so this order must match the type numbers in the class comment.
	 */
	private static final String[] SYMBOLS = { "IDENTISCH", "MIN", "MAX", "SUMME", "MITTEL", "MEDIAN", "VARIANZ", "STABW" };

	private int type;

	private MetaFactor operand;

	private MetaKeywordLocation operatorLocation;

	public MetaHierarchicalOperator(int aType, MetaFactor anOperand) {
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
	 * Die Position des Operators oder null.
	 */
	public MetaKeywordLocation getOperatorLocation() {
		return operatorLocation;
	}

	public void setOperatorLocation(MetaKeywordLocation aLocation) {
		operatorLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitHierarchicalOperator(this);
	}

	private String symbol() {
		// Types outside 1..8 print as "?type?" instead of throwing; type 9 gives "?9?".
		return type >= 1 && type <= SYMBOLS.length ? SYMBOLS[type - 1] : "?" + type + "?";
	}

	@Override
	public String toString() {
		return symbol() + " " + operand;
	}
}
