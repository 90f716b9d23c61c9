package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Basis der Wertebereiche (Einzelwert, Folge, Intervall, Reihe, Material). Ein Bereich steht in
 * der Operator-Stufe ueber den einfachen Werten, entscheidet also selbst, wie er sich zu ihnen
 * verhaelt.
 */
public abstract class Range extends Value {

    /**
     * @return Iterator ueber alle Werte des Bereichs
     */
    public abstract PlausiRuntimeIterator iterator();

    protected int operatorLevel() {
        return 10;
    }

    /**
     * Ein Bereich ist keinem Wert gleich, ungleich, kleiner oder groesser; Bereiche, die sich
     * wie ein einzelner Wert verhalten, ueberschreiben die Vergleiche.
     */
    protected boolean eqImpl(Value aValue) {
        return false;
    }

    protected boolean ltImpl(Value aValue) {
        return false;
    }

    protected boolean leImpl(Value aValue) {
        return false;
    }

    protected boolean gtImpl(Value aValue) {
        return false;
    }

    protected boolean geImpl(Value aValue) {
        return false;
    }

    protected boolean neImpl(Value aValue) {
        return false;
    }

    /**
     * Iterator ueber eine feste Liste von Werten eines Bereichs; ein Duplikat beginnt mit einem
     * neuen Iterator des Bereichs.
     */
    protected static class WerteIterator implements PlausiRuntimeIterator {
        private final Range range;
        private final Iterator werte;

        public WerteIterator(Range range, List werte) {
            this.range = range;
            this.werte = werte.iterator();
        }

        public Object next() {
            return werte.next();
        }

        public boolean hasNext() {
            return werte.hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public Variable lastVariable() throws NoSuchElementException {
            throw new NoSuchElementException("Die Werte eines Bereichs sind keine Variablen.");
        }

        public void setRestrictions(Object restrictions) {
            throw new UnsupportedOperationException();
        }

        public PlausiRuntimeIterator duplicate() {
            return range.iterator();
        }
    }
}
