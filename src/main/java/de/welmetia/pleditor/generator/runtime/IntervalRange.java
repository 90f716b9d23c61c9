/*
 * Describes a range between two Values, with four edge variants selected by an int type, and
 * answers membership tests in containsImpl by comparing the candidate against both edges with the
 * Value comparison methods. The range cannot be iterated or converted to a number or boolean. Its
 * only string form is the two edge strings joined by "--". Every comparison hook other than
 * containsImpl returns false.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * This class represents a interval range.
 */
public class IntervalRange extends Range {

    /**
     * Marks an interval that does not include the left and right edge.
     */
    public static final int INTERVAL_TYPE_MINUS_MINUS = 1;

    /**
     * Marks an interval that includes the right edge but not
     * the left one.
     */
    public static final int INTERVAL_TYPE_MINUS_PLUS = 2;

    /**
     * Marks an interval that includes the left edge but not
     * the right one.
     */
    public static final int INTERVAL_TYPE_PLUS_MINUS = 3;

    /**
     * Marks an interval that includes left and right edge.
     */
    public static final int INTERVAL_TYPE_PLUS_PLUS = 4;

    /**
     * First value specified by interval.
     */
    private Value first = null;

    /**
     * Last value specified by interval.
     */
    private Value last = null;

    /**
     * Type of this interval. Default is INTERVAL_TYPE_PLUS_PLUS.
     */
    private int type = INTERVAL_TYPE_PLUS_PLUS;

    /**
     * Creates a new instance of IntervalRange with default
     * type INTERVAL_TYPE_PLUS_PLUS.
     * <p>
     * @param f First value included by the interval.
     * @param l Last value included by the interval.
     */
    public IntervalRange(Value f, Value l) {
        this(f, l, INTERVAL_TYPE_PLUS_PLUS);
    }

    /**
     * Creates a new instance of IntervalRange with a special type.
     * <p>
     * @param f First value of the interval.
     * @param l Last value of the interval.
     * @param t Type of the interval.
     */
    public IntervalRange(Value f, Value l, final int t) {
        super();

        first = f;
        last = l;
        // The type is stored without validation; containsImpl's default branch treats any number
        // other than 1, 2 or 3 like INTERVAL_TYPE_PLUS_PLUS.
        type = t;
    }

    /**
     * Returns first value of the interval.
     */
    public Value first() {
        return first;
    }

    /**
     * Returns last value of the interval.
     */
    public Value last() {
        return last;
    }

    /**
     * Return type of the interval.
     */
    public int type() {
        return type;
    }

    @Override
    public PlausiRuntimeIterator iterator() {
        throw new UnsupportedOperationException(
                "Ueber Intervalle kann nicht iteriert werden!");
    }

    @Override
    public double asDouble() throws ValueConversionException {
        throw new ValueConversionException("Der numerische Wert eines "
                + "Intervalls kann nicht "
                + "ermittelt werden!");
    }

    @Override
    public long asLong() throws ValueConversionException {
        throw new ValueConversionException("Der numerische Wert eines "
                + "Intervalls kann nicht "
                + "ermittelt werden!");
    }

    @Override
    public boolean asBoolean() throws ValueConversionException {
        throw new ValueConversionException("Der boolsche Wert eines "
                + "Intervalls  kann nicht "
                + "ermittelt werden!");
    }

    @Override
    public String asString() throws ValueConversionException {
        // Both edges are converted with asString, so an edge that cannot be converted, such as an
        // InconvertibleValue, makes this method throw ValueConversionException too; edges giving
        // "1" and "5" produce "1--5".
        StringBuffer text = new StringBuffer("");
        text.append(this.first().asString());
        text.append("--");
        text.append(this.last().asString());

        return text.toString();
    }


    @Override
    protected boolean eqImpl(Value aValue) {
        // IntervalRange ist nie gleich einem Wert.
        return false;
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

    /**
     * Also false, so an interval is neither equal nor unequal to any value.
     */
    @Override
    protected boolean neImpl(Value aValue) {
        // See Value.neImpl
        return false;
    }

    @Override
    protected boolean containsImpl(Value aValue) {
        boolean result = false;
        // PLUS includes an edge (ge/le) and MINUS excludes it (gt/lt). With first 1 and last 5,
        // the value 5 is contained for PLUS_PLUS and MINUS_PLUS but not for PLUS_MINUS or
        // MINUS_MINUS, and the value 1 is contained only for PLUS_PLUS and PLUS_MINUS.
        switch (type) {
        case INTERVAL_TYPE_PLUS_MINUS:
            // The left test runs first and && short-circuits, so the right edge is compared only
            // when the value already passes the left one.
            result = aValue.ge(first()) && aValue.lt(last());
            break;
        case INTERVAL_TYPE_MINUS_PLUS:
            result = aValue.gt(first()) && aValue.le(last());
            break;
        case INTERVAL_TYPE_MINUS_MINUS:
            result = aValue.gt(first()) && aValue.lt(last());
            break;
        case INTERVAL_TYPE_PLUS_PLUS:
        default:
            result = aValue.ge(first()) && aValue.le(last());
            break;
        }
        return result;
    }

}
