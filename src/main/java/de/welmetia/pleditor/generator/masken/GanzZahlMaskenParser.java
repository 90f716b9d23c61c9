/*
 * Turns an integer mask string into a GanzZahlMaske that carries a compiled regular expression, a
 * minimum and maximum length, sign flags and a fill character. parse first checks the whole
 * string: isSegmentGueltig strips an optional sign and alignment letter and checks the rest, and
 * maskeVollstaendig checks the last character. It then consumes the sign with parseVorzeichen and
 * the alignment with parseAusrichtung, and builds the pattern from what remains. The field
 * vorzeichenTyp is written by parseVorzeichen and read later by erzeugePatternString and
 * erzeugeVorzeichenRegularExpression, so these calls must run in that order within one parse.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

public class GanzZahlMaskenParser extends AbstractMaskenParser {

    /**
     * Sign kinds held in vorzeichenTyp: V_KANN for a leading '-' (sign optional), V_MUSS for '+'
     * (either sign required), V_MINUS and V_PLUS for the escaped forms that require exactly that
     * sign, and V_KEIN for none.
     */
    protected final int V_KANN = 0;
    protected final int V_MUSS = 1;
    protected final int V_KEIN = 2;
    protected final int V_MINUS = 3;
    protected final int V_PLUS = 4;
    /**
     * Reset at the start of every parseVorzeichen call and keeps whatever the last parse left in
     * it.
     */
    protected int vorzeichenTyp;

    public AbstractMaske parse(String maske) throws MaskeException {
        GanzZahlMaske zahlMaske = createMaske();
        StringBuffer message = new StringBuffer();

        // The raw string is stored on the mask before the null or empty check, so it is passed on
        // even when it is then rejected.
        zahlMaske.setzeMaskeAlsString(maske);
        if (maske == null || maske.length() == 0) {
            throw new MaskeException("Die Maske muss angegeben werden!");
        }
        // message collects a reason only from isSegmentGueltig; a mask that fails only
        // maskeVollstaendig, such as "#0" ending in an unescaped '0', gets the bare error text.
        if (!(isSegmentGueltig(maske, message) && maskeVollstaendig(maske))) {
            throw new MaskeException("Maske ist falsch beschrieben. " + message.toString());
        }

        maske = parseVorzeichen(zahlMaske, maske);
        maske = parseAusrichtung(zahlMaske, maske);
        String str = erzeugePatternString(zahlMaske, maske);
        Pattern p = Pattern.compile(str);
        zahlMaske.setzePattern(p);
        return zahlMaske;
    }

    /**
     * Checks without collecting messages; the null buffer makes pruefeZahlDefinition skip every
     * append.
     */
    public boolean isSegmentGueltig(String segment) {
        return isSegmentGueltig(segment, null);
    }

    protected boolean isSegmentGueltig(String segment, StringBuffer message) {
        boolean erg = true;

        segment = schneideVorzeichenTeilAb(segment);
        // An empty rest counts as valid here, e.g. "+" alone; such masks are then rejected in
        // parse by maskeVollstaendig. The length check also guards schneideAusrichtungTeilAb,
        // which reads charAt(0).
        if (segment.length() > 0) {
            segment = schneideAusrichtungTeilAb(segment);
        }
        if (segment.length() > 0) {
            erg = pruefeZahlDefinition(segment, message);
        }

        return erg;
    }

    /**
     * Scans the digit part left to right and stops at the first error. An unescaped '0' may appear
     * once and marks where mandatory positions begin. "\0" is a literal zero and may repeat. '#'
     * and the digits 1-9 are allowed unescaped, and only '0' may follow a backslash. Example:
     * "#0##" passes, while "0#0" fails on the second '0'.
     */
    protected boolean pruefeZahlDefinition(String segment, StringBuffer message) {
        boolean hatMinMaxTrennzeichen = false;
        boolean maskiert = false;
        boolean ok = true;

        for (int i = 0; ok && i < segment.length(); i++) {
            char ch = segment.charAt(i);
            switch (ch) {
            case '0':
                if (maskiert) {
                    maskiert = false;
                } else {
                    if (hatMinMaxTrennzeichen) {
                        ok = false;
                        if (message != null) {
                            message.append("Maskendefinition kann nur ein 0-Symbol enthalten.");
                        }
                    } else {
                        hatMinMaxTrennzeichen = true;
                    }
                }
                break;

            case '#':
                if (maskiert) {
                    ok = false;
                    if (message != null) {
                        message.append("Ungültiges Zeichen '" + ch + "'.");
                    }
                }
                break;

            case '\\':
                // A doubled backslash fails without adding a message.
                if (maskiert) {
                    ok = false;
                } else {
                    maskiert = true;
                }
                break;

            default:
                if (maskiert) {
                    ok = false;
                    if (message != null) {
                        message.append("Ungültiges Zeichen '\\" + ch + "'.");
                    }
                } else {
                    ok = Character.isDigit(ch);
                    if (!ok && message != null) {
                        message.append("Ungültiges Zeichen '" + ch + "'.");
                    }
                }
                break;
            }
        }
        return ok;
    }

    /**
     * Precondition: segment is non-empty. Only the first character is inspected, so at most one
     * alignment letter is removed.
     */
    protected String schneideAusrichtungTeilAb(String segment) {
        if ((segment.charAt(0) == 'L') || (segment.charAt(0) == 'R')
                || (segment.charAt(0) == 'M')) {
            segment = segment.substring(1);
        }
        return segment;
    }

    protected String schneideVorzeichenTeilAb(String segment) {
        // Escaped signs drop two characters and plain ones drop one. "\0" is not a sign and is
        // left for pruefeZahlDefinition.
        if (segment.startsWith("\\+") || segment.startsWith("\\-")) {
            segment = segment.substring(2);
        } else {
            if (segment.startsWith("+") || segment.startsWith("-")) {
                segment = segment.substring(1);
            }
        }
        return segment;
    }

    protected void initSymbole() {
        symbole = new char[] { 'L', 'M', 'R', '-', '+', '0', '\\', '#' };
    }

    /**
     * Consumes the leading sign symbol and records its kind both in vorzeichenTyp and on the mask.
     * For "\0" nothing is removed and the sign is switched off, so the escaped zero stays in the
     * string and later becomes a literal '0' position. Any other character after a backslash, or a
     * lone backslash, is an error.
     */
    protected String parseVorzeichen(ZahlMaske zahlMaske, String maske) throws MaskeException {
        vorzeichenTyp = V_KEIN;
        if (maske != null && maske.length() > 0) {
            int ch = maske.charAt(0);
            switch (ch) {
            case '+':
                vorzeichenTyp = V_MUSS;
                maske = maske.substring(1);
                zahlMaske.setVorzeichen(true);
                zahlMaske.setMussVorzeichen(true);
                break;
            case '-':
                vorzeichenTyp = V_KANN;
                maske = maske.substring(1);
                zahlMaske.setVorzeichen(true);
                break;
            case '\\':
                if (maske.length() > 1) {
                    if (maske.charAt(1) == '+') {
                        vorzeichenTyp = V_PLUS;
                        zahlMaske.setVorzeichen(true);
                        zahlMaske.setMussVorzeichen(true);
                        maske = maske.substring(2);
                    } else if (maske.charAt(1) == '-') {
                        vorzeichenTyp = V_MINUS;
                        zahlMaske.setVorzeichen(true);
                        zahlMaske.setMussVorzeichen(true);
                        maske = maske.substring(2);
                    }
                    else if (maske.charAt(1) == '0') {
                        vorzeichenTyp = V_KEIN;
                        zahlMaske.setVorzeichen(false);
                    } else{
                        throw new MaskeException("Ungültiges Zeichen '" + ch + "'.");
                    }
                }else{
                    throw new MaskeException("Ungültiges Zeichen '" + ch + "'.");
                }
                break;
            }
        }
        return maske;
    }

    /**
     * Walks the remaining mask once and appends one expression per position to a ZahlAusdruckList
     * seeded with the sign expression. max counts all positions. min counts only positions after
     * the unescaped '0', which itself only switches counting on and sets the fill character '0'.
     * Example: "#0##" gives max 3 and min 2.
     */
    protected String erzeugePatternString(GanzZahlMaske zahlMaske, String maske) throws MaskeException {
        AbstractAusdruckList list = new ZahlAusdruckList(
                erzeugeVorzeichenRegularExpression());
        StringBuffer buf = new StringBuffer();
        boolean negation = false;
        boolean minimumAn = false;
        int min = 0;
        int max = 0;
        for (int i = 0; i < maske.length(); i++) {
            char ch = maske.charAt(i);
            String regularExpression;
            if (negation) {
                if (ch == '0') {
                    list.fuegeAusdruckHinzu(new String(new char[] { ch }));
                    max++;
                    if (minimumAn) {
                        min++;
                    }
                    negation = false;
                } else {
                    throw new MaskeException("Ungültiges Zeichen \\" + ch);
                }
            } else if ('0' == ch) {
                minimumAn = true;
                zahlMaske.setzeFuellzeichen('0');
                continue;
            } else if ('\\' == ch) {
                if (negation) {
                    throw new MaskeException("Ungültiges Zeichen \\" + ch);
                }
                negation = true;
                continue;
            } else if ('#' == ch || Character.isDigit(ch)) {
                regularExpression = '#' == ch ? gibAusdruckFuerSymbol(ch) : new String(
                        new char[] { ch });
                list.fuegeAusdruckHinzu(regularExpression);
                max++;
                if (minimumAn) {
                    min++;
                }
            } else {
                throw new MaskeException("Ungültiges Zeichen " + ch);
            }
        }

        // The stored maximum includes one character for the sign whenever the mask has one, even
        // an optional one; "+#0##" gives 4.
        zahlMaske.setzeMaxLaenge(zahlMaske.hatVorzeichen() ? max + 1 : max);

        // Without a '0' every position is optional, but at least one digit is still required, so
        // min 0 becomes 1. A required sign (V_PLUS, V_MUSS, V_MINUS) adds one more; V_KANN adds
        // nothing because the sign may be missing. "+#0##" gives 2+1 = 3.
        int minLaenge = (min == 0) ? 1 : min;
        
        if (vorzeichenTyp == V_PLUS || vorzeichenTyp == V_MUSS) {
            minLaenge++;
        } else if (vorzeichenTyp == V_MINUS) {
            minLaenge++;
        }
        zahlMaske.setzeMinLaenge(minLaenge);

        // gibPattern receives the raw position counts, not the adjusted lengths, so min may be 0
        // here.
        buf.append(list.gibPattern(min, max));
        return buf.toString();
    }

    /**
     * Returns the regular-expression fragment for the sign: a class of both escaped signs,
     * optional for V_KANN and required for V_MUSS; a single escaped sign for V_MINUS or V_PLUS;
     * and null for V_KEIN.
     */
    protected String erzeugeVorzeichenRegularExpression() {
        String vorzRegularExpression = null;
        switch (vorzeichenTyp) {
        case V_KANN:
            vorzRegularExpression = "[" + maskierePatternSymbol('+')
                    + maskierePatternSymbol('-') + "]?";
            break;
        case V_MUSS:
            vorzRegularExpression = "[" + maskierePatternSymbol('+')
                    + maskierePatternSymbol('-') + "]";
            break;
        case V_MINUS:
            vorzRegularExpression = maskierePatternSymbol('-');
            break;
        case V_PLUS:
            vorzRegularExpression = maskierePatternSymbol('+');
            break;
        case V_KEIN:
        default:
        }
        return vorzRegularExpression;
    }

    /**
     * Because && binds before ||, a mask is complete when it ends in '#', in "\0", or in a digit
     * from 1 to 9; a trailing unescaped '0' is rejected.
     */
    protected boolean maskeVollstaendig(String maske) {
        boolean erg = false;
        if (maske != null && maske.length() > 0) {
            char lastChar = maske.charAt(maske.length() - 1);
            erg = lastChar == '#' || maske.endsWith(new String(new char[] { '\\', '0' }))
                    || Character.isDigit(lastChar) && lastChar != '0';
        }
        return erg;
    }

    /**
     * Factory used by parse, so a subclass can supply its own mask type.
     */
    protected GanzZahlMaske createMaske() {
        return new GanzZahlMaske();
    }

}
