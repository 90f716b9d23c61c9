/*
 * Represents one code list entry (Auspraegung) as a pair of code and value Values, plus an
 * optional parent group. In conversions and comparisons it behaves as its code: every asX method
 * and every comparison is handed to code(). fullCode builds a dotted path by recursing up the
 * parent groups. ClassificationGroup sets the parent through setGroup when it adopts the entry.
 */
package de.welmetia.pleditor.generator.runtime;

// ............................. Eine Auspraegung  .................

public class Classification extends Value {
    private Value code = NilValue.instance();
    /**
     * The NilValue defaults are overwritten by the constructor with whatever is passed in.
     */
    private Value value = NilValue.instance();
    /**
     * This stays null for a top-level entry; only setGroup assigns it.
     */
    private ClassificationGroup group = null;

    // --------------------------------- Konstruktion
    // --------------------------------

    public Classification(Value code, Value value) {
        super();
        this.code = code;
        this.value = value;
    }

    // -------------------------------------- Zugriffe
    // auf die Eigenschaften
    // ---------------------------

    public Value code() {
        return code;
    }

    public Value value() {
        return value;
    }

    // ------------------------------------ Konversion
    // ---------------------------------------------

    /**
     * Auf diese Weise laesst sich z.B. innerhalb einer Berechnung eine
     * Auspraegung wie ihr Code verhalten
     * 
     * @see de.welmetia.pleditor.generator.runtime.Value#asDouble()
     */
    public double asDouble() throws ValueConversionException {
        // The entry converts exactly as its code does, so any ValueConversionException comes from
        // the code Value.
        return code().asDouble();
    }

    public long asLong() throws ValueConversionException {
        return code().asLong();
    }

    public boolean asBoolean() throws ValueConversionException {
        return code().asBoolean();
    }

    public String asString() throws ValueConversionException {
        return code().asString();
    }

    /**
     * Der Gesamte Code der Auspraegung enthaelt auch alle hierarchisch ueber
     * ihr angeordneten Auspraegungen (Gruppen)
     */
    public String fullCode() {
        // Parent paths come first through recursion. For an entry with code C in group G, which
        // sits in root group R, the result is R, '.', G, '.', C, each appended through
        // StringBuffer.append(Object), that is, the code's toString.
        StringBuffer buffer = new StringBuffer("");
        if (group != null) {
            buffer.append(group.fullCode());
            buffer.append(".");
        }
        buffer.append(code());
        return buffer.toString();
    }

    // ----------------------------- Implementierung der
    // Vergleichsoperationen
    // ---------------

    protected int operatorLevel() {
        return 4;
    }

    protected boolean eqImpl(Value aValue) {
        // Comparisons test only the code; the value Value plays no part.
        return code().eq(aValue);
    }

    protected boolean ltImpl(Value aValue) {
        return code().lt(aValue);
    }

    protected boolean leImpl(Value aValue) {
        return code().le(aValue);
    }

    protected boolean gtImpl(Value aValue) {
        return code().gt(aValue);
    }

    protected boolean geImpl(Value aValue) {
        return code().ge(aValue);
    }

    protected boolean neImpl(Value aValue) {
        return code().ne(aValue);
    }

    protected boolean containsImpl(Value aValue) {
        return code().contains(aValue);
    }

    // ----------------------------------------- Verwaltungsfunktionen
    // --------------------------

    /**
     * Setzt die uebergeordnete Gruppe. Die Assertion ueberwacht, dass das 
     * nur einmal geschieht.
     */
    protected void setGroup(ClassificationGroup group) {
        // This check runs only when assertions are enabled. Without them a second call silently
        // replaces the parent.
        assert (this.group == null) : "Auspraegung gehoert bereits zu einer Gruppe";
        this.group = group;
    }

}
