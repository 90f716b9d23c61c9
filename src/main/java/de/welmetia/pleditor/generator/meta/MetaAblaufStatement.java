package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * <code>ABLAUF name[(parameter)]</code> oder
 * <code>THEMENBEREICH pfad MIT ABLAUF name[(parameter)]</code>; im zweiten Fall ist
 * die Funktion ein {@link MetaStructureAccess}.
 */
public class MetaAblaufStatement extends MetaCallStatement {

	private Vector parameters;

	private MetaKeywordLocation locationForKeywordWith;

	public MetaAblaufStatement(MetaFunctionIdentifier aFunction, Vector someParameters) {
		super(aFunction);
		parameters = someParameters != null ? someParameters : new Vector();
	}

	public Iterator parameters() {
		return parameters.iterator();
	}

	public int numberOfParameters() {
		return parameters.size();
	}

	public MetaFactor parameterAt(int index) {
		return (MetaFactor) parameters.get(index);
	}

	/**
	 * Die Position von <code>MIT</code> in <code>THEMENBEREICH x MIT ABLAUF y</code>.
	 */
	public MetaKeywordLocation getLocationForKeywordWith() {
		return locationForKeywordWith;
	}

	public void setLocationForKeywordWith(MetaKeywordLocation aLocation) {
		locationForKeywordWith = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitAblaufStatement(this);
	}

	@Override
	public String toString() {
		return "ABLAUF " + function();
	}
}
