package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.codegen.mapping.structure.Mapping;

/**
 * Erzeugt das PL-Mapping-Programm eines Mappings in dessen Richtung.
 */
public class MappingProgramGenerator extends MappingProgramCodeGenerator {

    /**
     * @param mapping Mapping und Richtung
     * @return der PL-Code des Mapping-Programms
     * @throws IllegalArgumentException bei unbekannter Richtung
     */
    public String createMappingProgram(Mapping mapping) throws IllegalArgumentException {
        return createMappingProgram(mapping.getMapping(), mapping.getDirection());
    }
}
