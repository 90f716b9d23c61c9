package de.welmetia.pleditor.generator.runtime;

/**
 * Listenfeld eines Materials; die Elemente sind Kopien des Feldes an den jeweiligen Indizes.
 * Die Laengen ergeben sich erst aus den Saetzen der Referenzdatei, offene Dimensionen sind daher
 * nicht moeglich.
 */
public class MaterialArray extends Array {

    private MaterialVariable variable;

    public MaterialArray(int[] aDimension, MaterialVariable variable) {
        super(aDimension);
        this.variable = variable;
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizes) {
        throw new IllegalArgumentException("Array von Materialfeldern unterstuetzt keine unendlichen Dimensionen.");
    }

    protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes) {
        return variable.getVariableAt(indizes);
    }
}
