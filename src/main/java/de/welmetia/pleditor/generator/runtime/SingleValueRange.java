/*
 * Wraps a single value as a range: iteration yields only that value, and every conversion,
 * validity check and comparison is passed on to it. This undoes the base Range rule that
 * comparisons always answer false.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Collections;

/**
 * Bereich aus einem einzigen Wert; er verhaelt sich in Umwandlungen und Vergleichen wie dieser
 * Wert.
 */
public class SingleValueRange extends Range {

    private Value value;

    public SingleValueRange(Value value) {
        this.value = value;
    }

    public PlausiRuntimeIterator iterator() {
        // The iterator runs over a one-element list, and a duplicate of it calls iterator() again,
        // so it starts over at the same value.
        return new WerteIterator(this, Collections.singletonList(value));
    }

    public double asDouble() throws ValueConversionException {
        return value.asDouble();
    }

    public long asLong() throws ValueConversionException {
        return value.asLong();
    }

    public boolean asBoolean() throws ValueConversionException {
        return value.asBoolean();
    }

    public String asString() throws ValueConversionException {
        return value.asString();
    }

    public boolean isValid() {
        return value.isValid();
    }

    protected boolean eqImpl(Value aValue) {
        return value.eq(aValue);
    }

    protected boolean ltImpl(Value aValue) {
        return value.lt(aValue);
    }

    protected boolean leImpl(Value aValue) {
        return value.le(aValue);
    }

    protected boolean gtImpl(Value aValue) {
        return value.gt(aValue);
    }

    protected boolean geImpl(Value aValue) {
        return value.ge(aValue);
    }

    protected boolean neImpl(Value aValue) {
        return value.ne(aValue);
    }

    /**
     * Containment is plain equality, so a range of just 5 contains exactly the values that eq
     * judges equal to 5.
     */
    protected boolean containsImpl(Value aValue) {
        return value.eq(aValue);
    }
}
