package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.generated.MetaMapping;

/**
 * Mapping aus dem Meta-Modell.
 */
public class MappingMeta implements Mapping {

    private int direction;

    private MetaMapping mapping;

    /**
     * @param direction Richtung (100 RAW_TO_TB, 101 TB_TO_RAW, 102 DSB_TO_TB, 103 TB_TO_DSB)
     * @param mapping das Mapping
     */
    public MappingMeta(int direction, MetaMapping mapping) {
        this.direction = direction;
        this.mapping = mapping;
    }

    public int getDirection() {
        return direction;
    }

    public MetaMapping getMapping() {
        return mapping;
    }
}
