/*
 * Declaration statement that keeps its identifiers in a raw Vector, which visitors read through
 * identifiers().
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * <code>VAR a, b</code>.
 */
public class MetaVarDeclaration extends MetaStatement {

	private Vector identifiers;

	public MetaVarDeclaration(Vector someIdentifiers) {
		// A null list is replaced by an empty one, so identifiers() always returns a usable
		// iterator.
		identifiers = someIdentifiers != null ? someIdentifiers : new Vector();
	}

	public Iterator identifiers() {
		return identifiers.iterator();
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitVarDeclaration(this);
	}
}
