package de.welmetia.pleditor.generator.runtime;

/**
 * Liste eines Themenbereichs in einem Material; die Elemente sind Exemplare des
 * Material-Themenbereichs an den jeweiligen Indizes. Offene Dimensionen sind nicht moeglich.
 */
public class TopicMaterialArray extends Array {

    private MaterialThemenbereich prototype;

    public TopicMaterialArray(int[] aDimension, MaterialThemenbereich prototype) {
        super(aDimension);
        this.prototype = prototype;
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizes) {
        throw new IllegalArgumentException("Array von Material-Themenbereichen unterstuetzt keine unendlichen Dimensionen.");
    }

    protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes) {
        return prototype.getInstance(indizes);
    }
}
