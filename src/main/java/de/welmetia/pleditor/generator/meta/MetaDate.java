/*
 * Node for a date value: it holds the factor that yields the date string, an optional format and
 * the keyword positions of the parenthesis and the format. It dispatches to visitDate and prints
 * itself back in source syntax.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Ein Datumswert: <code>DATUMSWERT(spezifikation[, 'format'])</code>.
 */
public class MetaDate extends MetaValue {

	private MetaFactor specification;

	private String format;

	private MetaKeywordLocation leftParenLocation;

	private MetaKeywordLocation formatLocation;

	/**
	 * @param aFormat
	 *            das Format oder null
	 */
	public MetaDate(MetaFactor aSpecification, String aFormat) {
		specification = aSpecification;
		format = aFormat;
	}

	/**
	 * Der Ausdruck, der die Zeichenkette des Datums liefert.
	 */
	public MetaFactor specification() {
		return specification;
	}

	/**
	 * Das Format oder null.
	 */
	public String format() {
		return format;
	}

	public MetaKeywordLocation getLeftParenLocation() {
		return leftParenLocation;
	}

	public void setLeftParenLocation(MetaKeywordLocation aLocation) {
		leftParenLocation = aLocation;
	}

	public MetaKeywordLocation getFormatLocation() {
		return formatLocation;
	}

	public void setFormatLocation(MetaKeywordLocation aLocation) {
		formatLocation = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitDate(this);
	}

	@Override
	public String toString() {
		// For example, format "f" gives "DATUMSWERT(s, 'f')"; with a null format the part after
		// the comma is left out.
		return "DATUMSWERT(" + specification + (format != null ? ", '" + format + "'" : "") + ")";
	}
}
