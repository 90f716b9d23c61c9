/*
 * Generates Java sources from the example EDT, compiles them once per JVM into a temporary
 * directory and checks the compiled plausi against the test files. Two tests run
 * PlausiTestExecutor as a child process with that directory on the classpath and inspect its exit
 * code and report. The third loads the compiled plausi in-process and requires the same result
 * text as the interpreter. setUp must run first, since every test depends on plausiDir being set.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.java.CodegenFacade;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * Führt die Testdateien zur Beispiel-EDT gegen die daraus generierte und übersetzte Plausi und mit
 * dem Interpreter aus.
 */
public class PlausiTestExecutorTest extends TestCase {

    private static final String BEISPIEL_TEST = "examples/Beispiel_Test.xml";

    private static final String ABWEICHUNGEN =
            "src/test/resources/de/welmetia/pleditor/generator/runtime/test/Plausi_Beispiel_Abweichungen.xml";

    /** Verzeichnis der generierten und übersetzten Plausi; einmal je Lauf erzeugt. */
    private static File plausiDir;

    private MetaCustomPlausibilisierung plausi;

    /**
     * The EDT is parsed anew for every test, but generation and compilation happen only while
     * plausiDir is still null.
     */
    protected void setUp() throws Exception {
        try (InputStream in = new FileInputStream("examples/Plausi_Beispiel.xml")) {
            plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
        }
        if (plausiDir == null) {
            File dir = Files.createTempDirectory("plausitest").toFile();
            new CodegenFacade().generate(plausi, dir.getPath());
            // javac arguments: the test classpath so the generated code can see the runtime
            // classes, and -d into the same directory so classes land next to the sources.
            List args = new ArrayList();
            args.add("-nowarn");
            args.add("-cp");
            args.add(System.getProperty("java.class.path"));
            args.add("-d");
            args.add(dir.getPath());
            // Only .java files from the generated package directory are compiled; if the directory
            // does not exist, listFiles returns null and the loop throws.
            File[] files = new File(dir, "de/welmetia/plausi/generated").listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(".java")) {
                    args.add(files[i].getPath());
                }
            }
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            // The compiler returns 0 on success; the captured error stream becomes the failure
            // message.
            assertEquals(err.toString(), 0,
                    ToolProvider.getSystemJavaCompiler().run(null, null, err, (String[]) args.toArray(new String[0])));
            // Set only after a successful compile, so a failed build is attempted again in the
            // next setUp.
            plausiDir = dir;
        }
    }

    /**
     * Startet den PlausiTestExecutor wie auf der Kommandozeile.
     *
     * @return Exit-Code und Ausgabe, getrennt durch einen Zeilenumbruch.
     */
    private String runExecutor(String[] options) throws Exception {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        // The compiled plausi directory is appended to the classpath so the child JVM can load the
        // generated classes.
        command.add(System.getProperty("java.class.path") + File.pathSeparator + plausiDir);
        command.add(PlausiTestExecutor.class.getName());
        for (int i = 0; i < options.length; i++) {
            command.add(options[i]);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        // The exit code comes first, followed by a newline, which lets tests check success with
        // startsWith("0\n").
        return process.waitFor() + "\n" + output;
    }

    public void testBeispielTestBestehtAufDerUebersetztenPlausi() throws Exception {
        String result = runExecutor(new String[] {"-n", "Beispiel", "-t", BEISPIEL_TEST});
        assertTrue(result, result.startsWith("0\n"));
        assertTrue(result, result.contains("[Betrieb ohne Fehler] 0 Fehler festgestellt."));
        assertTrue(result, result.contains("[Betrieb mit Fehlern] 0 Fehler festgestellt."));
        assertTrue(result, result.contains(" Testfaelle, davon 0 fehlgeschlagen"));
    }

    public void testAbweichungenWerdenEinzelnGemeldet() throws Exception {
        // The Abweichungen file deliberately differs from the plausi's behaviour, and the -c
        // option labels the report lines "[Abweichungen]".
        String result = runExecutor(new String[] {"-n", "Beispiel", "-t", ABWEICHUNGEN, "-c", "Abweichungen"});
        // A nonzero exit code signals that deviations were found.
        assertFalse(result, result.startsWith("0\n"));
        assertTrue(result, result.contains("[Abweichungen] (Java) Fehler Wirtschaftszweig#Wirtschaftszweig: Fehlertext kurz"
                + " erwartet <Falscher Wirtschaftszweig>, festgestellt <Der Wirtschaftszweig X ist nicht in der Klassifikation enthalten.>"));
        assertTrue(result, result.contains("[Abweichungen] (Java) Unerwarteter Fehler Gruendung#P05"));
        assertTrue(result, result.contains("[Abweichungen] (Java) Erwarteter Fehler Quartal[0].QuartalsUmsatz#Q01 ist nicht aufgetreten"));
        assertTrue(result, result.contains("[Abweichungen] (Java) Ausgabewert Name: Wert erwartet <Muster AG>, festgestellt <Muster GmbH>"));
        assertTrue(result, result.contains("[Abweichungen] (Java) Erwarteter Ausgabewert Ort fehlt"));
        assertTrue(result, result.contains("[Abweichungen] (Java) Unerwarteter Ausgabewert Gemeinde"));
        // The six deviations asserted above are the complete count.
        assertTrue(result, result.contains("[Abweichungen] 6 Fehler festgestellt."));
    }

    public void testInterpreterLiefertDasselbeErgebnisWieDieUebersetztePlausi() throws Exception {
        // The test's own class loader is the parent, so the loaded plausi shares the
        // PlausiInterface type with this test and the cast works.
        ClassLoader loader = new URLClassLoader(new URL[] {plausiDir.toURI().toURL()}, getClass().getClassLoader());
        PlausiInterface compiled = (PlausiInterface) loader.loadClass("de.welmetia.plausi.generated.Plausi_Beispiel")
                .getDeclaredConstructor().newInstance();
        String[] files = {BEISPIEL_TEST, ABWEICHUNGEN};
        for (int i = 0; i < files.length; i++) {
            PlausiTest test = new PlausiTest(files[i]);
            PlausiTestResult interpreted = new PlausiTestResult(test);
            // Unlike the JavaScript comparison, every test case is interpreted here, whatever its
            // context.
            for (Iterator iter = test.getTestCases(); iter.hasNext();) {
                ((PlausiTestCase) iter.next()).interprete(plausi, interpreted);
            }
            // The interpreter's "(Interpreter)" label is rewritten to the executor's "(Java)"
            // before comparing.
            assertEquals(withoutDuration(new PlausiTestExecutor().execute(compiled, test).toString()),
                    withoutDuration(interpreted.toString().replace("(Interpreter)", "(Java)")));
        }
    }

    /** Entfernt die Dauer am Ende. */
    private static String withoutDuration(String result) {
        return result.substring(0, result.lastIndexOf('('));
    }
}
