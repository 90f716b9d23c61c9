/*
 * Generates Java code from the example EDT, compiles it with the system compiler into the same
 * temp directory and loads the classes through a URLClassLoader. A record is then checked against
 * the loaded class, along with classification lookups whose entries are split into small segments.
 * Other tests generate code for one program into a StringWriter, and check that edited copies of
 * the example still compile when fields are split into segments or the standard flow has an umlaut
 * in its name. The last test checks that an unknown name is reported as a CodegenException.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.DefaultLogger;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import junit.framework.TestCase;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;

/**
 * Generiert Java aus der Beispiel-EDT, uebersetzt es und fuehrt die Plausibilisierung aus.
 */
public class CodegenFacadeTest extends TestCase {

	/**
	 * Parsed anew in setUp before each test; tests that need an edited EDT overwrite it before
	 * generating.
	 */
	private MetaCustomPlausibilisierung plausi;

	protected void setUp() throws Exception {
		try (InputStream in = new FileInputStream("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
	}

	/** Uebersetzt die generierten Quellen unter dir; liefert den Loader ihrer Klassen. */
	public static ClassLoader compile(File dir) throws Exception {
		// The running JVM's class path lets the generated code see the runtime classes, and -d
		// writes the class files next to the sources.
		List args = new ArrayList();
		args.add("-nowarn");
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add(dir.getPath());
		// Only the .java files of this one generated package are compiled.
		File pkg = new File(dir, "de/welmetia/plausi/generated");
		for (File f : pkg.listFiles()) {
			if (f.getName().endsWith(".java")) {
				args.add(f.getPath());
			}
		}
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Needs a JDK, because getSystemJavaCompiler offers no compiler on a plain runtime. The
		// null streams fall back to the standard ones, and diagnostics go to err.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, (String[]) args.toArray(new String[0]));
		// The compiler output becomes the failure message when the exit code is not 0.
		assertEquals(err.toString(), 0, rc);
		// The test's own loader is the parent, so BasePlausi and the other runtime types are
		// shared and the casts on the loaded classes work.
		return new URLClassLoader(new URL[] { dir.toURI().toURL() }, CodegenFacadeTest.class.getClassLoader());
	}

	/** Uebersetzt die generierten Quellen und laedt die Plausibilisierung. */
	private BasePlausi compileAndLoad(File dir) throws Exception {
		// The generated class has the fixed name Plausi_Beispiel and needs a no-argument
		// constructor.
		return (BasePlausi) compile(dir).loadClass("de.welmetia.plausi.generated.Plausi_Beispiel").getDeclaredConstructor().newInstance();
	}

	private static String beschreibe(PlausiFehler f) {
		// Joins six parts with '|'; a text that is null shows up as "null" through string
		// concatenation, as the Wirtschaftszweig expectation below shows with its "|null|null"
		// ending.
		return f.getFehlerId() + "|" + f.getFehlerSchluessel() + "|"
			+ ((FeldDeskriptorImpl) f.getReferenzFeld()).hierarchyAsString() + "|" + f.getFehlertextKurz() + "|"
			+ f.getFehlertextLang() + "|" + f.getFehlerKorrekturhinweis();
	}

	public void testGeneriertePlausiFindetFehlerImSatz() throws Exception {
		File dir = Files.createTempDirectory("plausi").toFile();
		new CodegenFacade().generate(plausi, dir.getPath());
		assertTrue(new File(dir, "de/welmetia/plausi/generated/Plausi_Beispiel_Descriptor.data").isFile());
		BasePlausi generated = compileAndLoad(dir);

		Map satz = new HashMap();
		satz.put("Name", "Muster GmbH");
		satz.put("Wirtschaftszweig", "X");
		satz.put("Umsatz", "-5");
		satz.put("Quartal#anzahl", "0");
		PlausiKontext kontext = new PlausiKontext();
		kontext.setPlausiAblauf("Standard");
		kontext.setInitWerte(new Object[] { "2024", new Double(1000) });
		// The logger writes to a buffer that is thrown away, which keeps the run's output off the
		// console.
		kontext.setLogger(new DefaultLogger(new PrintStream(new ByteArrayOutputStream())));
		generated.gesamtPlausi(new SimpleDataset(satz), kontext);

		List fehler = new ArrayList();
		for (int i = 0; i < kontext.getAnzahlFehler(); i++) {
			fehler.add(beschreibe(kontext.getFehler(i)));
		}
		assertTrue(fehler.toString(), fehler.contains("Umsatz#P01|P01|Umsatz|Negativer Umsatz|Der Umsatz -5 ist negativ."
			+ "|Bitte das Vorzeichen des Umsatzes pruefen."));
		// die Auspraegungsgruppe WZ ist registriert: X ist kein Wirtschaftszweig
		assertTrue(fehler.toString(), fehler.contains("Wirtschaftszweig#Wirtschaftszweig|Wirtschaftszweig|Wirtschaftszweig"
			+ "|Der Wirtschaftszweig X ist nicht in der Klassifikation enthalten.|null|null"));
		assertEquals(9, kontext.getPlausiErgebnis());
	}

	public void testAuspraegungenInSegmentenUnterIhrenSchluesseln() throws Exception {
		File dir = Files.createTempDirectory("plausi").toFile();
		DefaultCodegenContext context = new DefaultCodegenContext(plausi, dir.getPath());
		// At most two classification elements per segment forces the entries into several
		// segments, and the lookups below must still find them by their keys.
		context.setMaxElementsInSegment(Settings.ELEMENT_TYPE_CLASSIFICATION, 2);
		new CodegenFacade().generate(context);
		BasePlausi generated = compileAndLoad(dir);

		// wie ClassificationRegKeyBuilder: Stufen ueber die Codes, zuletzt Code oder 'Wert'
		assertEquals("A01", generated.classificationByCode("#WZ.A.A01").asString());
		assertEquals("Pflanzenbau", ((Classification) generated.classificationByValue("#WZ.A.'Pflanzenbau'")).value().asString());
		assertEquals("C", generated.classificationByCode("#WZ.C").asString());
		assertEquals("keine Angabe", ((Classification) generated.classificationByCode("#Fehlwerte.99999")).value().asString());
		// die Untergruppe A ist Teil von WZ
		assertTrue(generated.classificationByCode("#WZ").contains(ValueFactory.instance().valueFor("A02")));
	}

	public void testHierarchischerCodeBehaeltSeineQuerverweise() throws Exception {
		// With no output directory the context only supplies scopes; the code for the single
		// program goes to the StringWriter below.
		DefaultCodegenContext context = new DefaultCodegenContext(plausi, null);
		// SUMME wird umgewandelt, HAT FEHLWERT braucht danach den Verweis auf das Feld
		MetaProgram program = Helper.metaStructureFor(
			"WENN SUMME Quartal[ALLE].Beschaeftigte > 0 ODER Umsatz HAT FEHLWERT DANN RUECKGABE WAHR ENDE\nRUECKGABE FALSCH");
		program.setName("test");
		ProgramCodeGenerator generator = new ProgramCodeGenerator();
		StringWriter out = new StringWriter();
		generator.setOutput(out);
		generator.setLiteralManager(new LiteralManager());
		// The program's scope is a child of the Betrieb topic scope, so names resolve as they
		// would inside that Themenbereich.
		Scope scope = new ScopeImpl((Scope) context.getTopicScopes().get("Betrieb"));
		generator.generate(context, program, scope, true);
		assertTrue(out.toString(), out.toString().contains("BooleanValue.FALSE"));
	}

	private static MetaCustomPlausibilisierung beispielMit(String alt, String neu) throws Exception {
		// The text is read as ISO-8859-1 and every occurrence of alt is replaced. If alt does not
		// occur, the unedited example is parsed, so alt must match the file text exactly.
		String edt = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), "ISO-8859-1");
		return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(new java.io.StringReader(edt.replace(alt, neu)));
	}

