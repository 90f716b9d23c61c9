/*
 * Stateless statement node for MAPPEN whose only behavior is dispatching to visitMapStatement.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>MAPPEN</code>.
 */
public class MetaMapStatement extends MetaStatement {

	public MetaMapStatement() {
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitMapStatement(this);
	}
}
