package de.welmetia.pleditor.generator.meta;

/**
 * <code>FELD feld</code>: prueft ein Feld; als Anweisung oder innerhalb eines Ausdrucks.
 */
public class MetaCheckFeldStatement extends MetaStatement implements MetaCanBeFactor {

	private MetaValueAccess field;

	private boolean standalone = true;

	public MetaCheckFeldStatement(MetaValueAccess aField) {
		field = aField;
	}

	public MetaValueAccess field() {
		return field;
	}

	/**
	 * true, wenn die Pruefung als Anweisung steht, false innerhalb eines Ausdrucks.
	 */
	public boolean isStandalone() {
		return standalone;
	}

	public void setStandalone(boolean isStandalone) {
		standalone = isStandalone;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitCheckFeldStatement(this);
	}

	@Override
	public String toString() {
		return "FELD " + field;
	}
}
