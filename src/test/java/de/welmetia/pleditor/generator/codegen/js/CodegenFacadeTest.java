/*
 * Generates JavaScript from the example EDT, by main or by generate, and evaluates it in a
 * JavaScript ScriptEngine after plausilib.js. Each test defines host functions such as getValue,
 * setValue and getSizeOf as small stubs over a values object, then calls the generated prg_
 * functions and checks the errors they return and the values they leave behind. Forwarding
 * functions are generated from a function model built in code and are run against stubbed root,
 * topic and external functions. Unknown names must stop generation with a CodegenException.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import junit.framework.TestCase;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;

/**
 * Generiert JavaScript aus der Beispiel-EDT und fuehrt es mit plausilib.js in Nashorn aus.
 */
public class CodegenFacadeTest extends TestCase {

	/** Engine mit plausilib.js. */
	static ScriptEngine engineWithPlausilib() throws Exception {
		// Requires a JavaScript engine; getEngineByName gives null when none is installed.
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");
		// The relative resource name resolves in this class's package, so the library must sit in
		// a runtime folder under it.
		try (Reader lib = new InputStreamReader(CodegenFacadeTest.class.getResourceAsStream("runtime/plausilib.js"), "UTF-8")) {
			engine.eval(lib);
		}
		return engine;
	}

	public void testMainSchreibtDieJavaScriptPlausiDerBeispielEdt() throws Exception {
		File dir = Files.createTempDirectory("jsplausi").toFile();
		// main takes the input EDT and the output directory, and writes Plausi_Beispiel.js there.
		CodegenFacade.main(new String[] {"examples/Plausi_Beispiel.xml", dir.getPath()});

		ScriptEngine engine = engineWithPlausilib();
		try (Reader plausi = new FileReader(new File(dir, "Plausi_Beispiel.js"))) {
			engine.eval(plausi);
		}
		// getFieldWithoutIndices strips every bracketed index, for example "Quartal[2].X" becomes
		// "Quartal.X".
		engine.eval("var values = {'Umsatz': '-5'};"
				+ "function getValue(f) {return values[f];}"
				+ "function getFieldWithoutIndices(f) {return f.replace(/\\[[0-9]*\\]/g, '');}");
		assertEquals("Umsatz#P01", engine.eval("prg_P01()[0].id"));
		assertEquals("Der Umsatz -5 ist negativ.", engine.eval("prg_P01()[0].description"));
		assertEquals("Umsatz", engine.eval("prg_P01()[0].referencedFields.join()"));
		// das Feld hat eigene Texte, die vor denen des Merkmals gelten
		assertEquals("Der Jahresumsatz abc ist ungueltig.",
				engine.eval("values['Umsatz'] = 'abc'; prg_Merkmal_Umsatz('Umsatz')[0].message"));
		// Unterauspraegungen stehen fuer ihre Auspraegung
		assertEquals("A01,A02,C", engine.eval("cls_WZ.join()"));
		// LOGARITHMUS gives null when an argument is null.
		assertNull(engine.eval("LOGARITHMUS(8, null)"));
	}

