/*
 * Generates a Java interface for a topic that declares one bodiless method per function of kind
 * "ref". The interface name comes from ThemenbereichCodeGenerator, and accept routes each function
 * to visitPLFunktion, which prints its signature through ExternalProgramCodeGenerator.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

public class ThemenbereichParentInterfaceGenerator extends JavaCodeGenerator {
	
	/**
	 * Erzeugt das Interface mit den Methodensignaturen der referenzierten
	 * Funktionen des Themenbereichs.
	 * 
	 * @param anObject
	 *            Der Themenbereich, fuer den das Interface erzeugt wird.
	 */
	public void visitThemenbereich(MetaThemenbereich anObject) {
		String interfaceName  = ThemenbereichCodeGenerator.getParentInterfaceNameFor(anObject);
		defineInterface(interfaceName);

		for (Iterator iter = anObject.getFunktionen(); iter.hasNext();) {
			MetaCustomFunktion function = (MetaCustomFunktion) iter.next();
			String art = function.getArt();
			// Functions of any other kind are skipped, so a topic without referenced functions
			// gets an empty interface.
			if ("ref".equals(art)) {
				indentNewLine();
				function.accept(this);
			}
		}
		endInterfaceDefinition();
	}

	public void visitPLFunktion(MetaPLFunktion function) {
			ExternalProgramCodeGenerator.defineFunctionMethodSignature(out, function);
			// The semicolon ends the signature as an interface method without a body.
			out.print(";");
	 }
}
