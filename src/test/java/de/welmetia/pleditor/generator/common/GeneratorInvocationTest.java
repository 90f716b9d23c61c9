/*
 * Runs GeneratorInvocation in a separate JVM with the test's classpath, because it ends through
 * System.exit, and checks exit codes, error text and generated files. setUp copies the example EDT
 * into a fresh temporary directory. invoke starts the generator there and waits for it.
 */
package de.welmetia.pleditor.generator.common;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

/**
 * Ruft den Java-Generator wie auf der Kommandozeile auf (eigener Prozess, da er System.exit ruft).
 */
public class GeneratorInvocationTest extends TestCase {

	/**
	 * Path of the generated class relative to the target directory: the package directories plus
	 * the EDT's base name.
	 */
	private static final String GENERATED = "de/welmetia/plausi/generated/Plausi_Beispiel";

	private File dir;

	protected void setUp() throws Exception {
		// A new directory for each test, so generated files from one test do not satisfy another.
		dir = Files.createTempDirectory("edt").toFile();
		Files.copy(new File("examples/Plausi_Beispiel.xml").toPath(), new File(dir, "Plausi_Beispiel.xml").toPath(),
			StandardCopyOption.REPLACE_EXISTING);
	}

	/** Startet GeneratorInvocation in workDir und liefert den Exit-Code; stderr landet in err. */
	private int invoke(File workDir, File err, String... args) throws Exception {
		String[] command = new String[args.length + 4];
		// Uses the java binary of the JVM running the test.
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = GeneratorInvocation.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).directory(workDir);
		// Standard output is discarded. Redirecting stderr to a file overwrites it on every call,
		// so err holds only the last run's messages.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(err);
		// waitFor blocks until the child process ends and returns its exit code.
		return builder.start().waitFor();
	}

	public void testDateiOhneZielUndVerzeichnisMitZiel() throws Exception {
		File err = new File(dir, "err.txt");
		// blosser relativer Dateiname: Ziel ist das Verzeichnis der Datei
		assertEquals(0, invoke(dir, err, "Plausi_Beispiel.xml"));
		assertTrue(new File(dir, GENERATED + ".java").isFile());
		assertTrue(new File(dir, GENERATED + "_Descriptor.data").isFile());

		File target = new File(dir, "ziel");
		// A directory as input plus a second argument writes the output under that target.
		assertEquals(0, invoke(dir, err, dir.getPath(), target.getPath()));
		assertTrue(new File(target, GENERATED + ".java").isFile());
	}

	public void testFalscheArgumenteZeigenDieAufrufhilfe() throws Exception {
		File err = new File(dir, "err.txt");
		// With no arguments, the exit code is 1 and the usage text goes to stderr.
		assertEquals(1, invoke(dir, err));
		assertTrue(new String(Files.readAllBytes(err.toPath())).contains("Es muessen die folgenden Parameter angegeben werden"));
		// An option together with a file, and three positional arguments, are both rejected with
		// exit code 1.
		assertEquals(1, invoke(dir, err, "-dsbmapping", "Plausi_Beispiel.xml"));
		assertEquals(1, invoke(dir, err, "Plausi_Beispiel.xml", "a", "b"));
	}

	public void testFehlendeEingabeDateiIstEinFehler() throws Exception {
		File err = new File(dir, "err.txt");
		// A missing input file exits with 1 and a not-found message.
		assertEquals(1, invoke(dir, err, "Plausi_Fehlt.xml"));
		assertTrue(new String(Files.readAllBytes(err.toPath())).contains("nicht gefunden"));
	}
}
