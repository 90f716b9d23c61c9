package de.welmetia.pleditor.generator.meta;

/**
 * <code>FUER pfad ... ENDE</code>: Schleife ueber die Elemente eines hierarchischen
 * Pfades (mit Indizes ALLE / MIT ...).
 */
public class MetaHierarchicalForEachLoop extends MetaStatement {

	private MetaFactor value;

	private MetaStatementSequence loopBody;

	public MetaHierarchicalForEachLoop(MetaFactor aValue, MetaStatementSequence aLoopBody) {
		value = aValue;
		loopBody = aLoopBody;
	}

	public MetaFactor value() {
		return value;
	}

	public MetaStatementSequence loopBody() {
		return loopBody;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitHierarchicalForEachLoop(this);
	}
}
