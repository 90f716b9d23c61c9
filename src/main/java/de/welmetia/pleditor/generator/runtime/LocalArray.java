/*
 * Supplies array elements as fresh LocalVariables and refuses length lookups for unbounded
 * dimensions by throwing IllegalArgumentException.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * Array of local variables. Unbounded dimensions are not supported;
 * each element is a new local variable.
 */
public class LocalArray extends Array {

    /**
     * Creates a new instance of LocalArray.
     *
     * @param dimensionSpecs Definition of dimensions for this array.
     */
    public LocalArray(int[] dimensionSpecs) {
        super(dimensionSpecs);

    }

    @Override
    protected int getLengthOfDimensionImpl(PlausiRuntimeContext context,
            int[] indizies) {
        throw new IllegalArgumentException(
                "Array von lokalen Variablen untert\u00fctzt "
                        + "keine unendlichen Dimensionen.");
    }

    @Override
    protected Object getElementImpl(PlausiRuntimeContext context,
            int[] indizies) {
        // The indices are ignored: every call returns a new variable holding NilValue, so no value
        // is kept here between two lookups of the same element.
        return new LocalVariable();
    }

}
