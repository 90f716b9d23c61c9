/*
 * Feeds fixed source texts in the specification language through the generated Scanner and Parser
 * to check that they parse. setUp builds one Scanner over an empty reader and a Parser bound to
 * it; each test calls yyreset with its own text before parse, because the parser pulls tokens from
 * that same scanner. No test asserts anything, so a test fails only when scanning or parsing
 * throws, and tearDown closes the scanner afterwards.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.parser.speclanguage.Parser;
import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;

import java.io.StringReader;

import junit.framework.TestCase;

public class SpecParserTest extends TestCase
{
    Scanner scanner = null;
    Parser  parser  = null;

    public SpecParserTest( String name )
    {
        super( name );
    }

    /**
     * Basic-Methoden kombinieren.
     */
    public void test_01_basics()
    throws Exception
    {    	
    	// Statements follow one another separated only by spaces, and the text covers chained
    	// indices with and without spacing, dotted member paths mixed with indices, parenthesised
    	// assignment targets, unary minus and the boolean operators.
    	String code =   "GIB a[10] AUS "+
    					"GIB a[b] AUS "+
    					"GIB a[b+10] AUS "+
    					"GIB a[2] [3] AUS "+
    					"GIB a [2] [3][4] AUS "+
    					"GIB s.element AUS "+
    					"GIB s.element.subelement AUS "+
    					"GIB s.element.subelement.subsubelement AUS "+
    					"GIB s[5].element.subelement[3][2].subsubelemnt AUS "+
    					"c := foo + bar "+
    					"(a) := foo "+
    					"(a, b) := array "+
        				"c := a[10][2] + b + foo.bar[2].wert.subwert[5][6] "+
        				"c := -a "+
        				"c := -a + 12 "+
        				"c := a + -12 "+
        				"c := -a + -b "+
        				"c := -(a * 12) * -12 "+    
        				"bool := a ODER b "+
        				"bool := a UND b "+
        				"bool := a UND NICHT b "+
        				"bool := NICHT a UND b "+
        				"bool := (NICHT (a-10 > 5)) UND b < 9 "+
        				"bool := NICHT (a ODER b) UND (NICHT (b UND c) ODER d) ";

        this.scanner.yyreset(new StringReader(code));
        this.parser.parse();
    }

    /**
     * Wenn-Dann-Bloecke.
     */
    public void test_02_wenndann()
    throws Exception
    {
    	// Besides nested conditions, the text declares several names in one VAR, uses
    	// single-quoted strings, decimal literals and a braced list mixing single values with
    	// ranges.
    	String code =   "VAR a,b,c,d,nachricht "+
    					"a:=5 b:=10 c:=7*5/8.81245 d:=3.1465 nachricht:='Hallo' "+
    					"WENN ((a > b) UND (c < d)) ODER (d * 2 / 5 < a)   "+ 
    					" DANN "+    					
    					" GIB nachricht, ', die Bedingung ist erfuellt.' AUS   "+
    					" SONST GIB nachricht, ', die Bedingung ist nicht erfuellt.' AUS "+
    					"ENDE "+
    					"\nVAR reihe "+
    					" reihe:={1,3,6,9,10,15--20,25,30,35..100} "+
    					"VAR test  "+
    					" test:=5 "+
    					"WENN test IN reihe   "+
    					" DANN GIB test, ' ist nicht in ', reihe, ' enthalten' AUS "+
    					"ENDE";
    	
        this.scanner.yyreset(new StringReader(code));
        this.parser.parse();
    }

    /**
     * Solange-Bloecke.
     */
    public void test_03_solange()
    throws Exception
    {
    	// The double-quoted span that crosses a line break comes first and later statements are
    	// split by newline characters, so the test expects the scanner to accept both.
    	String code =   "\"Ein Kommentar, dies ist ein einfacher Kommentar \n"+
    					"der ueber mehrere Zeilen geht\" \n"+
    					"VAR a,b,abbruch,count \n"+
    					"a:=0 b:=6 abbruch:=FALSCH count:=0\n"+
    					"WIEDERHOLE SOLANGE (a < b) ODER abbruch \n"+
    					"   a := a + 1 count := count + 1 \n"+
    					"   WENN count = 4 \n"+
    					"      DANN abbruch:=WAHR SONST abbruch:=FALSCH ENDE \n"+
    					"ENDE \n"+
    					"GIB a,b,abbruch,count AUS";
    	
        this.scanner.yyreset(new StringReader(code));
        this.parser.parse();
    }

    /**
     * Fuer-von-bis-Schleifen.
     */
    public void test_04_fuervonbis()
    throws Exception
    {
    	// The loop header chains an assignment with an expression as start, a BIS condition and a
    	// SCHRITTWEITE value, and ABBRUCH appears inside a nested WENN block.
    	String code =   "VAR start,ende,maximal,i "+
    					"start:=5 ende:=20 maximal:=10"+
    					"WIEDERHOLE FUER i:=start - 2 "+
    					"BIS i > ende SCHRITTWEITE 1 "+
    					"   WENN i > maximal "+
    					"DANN ABBRUCH ENDE "+
    					"ENDE "+
    					"GIB i,start,\"zwischen drinn mal ein kommentar\""+
    					"ende,maximal AUS";
    	
        this.scanner.yyreset(new StringReader(code));
        this.parser.parse();
    }

    /**
     * "Fuer jedes x"-Schleifen.
     */
    public void test_05_fuerjedes()
    throws Exception
    {
    	String code = "VAR einElement,a "+
    				"FUER JEDES einElement IN a "+
    				"   GIB einElement AUS "+
    				"ENDE";
    	
        this.scanner.yyreset(new StringReader(code));
        this.parser.parse();
    }

    /**
     * Funktionsaufrufe.
     */
    public void test_06_funktionsaufruf()
    throws Exception
    {
        // Calls are written with a leading ampersand, with empty, comma-separated or braced-list
        // arguments, and appear both as standalone statements and inside arithmetic.
        final String code = "VAR test,meinPI " +
                      "meinPI := &PI() + 5 " +
                      "GIB meinPI, &PI() AUS " +
                      "&eineFunktion() "+
                      "&eineFunktionMitParameter(test,meinPI,5+6) "+
                      "test := &MAXIMUM_AUS_REIHE({a,b,c,d,e,f,g}) "+
                      "test := &EXPONENT(a,b) * 2 + (&ZUFALLSZAHL_AUS_REIHE({5.5, 5.6..6.1}) / 7)";
        
        this.scanner.yyreset( new StringReader( code ) );
        this.parser.parse();
    }

    /**
     * Referenzen auf Materialien.
     */
    public void test_07_materialreferenz()
    throws Exception
    {
        // A MATERIAL reference lists key = value pairs before the semicolon and plain names after
        // it; it serves as the source of a two-target assignment and as an operand inside a NICHT
        // comparison.
        final String code = "VAR wert1, wert2 " +
                            "(wert1, wert2) := MATERIAL M1(key1 = 10, key2 = 'test'; foo, bar) " +
                            "WENN NICHT (MATERIAL M2(key = i; wert) < maximum) "+
                            "   DANN FEHLER ENDE";
        
        this.scanner.yyreset( new StringReader( code ) );
        this.parser.parse();
    }

	@Override
    protected void setUp() throws Exception 
	{
		super.setUp();
		
		// The empty reader only lets the Scanner be constructed; each test supplies its real input
		// through yyreset.
		this.scanner = new Scanner( new StringReader( "" ) );
        // The Parser is bound to this scanner instance, so tests must reset this scanner rather
        // than create a new one.
        this.parser = new Parser( this.scanner );
	} 

	@Override
    protected void tearDown() throws Exception 
	{
		super.tearDown();
		
        // Closes the scanner's current input after each test; setUp creates a new scanner and
        // parser for the next one.
        this.scanner.yyclose();
	}
}
