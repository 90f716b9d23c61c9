package de.welmetia.pleditor.generator.meta;

/**
 * Zugriff auf ein Element einer Struktur: <code>a.b.c</code>, links geschachtelt
 * als <code>((a).b).c</code>.
 */
public class MetaStructureAccess extends MetaValueAccess implements MetaIdentifiesFunction {

	private MetaValueAccess structureAccess;

	private MetaValueAccess selectedElement;

	public MetaStructureAccess(MetaValueAccess aStructureAccess, MetaValueAccess aSelectedElement) {
		structureAccess = aStructureAccess;
		selectedElement = aSelectedElement;
	}

	/**
	 * Der linke Teil des Pfades.
	 */
	public MetaValueAccess structureAccess() {
		return structureAccess;
	}

	/**
	 * Das ausgewaehlte (rechteste) Element.
	 */
	public MetaValueAccess selectedElement() {
		return selectedElement;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitStructureAccess(this);
	}

	@Override
	public String toString() {
		return structureAccess + "." + selectedElement;
	}
}
