package de.welmetia.pleditor.generator.meta;

/**
 * <code>WENN bedingung DANN ... [SONST ...] ENDE</code>. Fehlt SONST, ist
 * {@link #ifFalse()} eine leere Folge.
 */
public class MetaConditionalStatement extends MetaStatement {

	private MetaFactor condition;

	private MetaStatementSequence ifTrue;

	private MetaStatementSequence ifFalse;

	private MetaKeywordLocation thenLocation;

	/**
	 * @param anIfFalse
	 *            der SONST-Zweig oder null
	 */
	public MetaConditionalStatement(MetaFactor aCondition, MetaStatementSequence anIfTrue,
			MetaStatementSequence anIfFalse) {
		condition = aCondition;
		ifTrue = anIfTrue;
		ifFalse = anIfFalse != null ? anIfFalse : new MetaStatementSequence();
	}

	public MetaFactor condition() {
		return condition;
	}

	public MetaStatementSequence ifTrue() {
		return ifTrue;
	}

	public MetaStatementSequence ifFalse() {
		return ifFalse;
	}

	/**
	 * Die Position von <code>DANN</code>.
	 */
	public MetaKeywordLocation getThenLocation() {
		return thenLocation;
	}

	public void setThenLocation(MetaKeywordLocation aLocation) {
		thenLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitConditionalStatement(this);
	}
}
