package de.welmetia.pleditor.generator.runtime.plausi;

import de.welmetia.pleditor.generator.runtime.Value;

/**
 * Auswahl von Saetzen einer Referenzdatei: ein Satz wird genommen, wenn er alle Bedingungen
 * erfuellt.
 */
public class SatzFilter {

    private FilterBedingung[] filterBedingungen;

    public SatzFilter(FilterBedingung[] filterBedingungen) {
        this.filterBedingungen = filterBedingungen;
    }

    public FilterBedingung[] getFilterBedingungen() {
        return filterBedingungen;
    }

    /**
     * Vergleich eines Feldes des Satzes mit einem Wert. Operatoren: 1 = gleich, 2 = kleiner,
     * 3 = groesser, 4 = ungleich, 5 = kleiner gleich, 6 = groesser gleich.
     */
    public static class FilterBedingung {
        public FeldDeskriptorInterface feld;
        public int operator;
        public Value vergleichsWert;

        public FilterBedingung(FeldDeskriptorInterface feld, int operator, Value vergleichsWert) {
            this.feld = feld;
            this.operator = operator;
            this.vergleichsWert = vergleichsWert;
        }
    }
}
