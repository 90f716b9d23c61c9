/*
 * Declares the four program lookups: function, field check, check and flow. Each one resolves a
 * name within the scope given by a field descriptor chain, returns a ProgramDescriptor, and may
 * throw NoSuchFieldException when the chain does not fit the model.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Stellt die Funktionen für Programmzugriff zur Verfügung.
 * 
 */
public interface ProgramFactory {
    
    public ProgramDescriptor getFunction(String name, 
            FeldDeskriptorImpl structure)
    		throws NoSuchFieldException;

    public ProgramDescriptor getFieldCheck(String name, 
            FeldDeskriptorImpl structure)
    		throws NoSuchFieldException;
    
    public ProgramDescriptor getCheck(String name, 
            FeldDeskriptorImpl structure)
    		throws NoSuchFieldException;
    
    public ProgramDescriptor getFlow(String name, 
            FeldDeskriptorImpl structure)
    		throws NoSuchFieldException;
}
