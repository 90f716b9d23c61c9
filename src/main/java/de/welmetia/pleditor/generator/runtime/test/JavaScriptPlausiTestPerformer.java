/*
 * Runs JavaScript plausibility checks against a PlausiTest, either over all its test cases or over
 * one named case, and offers a command-line entry point. main parses the EDT file into a metamodel
 * through parsePlausi, checks that the JavaScript file exists, loads the test and hands off to one
 * of the two execute overloads. Each overload creates one PlausiTestResult, lets every test case
 * it runs append its outcome through performJavaScript, and records the elapsed time. The process
 * ends with exit code 0 only when the result reports no failure, otherwise with -1.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;

/**
 * Enthaelt die Methoden zur Durchfuehrung eines <code>PlausiTest</code>.
 */
public class JavaScriptPlausiTestPerformer {

    /**
     * Fuehrt einen <code>PlausiTest</code> über alle Testfaelle aus.
     * 
     * @param plausi Plausibilisierungsmetamodel.
     * @param javaScriptPlausiFile JavaScript-Plausibilisierung.
     * @param test der <code>PlausiTest</code>.
     * @return das <code>PlausiTestResult</code>.
     */
    public PlausiTestResult execute(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTest test) {
        // One result is shared by all cases; each performJavaScript call adds its own case result
        // in a finally block, so a case whose script throws still leaves a failure entry.
        PlausiTestResult result = new PlausiTestResult(test);

        // The duration is wall-clock milliseconds around the case runs only; creating the result
        // is not counted.
        long currentMillis = System.currentTimeMillis();

        Iterator iter = test.getTestCases();
        while (iter.hasNext()) {
            PlausiTestCase testCase = (PlausiTestCase) iter.next();
            // Cases not marked for the JavaScript context are skipped entirely and leave no entry
            // in the result.
            if (testCase.inContext("JavaScript")) { 
                testCase.performJavaScript(plausi, javaScriptPlausiFile, result);
            }
        }

        result.setDuration(System.currentTimeMillis() - currentMillis);

        return result;
    }

    /**
     * Fuehrt einen angegeben <code>PlausiTest</code> auf einem angegeben <code>PlausiTestCase</code> aus.
     * 
     * @param plausi Plausibilisierungsmetamodel.
     * @param javaScriptPlausiFile JavaScript-Plausibilisierung.
     * @param test der Plausi-Test.
     * @param testCase der Test-Case.
     * @return das <code>PlausiTestResult</code>.
     */
    public PlausiTestResult execute(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTest test,
            PlausiTestCase testCase) {
        PlausiTestResult result = new PlausiTestResult(test);

        long currentMillis = System.currentTimeMillis();

        // Unlike the full run, this path has no inContext check, so a case not meant for
        // JavaScript still runs when named explicitly.
        testCase.performJavaScript(plausi, javaScriptPlausiFile, result);

        result.setDuration(System.currentTimeMillis() - currentMillis);

        return result;
    }

