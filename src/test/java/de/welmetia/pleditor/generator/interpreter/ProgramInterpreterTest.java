/*
 * Runs PL programs with ProgramInterpreter on a SimpleDataset backed by a plain map, and captures
 * GIB AUS output in a StringBuffer through a Console. The example EDT is parsed once per class.
 * setUp builds new values and a new context before each test. Tests that need EDT functions,
 * checks or field checks add a field descriptor factory and a program factory built from the root
 * topic. Plausibility errors are read back from the context afterwards.
 */
package de.welmetia.pleditor.generator.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.StringValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramInterpreterTest {

	/**
	 * Parsed once in leseBeispiel and shared by all tests. zweidimensional parses its own modified
	 * copy instead.
	 */
	private static MetaCustomPlausibilisierung plausi;

	private Map values;
	private InterpreterContext context;
	/**
	 * JUnit creates a new instance for each test, so out starts empty in every test. Calling setUp
	 * again does not clear it.
	 */
	private final StringBuffer out = new StringBuffer();

	@BeforeClass
	public static void leseBeispiel() throws Exception {
		plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
				new FileReader("examples/Plausi_Beispiel.xml"));
	}

	@Before
	public void setUp() {
		values = new HashMap();
		values.put("zahl", "4");
		// The list count is an Integer, and elements use 0-based keys. PL indices are 1-based, so
		// liste[1] is x.
		values.put("liste#anzahl", new Integer(3));
		values.put("liste#0", "x");
		values.put("liste#1", "y");
		values.put("liste#2", "z");
		context = new InterpreterContext();
		context.setSatz(new SimpleDataset(values));
		// print appends the value's text and println appends a newline, so GIB AUS produces one
		// line per statement.
		context.setConsole(new Console() {
			public void print(Value value) {
				out.append(value.asString());
			}

			public void println() {
				out.append('\n');
			}
		});
	}

	private Value run(String code) throws Exception {
		return new ProgramInterpreter().execute(Helper.metaStructureFor(code), context);
	}

	@Test
	public void anweisungenAufEinemSatz() throws Exception {
		// Trace: the FUER loop adds 1 to 4, so s is 10. SOLANGE adds 1 five times until s is 15
		// and ABBRUCH. The elements 3, 1, 2 give zxy. The result is 4 * 2 + 3 = 11.
		Value result = run("VAR i, s, t s := 0 "
				+ "WIEDERHOLE FUER i := 1 BIS i > zahl s := s + i ENDE "
				+ "WIEDERHOLE SOLANGE WAHR s := s + 1 WENN s >= 15 DANN ABBRUCH ENDE ENDE "
				+ "t := '' FUER JEDES i IN {3, 1, 2} t := &KONKATENIEREN(t, liste[i]) ENDE "
				+ "WENN s = 15 DANN summe := s SONST summe := 0 ENDE "
				+ "GIB 'Summe ', s, ' ', t AUS "
				+ "RUECKGABE &ALS_GANZZAHL(zahl) * 2 + ANZAHL VON liste");
		assertEquals(11.0, result.asDouble(), 0);
		// summe has no VAR, so the assignment writes a dataset field, stored as the text 15.
		assertEquals("15", values.get("summe"));
		assertEquals("Summe 15 zxy\n", out.toString());
	}

	@Test
	public void auspraegungenUndFehler() throws Exception {
		// Classification group farbe with codes 3 and 4 and a nested group rot, which has code h
		// labelled hell.
		ClassificationGroup farbe = new ClassificationGroup(new StringValue("farbe"), new StringValue("farbe"));
		farbe.addClassfication(new Classification(new NumberValue(3), new StringValue("drei")));
		farbe.addClassfication(new Classification(new NumberValue(4), new StringValue("vier")));
		ClassificationGroup rot = new ClassificationGroup(new StringValue("rot"), new StringValue("Rot"));
		rot.addClassfication(new Classification(new StringValue("h"), new StringValue("hell")));
		farbe.addClassfication(rot);
		// ohne Plausibilisierung: Untergruppen ueber ihren Kode, wie in der PlausiClassificationFactory
		context.registerClassificationGroup("farbe", farbe);
		// Without a classification factory, the subgroup is addressed by its code, rot, and the
		// label hell resolves to code h.
		assertTrue(run("RUECKGABE #farbe.rot.'hell' = 'h'").asBoolean());

		context.setClassificationFactory(new PlausiClassificationFactory(plausi));
		context.registerClassificationGroup("farbe", farbe);
		// WZ comes from the EDT through the factory. #farbe.'vier' resolves by label to 4, which
		// equals zahl, and #farbe.3 resolves by code to 3.
		assertTrue(run("RUECKGABE 'A01' IN #WZ.'Landwirtschaft' UND #farbe.'vier' = zahl UND #farbe.3 = 3").asBoolean());

		ProgramDescriptor check = new ProgramDescriptor(
				Helper.metaStructureFor("WENN zahl IN #farbe DANN FEHLER 2 ENDE"), null, null, null);
		// zahl 4 lies in farbe, so FEHLER 2 records one error with info type 2.
		assertTrue(new ProgramInterpreter().execute(check, null, context).asBoolean());
		PlausiFehler[] errors = context.getPlausiErrors();
		assertEquals(1, errors.length);
		assertEquals(2, errors[0].getFehlerInfoTyp());
	}

	/** Funktionen und Prüfungen der Beispiel-EDT auf einem Satz, wie ihn der Plausi-Test anlegt. */
	@Test
	public void funktionenUndPruefungenDerBeispielEdt() throws Exception {
		TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi.rootThemenbereich());
		context.setFieldDescriptorFactory(fieldDescriptorFactory);
		// Both factories are built from the root topic, so PRUEFE P01 and the & functions of the
		// EDT can be resolved.
		context.setProgramFactory(new PlausiProgramFactory(plausi, plausi.rootThemenbereich(), fieldDescriptorFactory));
		values.put("Umsatz", "-5");
		values.put("Quartal[0].QuartalsUmsatz", "100");
		values.put("Quartal[3].QuartalsUmsatz", "50");
		SimpleDataset dataset = new SimpleDataset(values);
		// Index keys are written as [i], to match keys such as Quartal[0].QuartalsUmsatz.
		dataset.setIndicesPrefix("[");
		dataset.setIndicesSuffix("]");
		context.setSatz(dataset);

		// Umsatz -5 makes P01 record Negativer Umsatz under Umsatz#P01. quartaleMitUmsatz prints 2
		// for the two quarters with values. Quartal[4] reads key Quartal[3], which is 50, and 50
		// of 200 gives 25.
		Value result = run("PRUEFE P01 GIB &quartaleMitUmsatz() AUS RUECKGABE &Anteil(Quartal[4].QuartalsUmsatz, 200)");
		assertEquals(25.0, result.asDouble(), 0);
		assertEquals("2\n", out.toString());
		PlausiFehler[] errors = context.getPlausiErrors();
		assertEquals(1, errors.length);
		assertEquals("Umsatz#P01", errors[0].getFehlerId());
		assertEquals("Negativer Umsatz", errors[0].getFehlertextKurz());
	}

	@Test
	public void listenelementeLoeschenEinfuegenAnlegen() throws Exception {
		// Trace: deleting liste[1] leaves y, z. Inserting at liste[2] gives y, empty, z, and that
		// element is then set to neu. ANLEGEN appends a fourth element.
		run("SATZ LOESCHEN liste[1] SATZ EINFUEGEN liste[2] liste[2] := 'neu' SATZ ANLEGEN liste");
		assertEquals("y", values.get("liste#0"));
		assertEquals("neu", values.get("liste#1"));
		assertEquals("z", values.get("liste#2"));
		// toString is used because the count may be stored as an Integer or as text.
		assertEquals("4", values.get("liste#anzahl").toString());
	}

	/** Liest das Beispiel mit zweidimensionalem Telefon und setzt die Telefonwerte als Satz. */
	private void zweidimensional(String dimensionen, String[][] telefon) throws Exception {
		// Read as ISO-8859-1 so the text survives the round trip. The M_Name element gets the
		// given dimensions instead of N. If the pattern is not found, replace leaves the text
		// unchanged.
		String edt = new String(Files.readAllBytes(Paths.get("examples/Plausi_Beispiel.xml")), "ISO-8859-1")
				.replace("class-id=\"M_Name\" dimensions=\"N\"", "class-id=\"M_Name\" dimensions=\"" + dimensionen + "\"");
		MetaCustomPlausibilisierung zweiDim = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
				new StringReader(edt));
		TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(zweiDim.rootThemenbereich());
		context.setFieldDescriptorFactory(fieldDescriptorFactory);
		context.setProgramFactory(new PlausiProgramFactory(zweiDim, zweiDim.rootThemenbereich(), fieldDescriptorFactory));
		for (int i = 0; i < telefon.length; i++) {
			// Each row has its own count key Telefon[i]#anzahl, and its elements are stored under
			// Telefon[i][j].
			values.put("Telefon[" + i + "]#anzahl", new Integer(telefon[i].length));
			for (int j = 0; j < telefon[i].length; j++) {
				values.put("Telefon[" + i + "][" + j + "]", telefon[i][j]);
			}
		}
		SimpleDataset dataset = new SimpleDataset(values);
		dataset.setIndicesPrefix("[");
		dataset.setIndicesSuffix("]");
		context.setSatz(dataset);
		context.setPlausiKontext(new PlausiKontext());
	}

	/** Feldpruefung eines zweidimensionalen Feldes: jedes Element wird geprueft, der Fehler haengt am Element. */
	@Test
	public void feldpruefungZweidimensional() throws Exception {
		// 41 characters; in both cases this is the only element the field check rejects.
		String zuLang = "12345678901234567890123456789012345678901";
		zweidimensional("2,3", new String[][] { { "00", "01", "02" }, { zuLang, "11", "12" } });
		run("FELD Telefon");
		PlausiFehler[] errors = context.getPlausiErrors();
		assertEquals(1, errors.length);
		// The error id names the element's two indices followed by the check Name.
		assertEquals("Telefon[1][0]#Name", errors[0].getFehlerId());

		// Resets values and context before the second layout. The captured output is not reset.
		setUp();
		// 2,N allows rows of different length, here 1 and 3 elements.
		zweidimensional("2,N", new String[][] { { "a" }, { "b", "c", zuLang } });
		run("FELD Telefon");
		errors = context.getPlausiErrors();
		assertEquals(1, errors.length);
		assertEquals("Telefon[1][2]#Name", errors[0].getFehlerId());
	}

	/** Ein Feldtemplate ohne Indizes liefert alle Elemente, zeilenweise. */
	@Test
	public void feldtemplateZweidimensionalOhneIndizes() throws Exception {
		zweidimensional("2,3", new String[][] { { "00", "01", "02" }, { "10", "11", "12" } });
		// Elements come out row by row: first row 0, then row 1.
		assertEquals("00 01 02 10 11 12 ", run("VAR t, x t := '' FUER JEDES x IN Telefon t := &KONKATENIEREN(&KONKATENIEREN(t, x), ' ') ENDE RUECKGABE t").asString());
	}
}
