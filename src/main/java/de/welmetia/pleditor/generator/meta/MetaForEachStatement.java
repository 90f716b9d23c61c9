package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Gemeinsame Basis von <code>FUER JEDES</code>-Schleife und -Pruefung: Laufvariablen,
 * die durchlaufene Liste und je Dimension eine Einschraenkung (null = ALLE).
 */
public abstract class MetaForEachStatement extends MetaStatement {

	private Vector variables;

	private MetaFactor value;

	private List restrictions;

	private MetaKeywordLocation locationKeywordEvery;

	protected MetaForEachStatement(Vector someVariables, MetaFactor aValue, List someRestrictions) {
		variables = someVariables != null ? someVariables : new Vector();
		value = aValue;
		restrictions = someRestrictions != null ? someRestrictions : new Vector();
	}

	public Iterator variables() {
		return variables.iterator();
	}

	public int numberOfVariables() {
		return variables.size();
	}

	public MetaIdentifier variableAt(int index) {
		return (MetaIdentifier) variables.get(index);
	}

	/**
	 * Die durchlaufene Liste.
	 */
	public MetaFactor value() {
		return value;
	}

	/**
	 * Die Einschraenkungen je Dimension ({@link MetaRange} oder null = ALLE), nie null.
	 */
	public List restrictions() {
		return restrictions;
	}

	/**
	 * Die Position von <code>JEDES</code>.
	 */
	public MetaKeywordLocation getLocationKeywordEvery() {
		return locationKeywordEvery;
	}

	public void setLocationKeywordEvery(MetaKeywordLocation aLocation) {
		locationKeywordEvery = aLocation;
	}
}
