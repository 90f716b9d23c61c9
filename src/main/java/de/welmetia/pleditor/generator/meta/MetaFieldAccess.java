/*
 * Expression node that reads a field or variable by its MetaIdentifier; it visits through
 * visitFieldAccess and prints as the identifier, or "null" when it has none.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Zugriff auf ein Feld oder eine Variable ueber ihren Namen.
 */
public class MetaFieldAccess extends MetaValueAccess {

	private MetaIdentifier accessedField;

	public MetaFieldAccess(MetaIdentifier anAccessedField) {
		accessedField = anAccessedField;
	}

	public MetaIdentifier accessedField() {
		return accessedField;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitFieldAccess(this);
	}

	@Override
	public String toString() {
		return String.valueOf(accessedField);
	}
}
