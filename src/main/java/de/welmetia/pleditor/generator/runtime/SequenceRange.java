package de.welmetia.pleditor.generator.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * Zahlenfolge "erster, zweiter .. letzter": beginnt beim ersten Wert und schreitet um die
 * Differenz von zweitem und erstem Wert fort, solange der letzte Wert nicht ueberschritten ist.
 * Wie ein Intervall ist sie keinem Wert gleich oder ungleich und nicht in eine Zahl umwandelbar.
 */
public class SequenceRange extends Range {

    private Value first;
    private Value second;
    private Value last;

    public SequenceRange(Value first, Value second, Value last) {
        this.first = first;
        this.second = second;
        this.last = last;
    }

    public PlausiRuntimeIterator iterator() {
        return new WerteIterator(this, werte());
    }

    public double asDouble() throws ValueConversionException {
        throw new ValueConversionException("Der numerische Wert einer Folge kann nicht ermittelt werden!");
    }

    public long asLong() throws ValueConversionException {
        throw new ValueConversionException("Der numerische Wert einer Folge kann nicht ermittelt werden!");
    }

    public boolean asBoolean() throws ValueConversionException {
        throw new ValueConversionException("Der boolsche Wert einer Folge kann nicht ermittelt werden!");
    }

    /**
     * Z.B. "1;3..9".
     */
    public String asString() throws ValueConversionException {
        return first.asString() + ";" + second.asString() + ".." + last.asString();
    }

    protected boolean containsImpl(Value aValue) {
        PlausiRuntimeIterator it = iterator();
        while (it.hasNext()) {
            if (((Value) it.next()).eq(aValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Die Glieder werden als erster Wert plus Vielfaches der Schrittweite berechnet, damit sich
     * Rundungsfehler nicht aufsummieren; die Grenze wird mit der Toleranz von NumberValue
     * verglichen.
     *
     * @throws ValueConversionException bei Schrittweite 0
     */
    private List werte() {
        double start = first.asDouble();
        double schritt = second.asDouble() - start;
        double ende = last.asDouble();
        if (NumberValue.compare(schritt, 0) == 0) {
            throw new ValueConversionException("Die Folge " + asString() + " hat die Schrittweite 0.");
        }
        List werte = new ArrayList();
        for (long i = 0;; i++) {
            double wert = start + i * schritt;
            int vergleich = NumberValue.compare(wert, ende);
            if ((schritt > 0 && vergleich > 0) || (schritt < 0 && vergleich < 0)) {
                break;
            }
            werte.add(ValueFactory.instance().valueFor(wert));
        }
        return werte;
    }
}
