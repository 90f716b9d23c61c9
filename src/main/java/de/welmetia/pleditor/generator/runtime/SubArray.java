/*
 * A view on an array whose leading indices are fixed. It stores no elements: each read, write,
 * length query and subrecord insert, append or delete puts the fixed indices in front of the given
 * ones and hands the call to the parent array.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * Sicht auf die restlichen Dimensionen eines Arrays, nachdem die ersten Indizes festgelegt
 * sind. Alle Zugriffe gehen mit den vorangestellten Indizes an das Array.
 */
public class SubArray extends Array {

    private Array parent;
    private int[] prefixIndices;

    public SubArray(Array parent, int[] prefixIndices) {
        // The remaining dimensions come from a static helper because super must run first. For
        // example, a parent with dimension [3,4,5] and one fixed index gives [4,5].
        super(restDimension(parent.getDimension(), prefixIndices.length));
        this.parent = parent;
        this.prefixIndices = prefixIndices;
    }

    public void setElement(PlausiRuntimeContext context, int[] indizes, Object object) {
        parent.setElement(context, gesamtIndizes(indizes), object);
    }

    public void appendSubsatz(PlausiRuntimeContext context, int[] indizes) {
        parent.appendSubsatz(context, gesamtIndizes(indizes));
    }

    public void insertSubsatz(PlausiRuntimeContext context, int[] indizes) {
        parent.insertSubsatz(context, gesamtIndizes(indizes));
    }

    public void deleteSubsatz(PlausiRuntimeContext context, int[] indizes) {
        parent.deleteSubsatz(context, gesamtIndizes(indizes));
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizes) {
        return parent.getLengthOfDimension(context, gesamtIndizes(indizes));
    }

    protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes) {
        return parent.getElement(context, gesamtIndizes(indizes));
    }

    /**
     * For example, prefix {2} and indizes {1,0} give {2,1,0}. Null or empty indizes give a copy of
     * the prefix alone, which addresses the first remaining dimension.
     */
    private int[] gesamtIndizes(int[] indizes) {
        int anzahl = (indizes != null) ? indizes.length : 0;
        int[] gesamt = new int[prefixIndices.length + anzahl];
        System.arraycopy(prefixIndices, 0, gesamt, 0, prefixIndices.length);
        if (anzahl > 0) {
            System.arraycopy(indizes, 0, gesamt, prefixIndices.length, anzahl);
        }
        return gesamt;
    }

    private static int[] restDimension(int[] dimension, int anzahlFest) {
        // There must not be more fixed indices than the parent has dimensions, or the negative
        // size makes the array creation throw NegativeArraySizeException.
        int[] rest = new int[dimension.length - anzahlFest];
        System.arraycopy(dimension, anzahlFest, rest, 0, rest.length);
        return rest;
    }
}
