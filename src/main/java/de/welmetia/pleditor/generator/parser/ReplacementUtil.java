/*
 * Lazily created singleton that rewrites text with two fixed substitutions, gated by a system
 * property and a version number.
 */
package de.welmetia.pleditor.generator.parser;

/**
 * Utility-Klasse um Ersetzungen durchzufuehren.
 */

public class ReplacementUtil {
    private static ReplacementUtil util;
    private boolean ersetzenAktiv = true;

    private ReplacementUtil() {
        // Read once when the instance is made; only "false", in any case, turns replacement off.
        String wert = System.getProperty("welmetia.plgenerator.replacement");
        if (wert != null && wert.equalsIgnoreCase("false")) {
            ersetzenAktiv = false;

        }
    }

    public static synchronized ReplacementUtil getInstance(){
        if (util == null){
            util = new ReplacementUtil();
        }
        return util;
    }

    public String replace(String input) {
        String erg = null;
        if (input != null) {
            // For example, "A--B" becomes "A++B"; null input returns null.
            erg = input.replaceAll("--", "++");
            erg = erg.replaceAll(" LAENGE VON ", " ANZAHL VON ");
        }
        return erg;
    }

    public boolean sollErsetztWerden(double version) {
        // For example, 1.5 gives true and 2.0 gives false.
        return ersetzenAktiv && version < 2.0;
    }

}
