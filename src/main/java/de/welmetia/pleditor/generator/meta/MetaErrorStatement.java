package de.welmetia.pleditor.generator.meta;

/**
 * <code>FEHLER [nummer]</code>. Die Position des Knotens ist die von <code>FEHLER</code>.
 */
public class MetaErrorStatement extends MetaStatement {

	private MetaNumber metaNumber;

	/**
	 * @param aMetaNumber
	 *            die Fehlernummer oder null
	 */
	public MetaErrorStatement(MetaNumber aMetaNumber) {
		metaNumber = aMetaNumber;
	}

	/**
	 * Die Fehlernummer, 0 wenn keine angegeben ist.
	 */
	public int errorNumber() {
		return metaNumber != null ? metaNumber.value().intValue() : 0;
	}

	/**
	 * Das Literal der Fehlernummer oder null.
	 */
	public MetaNumber getMetaNumber() {
		return metaNumber;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitErrorStatement(this);
	}
}