	public void testMaterialMitUnterthemenbereichInSegmenten() throws Exception {
		// Adds a topic-type field pointing to a new Themenbereich Kreis with one field of its own.
		plausi = beispielMit("class=\"Name\" class-id=\"M_Name\"/>\n    </edt:topic>",
				"class=\"Name\" class-id=\"M_Name\"/>\n"
				+ "      <edt:field name=\"Kreis\" id=\"F_GV_Kreis\" type=\"topic\" class=\"Kreis\" class-id=\"TB_Kreis\"/>\n"
				+ "    </edt:topic>\n"
				+ "    <edt:topic name=\"Kreis\" id=\"TB_Kreis\">\n"
				+ "      <edt:field name=\"Kreisname\" id=\"F_Kreis_Kreisname\" type=\"statisticVariable\" class=\"Name\" class-id=\"M_Name\"/>\n"
				+ "    </edt:topic>");
		File dir = Files.createTempDirectory("plausi").toFile();
		DefaultCodegenContext context = new DefaultCodegenContext(plausi, dir.getPath());
		// With one field per segment, every field lands in its own segment; the test passes if the
		// result compiles and loads.
		context.setMaxElementsInSegment(Settings.ELEMENT_TYPE_FIELD, 1);
		new CodegenFacade().generate(context);
		compileAndLoad(dir);
	}

	public void testStandardablaufMitUmlautImNamen() throws Exception {
		plausi = beispielMit("<edt:flow name=\"Standard\"", "<edt:flow name=\"Pr\u00fcfablauf\"");
		File dir = Files.createTempDirectory("plausi").toFile();
		new CodegenFacade().generate(plausi, dir.getPath());
		// The standard flow must still be found when its name contains an umlaut.
		assertNotNull(compileAndLoad(dir).plausiDescriptor().standardFlow());
	}

	public void testUnbekannteListeImSegment() throws Exception {
		// Adds a statement that counts an undefined list.
		plausi = beispielMit("Zaehler := Zaehler + 1\n", "Zaehler := Zaehler + 1\nZaehler := ANZAHL VON Unbekannt\n");
		DefaultCodegenContext context = new DefaultCodegenContext(plausi, Files.createTempDirectory("plausi").toFile().getPath());
		// Two statements per segment places the added statement in a segment, and its unknown name
		// must still be reported.
		context.setMaxElementsInSegment(Settings.ELEMENT_TYPE_STATEMENT, 2);
		try {
			new CodegenFacade().generate(context);
			fail();
		} catch (CodegenException e) {
			// The first error must name Unbekannt as undefined in that scope.
			assertTrue(e.errors()[0].toString(), e.errors()[0].toString().contains("Unbekannt ist nicht in diesem Gueltigkeitsbereich definiert"));
		}
	}
}
