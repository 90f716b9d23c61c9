package de.welmetia.pleditor.generator.meta;

/**
 * Ein Zahl-Literal. Haelt den Wert und die Schreibweise im Quelltext.
 */
public class MetaNumber extends MetaValue {

	private String myStringValue;

	private Double value;

	/**
	 * @param aStringValue
	 *            die Zahl, wie sie im Quelltext steht (z.B. "12" oder "1.5")
	 */
	public MetaNumber(String aStringValue) {
		myStringValue = aStringValue;
		value = Double.valueOf(aStringValue);
	}

	public Double value() {
		return value;
	}

	/**
	 * Die Schreibweise der Zahl im Quelltext.
	 */
	public String getMyStringValue() {
		return myStringValue;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitNumber(this);
	}

	@Override
	public String toString() {
		return myStringValue;
	}
}
