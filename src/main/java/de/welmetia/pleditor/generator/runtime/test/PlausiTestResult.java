package de.welmetia.pleditor.generator.runtime.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ergebnis eines Plausi-Tests: die Ergebnisse der ausgeführten Testfälle und die Dauer.
 */
public class PlausiTestResult {

    private PlausiTest test;

    private List testCaseResults = new ArrayList();

    /**
     * Dauer in Millisekunden.
     */
    private long duration;

    public PlausiTestResult(PlausiTest test) {
        this.test = test;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addTestCaseResult(PlausiTestCaseResult testCaseResult) {
        testCaseResults.add(testCaseResult);
    }

    /**
     * Liefert <code>true</code>, wenn mindestens ein Testfall fehlgeschlagen ist.
     *
     * @return <code>true</code>, wenn ein Testfall fehlgeschlagen ist.
     */
    public boolean isFailed() {
        for (Iterator iter = testCaseResults.iterator(); iter.hasNext();) {
            if (((PlausiTestCaseResult) iter.next()).isFailed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Je Testfall seine Abweichungen und die Zahl der festgestellten Fehler, danach eine
     * Zusammenfassung.
     */
    @Override
    public String toString() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        buffer.append("Plausi-Test ").append(test.getName()).append(lineSeparator);
        int failed = 0;
        for (Iterator iter = testCaseResults.iterator(); iter.hasNext();) {
            PlausiTestCaseResult testCaseResult = (PlausiTestCaseResult) iter.next();
            if (testCaseResult.isFailed()) {
                failed++;
            }
            buffer.append(testCaseResult).append(lineSeparator);
        }
        buffer.append(testCaseResults.size()).append(" Testfaelle, davon ").append(failed)
                .append(" fehlgeschlagen (").append(duration).append(" ms)").append(lineSeparator);
        return buffer.toString();
    }
}
