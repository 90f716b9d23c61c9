/*
 * Base for the visitors that build the symbol scope of a data structure (DSB or RAW) for the
 * mapping programs. It supplies the namespace of an element from the stack of enclosing structure
 * names and a structure prefix, which the subclasses put in front of the Merkmal of structures.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;

import java.util.Iterator;
import java.util.Stack;

public abstract class ScopeGenerator extends AbstractElementVisitor {

	private String structurePrefix = "";

	public ScopeGenerator() {
		super();
	}

	/**
	 * Bildet den Namensraum aus den Namen der umschliessenden Strukturen, z.B.
	 * <code>Kontext.Satz.Gruppe</code>.
	 * 
	 * @param names
	 *            die Namen, aeusserste Struktur zuunterst
	 */
	protected String namespaceGenerator(Stack names) {
		StringBuffer namespace = new StringBuffer("Kontext");
		Iterator it = names.iterator();
		while (it.hasNext()) {
			namespace.append(".");
			namespace.append((String) it.next());
		}
		return namespace.toString();
	}

	public void setStructurePrefix(String structurePrefix) {
		this.structurePrefix = structurePrefix;
	}

	public String getStructurePrefix() {
		return structurePrefix;
	}
}
