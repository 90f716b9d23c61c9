/*
 * Base for generators that write field declarations into a generated class. The output writer is
 * bound once at construction. Subclasses implement generate and call printAttribute for each
 * element. They can share a structure prefix through the accessor pair.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;

import java.io.PrintWriter;

public abstract class AttributesGenerator extends JavaCodeGenerator {

	private String structurePrefix = "";

	/**
	 * Konstruktor.
	 * 
	 * @param out
	 */
	public AttributesGenerator(PrintWriter out) {
		setOutput(out);
	}

	/**
	 * Schreibe die Statements für alle einzelnen Felder, Gruppen und Satzarten.
	 * 
	 * @param anObject
	 */
	public abstract void generate(Object anObject);

	/**
	 * Fuege zur generierten Klasse ein Attribut hinzu.
	 * 
	 * @param type
	 * @param name
	 */
	protected void printAttribute(String type, String name) {

		// The name is encoded and then escaped. Only this converted form becomes the Java
		// identifier.
		name = StringHelper.getEscapedName(MappingUtil.encodeName(name));
		indent();
		// transient keeps these attributes out of Java serialization.
		out.println("public transient " + type + " " + StringHelper.getEscapedName(name) + ";");
	}

	public void setStructurePrefix(String structurePrefix) {
		this.structurePrefix = structurePrefix;
	}

	public String getStructurePrefix() {
		return structurePrefix;
	}
}
