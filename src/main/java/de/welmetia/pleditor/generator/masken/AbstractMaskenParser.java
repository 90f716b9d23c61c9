package de.welmetia.pleditor.generator.masken;

/**
 * Basis der Maskenparser.
 */
public abstract class AbstractMaskenParser implements MaskenParserInterface {

    /**
     * Die Symbole, aus denen die Masken des Parsers bestehen.
     */
    protected char[] symbole;

    public AbstractMaskenParser() {
        initSymbole();
    }

    protected abstract void initSymbole();

    /**
     * @return regulaerer Ausdruck fuer eine Stelle: '#' steht fuer eine Ziffer, jedes andere
     *         Symbol fuer sich selbst
     */
    protected String gibAusdruckFuerSymbol(char symbol) {
        if (symbol == '#') {
            return "[0-9]";
        }
        return maskierePatternSymbol(symbol);
    }

    /**
     * @return das Zeichen als regulaerer Ausdruck, der genau dieses Zeichen trifft
     */
    protected String maskierePatternSymbol(char symbol) {
        if (Character.isLetterOrDigit(symbol) || symbol == ' ') {
            return String.valueOf(symbol);
        }
        return "\\" + symbol;
    }

    /**
     * Entfernt eine fuehrende Ausrichtung (L, M, R) und legt sie an der Maske ab.
     *
     * @return der Rest der Maske
     */
    protected String parseAusrichtung(ZahlMaske zahlMaske, String maske) throws MaskeException {
        if (maske == null) {
            throw new MaskeException("Die Maske muss angegeben werden!");
        }
        if (maske.length() > 0) {
            char ch = maske.charAt(0);
            if (ch == 'L' || ch == 'M' || ch == 'R') {
                zahlMaske.setzeAusrichtung(ch);
                maske = maske.substring(1);
            }
        }
        return maske;
    }
}
