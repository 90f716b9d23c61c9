/*
 * Wraps the list operand of a count expression. accept hands the node to visitSizeOfOperator, and
 * toString puts the ANZAHL VON keyword before the operand's own text.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Anzahl der Elemente: <code>ANZAHL VON liste</code>.
 */
public class MetaSizeOfOperator extends MetaElement implements MetaCanBeFactor {

	private MetaFactor operand;

	public MetaSizeOfOperator(MetaFactor anOperand) {
		operand = anOperand;
	}

	public MetaFactor operand() {
		return operand;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSizeOfOperator(this);
	}

	@Override
	public String toString() {
		return "ANZAHL VON " + operand;
	}
}
