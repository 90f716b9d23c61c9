/*
 * An argument-free statement node that only dispatches itself to the visitor.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>ABBRUCH</code>: verlaesst die umgebende Schleife.
 */
public class MetaBreakStatement extends MetaStatement {

	public MetaBreakStatement() {
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitBreakStatement(this);
	}
}
