package de.welmetia.pleditor.generator.meta;

/**
 * Die rechte Seite einer Zuweisung: ein {@link MetaFactor} oder eine
 * {@link MetaRangeSeries} (<code>a := {1, 2}</code>).
 */
public class MetaRightValue extends MetaElement {

	private MetaElement value;

	public MetaRightValue(MetaElement aValue) {
		value = aValue;
	}

	public MetaElement value() {
		return value;
	}

	/**
	 * Delegiert an den Wert (es gibt keinen eigenen Besuch).
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		value.accept(aVisitor);
	}

	@Override
	public int startLine() {
		return super.startLine() != -1 ? super.startLine() : value.startLine();
	}

	@Override
	public int startColumn() {
		return super.startLine() != -1 ? super.startColumn() : value.startColumn();
	}

	@Override
	public int endLine() {
		return super.startLine() != -1 ? super.endLine() : value.endLine();
	}

	@Override
	public int endColumn() {
		return super.startLine() != -1 ? super.endColumn() : value.endColumn();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
