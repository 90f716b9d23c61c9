/*
 * Checks the input masks. Parsers come from the MaskenParserFaktory singleton by type code and
 * turn mask strings into mask objects, while NumberValue and DateValue validate runtime values
 * against the same mask strings. The tests cover integer, decimal, date, time and string masks,
 * plus malformed mask strings that each parser must reject with MaskeException. Every parser
 * lookup goes through the private parser helper.
 */
package de.welmetia.pleditor.generator.masken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.runtime.DateValue;
import de.welmetia.pleditor.generator.runtime.NumberValue;

import org.junit.Test;

public class MaskenTest {

    @Test
    public void ganzzahlen() throws Exception {
        // optionales Vorzeichen, 2 bis 3 Stellen, fuehrende Nullen
        ZahlMaske maske = (ZahlMaske) parser(MaskenParserFaktory.TYP_GANZZAHL).parse("-#0##");
        assertTrue(maske.hatVorzeichen());
        assertTrue(maske.hatFuehrendeNullen());
        // The maximum length expected for the five-character mask "-#0##" is 4.
        assertEquals(4, maske.gibMaxLaenge());
        assertTrue(new NumberValue(5).isIntegerValueValid("-#0##"));
        assertTrue(new NumberValue(-123).isIntegerValueValid("-#0##"));
        // 1234 has four digits, one more than the mask allows. 2.5 fails because the integer check
        // rejects a fractional part.
        assertFalse(new NumberValue(1234).isIntegerValueValid("-#0##"));
        assertFalse(new NumberValue(2.5).isIntegerValueValid("-#0##"));
        // Pflicht-Vorzeichen, die Laufzeitwerte tragen kein '+'
        assertTrue(new NumberValue(7).isIntegerValueValid("+##"));
        // With the plus escaped, -7 must still fail. The plain "##" mask also rejects -7, since it
        // has no sign character.
        assertFalse(new NumberValue(-7).isIntegerValueValid("\\+##"));
        assertFalse(new NumberValue(-7).isIntegerValueValid("##"));
        // feste Ziffer
        assertTrue(new NumberValue("19").isIntegerValueValid("1#"));
        // "1#" fixes the first digit to 1, so 19 passes and 29 does not; both values are given as
        // strings.
        assertFalse(new NumberValue("29").isIntegerValueValid("1#"));
    }

    @Test
    public void kommazahlen() throws Exception {
        KommaZahlMaske maske = (KommaZahlMaske) parser(MaskenParserFaktory.TYP_KOMMAZAHL).parse("R##.#0");
        // For "R##.#0" the expected split is two digits before the decimal point and one after it.
        assertEquals(2, maske.getVorkommastellen());
        assertEquals(1, maske.getNachkommastellen());
        // Runtime values use a decimal comma and a dot as thousands separator, as "12,5" and
        // "1.234,56" show.
        assertTrue(new NumberValue("12,5").isRealValueValid("R##.#0"));
        assertTrue(new NumberValue(3).isRealValueValid("##.#0"));
        // 123.5 has too many leading digits, 1.25 has too many decimals, and -1.5 fails because
        // this mask has no sign character.
        assertFalse(new NumberValue(123.5).isRealValueValid("##.#0"));
        assertFalse(new NumberValue(1.25).isRealValueValid("##.#0"));
        assertFalse(new NumberValue(-1.5).isRealValueValid("##.#0"));
        assertTrue(new NumberValue("1.234,56").isRealValueValid("-####.##"));
        // Formatting 12.5 with "+0####.##0" is expected to give a forced plus, zero padding to
        // four leading digits and two decimals: "+0012,50".
        assertEquals("+0012,50", ((KommaZahlMaske) parser(MaskenParserFaktory.TYP_KOMMAZAHL).parse("+0####.##0")).gibWertFormatiert(12.5));
    }

    @Test
    public void datumUndZeit() throws Exception {
        assertTrue(new DateValue("28.02.2021", "TT.MM.JJJJ").isDateValueValid("TT.MM.JJJJ"));
        // 28.02.2021 is a real date, but 29.02.2021 is not, since 2021 is not a leap year.
        // "1.2.2021" fails because the mask demands two-digit day and month.
        assertFalse(new DateValue("29.02.2021", "TT.MM.JJJJ").isDateValueValid("TT.MM.JJJJ"));
        assertFalse(new DateValue("1.2.2021", "TT.MM.JJJJ").isDateValueValid("TT.MM.JJJJ"));
        assertTrue(new DateValue("23:59", "SS:mm").isDateValueValid("SS:mm"));
        // 23:59 passes and 24:00 fails, so the hour runs from 00 to 23.
        assertFalse(new DateValue("24:00", "SS:mm").isDateValueValid("SS:mm"));
        // '@' trennt Datum und Uhrzeit, im Wert steht ein Leerzeichen
        DateValue zeitpunkt = new DateValue("01.02.21 13:05:09", "TT.MM.JJ@SS:mm:ss");
        // Formatting through the mask's own SimpleDateFormat factory shows that the two-digit year
        // 21 is read as 2021 and that the time part is kept.
        assertEquals("2021-02-01 13:05:09",
            DatumMaske.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(zeitpunkt.date()));
        // The time parser is expected to return a DatumMaske, the same class that handles dates.
        assertTrue(parser(MaskenParserFaktory.TYP_ZEIT).parse("SS:mm") instanceof DatumMaske);
        // The string mask "XX" accepts arbitrary text.
        assertTrue(parser(MaskenParserFaktory.TYP_ZEICHENKETTE).parse("XX").isWertGueltig("beliebig"));
    }

    @Test
    public void fehlerhafteMasken() {
        // Each row pairs a parser type code, parsed from text, with a mask string that parser must
        // reject. The empty mask appears under two different codes.
        String[][] masken = { { "1", "" }, { "1", "#0#0" }, { "1", "##0" }, { "1", "#a" }, { "4", "#.0" },
            { "4", "##.##." }, { "2", "TT.XX.JJJJ" }, { "2", "TT.TT.JJJJ" }, { "2", "--" }, { "6", "" } };
        for (int i = 0; i < masken.length; i++) {
            try {
                parser(Integer.parseInt(masken[i][0])).parse(masken[i][1]);
                // fail sits inside the try, but the error it throws is not a MaskeException, so an
                // accepted mask still fails the test and names the mask.
                fail("Maske " + masken[i][1]);
            } catch (MaskeException e) {
                // erwartet
            }
        }
    }

    /**
     * Looks up the parser on every call, with no caching here.
     */
    private static MaskenParserInterface parser(int typ) {
        return MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(typ);
    }
}
