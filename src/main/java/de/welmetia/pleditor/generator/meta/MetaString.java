package de.welmetia.pleditor.generator.meta;

/**
 * Ein Zeichenketten-Literal; der Wert ist ohne Anfuehrungszeichen und Escapes.
 */
public class MetaString extends MetaValue {

	private String value;

	public MetaString(String aValue) {
		value = aValue;
	}

	public String value() {
		return value;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitString(this);
	}

	@Override
	public String toString() {
		return "'" + value + "'";
	}
}
