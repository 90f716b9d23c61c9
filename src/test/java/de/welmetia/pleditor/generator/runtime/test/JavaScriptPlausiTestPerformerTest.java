/*
 * Generates the JavaScript plausi from the example EDT and checks it two ways. The first test runs
 * JavaScriptPlausiTestPerformer in a separate JVM and reads the summary from its output. The
 * second parses the EDT for the interpreter, runs the same test files through both the interpreter
 * and the JavaScript plausi, and requires identical result texts apart from the engine label and
 * the duration.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.js.CodegenFacade;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Führt die Testdatei zur Beispiel-EDT gegen die daraus generierte JavaScript-Plausi aus.
 */
public class JavaScriptPlausiTestPerformerTest extends TestCase {

    private static final String BEISPIEL = "examples/Plausi_Beispiel.xml";

    private static final String BEISPIEL_TEST = "examples/Beispiel_Test.xml";

    private static final String ABWEICHUNGEN =
            "src/test/resources/de/welmetia/pleditor/generator/runtime/test/Plausi_Beispiel_Abweichungen.xml";

    private File javaScriptPlausi;

    protected void setUp() throws Exception {
        // setUp runs before each test method, so each test generates into a new temporary
        // directory; the generator is expected to name its output after the EDT.
        File dir = Files.createTempDirectory("jsplausitest").toFile();
        CodegenFacade.main(new String[] {BEISPIEL, dir.getPath()});
        javaScriptPlausi = new File(dir, "Plausi_Beispiel.js");
    }

    public void testBeispielTestBestehtAufDerJavaScriptPlausi() throws Exception {
        // The child JVM uses the same Java installation and classpath; merging stderr into stdout
        // puts any error trace into the assertion messages.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), JavaScriptPlausiTestPerformer.class.getName(),
                "-n", BEISPIEL, "-f", javaScriptPlausi.getPath(), "-t", BEISPIEL_TEST)
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 0, process.waitFor());
        assertTrue(output, output.contains("[Betrieb ohne Fehler] 0 Fehler festgestellt."));
        assertTrue(output, output.contains(" Testfaelle, davon 0 fehlgeschlagen"));
    }

    /**
     * Der Interpreter liefert dasselbe Ergebnis wie die übersetzte Java-Plausi
     * (PlausiTestExecutorTest); die JavaScript-Plausi soll es auch.
     */
    public void testJavaScriptLiefertDasselbeErgebnisWieDerInterpreter() throws Exception {
        MetaCustomPlausibilisierung plausi;
        try (InputStream in = new FileInputStream(BEISPIEL)) {
            plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
        }
        String[] files = {BEISPIEL_TEST, ABWEICHUNGEN};
        for (int i = 0; i < files.length; i++) {
            PlausiTest test = new PlausiTest(files[i]);
            PlausiTestResult interpreted = new PlausiTestResult(test);
            // Only test cases in the JavaScript context are interpreted.
            for (Iterator iter = test.getTestCases(); iter.hasNext();) {
                PlausiTestCase testCase = (PlausiTestCase) iter.next();
                if (testCase.inContext("JavaScript")) {
                    testCase.interprete(plausi, interpreted);
                }
            }
            String javaScript = new JavaScriptPlausiTestPerformer().execute(plausi, javaScriptPlausi, test).toString();
            // The interpreter labels its lines "(Interpreter)", so the label is swapped to make
            // the texts comparable.
            assertEquals(withoutDuration(interpreted.toString().replace("(Interpreter)", "(JavaScript)")),
                    withoutDuration(javaScript));
        }
    }

    /** Entfernt die Dauer am Ende. */
    private static String withoutDuration(String result) {
        // The result must contain a '(' before the trailing duration; without one, lastIndexOf
        // gives -1 and substring throws.
        return result.substring(0, result.lastIndexOf('('));
    }
}
