/*
 * Prints the write target of an assignment as the opening of a C++ set call, "target->set(context,
 * ", leaving the value and the closing parenthesis to the generator that invoked it. Names are
 * checked against that generator's scope and namespace. Targets that cannot be written, namely
 * literals, dates, classification references and empty values, only report an error.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;

/**
 * Diese Strategie wird benutzt, wenn eine Variable geschrieben wird.
 */
class CppSetValueStrategy extends HelperVisitor {

	public CppSetValueStrategy(CppProgramCodeGenerator generator) {
		super(generator);
	}
	
	public void visitFieldAccess(MetaFieldAccess anAccess) {
		// An undefined name is reported and nothing is printed, so no partial set call is emitted.
		if (!scope().isDefined(anAccess.accessedField(), namespace())) {
			error(anAccess, anAccess.accessedField().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert" +
				" (Scope: " + namespace() + ")");
			return;
		}
		SymbolDescriptor sd = scope().symbolDescriptor(
			anAccess.accessedField(), namespace());
		
		if (sd.isArray()) {
			error(anAccess, "die Liste " + anAccess.accessedField().toString() + 
				" kann nicht als Feld verwendet werden");
		}
		
		// A local variable x is wrapped as (&x)->set(context, ; any other field prints
		// x->set(context, .
		if (sd.isLokaleVariable()) {
			out().print("(&");
		}
		out().print(StringHelper.getEscapedName(anAccess.accessedField().value()));
		if (sd.isLokaleVariable()) {
			out().print(")");
		}
		out().print("->set(context, ");		
	}

	public void visitArrayAccess(MetaArrayAccess anAccess) {
		if (!scope().isDefined(anAccess.accessedArray(), namespace())) {
			error(anAccess, anAccess.accessedArray().toString() + " ist in diesem Gueltigkeitsbereich nicht definiert" +
				" (Scope: " + namespace() + ")");
			return;
		}
		// A defined name that is not a list is reported, yet the set call is still printed.
		if (!scope().symbolDescriptor(anAccess.accessedArray(), namespace()).isArray()) {
			error(anAccess, anAccess.accessedArray().toString() + " ist keine Liste");
		}
		out().print("->set(context, ");		
	}

	public void visitClassificationReference(MetaClassificationReference anAccess) {
		error(anAccess, "eine Auspraegung kann nicht veraendert werden");
	}

	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		error(anAccess, "ein Literal kann nicht veraendert werden");
	}

	public void visitDate(MetaDate aDate) {
		error(aDate, "ein Datum kann nicht veraendert werden");
	}
	
	public void visitNoValue(MetaNoValue noValue) {
		error(noValue, "ein Leer-Wert kann nicht veraendert werden");
	}
}
