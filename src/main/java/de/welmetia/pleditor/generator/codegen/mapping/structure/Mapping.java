package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.generated.MetaMapping;

/**
 * Ein Mapping mit der Richtung, in der daraus ein Mapping-Programm erzeugt wird.
 */
public interface Mapping {

    /**
     * @return die Richtung, eine der Konstanten RAW_TO_TB, TB_TO_RAW, DSB_TO_TB, TB_TO_DSB aus
     *         MappingProgramCodeGenerator
     */
    public int getDirection();

    /**
     * @return das Mapping des Meta-Modells (Themenbereich, DSB bzw. Rohdatensatz, Zuordnungen)
     */
    public MetaMapping getMapping();
}
