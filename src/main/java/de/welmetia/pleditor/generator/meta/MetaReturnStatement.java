/*
 * Statement node that holds the value returned by RUECKGABE as one factor; visitors reach it
 * through visitReturnStatement.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>RUECKGABE wert</code>.
 */
public class MetaReturnStatement extends MetaStatement {

	private MetaFactor returnValue;

	public MetaReturnStatement(MetaFactor aReturnValue) {
		returnValue = aReturnValue;
	}

	public MetaFactor returnValue() {
		return returnValue;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitReturnStatement(this);
	}
}
