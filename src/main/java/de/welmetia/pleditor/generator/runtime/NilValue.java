package de.welmetia.pleditor.generator.runtime;

/**
 * Der Wert "noch kein Wert": Variablen beginnen mit ihm, und das Setzen einer Variablen auf ihn
 * wird ignoriert. Er hat die niedrigste Operator-Stufe, so dass in Vergleichen der andere
 * Operand entscheidet (eine Zahl etwa behandelt ihn als 0). Umgewandelt ist er 0, FALSCH bzw.
 * die leere Zeichenkette.
 */
public class NilValue extends Value {

    private static final NilValue theInstance = new NilValue();

    public static NilValue instance() {
        return theInstance;
    }

    private NilValue() {
        super();
    }

    public double asDouble() throws ValueConversionException {
        return 0;
    }

    public long asLong() throws ValueConversionException {
        return 0;
    }

    public boolean asBoolean() throws ValueConversionException {
        return false;
    }

    public String asString() throws ValueConversionException {
        return "";
    }

    protected int operatorLevel() {
        return 0;
    }

    /**
     * Nur erreicht, wenn auch der andere Operand Nil (oder null) ist.
     */
    protected boolean eqImpl(Value aValue) {
        return aValue == null || aValue == this;
    }

    protected boolean ltImpl(Value aValue) {
        return false;
    }

    protected boolean leImpl(Value aValue) {
        return eqImpl(aValue);
    }

    protected boolean gtImpl(Value aValue) {
        return false;
    }

    protected boolean geImpl(Value aValue) {
        return eqImpl(aValue);
    }

    protected boolean neImpl(Value aValue) {
        return !eqImpl(aValue);
    }

    protected boolean containsImpl(Value aValue) {
        return eq(aValue);
    }
}