    /**
     * Kommandozeile wie PlausiTestExecutor; der Exit-Code ist 0, wenn alle Testfälle bestanden
     * sind, sonst -1.
     */
    public static void main(String[] args) {
        String plausiName = null;
        String javaScriptPlausiFileName = null;
        String plausiTestFileName = null;
        String plausiTestCaseName = null;

        if (args != null && args.length > 0) {
            // Stopping one before the last argument guarantees that args[++i] exists; a flag given
            // last without a value is ignored, unknown arguments are skipped one by one, and a
            // repeated flag keeps its last value. For "-n a.edt -f p.js -t t.txt", i visits 0, 2
            // and 4, and each value is consumed by ++i.
            for (int i = 0; i < args.length - 1; i++) {
                if (args[i].equalsIgnoreCase("-n")) {
                    plausiName = args[++i];
                } else if (args[i].equalsIgnoreCase("-f")) {
                    javaScriptPlausiFileName = args[++i];
                } else if (args[i].equalsIgnoreCase("-t")) {
                    plausiTestFileName = args[++i];
                } else if (args[i].equalsIgnoreCase("-c")) {
                    plausiTestCaseName = args[++i];
                }
            }
        }

        int exitCode;
        // -c is optional, but -n, -f and -t must all be present and non-empty; otherwise only the
        // usage text is printed.
        if (plausiName != null && plausiName.length() > 0 && javaScriptPlausiFileName != null
                && javaScriptPlausiFileName.length() > 0 && plausiTestFileName != null && plausiTestFileName.length() > 0) {

            MetaCustomPlausibilisierung plausi = null;

            try {
                plausi = parsePlausi(plausiName);
            } catch (Exception e) {
                System.err.println("Die Plausi <" + plausiName + "> konnte nicht geparst werden.");
                e.printStackTrace();
            }

            // A parse failure was already reported above and leaves plausi null, which leads to
            // exit code -1 below.
            if (plausi != null) {
                File javaScriptPlausiFile = new File(javaScriptPlausiFileName);
                // isFile is false both for a missing path and for a directory.
                if (javaScriptPlausiFile.isFile()) {
                    try {
                        PlausiTest test = new PlausiTest(plausiTestFileName);
                        if (plausiTestCaseName != null && plausiTestCaseName.length() > 0) {
                            PlausiTestCase testCase = test.getTestCase(plausiTestCaseName);
                            // getTestCase returning null means that no case with this name exists
                            // in the loaded test.
                            if (testCase != null) {
                                // TODO ggf. weitere in-Parameter (wie z.B. Fehlerlevel) uebergeben.
                                PlausiTestResult result = new JavaScriptPlausiTestPerformer().execute(plausi,
                                        javaScriptPlausiFile, test, testCase);
                                System.out.print(result);
                                // The result text is printed before the exit code is chosen, so a
                                // failing run still shows its details.
                                exitCode = result.isFailed() ? -1 : 0;
                            } else {
                                System.err.println("Der Testfall <" + plausiTestCaseName + "> wurde im Plausi-Test <"
                                        + plausiTestFileName + "> nicht gefunden.");
                                exitCode = -1;
                            }
                        } else {
                            // TODO ggf. weitere in-Parameter (wie z.B. Fehlerlevel) uebergeben.
                            PlausiTestResult result = new JavaScriptPlausiTestPerformer().execute(plausi,
                                    javaScriptPlausiFile, test);
                            System.out.print(result);
                            exitCode = result.isFailed() ? -1 : 0;
                        }
                    } catch (Exception e) {
                        System.err.println("Der Plausi-Test <" + plausiTestFileName + "> konnte nicht geladen werden.");
                        e.printStackTrace();
                        exitCode = -1;
                    }
                } else {
                    System.err.println("Die JavaScript-Plausi-Datei <" + javaScriptPlausiFileName
                            + "> existiert nicht oder ist ung\u00fcltig.");
                    exitCode = -1;
                }
            } else {
                exitCode = -1;
            }
        } else {
            System.err.println("Falsche oder fehlende Aufrufparameter.");
            System.err
                    .println("Aufruf: JavaScriptPlausiTestPerformer -n <EDT-Datei der Plausi> -f <Name der JavaScript-Plausi-Datei> -t <Testdatei> [-c <Testfall>]");
            exitCode = -1;
        }
        // Every branch above assigns exitCode, which lets the declaration stay without an initial
        // value; System.exit ends the JVM even if other threads are still running.
        System.exit(exitCode);
    }

    /**
     * The parser output is cast, so a parsed object of another type raises a ClassCastException;
     * any failure propagates to main, and the reader is closed in finally even when parsing fails.
     */
    private static MetaCustomPlausibilisierung parsePlausi(String file) throws Exception {
        MetaCustomPlausibilisierung plausi = null;

        FileReader in = null;
        try {
            in = new FileReader(file);
            IntermediateLanguageParser parser = new IntermediateLanguageParser();
            plausi = (MetaCustomPlausibilisierung) parser.parse(in);

        } finally {
            if (in != null) {
                in.close();
            }
        }

        return plausi;
    }

}
