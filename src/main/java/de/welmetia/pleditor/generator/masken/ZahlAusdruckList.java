package de.welmetia.pleditor.generator.masken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stellen einer Zahl vor dem Komma, rechtsbuendig: die vorderen Stellen sind optional, die
 * letzten <code>min</code> (mindestens eine) sind Pflicht. Vorangestellt ist der Ausdruck fuer
 * das Vorzeichen.
 */
public class ZahlAusdruckList extends AbstractAusdruckList {

    private String vorzeichenAusdruck;

    /**
     * @param vorzeichenAusdruck Ausdruck fuer das Vorzeichen oder <code>null</code>
     */
    public ZahlAusdruckList(String vorzeichenAusdruck) {
        this.vorzeichenAusdruck = vorzeichenAusdruck;
    }

    /**
     * Fuer 4 Stellen, davon 2 Pflicht: <code>(?:(?:a)?b)?cd</code>.
     */
    public AbstractPatternItem erzeugePatternItem(int min, int max) throws MaskeException {
        int anzahl = ausdruecke.size();
        if (anzahl == 0) {
            throw new MaskeException("Die Maske enthaelt keine Stelle.");
        }
        int pflicht = Math.min(Math.max(min, 1), anzahl);
        List<AbstractPatternItem> items = new ArrayList<AbstractPatternItem>();
        if (vorzeichenAusdruck != null) {
            items.add(new AusdruckItem(vorzeichenAusdruck));
        }
        AbstractPatternItem optional = null;
        for (int i = 0; i < anzahl - pflicht; i++) {
            AbstractPatternItem stelle = new AusdruckItem(ausdruecke.get(i));
            if (optional != null) {
                optional.next = stelle;
                stelle = optional;
            }
            optional = new OptionalItem(stelle);
        }
        if (optional != null) {
            items.add(optional);
        }
        for (int i = anzahl - pflicht; i < anzahl; i++) {
            items.add(new AusdruckItem(ausdruecke.get(i)));
        }
        return verkette(items);
    }
}
