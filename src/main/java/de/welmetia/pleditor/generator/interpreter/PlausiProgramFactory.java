/*
 * Looks up named functions, field checks, checks and flows in a plausibilisation model and wraps
 * each one in a ProgramDescriptor for the interpreter. Every lookup first turns the given field
 * descriptor chain into a Themenbereich: starting from the factory's topic, each descriptor from
 * the outermost one inward picks the field of that name and descends into its class. Functions
 * fall back to the plausibilisation's global functions, while the other lookups search only the
 * resolved topic. A name that matches nothing returns null, but a descriptor chain that cannot be
 * followed throws NoSuchFieldException.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.Iterator;

/**
 * ProgramFactory für Plausibilisierungen.
 * 
 */
public class PlausiProgramFactory implements ProgramFactory {
    private MetaCustomPlausibilisierung plausi;
    private MetaThemenbereich topic;
    /**
     * Used only by getCheck, to turn a check's main reference field path into a descriptor.
     */
    private TBFieldDescriptorFactory fieldDescriptorFactory;
    
    /**
     * Starts the search at the plausibilisation's root Themenbereich.
     */
    public PlausiProgramFactory(MetaCustomPlausibilisierung plausi) {
        this(plausi, plausi.rootThemenbereich());
    }
    
    /**
     * Creates a field descriptor factory bound to the same topic.
     */
    public PlausiProgramFactory(MetaCustomPlausibilisierung plausi, 
            MetaThemenbereich topic) {
        this(plausi, topic,
                new TBFieldDescriptorFactory(topic));
    }
    
    public PlausiProgramFactory(MetaCustomPlausibilisierung plausi, 
    		MetaThemenbereich topic,
    		TBFieldDescriptorFactory fieldDescriptorFactory) {
    	this.plausi = plausi;
    	this.topic = topic;
    	this.fieldDescriptorFactory = fieldDescriptorFactory;
	}
    
    /**
     * Searches the resolved topic's functions first, so a local function hides a global one of the
     * same name. The context element is the topic for local functions and the plausibilisation for
     * global ones. A null topic skips straight to the global search.
     */
    public ProgramDescriptor getFunction(String name, 
            FeldDeskriptorImpl structure) throws NoSuchFieldException {
        MetaThemenbereich topic = getTopicForStructure(this.topic, structure);
        if (topic != null) {
	        Iterator iter = topic.getFunktionen();
	        while (iter.hasNext()) {
	            MetaCustomFunktion function = (MetaCustomFunktion)iter.next();
	            if (function.getName().equals(name)) {
	                // Parameter names are copied in the function's declaration order.
	                String[] parameters = new String[function.sizeOfParameter()];
	                for (int i = 0; i < function.sizeOfParameter(); i++) {
	                    parameters[i] = function.getFromParameter(i).getName();
	                }
	                return createProgramDescriptor(function.getMetaSpezifikation(),
	                        parameters, function, topic);
	            }
	        }
        }
        Iterator iter = plausi.getFunktionen();
        while (iter.hasNext()) {
            MetaCustomFunktion function = (MetaCustomFunktion)iter.next();
            if (function.getName().equals(name)) {
                String[] parameters = new String[function.sizeOfParameter()];
                for (int i = 0; i < function.sizeOfParameter(); i++) {
                    parameters[i] = function.getFromParameter(i).getName();
                }
                return createProgramDescriptor(function.getMetaSpezifikation(),
                        parameters, function, plausi);
            }
        }
        return null;
    }

    /**
     * Only fields whose class is a MetaCustomMerkmal count. A field with the right name but
     * another class is skipped, not reported. The program gets the single parameter name feld and
     * the field itself as context element.
     */
    public ProgramDescriptor getFieldCheck(String name,
            FeldDeskriptorImpl structure) throws NoSuchFieldException {
        MetaThemenbereich topic = getTopicForStructure(this.topic, structure);
        Iterator iter = topic.getFelder();
        while (iter.hasNext()) {
            MetaCustomTBFeld field = (MetaCustomTBFeld)iter.next();
            if (field.getName().equals(name) &&
                    (field.getKlasse() instanceof MetaCustomMerkmal)) {
                MetaCustomMerkmal feature = 
                    (MetaCustomMerkmal)field.getKlasse();
                return createProgramDescriptor(feature.getMetaSpezifikation(), 
                        new String[] { "feld" }, feature, field);
            }
        }
        return null;
    }

