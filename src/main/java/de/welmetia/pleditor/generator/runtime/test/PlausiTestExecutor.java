/*
 * Runs the cases of a PlausiTest against a compiled plausibility and times the run. The execute
 * overloads create one PlausiTestResult, let either every case or one chosen case write into it,
 * and then store the elapsed milliseconds. main parses command-line options, loads the
 * plausibility through PlausiFactory and the test from a file, prints the result and ends the JVM
 * with exit code 0 or -1.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.runtime.plausi.PlausiFactory;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.util.Iterator;

/**
 * Führt einen Plausi-Test durch.
 *
 */
public class PlausiTestExecutor {

    /**
     * Führt den übergebenen {@linkplain PlausiTest} durch.
     *
     * @param plausi die zu testende Plausibilität
     * @param test der Plausibilitätstest, der durchgeführt werden soll.
     * @return Das Ergebnis des Tests.
     */
    public PlausiTestResult execute(PlausiInterface plausi, PlausiTest test) {
        // Every case writes into this one result, and the measured duration covers all cases
        // together.
        PlausiTestResult result = new PlausiTestResult(test);
        long currentMillis = System.currentTimeMillis();

        for (Iterator iter = test.getTestCases(); iter.hasNext();) {
            PlausiTestCase testCase = (PlausiTestCase) iter.next();
            testCase.execute(plausi, result);
        }

        result.setDuration(System.currentTimeMillis() - currentMillis);
        return result;
    }

    /**
     * Führt den übergebenen Testfall des {@linkplain PlausiTest} durch.
     *
     * @param plausi die zu testende Plausibilität
     * @param test der Plausibilitätstest, der durchgeführt werden soll.
     * @param testCase der auszuführende Testfall des Plausibilitätstests.
     * @return Das Ergebnis des Tests.
     */
    public PlausiTestResult execute(PlausiInterface plausi, PlausiTest test,
            PlausiTestCase testCase) {
        // The whole test is still passed to the result, but only the given case is executed.
        PlausiTestResult result = new PlausiTestResult(test);
        long currentMillis = System.currentTimeMillis();

        testCase.execute(plausi, result);

        result.setDuration(System.currentTimeMillis() - currentMillis);
        return result;
    }

    /**
     * Ermöglicht das Ausführen des PlausiTests über die Kommandozeile; der Exit-Code ist 0, wenn
     * alle Testfälle bestanden sind, sonst -1.
     * Dabei ist der Parameter <code>-n</code> der Name der Plausibilität.
     * Mit der Option <code>-t</code> wird der auszuführende
     * Plausibilitäts-Test übergeben. Mit der Option <code>-p</code> wird das
     * Package, mit der Option <code>-s</code> der Suffix für den Klassennamen
     * bei der Instanziierung übergeben. Mit der Option <code>-c</code> wird
     * nur der genannte Testfall ausgeführt.
     *
     * @param args Die Aufrufparameter.
     */
    public static void main(String[] args) {
        final String parameterName = "-n";
        final String parameterPackage = "-p";
        final String parameterSuffix = "-s";
        final String parameterTest = "-t";
        final String parameterForTestCase = "-c";

        String plausiName = null;
        String plausiPackage = null;
        String plausiClassNameSuffix = null;
        String plausiTestFileName = null;
        String plausiTestCaseName = null;

        if (args != null && args.length > 0) {
            // The loop stops before the last argument, so an option at the very end without a
            // value is ignored. Each recognised option consumes the next argument via ++i, unknown
            // arguments are skipped, options match case-insensitively, and a repeated option
            // overwrites the earlier value.
            for (int i = 0; i < args.length - 1; i++) {
                if (args[i].equalsIgnoreCase(parameterName)) {
                    plausiName = args[++i];
                } else if (args[i].equalsIgnoreCase(parameterPackage)) {
                    plausiPackage = args[++i];
                } else if (args[i].equalsIgnoreCase(parameterSuffix)) {
                    plausiClassNameSuffix = args[++i];
                } else if (args[i].equalsIgnoreCase(parameterTest)) {
                    plausiTestFileName = args[++i];
                } else if (args[i].equalsIgnoreCase(parameterForTestCase)) {
                    plausiTestCaseName = args[++i];
                }
            }
        }

        int exitCode = 0;
        // Only -n and -t are mandatory; package, suffix and test case are optional.
        if (plausiName == null || plausiName.length() <= 0
                || plausiTestFileName == null || plausiTestFileName.length() <= 0) {
            exitCode = -1;
            System.err.println("Falsche oder fehlende Aufrufparameter.");
            System.err.println("Aufruf: PlausiTestExecutor"
                    + " -n <Name der PL> -t <Testdatei> [-p <Package> -s <Suffix beim Klassennamen>]"
                    +" [-c <Testfall>]");
        } else {
            PlausiFactory plausiFactory = new PlausiFactory();
            // Without a non-empty -p option, the factory keeps its own default package.
            if (plausiPackage != null && plausiPackage.length() > 0) {
                plausiFactory.setPlausiPackage(plausiPackage);
            }
            PlausiInterface plausi =
                    plausiFactory.createPlausi(plausiName, plausiClassNameSuffix);
            // A null result from the factory is reported as a load failure of the plausibility.
            if (plausi != null) {
                // The catch covers loading the test file as well as running and printing it; every
                // exception prints its stack trace and ends with -1.
                try {
                    PlausiTest test = new PlausiTest(plausiTestFileName);

                    // A non-empty -c option restricts the run to the named case, and an unknown
                    // case name ends with -1.
                    if (plausiTestCaseName != null && plausiTestCaseName.length() > 0) {
                        PlausiTestCase testCase = test.getTestCase(plausiTestCaseName);
                        if (testCase != null) {
                            PlausiTestResult result = new PlausiTestExecutor().execute(plausi, test, testCase);
                            System.out.print(result);
                            exitCode = result.isFailed() ? -1 : 0;
                        } else {
                            System.err.println("Der Testfall <" + plausiTestCaseName
                                    + "> wurde im Plausi-Test <" + plausiTestFileName
                                    + "> nicht gefunden.");
                            exitCode = -1;
                        }
                    } else {
                        PlausiTestResult result = new PlausiTestExecutor().execute(plausi, test);
                        System.out.print(result);
                        exitCode = result.isFailed() ? -1 : 0;
                    }
                } catch (Exception e) {
                    System.err.println("Der Plausi-Test <" + plausiTestFileName
                            + "> konnte nicht geladen werden.");
                    e.printStackTrace();
                    exitCode = -1;
                }
            } else {
                System.err.println("Die Plausi <" + plausiName
                        + "> konnte nicht geladen werden.");
                exitCode = -1;
            }
        }
        // Always terminates the JVM, even after success, so main is not suitable for in-process
        // callers.
        System.exit(exitCode);
    }

}
