package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
import de.welmetia.pleditor.generator.codegen.support.StructureTraverser;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;

/**
 * Ermittelt das Merkmal, das durch den Access-Visitable repraesentiert wird.
 * Dies ist in allen Ableitungen von MetaValueAccess der Fall, ausser wenn das Ende der 
 * "Zugriffskette" erreicht wird, und dann auf (nicht ueber einen Namen ansprechbare) Listen zugegriffen wird 
 * oder eine Literal verwendet wird. 
 */
public class GetMerkmalFromAccess extends HelperVisitor {
	
	private SymbolDescriptor merkmal = null;	
	private String myNamespace = null;

	public GetMerkmalFromAccess(HelperVisitorAdapter callingParser) {        
        super(callingParser);
        myNamespace = this.namespace();        
    }
	
	public SymbolDescriptor merkmal() {
		return merkmal;
	}

	public void visitFieldAccess(MetaFieldAccess anAccess) {
		handleField(anAccess.accessedField());
	}

	public void visitArrayAccess(MetaArrayAccess anAccess) {
        handleField(anAccess.accessedArray());
	}

	public void visitStructureAccess(final MetaStructureAccess anAccess) {
		final GetMerkmalFromAccess self = this;		
		StructureTraverser traverser = new StructureTraverser(anAccess);			
		traverser.eachElement(new StructureTraverser.CodeBlock() {
			public void doForStructureElement(MetaValueAccess anAccess) {
				String subns = null;
				if (anAccess instanceof MetaFieldAccess) {
					subns = ((MetaFieldAccess)anAccess).accessedField().value();
				} else if (anAccess instanceof MetaArrayAccess) {
					subns = ((MetaArrayAccess)anAccess).accessedArray().value();
				} else {
					error(anAccess,"ungueltiges Struktur-Element (Scope: " + myNamespace + ")");
					subns = "unresolvable"; //namespace muss gefuellt sein, damit hier kein Fehler kommt	
				}			
				
				//das wird die initiale Namespace			
				myNamespace = myNamespace + "." + subns;
			}		
			public void doForLastStructureElement(MetaValueAccess anAccess) {			
				anAccess.accept(self);
			}
		});
	}	
	
	private void handleField(MetaIdentifier id) {
		if (!scope().isDefined(id,myNamespace)) {
			error(id,id.toString() + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + myNamespace + ")");			
		} else {			
			SymbolDescriptor sym = scope().symbolDescriptor(id,myNamespace);
			if (sym==null) {
				error(id,"fuer " +  id.toString() + " ist kein SymbolDescriptor definiert.");
			} else if (!sym.fieldReferencesTb()) {								
				//wenn auf eine Tabelle zugegriffen wird, dann wurde das Merkmal nicht bestimmt 
				merkmal = sym;				
			}
		}
	}

}
