/*
 * Walks a check's specification program as a visitor and collects every accessed field name,
 * prefixed with the check's topic-area ID. getFeldNamen returns null until generateReferencedSet
 * has run; each run starts a fresh set, so one instance can serve several checks.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;

import java.util.HashSet;

/**
 * Ermittelt alle in der Spezifikation einer Pruefung referenzierten Felder,
 * jeweils mit der Id des Themenbereichs als Kontext. Feldzugriffe innerhalb
 * von Materialien werden ebenfalls erfasst.
 */
public class ReferenceGetter extends Traverser {

	private HashSet feldNamen = null;
	
	private String currTbId =  "";
	
	public ReferenceGetter() {
		super();
	}

	public void generateReferencedSet(MetaCustomPruefung pruefung) {
		MetaProgram aProgram = pruefung.getMetaSpezifikation();
		feldNamen = new HashSet();
		currTbId = pruefung.getThemenbereich().getId();
		aProgram.accept(this);
	}
	

	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		// Example: topic area T1 and field Alter give "T1.Alter".
		feldNamen.add(currTbId + "." + aFieldAccess.accessedField().value());
		aFieldAccess.accessedField().accept(this);
	}
	
	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		anAccess.material().accept(this);
	}

	public HashSet getFeldNamen() {
		return feldNamen;
	}

}
