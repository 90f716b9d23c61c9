/*
 * Value strategy for iterator expressions: a list field yields the list itself, a single field
 * yields its dereferenced value.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;

public class GetIteratorValueStrategy extends GetValueStrategy {

	public GetIteratorValueStrategy(ProgramCodeGenerator generator) {
		// The two-argument base constructor with an empty deref method still appends
		// .get(context), so a single field x outside a segment prints x.get(context).
		super("",generator);		
	}

	public void visitFieldAccess(MetaFieldAccess anAccess) {
		
		if (!scope().isDefined(anAccess.accessedField(), namespace())) {
            error(anAccess,anAccess.accessedField().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + namespace() + ")");
            return;
        }
		
		// List fields are printed as written, with neither escaping nor .get(context).
		if (scope().symbolDescriptor(anAccess.accessedField(), namespace()).isArray()) {
			//Beim Iterator ist dieser Field-Zugriff eine Liste!
			out().print(anAccess.accessedField().value());
		} else {
			//Beim Iterator ist dieser Field-Zugriff ein einzelner Wert
			super.visitFieldAccess(anAccess);
		}		
		
	}


	/**
	 * Only checks that the name is defined and is a list; unlike the base class it prints nothing.
	 */
	public void visitArrayAccess(MetaArrayAccess anAccess) {
		if (!scope().isDefined(anAccess.accessedArray(), namespace())) {
            error(anAccess,anAccess.accessedArray().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + namespace() + ")");
            return;
        }
		
		if (!scope().symbolDescriptor(anAccess.accessedArray(), namespace()).isArray()) {			
			error(anAccess,anAccess.accessedArray().toString() + " ist keine Liste");			
		}		
	}
	

}
