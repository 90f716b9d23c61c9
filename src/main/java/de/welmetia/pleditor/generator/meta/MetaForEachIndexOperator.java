/*
 * Stateless node for the ALLE index: it holds only the source position it inherits and always
 * prints "ALLE".
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Der Index <code>ALLE</code> eines Arrayzugriffs.
 */
public class MetaForEachIndexOperator extends MetaElement implements MetaCanBeFactor {

	public MetaForEachIndexOperator() {
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitForEachIndexOperand(this);
	}

	@Override
	public String toString() {
		return "ALLE";
	}
}
