/*
 * Builds a regex chain for left-aligned positions: the first min are required, the rest nest as
 * optional groups, so matching may stop after any position past min.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.ArrayList;
import java.util.List;

/**
 * Linksbuendige Stellen (z.B. nach dem Komma): die ersten <code>min</code> Stellen sind
 * Pflicht, die folgenden optional.
 */
public class ZeichenketteAusdruckList extends AbstractAusdruckList {

    public ZeichenketteAusdruckList() {
        super();
    }

    /**
     * Fuer 4 Stellen, davon 2 Pflicht: <code>ab(?:c(?:d)?)?</code>.
     */
    public AbstractPatternItem erzeugePatternItem(int min, int max) throws MaskeException {
        int anzahl = ausdruecke.size();
        if (anzahl == 0) {
            throw new MaskeException("Die Maske enthaelt keine Stelle.");
        }
        // Negative min counts as zero; min above the position count makes every position required,
        // e.g. 3 positions with min 5 gives pflicht 3 and no optional group.
        int pflicht = Math.min(Math.max(min, 0), anzahl);
        List<AbstractPatternItem> items = new ArrayList<AbstractPatternItem>();
        for (int i = 0; i < pflicht; i++) {
            items.add(new AusdruckItem(ausdruecke.get(i)));
        }
        AbstractPatternItem optional = null;
        // Built back to front so each optional group contains the next one, giving (?:c(?:d)?)?
        // for c, d; a later position can match only if the earlier one did.
        for (int i = anzahl - 1; i >= pflicht; i--) {
            AbstractPatternItem stelle = new AusdruckItem(ausdruecke.get(i));
            stelle.next = optional;
            optional = new OptionalItem(stelle);
        }
        if (optional != null) {
            items.add(optional);
        }
        return verkette(items);
    }
}
