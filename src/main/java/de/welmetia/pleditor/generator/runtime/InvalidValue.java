/*
 * Provides one shared invalid value that still converts: numbers become 0.0 or 0, booleans false
 * and strings empty, while isValid reports false. Equality and containment succeed against any
 * value whose isValid is false, and inequality succeeds against any valid one. Every ordering
 * comparison fails, and InconvertibleValue reuses these ordering results.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * This class represents a invalid value.
 */
public class InvalidValue extends Value {


    /**
     * Default value for wrong number values.
     */
    private static final double INVALID_NUMBER_VALUE = 0.0;

    /**
     * Default value for wrong boolean values.
     */
    private static final boolean INVALID_BOOLEAN_VALUE = false;

    /**
     * Default value for wrong string values.
     */
    private static final String INVALID_STRING_VALUE = "";


    /**
     * Instance of this class (for singleton purposes)
     */
    private static InvalidValue theInstance;

    /**
     * Static access the singel instance of this class.
     *
     * @return The instance of this class.
     */
    public static InvalidValue instance() {
        // Created lazily on the first call and reused afterwards, so all callers receive and
        // compare against the same object; the private constructor keeps other code from creating
        // more instances.
        if (theInstance == null) {
            theInstance = new InvalidValue();
        }
        return theInstance;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public double asDouble() throws ValueConversionException {
        return INVALID_NUMBER_VALUE;
    }

    @Override
    public long asLong() throws ValueConversionException {
        return (long) INVALID_NUMBER_VALUE;
    }

    @Override
    public boolean asBoolean() throws ValueConversionException {
        return INVALID_BOOLEAN_VALUE;
    }

    @Override
    public String asString() throws ValueConversionException {
        return INVALID_STRING_VALUE;
    }

    @Override
    protected int operatorLevel() {
        // Operator level of InvalidValue is less than InconvertibleValue.operatorLevel.
        return 100;
    }


    /**
     * An InconvertibleValue also reports isValid false, so it counts as equal here, although
     * InconvertibleValue.eqImpl answers false in the other direction.
     */
    @Override
    protected boolean eqImpl(Value aValue) {
        // Returns true is aValue is not valid.
        return !aValue.isValid();
    }

    @Override
    protected boolean ltImpl(Value aValue) {
        // See Value.ltImpl
        return false;
    }

    @Override
    protected boolean leImpl(Value aValue) {
        // See Value.leImpl
        return false;
    }

    @Override
    protected boolean gtImpl(Value aValue) {
        // See Value.gtImpl
        return false;
    }

    @Override
    protected boolean geImpl(Value aValue) {
        // See Value.geImpl
        return false;
    }

    @Override
    protected boolean neImpl(Value aValue) {
        // Returns true is aValue is valid.
        return aValue.isValid();
    }

    /**
     * Containment is treated like equality: an invalid value contains only values that are
     * themselves invalid.
     */
    @Override
    protected boolean containsImpl(Value aValue) {
        // Returns true is aValue is not valid.
        return !aValue.isValid();
    }

    /**
     * Private constructor.
     */
    private InvalidValue() {
        super();
    }
}
