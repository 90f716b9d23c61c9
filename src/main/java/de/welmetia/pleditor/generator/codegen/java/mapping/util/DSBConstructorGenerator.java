/*
 * Writes the constructor of a DSB data class. It opens the constructor through printConstructor,
 * visits the object's fields and record types to emit one initialization statement each, then
 * closes the last open block. That block may be a split-off initSegment method rather than the
 * constructor itself. At the top level and inside record types, only fields on level 1 are
 * initialized.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Der Konstruktor-Generator generiert Statements für verschiedene Typen
 * von Feldern.
 * 
 */
public class DSBConstructorGenerator extends ConstructorGenerator {

	/**
	 * Konstruktor. Benötigt einen Writer-Ausgabedatenstrom.
	 * 
	 * @param out
	 */
	public DSBConstructorGenerator(PrintWriter out) {
		setOutput(out);
		// prefix names the DSB_ classes referenced in structure initializations.
		prefix = "DSB_";
	}
    
    /**
     * Schreibe alle Felder und Satzarten.
     * 
     * @param anObject
     * @param className Der Name der Klasse
     */
    public void generate(Object anObject, String className) {
        //TopicField-Variablen werden public dargestellt
        generate(anObject, className, "public");
    }

	/**
	 * Schreibe alle Felder und Satzarten.
	 * 
	 * @param anObject
	 * @param className Der Name der Klasse
	 */
	public void generate(Object anObject, String className, String visible) {
		// The constructor is opened first, and the closeBlock at the end closes whichever method
		// is open by then.
		printConstructor(className, visible);

		if (anObject instanceof MetaDsbObjekt){
			((MetaDsbObjekt)anObject).accept(this);
		}

		if (anObject instanceof MetaEinzelfeld){
			visitElements(((MetaCustomEinzelfeld)anObject).getCompList());
		}
	
		if (anObject instanceof MetaSatzart){
			visitElementsStufe1(((MetaSatzart)anObject).getFelder());
		}

		closeBlock();

	}

	/**
	 * Rekursiver Aufruf fuer alle Gruppen und Satzarten.
	 */
	public void visitDsbObjekt(MetaDsbObjekt anObject) {
		visitElementsStufe1(anObject.getComps().getCompList());
		visitElements(anObject.getComps().getSatzList());
	}

	/**
	 * Gebe fuer jedes Einzelfeld ein Statement zur Feldinitialisierung aus.
	 */
	public void visitEinzelfeld(MetaEinzelfeld anObject) {
		// Every single field passes type code 3 to FeldDeskriptorExt.
		int typ = 3;

		if(DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {

			int[] einzelfeldDimension = {0};

			// Str fields become a nested DSB_ structure object named from the structure prefix and
			// field name. A structure type that is none of Str, Wfgr or VKWG produces no
			// statement.
			if (anObject.getTyp().equals("Str")) {
				int[] dimension = {0};
				einzelfeldDimension = dimension;
				String type_name = "DSB_"+getStructurePrefix() + anObject.getName();
				printFieldInitialization(type_name, anObject.getName(), typ);
		
			} else if (anObject.getTyp().equals("Wfgr")) {
				// Anzahl der Wiederholungen steht vor dem ersten Leerzeichen
				int wiederholungen = 0;
				// For TypIntern "5 abc", the text before the space is "5", giving a TopicArray of
				// 5. With no space, or a space at position 0, the count stays 0. A non-numeric
				// prefix throws NumberFormatException.
				int index = anObject.getTypIntern().indexOf(' ');
				if (index > 0) {
					String whStr = anObject.getTypIntern().substring(0, index);
					wiederholungen = Integer.parseInt(whStr);
				}
				int[] dimension = {wiederholungen};
				einzelfeldDimension = dimension;
				structurInitilization(anObject.getName(), 0, einzelfeldDimension);
			
			} else if (anObject.getTyp().equals("VKWG")) {

				// todo: Dimension ueber Expression (Bsp: AGSO)!!
				int[] dimension = {-1};
				einzelfeldDimension = dimension;
				// VKWG uses the same -1 dimension that record types use below.
				structurInitilization(anObject.getName(), 0, einzelfeldDimension);
			}
		
		}else {

			printFieldInitialization("FeatureVariable", anObject.getName(), typ);
		
		}

	}

	/**
	 * Erzeuge ein Statement um die Satzart zu initialisieren.
	 */
	public void visitSatzart(MetaSatzart anObject) {
		// Sätze sind immer Listen
		int[] einzelfeldDimension = {-1};
		// Record types pass type code 7.
		structurInitilization(anObject.getName(), 7, einzelfeldDimension);
	}
    
    
    /**
     * Only MetaCustomEinzelfeld elements on level 1 are initialized. Deeper fields are reached
     * through their parent structure's own class.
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
