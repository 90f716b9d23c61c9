/*
 * Represents a value that failed conversion and carries a reason text: every as* accessor throws
 * ValueConversionException with that reason, isValid reports false, and comparisons never succeed.
 * Ordering comparisons are delegated to the InvalidValue singleton, whose lt, le, gt and ge all
 * return false, so "not equal" is the only comparison that holds against another value.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * This class represents value which is incovertible.
 */
public class InconvertibleValue extends Value {

    /**
     * Reason of inconvertible value.
     */
    private String reason;

    /**
     * Creates a new instance of InconvertibleValue.
     * <p>
     * @param r Reason of inconvertible value.
     */
    public InconvertibleValue(String r) {
        super();

        // A null reason is replaced by a fixed default text, so the exception messages built below
        // always have something after the colon.
        reason = (r != null) ? r : "keine weiteren Informationen";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public double asDouble() throws ValueConversionException {
        // Throws instead of returning a default, unlike InvalidValue, which yields 0.0, 0, false
        // or "" from the same accessors.
        throw new ValueConversionException(
                "Dieser Wert ist nicht verfuegbar: " + reason);
    }

    @Override
    public long asLong() throws ValueConversionException {
        throw new ValueConversionException(
                "Dieser Wert ist nicht verfuegbar: " + reason);
    }

    @Override
    public boolean asBoolean() throws ValueConversionException {
        throw new ValueConversionException(
                "Dieser Wert ist nicht verfuegbar: " + reason);
    }

    @Override
    public String asString() throws ValueConversionException {
        throw new ValueConversionException(
                "Dieser Wert ist nicht verfuegbar: " + reason);
    }


    @Override
    protected int operatorLevel() {
        // Operator level of InconvertibleValue is above InvalidValue.operatorLevel.
        return 102;
    }


    /**
     * Unlike InvalidValue.eqImpl, which matches any invalid value, this is false even against
     * another InconvertibleValue or against itself.
     */
    @Override
    protected boolean eqImpl(Value aValue) {
        // See Value.eqImpl
        return false;
    }

    @Override
    protected boolean ltImpl(Value aValue) {
        // See Value.ltImpl
        return InvalidValue.instance().ltImpl(aValue);
    }

    @Override
    protected boolean leImpl(Value aValue) {
        // See Value.leImpl
        return InvalidValue.instance().leImpl(aValue);
    }

    @Override
    protected boolean gtImpl(Value aValue) {
        // See Value.gtImpl
        return InvalidValue.instance().gtImpl(aValue);
    }

    @Override
    protected boolean geImpl(Value aValue) {
        // See Value.geImpl
        return InvalidValue.instance().geImpl(aValue);
    }

    @Override
    protected boolean neImpl(Value aValue) {
        // See Value.neImpl
        return true;
    }

    @Override
    protected boolean containsImpl(Value aValue) {
        // See Value.containsImpl
        return false;
    }

}
