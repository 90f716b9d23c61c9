/*
 * Operand-less syntax tree node for INDEX. It has no state, so toString is constant, and visitors
 * reach it through visitIndexOperator.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>INDEX</code>: der aktuelle Index der Struktur.
 */
public class MetaIndexOperator extends MetaElement implements MetaCanBeFactor {

	public MetaIndexOperator() {
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitIndexOperator(this);
	}

	@Override
	public String toString() {
		return "INDEX";
	}
}
