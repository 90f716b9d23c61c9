/*
 * Represents an indexed access to a named array. It keeps the array's identifier and an ordered
 * list of index factors, one per bracket, and renders itself back as source text.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Zugriff auf ein Element eines Arrays: <code>name[i1][i2]</code>. Die Indizes
 * sind {@link MetaFactor}en (Ausdruck, ALLE, MIT ..., Wertebereich).
 */
public class MetaArrayAccess extends MetaValueAccess {

	private MetaIdentifier accessedArray;

	private Vector indices;

	public MetaArrayAccess(MetaIdentifier anAccessedArray, Vector someIndices) {
		accessedArray = anAccessedArray;
		// Null becomes an empty list, so numberOfIndices returns 0 and toString prints the bare
		// name.
		indices = someIndices != null ? someIndices : new Vector();
	}

	public MetaIdentifier accessedArray() {
		return accessedArray;
	}

	public Iterator indices() {
		return indices.iterator();
	}

	public int numberOfIndices() {
		return indices.size();
	}

	public MetaFactor indexAt(int index) {
		return (MetaFactor) indices.get(index);
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitArrayAccess(this);
	}

	@Override
	public String toString() {
		// String.valueOf prints "null" for a missing identifier instead of throwing. Example:
		// array a with indices 1 and i prints as "a[1][i]".
		StringBuffer result = new StringBuffer(String.valueOf(accessedArray));
		for (Iterator it = indices(); it.hasNext();) {
			result.append('[').append(it.next()).append(']');
		}
		return result.toString();
	}
}
