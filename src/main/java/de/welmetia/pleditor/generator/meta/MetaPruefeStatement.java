/*
 * Call statement for PRUEFE whose target identifier is held by the superclass; toString adds the
 * keyword in front, and visitors reach the node through visitPruefeStatement.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>PRUEFE pruefung</code>.
 */
public class MetaPruefeStatement extends MetaCallStatement {

	public MetaPruefeStatement(MetaFunctionIdentifier aFunction) {
		super(aFunction);
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPruefeStatement(this);
	}

	@Override
	public String toString() {
		return "PRUEFE " + function();
	}
}
