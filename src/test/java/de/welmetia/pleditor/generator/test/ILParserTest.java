/*
 * Checks that IntermediateLanguageParser turns the XML test document into a tree of meta objects
 * with the expected contents. Before each test, setUp parses the file and keeps the resulting
 * MetaPlausibilisierung. Each test then walks one part of that tree: the plausi, its Merkmal, the
 * Themenbereiche, their Felder, Pruefung, Variablen and Funktion. Several assertions compare
 * object identity, so parsing must link references to the objects already in the tree rather than
 * to copies.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileReader;

import junit.framework.TestCase;

public class ILParserTest extends TestCase {

	/**
	 * Relative path, resolved by FileReader against the working directory, so the tests must run
	 * from the project root.
	 */
	public static final String TEST_FILE = "src/test/resources/ILTestDocument.xml";


	/**
	 * Replaced by a newly parsed tree in setUp before each test.
	 */
	private MetaPlausibilisierung plausi = null;


	/**
	 * JUnit 3 style constructor that takes the name of the test method an instance runs.
	 */
	public ILParserTest ( String arg0 ) {
		super(arg0);
	}


	/**
	 * The parser must produce the custom subclass. The root Themenbereich must be the very object
	 * at index 0 of the list, which assertSame checks.
	 */
	public void test_01_plausi ( ) {
		assertTrue(plausi instanceof MetaCustomPlausibilisierung);
		assertEquals("EinfachePlausi", plausi.getPLName());
		assertEquals(1, plausi.sizeOfMerkmale());
		assertEquals(3, plausi.sizeOfThemenbereiche());
		
		// Erster Themenbereich soll als Rootthemenbereich erkannt sein
		assertSame(((MetaCustomPlausibilisierung)plausi).rootThemenbereich(), plausi.getFromThemenbereiche(0));
	}
	

	/**
	 * Typ and Laenge are compared as numeric codes, while Leer, Verweigerung and NichtWissen come
	 * back as booleans.
	 */
	public void test_02_merkmal1 ( ) {
		MetaMerkmal merkmal = plausi.getFromMerkmale(0);
		assertEquals("EineZahl", merkmal.getName());
		assertEquals(1, merkmal.getTyp());
		assertEquals(8L, merkmal.getLaenge());
		assertEquals("Wie lautet Ihre Lieblingszahl?", merkmal.getFrage());
		assertEquals("Lieblings-Zahl", merkmal.getBezeichnung());
		assertEquals(true, merkmal.getLeer());
		assertEquals(false, merkmal.getVerweigerung());
		assertEquals(true, merkmal.getNichtWissen());
		assertEquals("Ihre Lieblings-Zahl ist ungueltig.", merkmal.getFehlertextKurz());
		assertEquals("Ihre Lieblingszahl ist ungueltig, weil sie ausserhalb des gueltigen Wertebereichs liegt.", merkmal.getFehlertextLang());
		assertEquals("Sie muessen sich leider eine neue Lieblingszahl ausdenken, die innerhalb des Wertebereichs liegt.", merkmal.getKorrekturhinweis());
	}
	

	/**
	 * Counts of each kind of child in the first Themenbereich; any edit to the test document that
	 * adds or removes children changes these numbers.
	 */
	public void test_04_themenbereich1 ( ) {
		assertTrue(plausi.getFromThemenbereiche(0) instanceof MetaCustomThemenbereich);
		MetaCustomThemenbereich tb = (MetaCustomThemenbereich)plausi.getFromThemenbereiche(0);
		assertEquals("EinThemenbereich", tb.getName());
		assertEquals(1, tb.sizeOfFunktionen());
		assertEquals(1, tb.sizeOfAblaeufe());
		assertEquals(2, tb.sizeOfFelder());
		assertEquals(1, tb.sizeOfPruefungen());
		assertEquals(4, tb.sizeOfVariablen());
		assertEquals(2, tb.sizeOfInitialisierungswerte());
	}
	
	
	/**
	 * For the second Themenbereich only the subclass is checked.
	 */
	public void test_05_themenbreich2 ( ) {
		assertTrue(plausi.getFromThemenbereiche(1) instanceof MetaCustomThemenbereich);
		MetaCustomThemenbereich tb = (MetaCustomThemenbereich)plausi.getFromThemenbereiche(1);
	}
	
	
	/**
	 * A Feld with Art 1 has the second Themenbereich as its Klasse, compared with ==. It must
	 * therefore be the same object held in the plausi's list, and the field's owner is likewise
	 * the first Themenbereich by identity.
	 */
	public void test_06_tb1_feld1 ( ) {
		assertTrue(plausi.getFromThemenbereiche(0).getFromFelder(0) instanceof MetaCustomTBFeld);
		MetaCustomTBFeld feld = (MetaCustomTBFeld)plausi.getFromThemenbereiche(0).getFromFelder(0);
		MetaThemenbereich refTb = plausi.getFromThemenbereiche(1); 
		
		assertSame(feld.getThemenbereich(), plausi.getFromThemenbereiche(0));
		assertEquals("EinFeld", feld.getName());
		assertEquals(1, feld.getArt());
		assertNotNull(feld.getKlasse());
		assertTrue(feld.getKlasse() == refTb);
	}
	

	/**
	 * With Art 2 the Klasse is the Merkmal object itself rather than a Themenbereich.
	 */
	public void test_07_tb1_feld2 ( ) {
		assertTrue(plausi.getFromThemenbereiche(0).getFromFelder(1) instanceof MetaCustomTBFeld);
		MetaCustomTBFeld feld = (MetaCustomTBFeld)plausi.getFromThemenbereiche(0).getFromFelder(1);
		MetaMerkmal refMerkmal = plausi.getFromMerkmale(0); 
		
		assertSame(feld.getThemenbereich(), plausi.getFromThemenbereiche(0));
		assertEquals("Zahl", feld.getName());
		assertEquals(2, feld.getArt());
		assertNotNull(feld.getKlasse());
		assertTrue(feld.getKlasse() == refMerkmal);
	}
	
	
	/**
	 * The PL specification text only has to be non-blank; its content is not compared.
	 */
	public void test_08_tb1_pruefung1 ( ) {
		assertTrue(plausi.getFromThemenbereiche(0).getFromPruefungen(0) instanceof MetaCustomPruefung);
		MetaCustomPruefung pruefung = (MetaCustomPruefung)plausi.getFromThemenbereiche(0).getFromPruefungen(0);
		
		assertSame(pruefung.getThemenbereich(), plausi.getFromThemenbereiche(0));
		assertEquals("PRUEF01", pruefung.getPruefschluessel());
		assertEquals(1L, pruefung.getLfdNr());
		assertEquals(1, pruefung.getMethodenKategorieID());
		assertEquals(1, pruefung.getPruefungsart());
		assertEquals(9, pruefung.getFehlergewicht());

		assertNotNull(pruefung.getPLSpezifikation());
		assertTrue(pruefung.getPLSpezifikation().trim().length() > 0);
		
		assertEquals("Fehler in Pruefung PRUEF01.", pruefung.getFehlertextKurz());
		assertEquals("Es ist ein ganz ganz schwerer Fehler in der Pruefung PRUEF01 aufgetreten.", pruefung.getFehlertextLang());
		assertEquals(1, pruefung.getKorrekturart());
		assertEquals("Lehnen Sie sich zurueck, entspannen Sie und ueberlegen Sie dann mal, was Sie wohl falsch gemacht haben.", pruefung.getKorrekturhinweis());
	}
	

	/**
	 * The variable's initial value is a parsed program whose name is init__var__ followed by the
	 * variable name.
	 */
	public void test_09_tb1_variable1 ( ) {
		MetaPLVariable tmp = plausi.getFromThemenbereiche(0).getFromVariablen(0);
		assertNotNull(tmp);
		assertTrue(tmp instanceof MetaCustomVariable);
		MetaCustomVariable var = (MetaCustomVariable)tmp;
		
		assertSame(var.getThemenbereich(), plausi.getFromThemenbereiche(0));
		assertEquals("temporaer1", var.getName());
		assertEquals(5L, var.getLaenge());
		assertTrue(var.getPersistent());
		
		assertNotNull(var.getMetaBelegung());
		assertEquals("init__var__temporaer1", var.getMetaBelegung().name());
	}
	
	
	/**
	 * This variable differs from the first in name, length and a false persistent flag; its
	 * Belegung is not checked.
	 */
	public void test_10_tb1_variable2 ( ) {
		MetaPLVariable tmp = plausi.getFromThemenbereiche(0).getFromVariablen(1);
		assertNotNull(tmp);
		assertTrue(tmp instanceof MetaCustomVariable);
		MetaCustomVariable var = (MetaCustomVariable)tmp;
		
		assertSame(var.getThemenbereich(), plausi.getFromThemenbereiche(0));
		assertEquals("string", var.getName());
		assertEquals(100L, var.getLaenge());
		assertFalse(var.getPersistent());
	}
	
	
	/**
	 * The function body is parsed into a MetaProgram that carries the function's name. Both
	 * parameters have type code 1, the same as the return type.
	 */
	public void test_11_tb1_funktion1 ( ) {
		MetaPLFunktion tmp = plausi.getFromThemenbereiche(0).getFromFunktionen(0);
		assertNotNull(tmp);
		assertTrue(tmp instanceof MetaCustomFunktion);
		MetaCustomFunktion funktion = (MetaCustomFunktion)(tmp);
		
		assertSame(funktion.getThemenbereich(), plausi.getFromThemenbereiche(0));
		assertEquals("dividiere", funktion.getName());
		assertEquals("intern", funktion.getArt());
		assertEquals(1, funktion.getRueckgabeTyp());
		assertEquals(2, funktion.sizeOfParameter());
		
		MetaPLParameter param1 = funktion.getFromParameter(0);
		MetaPLParameter param2 = funktion.getFromParameter(1);

		assertEquals("wert1", param1.getName());
		assertEquals(1, param1.getTyp());

		assertEquals("wert2", param2.getName());
		assertEquals(1, param2.getTyp());
		
		assertNotNull(funktion.getMetaSpezifikation());
		assertTrue(funktion.getMetaSpezifikation() instanceof MetaProgram);
		assertEquals(funktion.getName(), funktion.getMetaSpezifikation().name());
	}
	
	
	/**
	 * The reader is closed in finally so a failing parse does not leave the file open. The cast
	 * requires the document's root to parse into a MetaPlausibilisierung.
	 */
	@Override
	protected void setUp ( ) throws Exception {
		super.setUp();
		IntermediateLanguageParser parser = new IntermediateLanguageParser();
		FileReader fin = new FileReader(TEST_FILE);
		try {
			plausi = (MetaPlausibilisierung)parser.parse(fin);
		} finally {
			fin.close();
		}
	}

	
	@Override
	protected void tearDown ( ) throws Exception {
		super.tearDown();
	}

}
