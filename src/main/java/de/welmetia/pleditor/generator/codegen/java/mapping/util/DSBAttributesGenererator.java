/*
 * Writes attribute declarations for a DSB object, a structured single field or a record type. It
 * walks the meta model with visitor callbacks and passes each chosen type and name to
 * printAttribute. At the top level and inside record types, only fields on level 1 are declared.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.io.PrintWriter;
import java.util.Iterator;

public class DSBAttributesGenererator extends AttributesGenerator {

	/**
	 * Konstruktor.
	 * 
	 * @param out
	 */
	public DSBAttributesGenererator(PrintWriter out) {
        super(out);
	}

	/**
	 * Schreibe die Statements für alle einzelnen Felder, Gruppen und Satzarten.
	 * 
	 * @param anObject
	 */
	public void generate(Object anObject) {
    
    	// These checks are separate ifs, not else-ifs, so an object matching more than one type is
    	// handled once for each match.
    	if (anObject instanceof MetaDsbObjekt){
    		((MetaDsbObjekt)anObject).accept(this);
    	}

		if (anObject instanceof MetaEinzelfeld){
			// A single field must be a MetaCustomEinzelfeld here. All of its components are
			// visited, with no level filter.
			visitElements(((MetaCustomEinzelfeld)anObject).getCompList());
		}
	
		if (anObject instanceof MetaSatzart){
			visitElementsStufe1(((MetaSatzart)anObject).getFelder());
		}
		
	}

	/**
	 * Rekursiver Aufruf fuer alle Gruppen und Satzarten.
	 */
	public void visitDsbObjekt(MetaDsbObjekt anObject) {
		visitElementsStufe1(anObject.getComps().getCompList());
		visitElements(anObject.getComps().getSatzList());
	}

	/**
	 * Gebe fuer jedes Einzelfeld eine Attributdeklaration aus.
	 */
	public void visitEinzelfeld(MetaEinzelfeld anObject) {

		String type = "FeatureVariable";

		// Structured fields get a DSB_ class named from the structure prefix and encoded name.
		// Array-structured fields are declared as TopicArray instead, and everything else becomes
		// FeatureVariable.
		if (DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {

			type = "DSB_" + getStructurePrefix() + MappingUtil.encodeName(anObject.getName());
			if (DSBStructureBuilder.istArrayTyp(anObject.getTyp())) {

				type = "TopicArray";
			}
		}
		printAttribute(type, anObject.getName());
	}

	/**
	 * Erzeuge eine Attributdeklaration fuer die Satzart.
	 */
	public void visitSatzart(MetaSatzart anObject) {
		
		printAttribute("TopicArray", anObject.getName());
	}
    
    
    /**
     * Elements that are null, are not MetaCustomEinzelfeld, or are on a level other than 1 are
     * skipped without a message. The assert only fires when assertions are enabled.
     */
    protected void visitElementsStufe1(Iterator it) {
    
    	assert it != null : "Iterator ist null";
    	
    	while (it.hasNext()) {
    		MetaElement e = (MetaElement)it.next();
    		if (e != null && e instanceof MetaCustomEinzelfeld) {
    			if (((MetaCustomEinzelfeld)e).getStufenNr()==1){
    				e.accept(this);
    			}
    		}
    	}
    }

}
