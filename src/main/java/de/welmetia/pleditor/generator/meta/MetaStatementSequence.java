/*
 * Keeps statements in insertion order in a raw Vector. Callers read them either through an
 * iterator or by index with statementAt, which casts each element back to MetaStatement.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Eine Folge von Anweisungen (ein Block).
 */
public class MetaStatementSequence extends MetaElement {

	/**
	 * The Vector is untyped, so only addStatement guards the element type, and the cast in
	 * statementAt relies on that.
	 */
	private Vector statements = new Vector();

	public MetaStatementSequence() {
	}

	public void addStatement(MetaStatement aStatement) {
		statements.add(aStatement);
	}

	public Iterator statements() {
		return statements.iterator();
	}

	public int numberOfStatements() {
		return statements.size();
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
	 * numberOfStatements() - 1.
	 */
	public MetaStatement statementAt(int index) {
		return (MetaStatement) statements.get(index);
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitStatementSequence(this);
	}

	@Override
	public String toString() {
		return "StatementSequence";
	}
}
