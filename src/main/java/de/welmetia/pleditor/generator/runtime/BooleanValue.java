/*
 * Wraps a Java boolean as a Value for generated check code. The predefined TRUE and FALSE
 * instances can be shared. Conversions go through the wrapped flag: as a number it is 0 or 1, and
 * as text it is WAHR or FALSCH. Equality compares truth values, and ordering compares the numeric
 * forms.
 */
package de.welmetia.pleditor.generator.runtime;

//............................. Der Wert "WAHR" bzw. "FALSCH" .................

public class BooleanValue extends Value {

    /**
     * Vordefinierte Instanzen
     */
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);

    /**
     * Zeichendarstellungen
     */
    public static final String TRUE_STRING = "WAHR";
    public static final String FALSE_STRING = "FALSCH";

    /**
     * Inhalt.
     */
    private Boolean myValue = null;

    //===================================================================================

    //----------------------------------- Konstruktion --------------------------------

    public BooleanValue (boolean value) {
        // Each constructor call sets the flag, so myValue is never null and the unboxing in
        // asBoolean and asString cannot fail.
        myValue = new Boolean(value);
    }
    
    //----------------------------------- Teile des Values ----------------------------

    public double asDouble() throws ValueConversionException {
        // false maps to 0 and true maps to 1, so FALSE.lt(TRUE) evaluates 0 < 1 and is true.
        if (!asBoolean()) {
            return 0;
        } else {
            return 1;
        }
    }

    public long asLong() throws ValueConversionException {
        // Truncating the 0 or 1 from asDouble gives exactly 0L or 1L.
        return (long)(asDouble());
    }

    public boolean asBoolean() throws ValueConversionException {
        return myValue;
    }

    public String asString() throws ValueConversionException {
        if (myValue) {
            return TRUE_STRING;
        } else {
            return FALSE_STRING;
        }
    }

    protected int operatorLevel() {
        // The level is 2, while Classification in the same package reports 4.
        return 2;
    }

    protected boolean eqImpl(Value aValue) {
        // The other operand is converted with its own asBoolean, which may throw
        // ValueConversionException if it cannot be read as a truth value.
        return this.asBoolean() == aValue.asBoolean();
    }

    protected boolean ltImpl(Value aValue) {
        return this.asDouble() < aValue.asDouble();
    }

    protected boolean leImpl(Value aValue) {
        return this.asDouble() <= aValue.asDouble();
    }

    protected boolean gtImpl(Value aValue) {
        return this.asDouble() > aValue.asDouble();
    }

    protected boolean geImpl(Value aValue) {
        return this.asDouble() >= aValue.asDouble();
    }

    protected boolean neImpl(Value aValue) {
        return asBoolean() != aValue.asBoolean();
    }

    protected boolean containsImpl(Value aValue) {
        // Containment is the same as equality here.
        return eq(aValue);
    }
}
