package de.welmetia.pleditor.generator.meta;

/**
 * Ein Parameter eines Spezifikationsprogramms (einer Funktion oder eines Merkmals).
 */
public class MetaProgramParameter extends MetaElement {

	private MetaIdentifier name;

	private int[] dimensions;

	private boolean byReference;

	public MetaProgramParameter(MetaIdentifier aName) {
		name = aName;
	}

	/**
	 * Ein Listen-Parameter.
	 * 
	 * @param someDimensions
	 *            die Groesse je Dimension (-1 = beliebig)
	 */
	public MetaProgramParameter(MetaIdentifier aName, int[] someDimensions) {
		name = aName;
		dimensions = someDimensions;
	}

	/**
	 * @param isByReference
	 *            true, wenn das Feld selbst (nicht sein Wert) uebergeben wird
	 */
	public MetaProgramParameter(MetaIdentifier aName, boolean isByReference) {
		name = aName;
		byReference = isByReference;
	}

	public MetaIdentifier name() {
		return name;
	}

	public boolean isList() {
		return dimensions != null;
	}

	public int[] dimensions() {
		return dimensions;
	}

	public boolean byReference() {
		return byReference;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgramParameter(this);
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}
}
