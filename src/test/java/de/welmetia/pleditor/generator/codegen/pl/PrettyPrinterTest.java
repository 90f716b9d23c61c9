/*
 * Formats PL code and checks three things: quoted comments survive, the layout is fixed, and
 * formatting already formatted text gives the same text. formatiere passes both the parsed
 * structure and the source text to PrettyPrinter.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.parser.Helper;

import junit.framework.TestCase;

/**
 * Testfaelle fuer das Formatieren von PL-Code.
 */
public class PrettyPrinterTest extends TestCase {

	private static String formatiere(String code) {
		return new PrettyPrinter().generate(Helper.metaStructureFor(code), code);
	}

	public void testFormatierenBehaeltKommentare() {
		String code = "\"Kopf\"\nVAR a, b   a:=1 \"eins\"\nWENN a>0 DANN b:=a*2 SONST b := 0 ENDE\nGIB a,b AUS";

		String formatiert = formatiere(code);

		// Operators gain spaces, each statement gets its own line, and bodies are indented three
		// spaces. A trailing comment is attached with no space before it, as in a := 1"eins".
		assertEquals("\"Kopf\"\nVAR a, b\na := 1\"eins\"\nWENN a > 0 DANN\n   b := a * 2\nSONST\n   b := 0\nENDE\nGIB a, b AUS",
				formatiert);
		// Formatting must be idempotent, so a second pass changes nothing.
		assertEquals(formatiert, formatiere(formatiert));
	}

	/**
	 * Kommentare hinter WIEDERHOLE und hinter einer schliessenden Klammer am
	 * Ende der Anweisung.
	 */
	public void testKommentareAnSchleifenUndKlammern() {
		String code = "WIEDERHOLE \"w\" SOLANGE a < 3 a := a + 1 ENDE\n"
				+ "WIEDERHOLE \"f\" FUER i := 1 BIS i > 3 GIB i AUS ENDE\n"
				+ "THEMENBEREICH t MIT ABLAUF a(1) \"k\"";

		String formatiert = formatiere(code);

		// A comment after WIEDERHOLE is attached to the keyword without a space.
		assertTrue(formatiert, formatiert.startsWith("WIEDERHOLE\"w\" SOLANGE a < 3"));
		assertTrue(formatiert, formatiert.contains("WIEDERHOLE\"f\" FUER i := 1 BIS i > 3"));
		// A comment after the closing parenthesis at the end of a statement moves to its own line.
		assertTrue(formatiert, formatiert.endsWith("THEMENBEREICH t MIT ABLAUF a(1)\n\"k\""));
		assertEquals(formatiert, formatiere(formatiert));
	}

	public void testTypZeitBleibtErhalten() {
		assertEquals("x := a HAT TYP ZEIT", formatiere("x := a HAT TYP ZEIT"));
	}

	/** Der Index im Strukturzugriff steht nicht im Strukturpfad. */
	public void testDsbToRawIndexOhneStrukturpfad() {
		java.util.Hashtable map = new java.util.Hashtable();
		map.put("i", "r");
		// The map renames index variable i to r. Only the bracketed index changes; the structure
		// path a.b stays as written.
		assertEquals("x := a.b[r]", new DsbToRawNameConverterImpl().convert("x := a.b[i]", false, map));
	}
}
