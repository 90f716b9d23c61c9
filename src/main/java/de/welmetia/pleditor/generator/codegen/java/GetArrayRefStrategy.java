/*
 * Emits the Java expression that refers to a list named in a value access, after checking that the
 * name is defined in the current scope and is a list. Only plain field accesses produce text:
 * array accesses are only checked, structure accesses throw, and literals are reported as errors.
 * Undefined names are reported and print nothing.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

class GetArrayRefStrategy extends HelperVisitor {
	private ProgramCodeGenerator generator = null;

	public GetArrayRefStrategy(ProgramCodeGenerator generator) {        
        super(generator);
        this.generator = generator;        
    }
	
	public void visitFieldAccess(MetaFieldAccess anAccess) {
		// A null descriptor means the name was undefined and has already been reported.
		SymbolDescriptor sd = this.checkIfExistsAndArray(anAccess.accessedField());
		if (sd == null) {
			return;
		}
		String name = StringHelper.getEscapedName(anAccess.accessedField().value());
		// Inside a segment and outside a structure access, locals and parameters are fetched from
		// the runtime context by name, while other fields follow the topic access the generator
		// prints. Everywhere else the escaped name stands alone.
		if (!this.generator.withinStructureAccess() && this.generator.withinSegment()) {        
	        if (sd.isLokaleVariable() || sd.isParameter()) {            
	            out().print("context.getArray(\"");
	            out().print(name);
	            out().print("\")");
	        } else {
	        	this.generator.printTopicAccess();
	            out().print(name);
	        }
	    } else {            
	        this.out().print(name);
	    }
	}
	
	public void visitArrayAccess(MetaArrayAccess anAccess) {
		this.checkIfExistsAndArray(anAccess.accessedArray());
	}
	
	public void visitStructureAccess(MetaStructureAccess anAccess) {
		// Thrown as CodegenException instead of being reported through error.
		throw new CodegenException("Fatal Fehler: Zugriff auf Strukturen wird hier nicht unterstuetzt!");		
	}

	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		error(anAccess,"ein Literal kann nie eine Liste sein");		
	}
	
	
	private SymbolDescriptor checkIfExistsAndArray(MetaIdentifier anId) {
		if (!scope().isDefined(anId,namespace())) {
            error(anId,anId.toString() + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + namespace() + ")");            
            return null;
        }
        SymbolDescriptor sd = scope().symbolDescriptor(anId,namespace());
        // A non-list is reported, but the descriptor is still returned, so the caller goes on to
        // print the name.
        if (!sd.isArray()) {
        	error(anId,anId.toString() + " ist keine Liste");
        }
        return sd;
	}
}
