package de.welmetia.pleditor.generator.runtime;

/**
 * Reihe von Bereichen, z.B. "1;3;5..9". Sie enthaelt einen Wert, wenn einer ihrer Bereiche ihn
 * enthaelt, und liefert beim Iterieren die Werte aller Bereiche nacheinander. Auch die Werte
 * eines Listenfelds (Mehrfachantwort) werden als Reihe geliefert.
 */
public class RangeSeries extends Range {

    private Range[] ranges;

    public RangeSeries(Range[] ranges) {
        this.ranges = ranges;
    }

    public PlausiRuntimeIterator iterator() {
        IteratorIterator it = new IteratorIterator();
        for (int i = 0; i < ranges.length; i++) {
            it.addIterator(ranges[i].iterator());
        }
        return it;
    }

    public double asDouble() throws ValueConversionException {
        throw new ValueConversionException("Der numerische Wert einer Reihe kann nicht ermittelt werden!");
    }

    public long asLong() throws ValueConversionException {
        throw new ValueConversionException("Der numerische Wert einer Reihe kann nicht ermittelt werden!");
    }

    public boolean asBoolean() throws ValueConversionException {
        throw new ValueConversionException("Der boolsche Wert einer Reihe kann nicht ermittelt werden!");
    }

    /**
     * Die Bereiche durch ';' getrennt.
     */
    public String asString() throws ValueConversionException {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < ranges.length; i++) {
            if (i > 0) {
                text.append(';');
            }
            text.append(ranges[i].asString());
        }
        return text.toString();
    }

    protected boolean containsImpl(Value aValue) {
        for (int i = 0; i < ranges.length; i++) {
            if (ranges[i].contains(aValue)) {
                return true;
            }
        }
        return false;
    }
}
