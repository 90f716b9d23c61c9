/*
 * Syntax tree node for a function call that keeps its argument factors in a Vector and three flags
 * that decide how toString renders it. The flags are set after construction through the setters.
 * toString checks property first, so usingAmpersand and the arguments only matter when property is
 * false.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Funktionsaufruf: <code>&amp;f(args)</code>, <code>FUNKTION f(args)</code> oder als
 * Eigenschaft <code>EIGENSCHAFT f</code> / <code>IST f</code>.
 */
public class MetaFunctionCall extends MetaCallStatement {

	private Vector parameters;

	private boolean property;

	private boolean usingPropertyKeyword;

	private boolean usingAmpersand;

	public MetaFunctionCall(MetaFunctionIdentifier aFunction, Vector someParameters) {
		super(aFunction);
		// A null argument list becomes an empty Vector, so parameters(), numberOfParameters() and
		// toString never see null, and a call with no arguments prints as "FUNKTION f()".
		parameters = someParameters != null ? someParameters : new Vector();
	}

	public Iterator parameters() {
		return parameters.iterator();
	}

	public int numberOfParameters() {
		return parameters.size();
	}

	public MetaFactor parameterAt(int index) {
		// The element is cast to MetaFactor, so a stored element of another type throws
		// ClassCastException; an index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
		return (MetaFactor) parameters.get(index);
	}

	/**
	 * true bei <code>EIGENSCHAFT f</code> / <code>IST f</code>.
	 */
	public boolean isProperty() {
		return property;
	}

	public void setProperty(boolean isProperty) {
		property = isProperty;
	}

	/**
	 * true bei <code>EIGENSCHAFT f</code>, false bei <code>IST f</code>.
	 */
	public boolean isUsingPropertyKeyword() {
		return usingPropertyKeyword;
	}

	public void setUsingPropertyKeyword(boolean isUsingPropertyKeyword) {
		usingPropertyKeyword = isUsingPropertyKeyword;
	}

	/**
	 * true bei <code>&amp;f(...)</code>, false bei <code>FUNKTION f(...)</code>.
	 */
	public boolean isUsingAmpersand() {
		return usingAmpersand;
	}

	public void setUsingAmpersand(boolean isUsingAmpersand) {
		usingAmpersand = isUsingAmpersand;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitFunctionCall(this);
	}

	@Override
	public String toString() {
		// The property form prints only the keyword and the function name and ignores any
		// arguments, e.g. "IST f".
		if (property) {
			return (usingPropertyKeyword ? "EIGENSCHAFT " : "IST ") + function();
		}
		StringBuffer result = new StringBuffer(usingAmpersand ? "&" : "FUNKTION ");
		result.append(function());
		result.append('(');
		// The separator is appended only between elements, so arguments a and b give "&f(a, b)"
		// with no trailing comma.
		for (Iterator it = parameters(); it.hasNext();) {
			result.append(it.next());
			if (it.hasNext()) {
				result.append(", ");
			}
		}
		result.append(')');
		return result.toString();
	}
}
