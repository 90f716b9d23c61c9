package de.welmetia.pleditor.generator.meta;

/**
 * Index <code>MIT bedingung</code>: alle Elemente, fuer die die Bedingung gilt.
 */
public class MetaWithOperator extends MetaElement implements MetaCanBeFactor {

	private MetaFactor operand;

	public MetaWithOperator(MetaFactor anOperand) {
		operand = anOperand;
	}

	public MetaFactor operand() {
		return operand;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitWithOperator(this);
	}

	@Override
	public String toString() {
		return "MIT " + operand;
	}
}
