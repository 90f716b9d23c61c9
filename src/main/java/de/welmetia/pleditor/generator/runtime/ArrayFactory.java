/*
 * An ArrayElementFactory whose elements are themselves GenericArray instances, built from the
 * stored length and inner factory, so factories can be nested for arrays of arrays.
 */
package de.welmetia.pleditor.generator.runtime;

public class ArrayFactory implements ArrayElementFactory {

    private int newElementLength = 0;
    private ArrayElementFactory newElementFactory = null;
    
    public ArrayFactory(int newElementLength, ArrayElementFactory newElementFactory) {
        this.newElementLength = newElementLength;
        this.newElementFactory = newElementFactory;
    }

    /**
     * Context and index are not used; every call returns a separate new GenericArray.
     */
    public Object createElement(PlausiRuntimeContext context, int index) {
        return new GenericArray(newElementLength, newElementFactory);
    }

    public void foo() {
        GenericArray a = new GenericArray(5, new ArrayFactory(10, new ArrayFactory(5, null)));
        
        ((GenericArray) ((GenericArray) a.get(null, 1)).get(null, 4)).get(null, 4);
    }
    
}
