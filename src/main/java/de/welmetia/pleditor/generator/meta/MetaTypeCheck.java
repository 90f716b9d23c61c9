package de.welmetia.pleditor.generator.meta;

/**
 * Typpruefung: <code>wert HAT TYP typ[('maske')]</code>. Typ (IL-Typcode): 1 KOMMAZAHL,
 * 2 ZEICHENKETTE, 3 DATUM, 4 ZEIT, 5 GANZZAHL, 6 KATEGORIE, 7 WAHRHEITSWERT.
 * Die Position des Knotens ist die von <code>HAT</code>.
 */
public class MetaTypeCheck extends MetaElement implements MetaCanBeFactor {

	private static final String[] TYPES = { "KOMMAZAHL", "ZEICHENKETTE", "DATUM", "ZEIT", "GANZZAHL", "KATEGORIE",
			"WAHRHEITSWERT" };

	private int type;

	private MetaFactor value;

	private MetaString maske;

	private MetaKeywordLocation constantLocation;

	private MetaKeywordLocation maskLocation;

	/**
	 * @param aMaske
	 *            die Maske oder null
	 */
	public MetaTypeCheck(int aType, MetaFactor aValue, MetaString aMaske) {
		type = aType;
		value = aValue;
		maske = aMaske;
	}

	public int type() {
		return type;
	}

	public MetaFactor value() {
		return value;
	}

	/**
	 * Die Maske oder null.
	 */
	public MetaString maske() {
		return maske;
	}

	/**
	 * Die Position des Typ-Schluesselworts oder null.
	 */
	public MetaKeywordLocation getConstantLocation() {
		return constantLocation;
	}

	public void setConstantLocation(MetaKeywordLocation aLocation) {
		constantLocation = aLocation;
	}

	/**
	 * Die Position der Maske oder null.
	 */
	public MetaKeywordLocation getMaskLocation() {
		return maskLocation;
	}

	public void setMaskLocation(MetaKeywordLocation aLocation) {
		maskLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitTypeCheck(this);
	}

	@Override
	public String toString() {
		return value + " HAT TYP " + (type >= 1 && type <= TYPES.length ? TYPES[type - 1] : "?" + type + "?")
				+ (maske != null ? "(" + maske + ")" : "");
	}
}
