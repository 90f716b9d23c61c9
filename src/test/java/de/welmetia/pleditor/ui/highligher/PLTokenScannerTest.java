/*
 * Checks that the token scanner assigns ids from the configured operator and misc symbol lists, by
 * scanning a small document and concatenating each token's id.
 */
package de.welmetia.pleditor.ui.highligher;

import javax.swing.text.PlainDocument;

import junit.framework.TestCase;

public class PLTokenScannerTest extends TestCase {

	/**
	 * Operator-Symbole erhalten die Id 8, sonstige Zeichen die Id 7.
	 */
	public void testSymbolsGetTheirIds() throws Exception {
		PlainDocument document = new PlainDocument();
		document.insertString(0, "+ ,", null);
		PLTokenScanner scanner = new PLTokenScanner();
		scanner.setOperatorSymbol(new String[] { "+" });
		scanner.setMiscSymbol(new String[] { "," });
		scanner.setDocument(document);
		scanner.setInterval(0, document.getLength());
		StringBuffer ids = new StringBuffer();
		while (scanner.nextToken()) {
			ids.append(scanner.getToken().getId());
		}
		// "+" yields 8, the blank between the symbols yields 5 and "," yields 7, so the three
		// tokens give "857".
		assertEquals("857", ids.toString());
	}
}
