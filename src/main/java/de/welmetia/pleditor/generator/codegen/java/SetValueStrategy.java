/*
 * Helper visitor that prints the start of an assignment to a field or list element: the target,
 * then ".set(context, ValueFactory.instance().valueFor(". The call is left open for the caller to
 * print the value and the closing parentheses. Targets that cannot be assigned, such as literals,
 * dates, classification references and empty values, are only reported through error().
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;

/**
 * Helper-Visitor fuer die FieldAccesses, die verschiedene Konstruktionen
 * fuer die Realisierung des "set()"-Aufrufs benoetigen.
 */
class SetValueStrategy extends HelperVisitor {

	/**
	 * Kept with its concrete type because the constructor passes it to the superclass, and
	 * withinSegment, withinStructureAccess and printTopicAccess are needed here.
	 */
	private ProgramCodeGenerator generator;

	public SetValueStrategy(ProgramCodeGenerator generator) {
		super(generator);
		this.generator = generator;
	}
	
    /**
     * If the field is undefined, the error is reported and nothing is printed. If it is a list,
     * the error is reported, but the code is still emitted.
     */
    public void visitFieldAccess(MetaFieldAccess anAccess) {
		
		// das Feld muss im Gueltigkeitsbereich definiert sein
		if (!scope().isDefined(anAccess.accessedField(), namespace())) {
            error(anAccess,
                anAccess.accessedField().toString()
                    + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" //$NON-NLS-1$
                    + namespace()
                    + ")"); //$NON-NLS-1$
                return;
		}

		// Array-Zugriff ist ein Fehler
		SymbolDescriptor sd = scope().symbolDescriptor(anAccess.accessedField(), namespace());
		if (sd.isArray()) {
            error(anAccess, "die Liste " + anAccess.accessedField().toString() //$NON-NLS-1$
                    + " kann nicht als Feld verwendet werden"); //$NON-NLS-1$
		}

		String name = StringHelper.getEscapedName(anAccess.accessedField().value());
	
		// Fieldnamen je nach Zugehoerigkeit oder Art (Lokale Variable) anpassen
		if (!generator.withinStructureAccess() && generator.withinSegment()) { 
			
			// evtl. eine Variable
			if (sd.isLokaleVariable() || sd.isParameter()) {
				
				out().print("context.getVariable(\""); //$NON-NLS-1$
				out().print(name);
				out().print("\")"); //$NON-NLS-1$
			} else {
				
				// Themenbereichsbezug hinzufuegen
				generator.printTopicAccess();
				out().print(name);
			}
			
		} else {
			out().print(name);
		}
		out().print(".set(context, "); //$NON-NLS-1$
		out().print("ValueFactory.instance().valueFor("); //$NON-NLS-1$
    }

    /**
     * Only the .set( suffix is printed here; this method emits neither the list name nor an index.
     */
    public void visitArrayAccess(MetaArrayAccess anAccess) {
    	if (!scope().isDefined(anAccess.accessedArray(), namespace())) {
			error(anAccess,
				anAccess.accessedArray().toString()
					+ " ist in diesem Gueltigkeitsbereich nicht definiert (Scope:" //$NON-NLS-1$
					+ namespace()
					+ ")"); //$NON-NLS-1$

			return;
    	}

		if (!scope().symbolDescriptor(anAccess.accessedArray(), namespace()).isArray()) {
			error(
				anAccess,
				anAccess.accessedArray().toString() + " ist keine Liste"); //$NON-NLS-1$
    	}

			out().print(".set(context,"); //$NON-NLS-1$
			out().print("ValueFactory.instance().valueFor("); //$NON-NLS-1$
    }
    
    /**
     * The following rejections print nothing; they only report through error().
     */
    public void visitClassificationReference(MetaClassificationReference anAccess) {
        error(anAccess, "eine Auspraegung kann nicht veraendert werden"); //$NON-NLS-1$
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        error(anAccess, "ein Literal kann nicht veraendert werden"); //$NON-NLS-1$
    }
    
	public void visitDate(MetaDate aDate) {
		error(aDate, "ein Datum kann nicht veraendert werden"); //$NON-NLS-1$
	}

	public void visitNoValue(MetaNoValue noValue) {
		error(noValue, "ein Leer-Wert kann nicht veraendert werden"); //$NON-NLS-1$
	}

}
