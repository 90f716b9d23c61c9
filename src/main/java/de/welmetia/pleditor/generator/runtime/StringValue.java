package de.welmetia.pleditor.generator.runtime;

/**
 * Eine Zeichenkette. Verglichen wird sie mit Zeichenketten (und Nil als leerer Text) als Text;
 * Zahlen, Wahrheitswerte und Datumswerte haben eine hoehere Operator-Stufe und wandeln den Text
 * fuer den Vergleich selbst um. Als Zahl wird der Text wie bei {@link NumberValue} gelesen
 * (Dezimalkomma, Tausenderpunkte), als Wahrheitswert muss er WAHR oder FALSCH lauten.
 */
public class StringValue extends Value {

    private String myValue;

    public StringValue(String value) {
        myValue = value;
    }

    public double asDouble() throws ValueConversionException {
        return new NumberValue(myValue).asDouble();
    }

    public long asLong() throws ValueConversionException {
        return new NumberValue(myValue).asLong();
    }

    public boolean asBoolean() throws ValueConversionException {
        if (BooleanValue.TRUE_STRING.equals(myValue)) {
            return true;
        } else if (BooleanValue.FALSE_STRING.equals(myValue)) {
            return false;
        }
        throw new ValueConversionException("Die Zeichenkette \"" + myValue
            + "\" ist kein Wahrheitswert.");
    }

    public String asString() throws ValueConversionException {
        return myValue;
    }

    protected int operatorLevel() {
        return 1;
    }

    protected boolean eqImpl(Value aValue) {
        return compareTo(aValue) == 0;
    }

    protected boolean ltImpl(Value aValue) {
        return compareTo(aValue) < 0;
    }

    protected boolean leImpl(Value aValue) {
        return compareTo(aValue) <= 0;
    }

    protected boolean gtImpl(Value aValue) {
        return compareTo(aValue) > 0;
    }

    protected boolean geImpl(Value aValue) {
        return compareTo(aValue) >= 0;
    }

    protected boolean neImpl(Value aValue) {
        return compareTo(aValue) != 0;
    }

    protected boolean containsImpl(Value aValue) {
        return eq(aValue);
    }

    /**
     * Textvergleich; <code>null</code> (als Text oder Operand) zaehlt als leere Zeichenkette.
     */
    private int compareTo(Value aValue) {
        String self = (myValue != null) ? myValue : "";
        String other = (aValue != null) ? aValue.asString() : null;
        return self.compareTo((other != null) ? other : "");
    }
}
