/*
 * Checks EDT validation two ways. Through the command line, EdtValidation runs in a child JVM
 * whose combined output goes into a temporary file. Directly, EdtValidator validates strings built
 * from the example EDT or written by the XML generator. setUp creates the output file before each
 * test and tearDown deletes it.
 */
package de.welmetia.pleditor.generator.validator;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.xml.PlausibilisierungXmlGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class EdtValidationTest extends TestCase {

	private static final String BEISPIEL = "examples/Plausi_Beispiel.xml";

	private File ausgabe;

	/** Startet EdtValidation in einer eigenen JVM; Ausgabe und Fehlerausgabe landen in ausgabe. */
	private int rufe(String... args) throws Exception {
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		// The Surefire classpath is preferred when Maven runs the tests, with java.class.path as a
		// fallback.
		cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		cmd.add(EdtValidation.class.getName());
		cmd.addAll(Arrays.asList(args));
		// Each call overwrites the output file, so ausgabe() only ever shows the latest run.
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ausgabe).start().waitFor();
	}

	private String ausgabe() throws Exception {
		// ISO-8859-1 maps each byte to one character, so text read and written this way keeps all
		// its other bytes unchanged.
		return new String(Files.readAllBytes(ausgabe.toPath()), "ISO-8859-1");
	}

	private static String beispiel() throws Exception {
		return new String(Files.readAllBytes(Paths.get(BEISPIEL)), "ISO-8859-1");
	}

	private static void assertUngueltig(String xml) {
		try {
			new EdtValidator().validate(new StringReader(xml));
			fail("ungueltiges Dokument angenommen");
		} catch (ValidationException e) {
			// erwartet
		}
	}

	protected void setUp() throws Exception {
		ausgabe = File.createTempFile("EdtValidation", ".txt");
	}

	protected void tearDown() {
		ausgabe.delete();
	}

	public void testKommandozeile() throws Exception {
		// Exit codes: 0 for a valid file, 2 for an invalid one, 1 for a missing argument.
		assertEquals(0, rufe(BEISPIEL));

		File kaputt = File.createTempFile("Plausi_Kaputt", ".xml");
		try {
			// Renaming the flow element makes the document invalid, and the report must name the
			// unknown element.
			Files.write(kaputt.toPath(), beispiel().replace("edt:flow", "edt:ablauf").getBytes("ISO-8859-1"));
			assertEquals(2, rufe(kaputt.getPath()));
			assertTrue(ausgabe(), ausgabe().indexOf(":ablauf") >= 0);
		} finally {
			kaputt.delete();
		}

		assertEquals(1, rufe());
		assertTrue(ausgabe(), ausgabe().indexOf("usage") >= 0);
	}

	/**
	 * First checks that the generator's output passes validation, then that two damaged variants
	 * of the example are rejected.
	 */
	public void testSchema() throws Exception {
		// was das Programm schreibt, ist gueltig
		MetaCustomPlausibilisierung plausi =
			(MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(new FileReader(BEISPIEL));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true, "ISO-8859-1");
		new PlausibilisierungXmlGenerator().generateXml(plausi, out, "processing");
		new EdtValidator().validate(new StringReader(bytes.toString("ISO-8859-1")));

		// falsche Wurzel, fehlendes Pflichtattribut
		String beispiel = beispiel();
		int topic = beispiel.indexOf("<edt:topic name=\"GV\"");
		// Cuts the GV topic element out as a document of its own and adds the namespace
		// declarations, so the only fault left is the wrong root element.
		String gv = beispiel.substring(topic, beispiel.indexOf("</edt:topic>", topic) + "</edt:topic>".length());
		assertUngueltig(gv.replaceFirst("<edt:topic ", "<edt:topic xmlns:edt=\"http://www.werum.de/pl-editor\""
			+ " xmlns:ssp=\"http://www.destatis.de/schema/datml-ssp/1.0\" "));
		// Dropping the name attribute from check P01 leaves a required attribute missing.
		assertUngueltig(beispiel.replace("<edt:check name=\"P01\" ", "<edt:check "));
	}
}