    /**
     * The check's program is built with a null parameter array.
     */
    public ProgramDescriptor getCheck(String name, FeldDeskriptorImpl structure)
            throws NoSuchFieldException {
        MetaThemenbereich topic = getTopicForStructure(this.topic, structure);
        Iterator iter = topic.getPruefungen();
        while (iter.hasNext()) {
            MetaCustomPruefung check = (MetaCustomPruefung)iter.next();
            if (check.getName().equals(name)) {
                ProgramDescriptor programDescriptor = 
                	createProgramDescriptor(check.getMetaSpezifikation(), null, check, topic);
                
                // The main reference field is a path of fields. Each step asks the factory for the
                // named field with the previous descriptor as third argument, starting from
                // structure, and the last descriptor becomes the ref field. Example: path a, b
                // yields b's descriptor obtained from a's descriptor, which was obtained from
                // structure.
                Iterator refFieldStructure = check.getHauptBezugsfeld();
                if (refFieldStructure != null && 
                			refFieldStructure.hasNext()) {
					FeldDeskriptorImpl currentFieldDescriptor = structure;
					while (refFieldStructure.hasNext()) {
						MetaTBFeld refField = (MetaTBFeld)refFieldStructure.next();
						currentFieldDescriptor = 
							fieldDescriptorFactory.getFieldDecriptor(refField.getName(), 
								null,
								currentFieldDescriptor);
					}
                	// Set only when the path holds at least one field. Otherwise getRefField stays
                	// null.
                	programDescriptor.setRefField(currentFieldDescriptor); 
                }
				
                return programDescriptor;
            }
        }
        return null;
    }

    /**
     * A flow's parameters are the topic's initialisation values, in their order, not anything
     * declared on the flow.
     */
    public ProgramDescriptor getFlow(String name, FeldDeskriptorImpl structure)
            throws NoSuchFieldException {
        MetaThemenbereich topic = getTopicForStructure(this.topic, structure);
        Iterator iter = topic.getAblaeufe();
        while (iter.hasNext()) {
            MetaCustomAblauf flow = (MetaCustomAblauf)iter.next();
            if (flow.getName().equals(name)) {
                String[] parameters = 
                    new String[topic.sizeOfInitialisierungswerte()];
                for (int i = 0; i < topic.sizeOfInitialisierungswerte(); i++) {
                    parameters[i] = 
                        topic.getFromInitialisierungswerte(i).getName();
                }
                return createProgramDescriptor(flow.getMetaSpezifikation(),
                        parameters, flow, topic);
            }
        }
        return null;
    }
    
    /**
     * Recurses to the outermost predecessor first, so the chain is applied from the outside
     * inward. Example: a chain A then B finds field A in the given topic, then field B in A's
     * Themenbereich. The cast requires the matching field's class to be a MetaThemenbereich.
     */
    private MetaThemenbereich getTopicForStructure(MetaThemenbereich topic, 
            FeldDeskriptorImpl structure) throws NoSuchFieldException {
        if (structure == null) {
            return topic;
        }
        topic = getTopicForStructure(topic, (FeldDeskriptorImpl)structure.getVorgaenger());
        Iterator iter = topic.getFelder();
        while (iter.hasNext()) {
            MetaCustomTBFeld field = (MetaCustomTBFeld)iter.next();
            if (field.getName().equals(structure.getFeldNameTB())) {
                return (MetaThemenbereich)field.getKlasse();
            }
        }
        // A name missing at any level aborts the whole lookup.
        throw new NoSuchFieldException("Feld " + structure.getFeldNameTB()
                + " ist in diesem Gültigkeitsbereich nicht definiert.");
    }
    
    /**
     * Every lookup above builds its descriptor here. The method is protected, so a subclass can
     * return a ProgramDescriptor subtype.
     */
    protected ProgramDescriptor createProgramDescriptor(MetaProgram program, String[] parameters, 
    	MetaElement plausiElement, MetaElement contextElement) {
    	return new ProgramDescriptor(program, parameters, plausiElement, contextElement);
    }
}
