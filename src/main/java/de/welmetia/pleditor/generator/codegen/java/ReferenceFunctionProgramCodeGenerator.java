/*
 * Generates, for a function of kind "ref", a method whose body forwards the call to the prg_
 * method of the parent interface. If getVorgaenger() yields null, the call goes to the plausi
 * class's themenbereich; otherwise it goes to that predecessor. The signature comes from
 * ExternalProgramCodeGenerator. Arguments are printed by visiting each parameter, which dispatches
 * to visitPLParameter.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Erzeugt fuer Referenzfunktionen Methoden, die den Aufruf an das
 * Programm des uebergeordneten Themenbereichs weiterleiten.
 */
public class ReferenceFunctionProgramCodeGenerator extends JavaCodeGenerator {

	private final CodegenContext context;
	
	public ReferenceFunctionProgramCodeGenerator(CodegenContext context) {
		this.context = context;
	}

	/**
	 * Any other kind is rejected with IllegalStateException before anything is printed.
	 */
	public void visitPLFunktion(MetaPLFunktion funktion) {
		
		// Pruefung!
		if (!"ref".equals(funktion.getArt())) //$NON-NLS-1$
			throw new IllegalStateException("Referenzfunktion erwartet."); //$NON-NLS-1$
			
		MetaCustomFunktion referenceFunction = (MetaCustomFunktion) funktion;
			
		// Signatur der Methode
		indentNewLine();
		ExternalProgramCodeGenerator.defineFunctionMethodSignature(out, referenceFunction);
		openBlock();

			MetaThemenbereich themenbereich = referenceFunction.getThemenbereich();
			
			// Name des Parent-Interfaces ermitteln
			String parentIfcName = ThemenbereichCodeGenerator.getParentInterfaceNameFor(themenbereich);
			
			indentNewLine();
			out.print("final FeldDeskriptorInterface parent = getVorgaenger();"); //$NON-NLS-1$
			
			indentNewLine();
			out.print("if (parent == null)"); //$NON-NLS-1$
			
			String functionName = referenceFunction.getName();
			String escapedName = StringHelper.getEscapedName(functionName);
			
			String programName = "prg_" + escapedName; //$NON-NLS-1$
			
			openBlock();
				
				indentNewLine();
				// The qualified this reaches the enclosing instance of the plausi class, so the
				// generated method must sit in a class nested inside it.
				out.print("return ((" + parentIfcName + ")" + context.getPlausiClassName() + ".this." + "themenbereich" + ").");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				out.print(programName);
				out.print("(context"); //$NON-NLS-1$
				
				// Every argument is preceded by a comma, because context is always the first
				// argument; both branches print the same argument list.
				if (referenceFunction.sizeOfParameter() > 0) {
					int len = referenceFunction.sizeOfParameter();
					for (int i=0; i < len; i++) {
						out.print(", "); //$NON-NLS-1$
						referenceFunction.getFromParameter(i).accept(this);
					}
				}
			
				out.print(");"); //$NON-NLS-1$
				
			closeBlock();
			
			indentNewLine();
			out.print("else"); //$NON-NLS-1$
			openBlock();
				indentNewLine();
				out.print("return ((" + parentIfcName + ")parent)." + programName + "(context");  //$NON-NLS-1$ //$NON-NLS-2$
				
				if (referenceFunction.sizeOfParameter() > 0) {
					int len = referenceFunction.sizeOfParameter();
					for (int i=0; i < len; i++) {
						out.print(", "); //$NON-NLS-1$
						referenceFunction.getFromParameter(i).accept(this);
					}
				}
			
				out.print(");"); //$NON-NLS-1$
				
			closeBlock();
		
		closeBlock();
	}

	/**
	 * Gibt den Parameter mit seinem Namenspraefix aus.
	 */
	public void visitPLParameter(MetaPLParameter aParam) {
		// The param_ prefix must match the names that the shared signature helper gives the
		// parameters.
		String paramName = StringHelper.getEscapedName(aParam.getName());
		out.print("param_" + paramName); //$NON-NLS-1$
	}

}
