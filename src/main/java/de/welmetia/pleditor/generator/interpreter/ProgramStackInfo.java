/*
 * Records one execution frame, made of the field descriptor scope, the program descriptor and the
 * line. It formats the frame as a name followed by the line number.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Information über Programmausführung.
 * 
 */
public class ProgramStackInfo {
    private FeldDeskriptorImpl structure;
    private ProgramDescriptor programDescriptor;
    private Integer line;
    
    /**
     * When set, this text takes the place of the element name in toString.
     */
    private String toStringMessage = null;
    
    public ProgramStackInfo(FeldDeskriptorImpl structure, 
            ProgramDescriptor programDescriptor, Integer line) {
        this.structure = structure;
        this.programDescriptor = programDescriptor;
        this.line = line;
    }

    public FeldDeskriptorImpl getStructure() {
        return structure;
    }

    public ProgramDescriptor getProgramDescriptor() {
        return programDescriptor;
    }

    public Integer getLine() {
        return line;
    }
    
    public String toString() {
        String returnValue = toStringMessage;
        
        if (returnValue == null) {
            String name;
            if (programDescriptor != null &&
                    programDescriptor.getPlausiElement() != null) {
                name =
                    ((MetaWelmetiaObjekt)programDescriptor.getPlausiElement()).getName();
            } else {
                name = "Programm";
            }
            returnValue = name + " [Zeile " + line + "]";
        } else {
            returnValue = returnValue + " [Zeile " + line + "]";
        }
        
        return returnValue;
    }
    
    public void setToStringMessage(String toStringMessage) {
        this.toStringMessage = toStringMessage;
    }
    
    public String getToStringMessage() {
        return toStringMessage;
    }
}
