/*
 * Generates the Java source file for a raw data set: one outer class holding a nested class for
 * every raw set and raw field group. Its attributes and constructors come from the RAW-specific
 * attribute and constructor generators. The outer class also gets a getStructure method that
 * rebuilds the same tree as StructureDescriptor calls. The visits share the inherited
 * structurePrefix, which a raw set sets while its own fields are visited. generatedClasses is kept
 * across visits, so each class key is emitted at most once per generator instance.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.AttributesGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.ConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingDataGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.RAWAttributesGenererator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.RAWConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

public class MappingRAWDataGenerator extends MappingDataGenerator {

	/**
	 * Starts the outer class name and is also returned by getPrefix.
	 */
	public static final String PREFIX = "RAW_";

	private CodegenContext contex;
	//enthaelt namen der Klassen die bereits generiert wurden
	private Set generatedClasses = new HashSet();
	private String className;

	public MappingRAWDataGenerator(CodegenContext contex) {
		// The class name is RAW_ followed by the escaped plausi class name, and generate also uses
		// it as the output file name.
		className = PREFIX + StringHelper.getEscapedName(contex.getPlausiClassName());
		this.contex = contex;
	}

	public void generate(MetaRawDataSet anObject) {
		String filename = className + ".java";
	    // The writer is handed back to the context in the finally block under the same file name,
	    // even when generation throws.
	    Writer writer = contex.createWriter(filename);
		try {
		    setOutput(writer);
		    createImports(contex.getPlausiPackage());
			// The outer class is opened without being closed, so the nested classes written by the
			// visits below end up inside it; the closeBlock after the visits closes it.
			createClassNotOpen(className, "TopicField", anObject, false);
			// Raw sets are visited before top-level raw fields, so set classes precede group
			// classes in the output.
			visitElements(anObject.getListOfRawSet());
			visitElements(anObject.getListOfRawField());
			closeBlock();
			flush();
		} finally {
		    contex.destroyWriter(filename, writer);
		}
	}

	/**
	 * Rekursiver Aufruf fuer alle Gruppen und Satzarten.
	 */
	public void visitRawFieldGroup(MetaRawFieldGroup anObject) {

		//erstellt nur klassendeklaration falls diese nicht bereits erstellt wurden
		if (!generatedClasses.contains(structurePrefix + anObject.getName())) {
			//merkt sich die bereits generierten Klasen
			generatedClasses.add(structurePrefix + anObject.getName());
			// Fields are visited before createClass, so the classes of groups nested in this group
			// are written ahead of it. The key includes structurePrefix, so groups with the same
			// name in different raw sets each get their own class.
			visitElements(anObject.getListOfRawField());

			String name = structurePrefix + StringHelper.getEscapedName(MappingUtil.encodeName(anObject.getName()));
			createClass(anObject, name, "TopicField");
		}
	}

	public void visitRawSet(MetaRawSet anObject) {

		//erstellt nur klassendeklaration falls diese nicht bereits erstellt wurden
		if (!generatedClasses.contains(anObject.getName())) {

			generatedClasses.add(anObject.getName());
			String name = StringHelper.getEscapedName(MappingUtil.encodeName(anObject.getName()));
			// While this set's fields are visited, nested groups take the name <set>_<group>. The
			// reset afterwards keeps groups directly under the data set unprefixed.
			structurePrefix = name + "_";
			visitElements(anObject.getListOfRawField());
			createClass(anObject, name, "TopicField");
			structurePrefix = "";
		}
	}

	protected AttributesGenerator attributesGenerator(PrintWriter out) {
		return new RAWAttributesGenererator(out);
	}

	protected ConstructorGenerator constructorGenerator(PrintWriter out) {
		return new RAWConstructorGenerator(out);
	}

	protected String getPrefix() {
		return PREFIX;
	}

	protected void generateSpecialMethods(Object rawObject) {

		// Only the top-level raw data set gets a getStructure method; other objects add nothing
		// here.
		if (rawObject instanceof MetaRawDataSet) {

			MetaRawDataSet raw = (MetaRawDataSet)rawObject;
			defineMethod("public", "StructureDescriptor", "getStructure", "");
			indentNewLine();
			// Emits roughly "return StructureDescriptor.create(new StructureDescriptor[] { ...
			// });", with one entry per top-level field, group and raw set inside the braces.
			out.print("return StructureDescriptor.create(new StructureDescriptor[]");
			openBlock();
			raw.accept(new AbstractElementVisitor() {

				public void visitRawDataSet(MetaRawDataSet raw) {
					visitElements(raw.getListOfRawField());
					visitElements(raw.getListOfRawSet());
				}

				public void visitRawFieldGroup(MetaRawFieldGroup rawFieldGroup) {

					indentNewLine();
					out.print("StructureDescriptor.fieldGroup(\"" + rawFieldGroup.getName() + "\", ");
					// Assumes every raw field group is a MetaCustomRawFieldGroup; any other
					// runtime type throws ClassCastException.
					int[] dimensions = ((MetaCustomRawFieldGroup)rawFieldGroup).dimensions();
					// For dimensions {3, 2}, the output is fieldGroup("G", new int[] {3, 2}, new
					// StructureDescriptor[] {...}). When dimensions are null or empty, the int
					// array argument is left out.
					if (dimensions != null && dimensions.length > 0) {
						out.print("new int[] {");
						for (int i = 0; i < dimensions.length; i++) {
							if (i > 0) {
								out.print(", ");
							}
							out.print(dimensions[i]);
						}
						out.print("}, ");
					}
					out.print("new StructureDescriptor[]");
					openBlock();
					visitElements(rawFieldGroup.getListOfRawField());
					closeBlock();
					// Every entry ends with a comma; Java accepts a trailing comma in an array
					// initializer, so the last entry needs no special case.
					out.print("),");
				}

				public void visitRawField(MetaRawField rawField) {

					indentNewLine();
					out.print("StructureDescriptor.field(\"" + rawField.getName() + "\"),");
				}

				public void visitRawSet(MetaRawSet rawSet) {
					indentNewLine();
					// A record lists only the raw fields directly in its raw set.
					out.print("StructureDescriptor.record(\"" + rawSet.getName() + "\", new StructureDescriptor[]");
					openBlock();
					visitElements(rawSet.getListOfRawField());
					closeBlock();
					out.print("),");
				}
			});
			// Closes the array initializer, then the create call, then the method body.
			closeBlock();
			out.print(");");
			closeBlock();
		}
	}
}
