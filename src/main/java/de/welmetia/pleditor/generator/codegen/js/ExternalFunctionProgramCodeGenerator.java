/*
 * Generates a JavaScript wrapper for one function of kind "extern". The wrapper, named prg_ plus
 * the context prefix and the escaped function name, takes the declared parameters, below the root
 * topic preceded by ns (as ProgramCodeGenerator.visitFunctionCall passes them).
 * Its body delegates to externalFunctions, keyed by the function's name, and returns that call's
 * result. The context passed to the constructor is installed before any visit.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;

import java.util.Iterator;

public class ExternalFunctionProgramCodeGenerator extends JavaScriptCodeGenerator { 

	public ExternalFunctionProgramCodeGenerator(CodegenContext context) {
		setCodegenContext(context);
	}
		
	/**
	 * Generiert Methodenaufruf der von der Javaseite bereit gestellten
	 * Funktion.
	 */
	public void visitPLFunktion(MetaPLFunktion funktion) {
		// Any function whose kind is not exactly "extern", including a null kind, is rejected with
		// IllegalStateException.
		if (!"extern".equals(funktion.getArt())) {
			throw new IllegalStateException("Externe Funktion erwartet.");
		}
		
		MetaCustomFunktion referenceFunction = (MetaCustomFunktion) funktion;
		indentNewLine();
		
		print("function ");
		print("prg_");
		printContextAsPrefix();
		print(StringHelper.getEscapedName(referenceFunction.getName()));
		print("(");
		
		if (hasContext()) {
			print("ns");
			visitElements(referenceFunction.getParameter());
		} else {
			printParameterNames(referenceFunction);
		}
		print(")");
		openBlock();
		indentNewLine();
		
		// The lookup key uses the escaped string form of the raw name, while the wrapper's
		// identifier uses the escaped name form.
		print("return externalFunctions[\"");
		print(StringHelper.getEscapedStringValue(referenceFunction.getName()));
		print("\"](");
        
        // Only the declared parameters are forwarded, without ns, joined with ", "; a function
        // without parameters produces `externalFunctions["name"]();`.
        printParameterNames(referenceFunction);
        
        print(");");
		closeBlock();
	}
}
