/*
 * Emits the Java method for a plausi function of kind extern. The generated body opens a section
 * and passes the arguments to invokeExternalFunction inside try. It wraps the native result with
 * ValueFactory, logs any exception, leaves the section in finally and otherwise returns
 * InvalidValue. Argument names come from visitPLParameter and must match the param_ names that
 * defineFunctionMethodSignature declares.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;

import java.io.PrintWriter;

public class ExternalProgramCodeGenerator extends JavaCodeGenerator {	
	
	public ExternalProgramCodeGenerator() {
		super();				
	}
	
	public void visitPLFunktion(MetaPLFunktion funktion) {		
		// Any other kind is rejected with IllegalStateException before anything is written.
		if (!"extern".equals(funktion.getArt())) {
			throw new IllegalStateException("Externe Funktion erwartet.");
		}
		this.indentNewLine();
		defineFunctionMethodSignature(this.out, funktion);
		openBlock();		
		this.startNewSection(ElementMessageContext.stringForType(4) + " " + funktion.getName());		
		indentNewLine();
		out.print("try");
		openBlock();
		
		indentNewLine();
		out.print("return ValueFactory.instance().valueFor((");
		// The cast type is looked up in Settings.NATIVE_TYPES using the function's return type
		// code as index.
		out.print(Settings.NATIVE_TYPES[funktion.getRueckgabeTyp()]);
		out.print(")invokeExternalFunction(context, \"" + funktion.getName() + "\", new ValueInterface[]{");
		// Arguments follow declaration order, separated by commas; with no parameters the array
		// literal stays empty.
		if (funktion.sizeOfParameter() >0) {
			int len = funktion.sizeOfParameter();		
			for (int i = 0; i < len; i++) {
				if (i>0) {
					out.print(", ");
				}				
				funktion.getFromParameter(i).accept(this);
			}
		}
		out.print("}));");
		
		closeBlock();
		indentNewLine();
		out.print("catch (Exception ex)");
		openBlock();
		indentNewLine();
		out.print("context.getLogger().error(\"Fehler beim Ansprechen der externen Funktion: " + funktion.getName() + "\",ex);");
		closeBlock();
		
		// finally runs on both the success path and after the catch, so an opened section is left
		// either way.
		indentNewLine();
		out.print("finally");
		openBlock();
		this.leaveCurrentSection();
		closeBlock();
		
		indentNewLine();
		// Reached only after the catch handled an exception, since the try block returns
		// otherwise.
		out.print("return InvalidValue.instance();");		
		closeBlock();
	}

	public void visitPLParameter(MetaPLParameter aParam) {
		//Parameter sind unterschiedlich je nach ParameterBeschreibung
		//hier jetzt immer gleich. 
		String paramName = StringHelper.getEscapedName(aParam.getName());
		out.print("param_" + paramName);
	}
	
	/**
	 * Static so other generators can declare the same signature. Single parameters become Value,
	 * list parameters Array; a function f with single a and list b gives public Value
	 * prg_f(PlausiRuntimeContext context, Value param_a, Array param_b), for names the escaping
	 * leaves unchanged.
	 */
	public static void defineFunctionMethodSignature(PrintWriter out, MetaPLFunktion function) {
		String escapedProgramName = StringHelper.getEscapedName(function.getName());		
		out.print("public Value ");
		
		out.print("prg_"); 
		out.print(escapedProgramName);
		out.print("(");
		
		out.print("PlausiRuntimeContext");
		out.print(" context");											
		
		int len = function.sizeOfParameter();		
		for (int i = 0; i < len; i++) {
			// Each parameter must be a MetaCustomParameter, otherwise this cast throws.
			MetaCustomParameter aParam = (MetaCustomParameter)function.getFromParameter(i);
			if (!aParam.getListe()) {
			out.print(", ");		
			out.print("Value ");
			out.print("param_");
			out.print(StringHelper.getEscapedName(aParam.getName()));
			} else {
				out.print(", Array ");		
				out.print("param_");
				out.print(StringHelper.getEscapedName(aParam.getName()));
			}
		}
		out.print(")");
	}
}
