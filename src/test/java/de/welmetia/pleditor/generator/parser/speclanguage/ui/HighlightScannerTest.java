package de.welmetia.pleditor.generator.parser.speclanguage.ui;

import java.io.StringReader;

import junit.framework.TestCase;

public class HighlightScannerTest extends TestCase {

	/**
	 * Zerlegt einen Text in Segmente (Offsets, Ende inklusive) und liefert am Ende null;
	 * Leerraum und unbekannte Zeichen ergeben kein Segment, offene Kommentare und
	 * Zeichenketten enden am Textende bzw. am Zeilenende.
	 */
	public void testNextSegmentSplitsText() throws Exception {
		String code = "WENN x <= 1.5 UND y /= 'a\\'b' \"Kom\nmentar\" DANN\n{1--5, 7} ! 'offen\nFEHLER \"offen";
		HighlightScanner scanner = new HighlightScanner(new StringReader(code));
		StringBuffer result = new StringBuffer();
		SyntaxSegment segment;
		while ((segment = scanner.next_segment()) != null) {
			result.append(segment.getType()).append(':')
					.append(code.substring(segment.getOffsetStart(), segment.getOffsetEnd() + 1)).append(' ');
		}
		assertEquals("7:WENN 8:x 5:<= 2:1.5 6:UND 8:y 5:/= 3:'a\\'b' 1:\"Kom\nmentar\" 7:DANN 4:{ 2:1 5:-- 2:5 4:, "
				+ "2:7 4:} 3:'offen 7:FEHLER 1:\"offen ", result.toString());
		assertTrue(scanner.isEofReached());
		assertNull(scanner.next_segment());
	}
}
