/*
 * Stateless factor node for WERT; toString always returns the keyword, and visitors reach it
 * through visitSelfAccess.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>WERT</code>: der Wert des aktuellen Feldes.
 */
public class MetaSelfAccess extends MetaElement implements MetaCanBeFactor {

	public MetaSelfAccess() {
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSelfAccess(this);
	}

	@Override
	public String toString() {
		return "WERT";
	}
}
