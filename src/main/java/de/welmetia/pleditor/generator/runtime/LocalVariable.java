/*
 * Holds one Value in memory; every method ignores its context argument.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * This class represents a local variable.
 */
public class LocalVariable implements Variable {

    /**
     * Current value.
     */
    private Value myValue = null;

    /**
     * Creates a new instance of LocalVariable.
     */
    public LocalVariable() {
        super();
        myValue = NilValue.instance();
    }

    /**
     * Creates a new instance of LocalVariable.
     *
     * @param initValue Value this variable is initialized to.
     */
    public LocalVariable(Value initValue) {
        super();
        myValue = initValue;
    }

    @Override
    public void set(PlausiRuntimeContext context, Value aValue) {
        // Null and NilValue are ignored, so once a real value is stored, set cannot reset the
        // variable to Nil.
        if (aValue != null && aValue != NilValue.instance()) {
            myValue = aValue;
        }
    }

    @Override
    public Value get(PlausiRuntimeContext context) {
        return myValue;
    }

    @Override
    public String toString(PlausiRuntimeContext context) {
        return get(context).toString();
    }

    @Override
    public Variable copy(PlausiRuntimeContext context) {
        // The copy receives the same Value reference through set, so a Nil value leaves the copy
        // at its default Nil.
        LocalVariable theCopy = new LocalVariable();
        theCopy.set(context, get(context));

        return theCopy;
    }
}
