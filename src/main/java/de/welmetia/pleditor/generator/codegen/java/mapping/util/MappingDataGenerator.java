/*
 * Base for the generators of the data classes (DSB_ and RAW_ classes) that the mapping classes
 * map from and to. Every class extends TopicField: its attributes and constructor come from the
 * attribute and constructor generators of the subclass, then follow getInstance and the special
 * methods of the subclass. Nested classes are static and named getPrefix() plus their name, which
 * is the name the constructor generators and the mapping scopes use for them.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;

import java.io.PrintWriter;

public abstract class MappingDataGenerator extends JavaCodeGenerator {

	/**
	 * Praefix der Strukturen (z.B. Satzart_), die gerade erzeugt werden; wird an die Attribut- und
	 * Konstruktor-Generatoren weitergegeben.
	 */
	protected String structurePrefix = "";

	/**
	 * Schreibt Package und Imports der Datenklasse.
	 * 
	 * @param packageName
	 *            das Package der generierten Klassen
	 */
	protected void createImports(String packageName) {
		out.print("package ");
		out.print(packageName);
		out.print(";");
		indentNewLine();
		indentNewLine();
		out.print("import de.welmetia.pleditor.generator.runtime.*;");
		indentNewLine();
		out.print("import de.welmetia.pleditor.generator.runtime.plausi.*;");
		indentNewLine();
		out.print("import de.welmetia.pleditor.generator.runtime.mapping.StructureDescriptor;");
		indentNewLine();
		out.print("import java.util.Hashtable;");
		indentNewLine();
	}

	/**
	 * Oeffnet eine Klasse und schreibt Attribute, Konstruktor, getInstance und die speziellen
	 * Methoden; die Klasse bleibt offen.
	 * 
	 * @param className
	 *            Name der Klasse
	 * @param baseClass
	 *            Basisklasse
	 * @param element
	 *            das Element, dessen Felder die Klasse enthaelt
	 * @param inner
	 *            true fuer eine geschachtelte (statische) Klasse
	 */
	protected void createClassNotOpen(String className, String baseClass, Object element, boolean inner) {
		indentNewLine();
		defineClass(className, inner ? "public static" : "public", baseClass);
		newLine();

		AttributesGenerator attributes = attributesGenerator(out);
		attributes.setIndentLevel(indentLevel());
		attributes.setStructurePrefix(structurePrefix);
		attributes.generate(element);

		ConstructorGenerator constructor = constructorGenerator(out);
		constructor.setIndentLevel(indentLevel());
		constructor.setStructurePrefix(structurePrefix);
		constructor.generate(element, className);

		indentNewLine();
		defineMethod("public", "TopicField", "getInstance", "int[] indizes");
		indentNewLine();
		out.print("return new " + className + "(getVorgaenger(), getFeldDeskriptor(), indizes);");
		closeBlock();

		generateSpecialMethods(element);
	}

	/**
	 * Erzeugt eine geschachtelte Klasse <code>getPrefix() + name</code>.
	 * 
	 * @param element
	 *            das Element, dessen Felder die Klasse enthaelt
	 * @param name
	 *            Name ohne Praefix, z.B. Satzart_Gruppe
	 * @param baseClass
	 *            Basisklasse
	 */
	protected void createClass(Object element, String name, String baseClass) {
		createClassNotOpen(StringHelper.getEscapedName(getPrefix() + name), baseClass, element, true);
		closeBlock();
	}

	/**
	 * @return Generator der Attribute, der in den uebergebenen Writer schreibt
	 */
	protected abstract AttributesGenerator attributesGenerator(PrintWriter out);

	/**
	 * @return Generator des Konstruktors, der in den uebergebenen Writer schreibt
	 */
	protected abstract ConstructorGenerator constructorGenerator(PrintWriter out);

	/**
	 * @return Praefix der Klassennamen, z.B. DSB_
	 */
	protected abstract String getPrefix();

	/**
	 * Schreibt Methoden, die nur die Klasse des Elements hat (z.B. getStructure).
	 */
	protected abstract void generateSpecialMethods(Object element);
}
