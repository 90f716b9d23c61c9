package de.welmetia.pleditor.generator.meta;

import java.util.List;
import java.util.Vector;

/**
 * <code>FUER JEDES v IN liste GILT (bedingung)</code>: wahr, wenn die Bedingung fuer
 * alle Elemente gilt. Jede Pruefung hat eine eigene Ergebnisvariable fuer den
 * erzeugten Code.
 */
public class MetaForEachCheck extends MetaForEachStatement implements MetaCanBeFactor {

	private static int checkCounter = 0;

	private MetaFactor condition;

	private MetaIdentifier resultVar;

	private MetaKeywordLocation locationKeywordGilt;

	/**
	 * @param someRestrictions
	 *            die Einschraenkungen je Dimension oder null (keine)
	 */
	public MetaForEachCheck(Vector someVariables, MetaFactor aValue, List someRestrictions, MetaFactor aCondition) {
		super(someVariables, aValue, someRestrictions);
		condition = aCondition;
		resultVar = new MetaIdentifier("__forEachCheck" + nextCheckNumber());
	}

	private static synchronized int nextCheckNumber() {
		return ++checkCounter;
	}

	public MetaFactor condition() {
		return condition;
	}

	/**
	 * Die Variable, die das Ergebnis der Pruefung im erzeugten Code haelt.
	 */
	public MetaIdentifier resultVar() {
		return resultVar;
	}

	/**
	 * Die Position von <code>GILT</code>.
	 */
	public MetaKeywordLocation getLocationKeywordGilt() {
		return locationKeywordGilt;
	}

	public void setLocationKeywordGilt(MetaKeywordLocation aLocation) {
		locationKeywordGilt = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitForEachCheck(this);
	}
}
