package de.welmetia.pleditor.generator.runtime;

/**
 * Erzeugt Laufzeitwerte aus Java-Werten.
 */
public class ValueFactory {

    private static final ValueFactory theInstance = new ValueFactory();

    public static ValueFactory instance() {
        return theInstance;
    }

    protected ValueFactory() {
    }

    public Value valueFor(double value) {
        return new NumberValue(value);
    }

    public Value valueFor(long value) {
        return new NumberValue(value);
    }

    public Value valueFor(boolean value) {
        return value ? BooleanValue.TRUE : BooleanValue.FALSE;
    }

    public Value valueFor(String value) {
        return new StringValue(value);
    }

    /**
     * Ein Wert bleibt, wie er ist.
     */
    public Value valueFor(Value value) {
        return value;
    }

    /**
     * Fuer Objekte unbekannten Typs, etwa Initialwerte und Ergebnisse externer Funktionen:
     * <code>null</code> wird zum ungueltigen Wert, Zahlen, Wahrheitswerte und Zeichenketten zu
     * den entsprechenden Werten.
     *
     * @throws ValueConversionException fuer andere Typen
     */
    public Value valueFor(Object value) {
        Value result;
        if (value == null) {
            result = InvalidValue.instance();
        } else if (value instanceof Value) {
            result = (Value) value;
        } else if (value instanceof Double || value instanceof Float) {
            result = valueFor(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            result = valueFor(((Number) value).longValue());
        } else if (value instanceof Boolean) {
            result = valueFor(((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            result = valueFor((String) value);
        } else {
            throw new ValueConversionException("Fuer ein Objekt vom Typ " + value.getClass().getName()
                + " gibt es keinen Wert.");
        }
        return result;
    }
}
