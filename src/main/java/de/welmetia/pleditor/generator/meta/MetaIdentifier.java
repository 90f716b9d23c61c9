/*
 * Syntax tree node for a name whose equality and hash code depend only on the string value, not on
 * any position data. Identifiers with the same text can therefore serve as the same key in
 * hash-based collections.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Ein Name (Variable, Feld, Funktion, ...). Zwei Identifier mit gleichem Namen
 * sind gleich.
 */
public class MetaIdentifier extends MetaElement implements MetaIdentifiesFunction {

	private String value;

	public MetaIdentifier(String aValue) {
		value = aValue;
	}

	public String value() {
		return value;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitIdentifier(this);
	}

	@Override
	public boolean equals(Object anObject) {
		if (!(anObject instanceof MetaIdentifier)) {
			return false;
		}
		String other = ((MetaIdentifier) anObject).value;
		// Two identifiers with null values count as equal; hashCode returns 0 for null to stay
		// consistent with this.
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
