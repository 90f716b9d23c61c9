/*
 * Checks the token stream of the spec-language Scanner. Each test resets the shared scanner onto
 * its own string, then compares the symbol codes of the next tokens; for identifiers, numbers and
 * strings it also compares their text values. setUp builds the scanner on an empty reader, so
 * every test calls yyreset before reading, and tearDown closes it. Whitespace between tokens must
 * yield no symbol. The loops read exactly as many tokens as there are expected entries, so
 * anything after those is not checked.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;

import java.io.StringReader;

import java_cup.runtime.Symbol;

import junit.framework.TestCase;

public class ScannerTest extends TestCase {

    /**
     * Scanner
     */
    private Scanner scanner = null;

    public ScannerTest(String arg0) {
        super(arg0);
    }

    /**
     * Test-Methode
     */
    public void test_01_bezeichner() throws Exception {

        // Identifiers with digits, with an inner underscore or a leading underscore must each come
        // back as one token, with the same symbol code and their exact text.
        String test = "foo bar foo123 foo123bar foo_bar _foo";

        String expected[] = new String[] { "foo", "bar", "foo123", "foo123bar", "foo_bar", "_foo" };

        scanner.yyreset(new StringReader(test));
        Symbol sym = null;

        for (int i = 0; i < expected.length; i++) {

            sym = scanner.next_token();
            assertNotNull(sym);
            assertEquals(91, sym.sym);
            assertEquals(expected[i], sym.value);
        }
    }

    /**
     * Test-Methode
     */
    public void test_02_zahl() throws Exception {

        String test = "123 123.456";

        // The integer and decimal literals must get different symbol codes. The value must equal
        // the source text as a String, not a parsed number.
        int expectedSym[] = new int[] { 93, 92 };
        String expectedVal[] = new String[] { "123", "123.456" };

        scanner.yyreset(new StringReader(test));
        Symbol sym = null;

        for (int i = 0; i < expectedSym.length; i++) {

            sym = scanner.next_token();
            assertNotNull(sym);
            assertEquals(expectedSym[i], sym.sym);
            assertEquals(expectedVal[i], sym.value);
        }
    }

    /**
     * Test-Methode
     */
    public void test_03_keywords() throws Exception {

        // Nineteen keywords map in order to nineteen codes, so adjacent words such as GIB and AUS
        // must scan as separate tokens.
        String test = "WIEDERHOLE FUER JEDES VON BIS SCHRITTWEITE SOLANGE WENN DANN SONST ENDE PRUEFE FEHLER ABBRUCH "
                + "RUECKGABE GIB AUS MATERIAL VAR";

        int expected[] = new int[] { 37, 16, 22,
                34, 6, 28,
                29, 36, 7, 30,
                10, 25, 14,
                2, 27, 18,
                5, 23, 33 };

        scanner.yyreset(new StringReader(test));
        Symbol sym = null;

        for (int i = 0; i < expected.length; i++) {

            sym = scanner.next_token();
            assertNotNull(sym);
            assertEquals(expected[i], sym.sym);
        }
    }

    /**
     * Test-Methode
     */
    public void test_04_operators() throws Exception {

        // Thirteen operators and thirteen codes. Two-character forms such as /=, >= and <= must
        // each scan as one token. The word operators IN, UND, ODER and NICHT must get their own
        // codes rather than the identifier code.
        String test = "* / + - < > /= >= <= IN UND ODER NICHT";

        int expected[] = new int[] { 68, 60, 72, 67,
                66, 63, 70, 62, 65,
                64, 73, 71, 69 };

        scanner.yyreset(new StringReader(test));
        Symbol sym = null;

        for (int i = 0; i < expected.length; i++) {

            sym = scanner.next_token();
            assertNotNull(sym);
            assertEquals(expected[i], sym.sym);
        }
    }

    /**
     * Test-Methode
     */
    public void test_05_otherTerminals() throws Exception {

        // Sixteen terminals and sixteen codes. .., :=, --, -+, +- and ++ must each scan as one
        // token, not as two one-character tokens, and the lone . at the end must get a different
        // code from ..
        String test = ", ; .. := ( [ ) ] -- -+ +- ++ { } & .";

        int expected[] = new int[] { 76, 89, 90, 75,
                84, 82, 88, 86,
                78, 79, 80, 81,
                83, 87, 74, 85 };

        scanner.yyreset(new StringReader(test));
        Symbol sym = null;

        for (int i = 0; i < expected.length; i++) {

            sym = scanner.next_token();
            assertNotNull(sym);
            assertEquals(expected[i], sym.sym);
        }
    }

    /**
     * Test-Methode
     */
    public void test_06_strings() throws Exception {

        // The doubled backslash in the Java source leaves a backslash-quote in the input, which
        // the scanner must turn into a plain quote. The second and third literals touch with no
        // space between them, yet must come back as two tokens. The surrounding quotes are
        // stripped, and the trailing space inside the last literal is kept.
        String test = "'Dies ist eine Zeichenkette' 'eine andere Zeichenkette''Eine "
                + "Zeichenkette mit \\'' 'noch mal \\'text in anfuehrungszeichen\\' '";

        String expected[] = new String[] { "Dies ist eine Zeichenkette", "eine andere Zeichenkette",
                "Eine Zeichenkette mit '", "noch mal 'text in anfuehrungszeichen' " };

        scanner.yyreset(new StringReader(test));
        Symbol sym = null;

        for (int i = 0; i < expected.length; i++) {

            sym = scanner.next_token();
            assertNotNull(sym);
            assertEquals(94, sym.sym);
            assertEquals(expected[i], sym.value);
        }
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Constructed on an empty reader; each test points the scanner at its own input with
        // yyreset.
        scanner = new Scanner(new StringReader(""));
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Closes the reader the scanner currently holds, which is the one given by the last
        // yyreset.
        scanner.yyclose();
    }

}
