package de.welmetia.pleditor.generator.masken;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Parser fuer Datums- und Zeitmasken. Elemente: TT (Tag), MM (Monat), JJJJ oder JJ (Jahr),
 * SS (Stunde), mm (Minute), ss (Sekunde); '@' trennt Datum und Uhrzeit und steht im Wert fuer
 * ein Leerzeichen. Alle anderen Zeichen ausser Buchstaben stehen fuer sich selbst.
 */
public class DatumMaskenParser extends AbstractMaskenParser {

    /**
     * Elemente der Maske (laengere zuerst), ihr Muster fuer SimpleDateFormat und ihre Art, die
     * nur einmal vorkommen darf.
     */
    private static final String[][] ELEMENTE = {
        { "JJJJ", "yyyy", "J" },
        { "JJ", "yy", "J" },
        { "TT", "dd", "T" },
        { "MM", "MM", "M" },
        { "SS", "HH", "S" },
        { "mm", "mm", "m" },
        { "ss", "ss", "s" } };

    protected void initSymbole() {
        symbole = new char[] { 'T', 'M', 'J', 'S', 'm', 's', '@' };
    }

    public AbstractMaske parse(String maske) throws MaskeException {
        DatumMaske datumMaske = new DatumMaske();
        datumMaske.setzeMaskeAlsString(maske);
        if (maske == null || maske.length() == 0) {
            throw new MaskeException("Die Maske muss angegeben werden!");
        }
        StringBuffer javaPattern = new StringBuffer();
        StringBuffer regex = new StringBuffer();
        Set<String> arten = new HashSet<String>();
        int i = 0;
        while (i < maske.length()) {
            String[] element = null;
            for (int j = 0; j < ELEMENTE.length && element == null; j++) {
                if (maske.startsWith(ELEMENTE[j][0], i)) {
                    element = ELEMENTE[j];
                }
            }
            if (element != null) {
                if (!arten.add(element[2])) {
                    throw new MaskeException("Das Element " + element[0] + " kommt in der Maske mehrfach vor.");
                }
                javaPattern.append(element[1]);
                regex.append("[0-9]{" + element[0].length() + "}");
                i += element[0].length();
            } else {
                char ch = maske.charAt(i);
                if (ch == '@') {
                    javaPattern.append(' ');
                    regex.append(' ');
                } else if (Character.isLetter(ch)) {
                    throw new MaskeException("Ungültiges Zeichen '" + ch + "'.");
                } else {
                    javaPattern.append(ch == '\'' ? "''" : String.valueOf(ch));
                    regex.append(maskierePatternSymbol(ch));
                }
                i++;
            }
        }
        if (arten.isEmpty()) {
            throw new MaskeException("Die Maske enthält kein Datums- oder Zeitelement.");
        }
        datumMaske.setzeJavaPattern(javaPattern.toString());
        datumMaske.setzePattern(Pattern.compile(regex.toString()));
        datumMaske.setzeMinLaenge(maske.length());
        datumMaske.setzeMaxLaenge(maske.length());
        return datumMaske;
    }
}
