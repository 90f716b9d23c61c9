package de.welmetia.pleditor.generator.meta;

/**
 * Benennt die aufgerufene Funktion, Pruefung oder den Ablauf. Umhuellt einen
 * {@link MetaIdentifier} oder einen {@link MetaStructureAccess}.
 */
public class MetaFunctionIdentifier extends MetaElement {

	private MetaIdentifiesFunction adaptedObject;

	public MetaFunctionIdentifier(MetaIdentifiesFunction anAdaptedObject) {
		adaptedObject = anAdaptedObject;
	}

	public MetaIdentifiesFunction adaptedObject() {
		return adaptedObject;
	}

	/**
	 * Delegiert an das umhuellte Element (es gibt keinen eigenen Besuch).
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		adaptedObject.accept(aVisitor);
	}

	@Override
	public int startLine() {
		return super.startLine() != -1 ? super.startLine() : ((MetaElement) adaptedObject).startLine();
	}

	@Override
	public int startColumn() {
		return super.startLine() != -1 ? super.startColumn() : ((MetaElement) adaptedObject).startColumn();
	}

	@Override
	public int endLine() {
		return super.startLine() != -1 ? super.endLine() : ((MetaElement) adaptedObject).endLine();
	}

	@Override
	public int endColumn() {
		return super.startLine() != -1 ? super.endColumn() : ((MetaElement) adaptedObject).endColumn();
	}

	@Override
	public String toString() {
		return String.valueOf(adaptedObject);
	}
}
