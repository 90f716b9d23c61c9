/*
 * Runs JavaGenerator in a child JVM, because it calls System.exit, and checks its exit codes: 0
 * with an input file and an output directory, 1 without the output directory, 6 for a missing
 * input file, and 4 when &Anteil is called with one argument too many.
 */
package de.welmetia.pleditor.generator.codegen.java;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Exit-Codes von JavaGenerator (eigener Prozess, da er System.exit ruft).
 */
public class JavaGeneratorTest extends TestCase {

	private int invoke(String... args) throws Exception {
		// Four fixed entries come first: the running JVM's java binary, -cp, the same class path
		// and the main class; the test's arguments follow them.
		String[] command = new String[args.length + 4];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = JavaGenerator.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		ProcessBuilder builder = new ProcessBuilder(command);
		// Both output streams are discarded, so only the exit code returned by waitFor is checked.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
		return builder.start().waitFor();
	}

	public void testExitCodes() throws Exception {
		File dir = Files.createTempDirectory("plausi").toFile();
		assertEquals(0, invoke("examples/Plausi_Beispiel.xml", dir.getPath()));
		assertTrue(new File(dir, "de/welmetia/plausi/generated/Plausi_Beispiel.java").isFile());
		assertEquals(1, invoke("examples/Plausi_Beispiel.xml"));
		// fehlende Datei: sonstiger Fehler
		assertEquals(6, invoke(new File(dir, "Plausi_Fehlt.xml").getPath(), dir.getPath()));
	}

	public void testZuVieleParameterIstPruefFehler() throws Exception {
		File dir = Files.createTempDirectory("plausi").toFile();
		File edt = new File(dir, "Plausi_Beispiel.xml");
		String text = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), "ISO-8859-1");
		Files.write(edt.toPath(), text.replace("&Anteil(Umsatz, Grenzwert)", "&Anteil(Umsatz, Grenzwert, 1)").getBytes("ISO-8859-1"));
		// falsche Parameterzahl: Fehler bei der Pruefung, kein Absturz
		assertEquals(4, invoke(edt.getPath(), dir.getPath()));
	}
}
