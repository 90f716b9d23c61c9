/*
 * Loop statement pairing a condition factor with its body sequence. Both are stored as given, and
 * visitors reach them through condition() and loopBody() after visitWhileLoop.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * <code>WIEDERHOLE SOLANGE bedingung ... ENDE</code>.
 */
public class MetaWhileLoop extends MetaStatement {

	private MetaFactor condition;

	private MetaStatementSequence loopBody;

	public MetaWhileLoop(MetaFactor aCondition, MetaStatementSequence aLoopBody) {
		condition = aCondition;
		loopBody = aLoopBody;
	}

	public MetaFactor condition() {
		return condition;
	}

	public MetaStatementSequence loopBody() {
		return loopBody;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitWhileLoop(this);
	}
}
