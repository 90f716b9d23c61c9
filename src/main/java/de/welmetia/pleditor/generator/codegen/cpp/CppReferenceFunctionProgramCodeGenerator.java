/*
 * Generates the C++ body of a reference function, which passes the call on to the enclosing topic.
 * The emitted code fetches the parent, then returns the parent's prg_ method result, or the root
 * topic's when there is no parent, after casting it to the topic's parent interface. Parameters
 * are printed through the visitor dispatch back into visitPLParameter, all into the shared out
 * stream.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Dieser Generator erzeugt Code, der die von einer Referenzfunktion einer Ebene angeforderte Funktion weiter reicht
 * an die uebergeordnete Ebene.
 */
public class CppReferenceFunctionProgramCodeGenerator extends CppCodeGenerator {


	public void visitPLFunktion(MetaPLFunktion funktion) {
		// Only functions of art "ref" are handled; any other art stops generation before anything
		// is printed.
		if (!"ref".equals(funktion.getArt())) {
			throw new IllegalStateException("Referenzfunktion erwartet.");
		}
		MetaCustomFunktion referenceFunction = (MetaCustomFunktion)funktion;
		indentNewLine();
		// Uses the same signature helper as the parent interface declaration, so the forwarding
		// method matches the pure virtual method it implements.
		CppExternalProgramCodeGenerator.defineFunctionMethodSignature(out, referenceFunction);
		openBlock();
		{
			MetaThemenbereich themenbereich = referenceFunction.getThemenbereich();
			String parentIfcName = CppThemenbereichCodeGenerator.getParentInterfaceNameFor(themenbereich);
			indentNewLine();
			out.print("FieldDescriptor* parent = getParent();");
			indentNewLine();
			out.print("if (parent == PL_NULL)");
			String functionName = referenceFunction.getName();
			String escapedName = StringHelper.getEscapedName(functionName);
			// For a function named check the called method is prg_check, provided escaping leaves
			// the name unchanged.
			String programName = CppSettings.PROGRAM_METHOD_PREFIX + escapedName;
			openBlock();
			{
				// without a parent the root topic handles the call
				indentNewLine();
				out.print("return " + "((" + parentIfcName + "*)this->plausi->getRootTopic())->" + 
					programName + "(context");
				// Each parameter is preceded by ", ", so a function without parameters yields just
				// (context).
				if (referenceFunction.sizeOfParameter() > 0) {
					int len = referenceFunction.sizeOfParameter();
					for (int i=0; i<len; i++) {
						out.print(", ");
						referenceFunction.getFromParameter(i).accept(this);
					}
				}
				out.print(");");
			}
			closeBlock();
			indentNewLine();
			out.print("else");
			openBlock();
			{
				indentNewLine();
				out.print("return " + "((" + parentIfcName + "*)parent)->" + 
					programName + "(context");
				// call the method in the superior topic
				if (referenceFunction.sizeOfParameter() > 0) {
					int len = referenceFunction.sizeOfParameter();
					for (int i=0; i<len; i++) {
						out.print(", ");
						referenceFunction.getFromParameter(i).accept(this);
					}
				}
				out.print(");");
			}
			closeBlock();
		}
		closeBlock();
	}


	/**
	 * A parameter x is printed as param_x, the name used in the forwarded call.
	 */
	public void visitPLParameter(MetaPLParameter aParam) {
		String paramName = StringHelper.getEscapedName(aParam.getName());
		out.print(CppSettings.PROGRAM_PARAM_PREFIX + paramName);
	}

}
