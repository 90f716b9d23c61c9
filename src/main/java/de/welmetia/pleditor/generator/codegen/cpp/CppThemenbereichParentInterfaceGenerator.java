/*
 * Writes a topic's abstract parent interface: an interface named after the topic, holding one pure
 * virtual method per function of art "ref", printed by visitPLFunktion with the signature helper
 * the forwarding code also uses.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Generiert das Parent-Interface eines Themenbereichs.<br/>
 * Es enthaelt die abstrakten prg_-Methoden der Referenzfunktionen
 * des Themenbereichs.
 */
public class CppThemenbereichParentInterfaceGenerator extends CppCodeGenerator {


	public void visitThemenbereich(MetaThemenbereich anObject) {
		String interfaceName = CppThemenbereichCodeGenerator.getParentInterfaceNameFor(anObject);
		defineInterface(interfaceName);
		Iterator functions = anObject.getFunktionen();
		while (functions.hasNext()) {
			MetaCustomFunktion function = (MetaCustomFunktion)functions.next();
			String art = function.getArt();
			// Other functions are skipped; each item is cast to MetaCustomFunktion before its art
			// is read.
			if ("ref".equals(art)) {
				indentNewLine();
				function.accept(this);
			}
		}
		endInterfaceDefinition();
	}


	public void visitPLFunktion(MetaPLFunktion anObject) {
		out.print("virtual ");
		CppExternalProgramCodeGenerator.defineFunctionMethodSignature(out, anObject);
		out.print(" = 0;");
	}

}
