package de.welmetia.pleditor.generator.masken;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste der regulaeren Ausdruecke fuer die Stellen einer Maske, aus der ein Ausdruck mit einer
 * Mindest- und einer Hoechstzahl von Stellen gebildet wird.
 */
public abstract class AbstractAusdruckList {

    protected List<String> ausdruecke = new ArrayList<String>();

    public void fuegeAusdruckHinzu(String ausdruck) {
        ausdruecke.add(ausdruck);
    }

    /**
     * @return der regulaere Ausdruck fuer mindestens <code>min</code> und hoechstens
     *         <code>max</code> Stellen
     */
    public String gibPattern(int min, int max) throws MaskeException {
        StringBuffer buf = new StringBuffer();
        erzeugePatternItem(min, max).print(buf);
        return buf.toString();
    }

    /**
     * @return das erste Glied der Kette fuer mindestens <code>min</code> und hoechstens
     *         <code>max</code> Stellen
     */
    public abstract AbstractPatternItem erzeugePatternItem(int min, int max) throws MaskeException;

    /**
     * Verkettet die Glieder in der gegebenen Reihenfolge.
     *
     * @return das erste Glied oder <code>null</code>, wenn es keines gibt
     */
    protected static AbstractPatternItem verkette(List<AbstractPatternItem> items) {
        for (int i = 0; i < items.size() - 1; i++) {
            items.get(i).next = items.get(i + 1);
        }
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Glied aus einem einzelnen Ausdruck.
     */
    protected static class AusdruckItem extends AbstractPatternItem {
        private String ausdruck;

        public AusdruckItem(String ausdruck) {
            this.ausdruck = ausdruck;
        }

        protected void printItem(StringBuffer buf) {
            buf.append(ausdruck);
        }
    }

    /**
     * Glied, das eine Kette optional macht.
     */
    protected static class OptionalItem extends AbstractPatternItem {
        private AbstractPatternItem inhalt;

        public OptionalItem(AbstractPatternItem inhalt) {
            this.inhalt = inhalt;
        }

        protected void printItem(StringBuffer buf) {
            buf.append("(?:");
            inhalt.print(buf);
            buf.append(")?");
        }
    }
}
