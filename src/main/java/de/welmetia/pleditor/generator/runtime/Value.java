package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.ValueInterface;

/**
 * Basisklasse aller Laufzeitwerte der Pruefsprache.
 * <p>
 * Die Vergleiche werden von dem Operanden mit der hoeheren Operator-Stufe ausgefuehrt: ist die
 * Stufe des rechten Operanden hoeher, wird der gespiegelte Vergleich (kleiner wird groesser) auf
 * ihm aufgerufen, sonst der Vergleich des linken Operanden. So entscheidet z.B. eine Zahl (3),
 * wie sie sich zu einer Zeichenkette (1) oder zum Nil-Wert (0) verhaelt, und ein ungueltiger
 * Wert (100), wie sich alle anderen zu ihm verhalten. <code>contains</code> fragt immer den
 * linken Operanden.
 */
public abstract class Value implements ValueInterface {

    public abstract double asDouble() throws ValueConversionException;

    public abstract long asLong() throws ValueConversionException;

    public abstract boolean asBoolean() throws ValueConversionException;

    public abstract String asString() throws ValueConversionException;

    /**
     * @return <code>false</code> fuer ungueltige und nicht konvertierbare Werte
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Stufe des Werttyps fuer die Wahl des Operanden, der einen Vergleich ausfuehrt.
     */
    protected abstract int operatorLevel();

    protected abstract boolean eqImpl(Value aValue);

    protected abstract boolean ltImpl(Value aValue);

    protected abstract boolean leImpl(Value aValue);

    protected abstract boolean gtImpl(Value aValue);

    protected abstract boolean geImpl(Value aValue);

    protected abstract boolean neImpl(Value aValue);

    protected abstract boolean containsImpl(Value aValue);

    public boolean eq(Value aValue) {
        if (isHigher(aValue)) {
            return aValue.eqImpl(this);
        }
        return eqImpl(aValue);
    }

    public boolean ne(Value aValue) {
        if (isHigher(aValue)) {
            return aValue.neImpl(this);
        }
        return neImpl(aValue);
    }

    public boolean lt(Value aValue) {
        if (isHigher(aValue)) {
            return aValue.gtImpl(this);
        }
        return ltImpl(aValue);
    }

    public boolean le(Value aValue) {
        if (isHigher(aValue)) {
            return aValue.geImpl(this);
        }
        return leImpl(aValue);
    }

    public boolean gt(Value aValue) {
        if (isHigher(aValue)) {
            return aValue.ltImpl(this);
        }
        return gtImpl(aValue);
    }

    public boolean ge(Value aValue) {
        if (isHigher(aValue)) {
            return aValue.leImpl(this);
        }
        return geImpl(aValue);
    }

    /**
     * Enthaelt dieser Wert (z.B. eine Reihe oder Auspraegung) den angegebenen Wert?
     */
    public boolean contains(Value aValue) {
        return containsImpl(aValue);
    }

    /**
     * Liefert den Text aus {@link #asString()}; ist der Wert nicht als Text darstellbar, eine
     * Beschreibung des Grundes.
     */
    public String toString() {
        try {
            return asString();
        } catch (ValueConversionException e) {
            return "<" + e.getMessage() + ">";
        }
    }

    private boolean isHigher(Value aValue) {
        return aValue != null && aValue.operatorLevel() > operatorLevel();
    }
}
