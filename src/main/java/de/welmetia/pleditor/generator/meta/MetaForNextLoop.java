package de.welmetia.pleditor.generator.meta;

/**
 * <code>WIEDERHOLE FUER v := start BIS endebedingung [SCHRITTWEITE s] ... ENDE</code>.
 * Die Schleife laeuft, solange die Endebedingung nicht erfuellt ist. Ohne
 * SCHRITTWEITE ist die Schrittweite das Literal 1 (ohne Position).
 */
public class MetaForNextLoop extends MetaStatement {

	private MetaSingleAssignment startAssignment;

	private MetaFactor endCondition;

	private MetaFactor stepExpression;

	private MetaStatementSequence loopBody;

	/**
	 * @param aStepExpression
	 *            die Schrittweite oder null (dann 1)
	 */
	public MetaForNextLoop(MetaSingleAssignment aStartAssignment, MetaFactor anEndCondition,
			MetaFactor aStepExpression, MetaStatementSequence aLoopBody) {
		startAssignment = aStartAssignment;
		endCondition = anEndCondition;
		stepExpression = aStepExpression != null ? aStepExpression
				: new MetaFactor(new MetaLiteralAccess(new MetaNumber("1")));
		loopBody = aLoopBody;
	}

	public MetaSingleAssignment startAssignment() {
		return startAssignment;
	}

	public MetaFactor endCondition() {
		return endCondition;
	}

	public MetaFactor stepExpression() {
		return stepExpression;
	}

	public MetaStatementSequence loopBody() {
		return loopBody;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitForNextLoop(this);
	}
}
