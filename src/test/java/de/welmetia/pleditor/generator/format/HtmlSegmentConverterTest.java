/*
 * Parses formatted text into segments and converts them to HTML, and checks the error offsets for
 * segments that are left open.
 */
package de.welmetia.pleditor.generator.format;

import java.text.ParseException;

import junit.framework.TestCase;

/**
 * Testfaelle fuer die Umwandlung formatierter Texte in HTML.
 */
public class HtmlSegmentConverterTest extends TestCase {

	public void testTextMitCodeUndFormatenWirdHtml() throws Exception {
		// {t1} marks a heading, {f} bold text, {nl} a line break, {le} a list element, and $...$
		// code.
		Segment segment = FormatParser.parse("{t1}Alter{t1}\nWert {f}a & b{f}: $x < 18$\n{nl}\n{le}eins{le}\n{nl}\nEnde");

		assertTrue(segment.containsCode());
		// & and < are escaped in text and code alike, and the dollar signs of the code segment
		// stay.
		assertEquals("<h1>Alter</h1>Wert <b>a &amp; b</b>: $x &lt; 18$<br/><ol><li>eins</li></ol>Ende",
				new HtmlSegmentConverter().convert(segment));
		assertEquals("nur Text", new HtmlSegmentConverter().convert(FormatParser.parse("nur Text")));
	}

	public void testNichtGeschlosseneSegmente() {
		try {
			FormatParser.parse("a {f}b");
			fail("offenes Format-Segment akzeptiert");
		} catch (ParseException e) {
			// The offset points at the opening marker, position 2, not at the end of the text.
			assertEquals(2, e.getErrorOffset());
		}
		try {
			FormatParser.parse("a $b");
			fail("offenes Code-Segment akzeptiert");
		} catch (ParseException e) {
			assertEquals(2, e.getErrorOffset());
		}
	}
}
