/*
 * Holds one program to run, together with its parameter names, the model element it came from and
 * the element that gives its scope. An optional reference field can be set after construction.
 * handleParametersAsLocalVars separates flows from every other kind of program.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

/**
 * Beschreibt ein Programm mit Parametern zur Ausführung durch
 * den Interpreter.
 * 
 */
public class ProgramDescriptor {
    private MetaProgram program;
    /**
     * May be null, as for checks.
     */
    private String[] parameters;
    private MetaElement plausiElement;
    private MetaElement contextElement;
    /**
     * Stays null unless setRefField is called.
     */
    private FeldDeskriptorInterface refField;
    
    public ProgramDescriptor(MetaProgram program, String[] parameters, 
            MetaElement plausiElement, MetaElement contextElement) {
        this.program = program;
        this.parameters = parameters;
        this.plausiElement = plausiElement;
        this.contextElement = contextElement;
    }
    
    public MetaProgram getProgram() {
        return program;
    }
    
    public String[] getParameters() {
        return parameters;
    }
    
    public MetaElement getPlausiElement() {
        return plausiElement;
    }
    
    public MetaElement getContextElement() {
        return contextElement;
    }
    
    // Verwendung nur bei Pruefung
    public void setRefField(FeldDeskriptorInterface refField) {
        this.refField = refField;
    }
    
    public FeldDeskriptorInterface getRefField() {
        return refField;
    }
    
    /**
     * False only for flows (MetaCustomAblauf). A null plausiElement yields true, so its parameters
     * are handled as local variables.
     */
    public boolean handleParametersAsLocalVars() {
        return (plausiElement == null) ||
            !(plausiElement instanceof MetaCustomAblauf);
    }
}
