package de.welmetia.pleditor.generator.meta;

import java.util.List;
import java.util.Vector;

/**
 * <code>FUER JEDES v1, v2 IN liste ... ENDE</code>.
 */
public class MetaForEachLoop extends MetaForEachStatement {

	private MetaStatementSequence loopBody;

	/**
	 * @param someRestrictions
	 *            die Einschraenkungen je Dimension oder null (keine)
	 */
	public MetaForEachLoop(Vector someVariables, MetaFactor aValue, List someRestrictions,
			MetaStatementSequence aLoopBody) {
		super(someVariables, aValue, someRestrictions);
		loopBody = aLoopBody;
	}

	public MetaStatementSequence loopBody() {
		return loopBody;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitForEachLoop(this);
	}
}
