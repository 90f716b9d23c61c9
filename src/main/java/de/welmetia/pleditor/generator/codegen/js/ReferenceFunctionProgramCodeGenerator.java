package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;

/**
 * Erzeugt fuer Referenzfunktionen eine Funktion, die den Aufruf an die gleichnamige Funktion
 * des uebergeordneten Themenbereichs weiterleitet. Der Namensraum des uebergeordneten
 * Themenbereichs ist der eigene ohne die letzte Ebene; ohne ihn ist es die Wurzel.
 */
public class ReferenceFunctionProgramCodeGenerator extends JavaScriptCodeGenerator {

	public ReferenceFunctionProgramCodeGenerator(CodegenContext context) {
		setCodegenContext(context);
	}

	public void visitPLFunktion(MetaPLFunktion funktion) {
		if (!"ref".equals(funktion.getArt())) {
			throw new IllegalStateException("Referenzfunktion erwartet.");
		}

		MetaCustomFunktion referenceFunction = (MetaCustomFunktion) funktion;
		String escapedName = StringHelper.getEscapedName(referenceFunction.getName());

		indentNewLine();
		print("function prg_");
		printContextAsPrefix();
		print(escapedName);
		print("(ns");
		visitElements(referenceFunction.getParameter());
		print(")");
		openBlock();

		indentNewLine();
		print("var parentNs = ns.lastIndexOf(\".\") >= 0 ? ns.substring(0, ns.lastIndexOf(\".\")) : null;");
		indentNewLine();
		print("if (parentNs == null)");
		openBlock();
		indentNewLine();
		print("return prg_");
		print(escapedName);
		print("(");
		printParameterNames(referenceFunction);
		print(");");
		closeBlock();
		indentNewLine();
		print("return topicFunctions[getTopicName(parentNs) + \"_");
		print(escapedName);
		print("\"](parentNs");
		visitElements(referenceFunction.getParameter());
		print(");");
		closeBlock();
	}
}
