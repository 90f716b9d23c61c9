/*
 * Models a lazily filled multi-dimensional array whose lengths and elements come from subclasses
 * on demand. Elements are cached in a map keyed by their joined indices, so getElementImpl runs at
 * most once per position unless setElement stores a value first. Fewer indices than dimensions
 * return a SubArray view, and a full index set returns the element. Both paths check their indices
 * through ensureIndicesInRange, which asks getLengthOfDimension for each index prefix.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.HashMap;

public abstract class Array {
    /**
     * Fixed length of each dimension, outermost first, with -1 for a length known only at run
     * time; null marks an array with no dimensions that holds a single element.
     */
    private final int[] dimension;

    /**
     * Element cache keyed by getIndizesAsString, e.g. indices {2,0,3} give the key "2,0,3"; filled
     * by setElement and by the first getElement of a position.
     */
    private final HashMap daten;

    /**
     * A null or empty dimension array is normalised to null, so later code tests only for null.
     */
    public Array(final int[] aDimension) {
        
        if ((aDimension == null) || (aDimension.length == 0)) {
            dimension = null;
        } else {
            dimension = aDimension;
        }
        
        daten = new HashMap();
    }
    
    
    public int[] getDimension() {
        return dimension;
    }

    public HashMap getDaten() {
        return daten;
    }
    
    
    /**
     * Returns the length of the dimension that follows the given index prefix. With dimension
     * {3,-1}, no prefix gives 3, prefix {1} reaches the -1 and asks getLengthOfDimensionImpl, and
     * prefix {1,2} addresses a single element and gives 1. When the context asks to read constant
     * lengths, even the 3 comes from the subclass.
     */
    public int getLengthOfDimension(final PlausiRuntimeContext context, final int[] indizes) {
        if (dimension == null) {
            if ((indizes != null) && (indizes.length != 0)) {
                throw new IllegalArgumentException("Die angegebene Anzahl der Dimensionen " + indizes.length
                        + " übersteigt die des Arrays (0).");
            }
            return 1;
        } else if ((indizes != null) && (indizes.length > dimension.length)) {
            throw new IllegalArgumentException("Die angegebene Anzahl der Dimensionen " + indizes.length
                    + " übersteigt die des Arrays (" + dimension.length + ").");
        }


        int indexInDimension = 0;
        if (indizes != null) {
            indexInDimension = indizes.length;
        }

        int returnValue = 1;

        // A length of -1 means the length is not fixed and has to be read
        if (indexInDimension == dimension.length) {
            returnValue = 1;
        } else if ((dimension[indexInDimension] != -1) && !context.isReadConstArrayLength()) {
            returnValue = dimension[indexInDimension];
        } else {
            returnValue = getLengthOfDimensionImpl(context, indizes);
        }
        
        return returnValue;
    }
    

    
    
    /**
     * The index count must match the dimensions exactly, so a sub array cannot be assigned.
     * Because getElement reads the cache first, the stored object shadows whatever getElementImpl
     * would produce.
     */
    public void setElement(final PlausiRuntimeContext context, final int[] indizes, final Object object) {
        String key = getIndizesAsString(indizes);
        
        if (dimension == null) {
            if ((indizes != null) && (indizes.length > 0)) {
                throw new IndexOutOfBoundsException("Die angegebenen Indizes " 
                        + key + " übersteigt die Anzahl der Dimensionen (0).");
            }
        } else if (!isIndexValidElementAccess(indizes)) {
            throw new IndexOutOfBoundsException("Die angegebenen Indizes " 
                    + key + " passen nicht zur definierten Dimension ("
                    + getIndizesAsString(dimension) + ").");
        }

        ensureIndicesInRange(context, indizes);
        daten.put(key, object);
    }
    
    
    public Object getElement(final PlausiRuntimeContext context, final int[] indizes) {
        String key = getIndizesAsString(indizes);
        
        if (dimension == null) {
            if ((indizes != null) && (indizes.length > 0)) {
                throw new IndexOutOfBoundsException("Die angegebenen Indizes " 
                        + key + " übersteigt die Anzahl der Dimensionen (0).");
            }
        } else {
            // Fewer indices than dimensions address a sub array
            if (isIndexValidArrayAccess(indizes)) {
                ensureIndicesInRange(context, indizes);
                // The view is built anew on every call and never cached.
                return new SubArray(this, indizes);
            } else {
                if (!isIndexValidElementAccess(indizes)) {
                    throw new IndexOutOfBoundsException("Die angegebenen Indizes " 
                            + key + " passen nicht zur definierten Dimension ("
                            + getIndizesAsString(dimension) + ").");
                }
            }
        }

        ensureIndicesInRange(context, indizes);
        
        Object object;

        // containsKey rather than a null test, so a cached or stored null is returned as is
        // instead of being computed again.
        if (daten.containsKey(key)) {
            object = daten.get(key);
        } else {
            object = getElementImpl(context, indizes);
            daten.put(key, object);
        }
        
        return object;
    }

    
    /**
     * Haengt im Satz eine Wiederholung an die Liste an, die die Indizes bezeichnen
     * (<code>null</code>: die Liste selbst).
     */
    public void appendSubsatz(final PlausiRuntimeContext context, final int[] indizes) {
        try {
            FeldDeskriptorImpl feld = getSubsatzFeld(indizes);
            feld.getSubSatz(context.getSatz()).appendSubSatz(feld);
        } catch (Exception e) {
            throw new RuntimeException("Der Subsatz konnte nicht angehaengt werden.", e);
        }
    }

    /**
     * Fuegt im Satz eine Wiederholung an der Stelle ein, die die Indizes bezeichnen.
     */
    public void insertSubsatz(final PlausiRuntimeContext context, final int[] indizes) {
        try {
            FeldDeskriptorImpl feld = getSubsatzFeld(indizes);
            feld.getSubSatz(context.getSatz()).insertSubSatz(feld);
        } catch (Exception e) {
            throw new RuntimeException("Der Subsatz konnte nicht eingefuegt werden.", e);
        }
    }

    /**
     * Entfernt im Satz die Wiederholung an der Stelle, die die Indizes bezeichnen.
     */
    public void deleteSubsatz(final PlausiRuntimeContext context, final int[] indizes) {
        try {
            FeldDeskriptorImpl feld = getSubsatzFeld(indizes);
            feld.getSubSatz(context.getSatz()).removeSubSatz(feld);
        } catch (Exception e) {
            throw new RuntimeException("Der Subsatz konnte nicht entfernt werden.", e);
        }
    }

    /**
     * Liefert das Feld des Satzes, an dem eine Wiederholung angehaengt, eingefuegt oder entfernt
     * wird. Nur Arrays ueber Feldern des Satzes koennen das.
     */
    protected FeldDeskriptorImpl getSubsatzFeld(final int[] indizes) {
        throw new UnsupportedOperationException("Dieses Array bildet keine Felder eines Satzes ab.");
    }

    protected abstract int getLengthOfDimensionImpl(PlausiRuntimeContext aContext, int[] indizes);
    protected abstract Object getElementImpl(PlausiRuntimeContext aContext, int[] indizes);
    
    
    private String getIndizesAsString(final int[] indizes) {
        StringBuffer indizesAsString = new StringBuffer();

        if (indizes != null) {
            for (int i = 0; i < indizes.length; i++) {
                indizesAsString.append(indizes[i]);
                if (i < indizes.length - 1) {
                    indizesAsString.append(",");
                }
            }
        }
        
        return indizesAsString.toString();
    }

    private boolean isIndexValidArrayAccess(final int[] indices) {
        boolean indexValidArrayAccess = false;
        
        if (dimension != null) {
            if (indices.length < dimension.length) {
                indexValidArrayAccess = true;
            }
        }
        
        return indexValidArrayAccess;
    }

    private boolean isIndexValidElementAccess(final int[] indices) {
        boolean indexValidElementAccess = false;
        
        if (dimension == null) {
            if ((indices == null) || (indices.length == 0)) {
                indexValidElementAccess = true;
            }
        } else {
            if (indices.length == dimension.length) {
                indexValidElementAccess = true;
            }
        }
        
        return indexValidElementAccess;
    }

    /**
     * Negative indices are always rejected. When the context enables checking, index i is also
     * compared with the length of dimension i for the prefix indices[0..i-1]. For dimension {3,5},
     * {1,4} passes (1<3, 4<5), while {1,5} fails and the message reports index 6, shown 1-based,
     * against 5.
     */
    private void ensureIndicesInRange(final PlausiRuntimeContext context, final int[] indices) {
        if ((indices != null) && (indices.length > 0)) {
            for (int i = 0; i < indices.length; i++) {
                if (indices[i] < 0) {
                    throw new ArrayIndexOutOfBoundsException("Die angegebenen Indizes " 
                            + getIndizesAsString(indices) + " sind ungültig.");
                }
                if (context.isCheckArrayIndices()) {
                    int[] sizeOfIndices = new int[i];
                    
                    for (int j = 0; j < i; j++) {
                        sizeOfIndices[j] = indices[j];
                    }
                    
                    int sizeOf = getLengthOfDimension(context, sizeOfIndices);
                    
                    if (sizeOf <= indices[i]) {
                        throw new ArrayIndexOutOfBoundsException("Der angegebene Index "
                                + (indices[i] + 1) + " übersteigt die Anzahl der Sätze (" + sizeOf + ").");
                    }
                }
            }
        }
    }
}