	/**
	 * Referenzfunktionen rufen die Funktion des uebergeordneten Themenbereichs, externe die des
	 * Gastgebers; der Namensraum ist nur unterhalb der Wurzel ein Parameter.
	 */
	public void testWeiterleitendeFunktionen() throws Exception {
		MetaCustomPlausibilisierung plausi;
		try (InputStream in = new FileInputStream("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		MetaCustomFunktion funktion = new MetaCustomFunktion();
		funktion.setName("summe");
		funktion.setArt("ref");
		for (String name : new String[] {"a", "b"}) {
			MetaCustomParameter parameter = new MetaCustomParameter();
			parameter.setName(name);
			funktion.addToParameter(parameter);
		}
		StringWriter out = new StringWriter();
		CodegenContext context = new DefaultCodegenContext(plausi, out);
		// The context key Quartal makes the generated name prg_Quartal_summe.
		context.putContextInfo("contextKey", "Quartal");
		ReferenceFunctionProgramCodeGenerator generator = new ReferenceFunctionProgramCodeGenerator(context);
		generator.setOutput(out);
		funktion.accept(generator);

		ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");
		engine.eval(out.toString());
		// getTopicName maps only 'Betrieb[2]' to a topic; any other prefix gives null.
		engine.eval("function prg_summe(a, b) {return 'Wurzel ' + (a + b);}"
				+ "function getTopicName(ns) {return ns == 'Betrieb[2]' ? 'Betrieb' : null;}"
				+ "var topicFunctions = new Array();"
				+ "topicFunctions['Betrieb_summe'] = function (ns, a, b) {return ns + ' ' + (a + b);};");
		// 'Quartal[0]' has no parent prefix, so the call goes to the root's prg_summe: 1 + 2 gives
		// "Wurzel 3".
		assertEquals("Wurzel 3", engine.eval("prg_Quartal_summe('Quartal[0]', 1, 2)"));
		// With parent 'Betrieb[2]', topicFunctions['Betrieb_summe'] receives that namespace, and 3
		// + 4 gives "Betrieb[2] 7".
		assertEquals("Betrieb[2] 7", engine.eval("prg_Quartal_summe('Betrieb[2].Quartal[0]', 3, 4)"));
		try {
			// The reference generator rejects a function whose kind is "extern".
			funktion.setArt("extern");
			funktion.accept(generator);
			fail("nur Referenzfunktionen");
		} catch (IllegalStateException expected) {
		}

		// Both external forwarders are written to the same output: one with the Quartal key, one
		// without a key, which gives prg_summe.
		out = new StringWriter();
		ExternalFunctionProgramCodeGenerator external = new ExternalFunctionProgramCodeGenerator(context);
		external.setOutput(out);
		funktion.accept(external);
		context.putContextInfo("contextKey", null);
		funktion.accept(external);
		// A fresh engine keeps the earlier prg_summe definitions from answering these calls.
		engine = new ScriptEngineManager().getEngineByName("JavaScript");
		engine.eval("var externalFunctions = {summe: function (a, b) {return a * b;}};" + out);
		// Both forwarders call externalFunctions.summe, so 3 * 4 gives 12 twice.
		assertEquals("12|12", engine.eval("prg_Quartal_summe('Quartal[0]', 3, 4) + '|' + prg_summe(3, 4)"));
	}

	/**
	 * Anweisungen des Ablaufs auf Listen: FELD prueft jedes Element, FUER JEDES liest die ganze
	 * Liste, ein Index aus einer Variablen wird gelesen, die Schrittweite gilt und GIB ... AUS NACH
	 * haengt an.
	 */
	public void testAnweisungenAufListen() throws Exception {
		String edt = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), "ISO-8859-1");
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
				new java.io.StringReader(edt.replace("FELD Gemeinde\n", "FELD Gemeinde\nFELD Telefon\n"
						+ "Zaehler := 0\nFUER JEDES i IN Telefon\n  Zaehler := Zaehler + 1\nENDE\n"
						+ "Quartalswerte[Zaehler] := 5\n"
						+ "WIEDERHOLE FUER i := 1 BIS i > 8 SCHRITTWEITE 3\n  Quartalswerte[1] := i\nENDE\n"
						+ "FUER JEDES i IN Quartalswerte\n  Zaehler := Zaehler + 1\nENDE\n"
						+ "GIB 'b' AUS NACH Name\n")));
		StringWriter out = new StringWriter();
		new CodegenFacade().generate(plausi, out);
		ScriptEngine engine = engineWithPlausilib();
		engine.eval(out.toString());
		// Only Telefon[0] has a value, while the count says 2, so the FELD check must report the
		// second entry; setValue lets the output statement write Name back.
		engine.eval("var values = {'Name': 'X', 'Telefon#anzahl': '2', 'Telefon[0]': '123'};"
				+ "function getValue(f) {return values[f];}"
				+ "function setValue(f, v) {values[f] = v;}"
				+ "function getFieldWithoutIndices(f) {return f.replace(/\\[[0-9]*\\]/g, '');}"
				+ "function getSizeOf(f) {return getValue(f + '#anzahl');}"
				+ "function getIndicesAsString(i) {return '[' + i + ']';}");
		// prg_Standard is called with 2024 and 1000, and the ids of its errors are joined with
		// commas.
		String ids = (String) engine.eval("prg_Standard(2024, 1000).map(function (e) {return e.id;}).join()");
		assertTrue(ids, ids.contains("Telefon[1]#Name") && !ids.contains("Telefon[0]"));
		// 2 Telefonnummern, 4 Quartalswerte, danach Zaehler + 1
		assertEquals("7|7|5|Xb", engine.eval("[getVarValue('Zaehler'), getVarValue('Quartalswerte[0]'),"
				+ " getVarValue('Quartalswerte[1]'), values['Name']].join('|')"));
	}

	/** Unbekannte Namen werden gemeldet; die Generierung bricht nicht ab. */
	public void testUnbekannteElementeWerdenGemeldet() throws Exception {
		String edt = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), "ISO-8859-1");
		// Each edit puts an unknown name into the Standard flow, once as a field and once inside
		// an expression.
		String[] codes = {"FELD Gemeinde\nFELD Unbekannt\n", "FELD Gemeinde\nZaehler := Unbekannt + 1\n"};
		for (int i = 0; i < codes.length; i++) {
			MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
					new java.io.StringReader(edt.replace("FELD Gemeinde\n", codes[i])));
			try {
				new CodegenFacade().generate(plausi, new StringWriter());
				fail(codes[i]);
			} catch (CodegenException e) {
				// The first error must say it comes from the Standard flow.
				assertTrue(e.errors()[0].toString(), e.errors()[0].toString().contains("(Ablauf Standard)"));
			}
		}
	}
}
