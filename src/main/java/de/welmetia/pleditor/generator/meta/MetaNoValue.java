/*
 * Stateless literal value node for LEER; toString always returns that keyword, and visitors reach
 * it through visitNoValue.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Das Literal <code>LEER</code> (kein Wert).
 */
public class MetaNoValue extends MetaValue {

	public MetaNoValue() {
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitNoValue(this);
	}

	@Override
	public String toString() {
		return "LEER";
	}
}
