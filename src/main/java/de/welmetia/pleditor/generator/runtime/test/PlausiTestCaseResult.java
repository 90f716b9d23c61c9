/*
 * Collects TestFailure entries for one PlausiTestCase by comparing the errors a plausibility
 * produced with the case's expected errors for a given context. handlePlausiResult pairs actual
 * and expected errors by position, checks the requested attributes of every matching pair, and
 * then reports expected ids that never occurred. isFailed, getFailuresCount, getFailures and
 * toString all read the same growing failure list. Calling handlePlausiResult again adds to the
 * existing failures instead of replacing them.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enthält das Ergebnis für einen Testfall eines Plausitests.
 */
public class PlausiTestCaseResult {

    private PlausiTestCase testCase;
    /**
     * Only ever grows; nothing in this class removes entries.
     */
    private List failures;

    /**
     * Erzeugt ein neues Objekt für das Ergebnis des übergebenen Testfalls.
     *
     * @param testCase zu <code>testCase</code> erzeugen
     */
    public PlausiTestCaseResult(PlausiTestCase testCase) {
        this.testCase = testCase;
        this.failures = new ArrayList();
    }

    /**
     * Setzt einen Testfehler für diesen Testfall.
     *
     * @param failure Testfehler
     */
    public void addFailure(TestFailure failure) {
        failures.add(failure);
    }

    /**
     * Bearbeitet die übergebenen Testergebnisse.
     *
     * @param errors Die Ergebnisse des Tests der Plausibilität.
     * @param context Der Kontext, in dem der Test ausgeführt wird
     */
    public void handlePlausiResult(PlausiFehler[] errors, String context) {

        // Records every actual id, duplicates included, for the missing-error check at the end.
        List foundedErrorIds = new ArrayList();

        // Die erwarteten Fehler werden der Reihe nach mit den festgestellten
        // Fehlern verglichen.
        Iterator expectedErrorIterator = testCase.getExpectedErrors(context);
        // Pairing is strictly positional: the i-th actual error is compared only with the i-th
        // expected error, and the expected entry is used up even when the ids differ. Example:
        // expected [E1, E2] and actual [E2, E1] give two failures of kind 2. Neither is reported
        // as missing, because both ids occur.
        for (int i = 0; i < errors.length; i++) {
            PlausiFehler error = errors[i];
            foundedErrorIds.add(error.getFehlerId());
            ExpectedPlausiError expectedError = null;
            if (expectedErrorIterator.hasNext()) {
                ExpectedPlausiError currentExpectedError =
                        (ExpectedPlausiError) expectedErrorIterator.next();
                if (currentExpectedError.getId().equals(error.getFehlerId())) {
                    expectedError = currentExpectedError;
                }
            }
            // neuer Fehler wurde festgestellt, der nie erwartet wurde.
            if (expectedError == null) {
                // Kind 2 is recorded when no expectation was paired, either because the
                // expectations ran out or because the ids differed; it carries only the actual id.
                this.addFailure(new TestFailure(this.testCase.getName(), context,
                        2, error.getFehlerId()));
            } else {
                // A negative expected info type turns this check off.
                if (expectedError.getInfoType() >= 0
                        && error.getFehlerInfoTyp() != expectedError.getInfoType()) {
                    this.addFailure(new TestFailure(this.testCase.getName(), context,
                            4, error.getFehlerId(),
                            1, expectedError.getInfoType() + "",
                            error.getFehlerInfoTyp() + ""));
                }
                // Each text check runs only when the expectation is non-null, and isDifferent
                // treats null and empty alike, so an expected "" matches a missing text.
                if (expectedError.getTextShort() != null
                        && isDifferent(error.getFehlertextKurz(), expectedError.getTextShort())) {
                    this.addFailure(new TestFailure(this.testCase.getName(), context,
                            4, error.getFehlerId(),
                            2,
                            expectedError.getTextShort(),
                            error.getFehlertextKurz()));
                }
                if (expectedError.getTextLong() != null
                        && isDifferent(error.getFehlertextLang(), expectedError.getTextLong())) {
                    this.addFailure(new TestFailure(this.testCase.getName(), context,
                            4, error.getFehlerId(),
                            3,
                            expectedError.getTextLong(),
                            error.getFehlertextLang()));
                }
                if (expectedError.getCorrectionAdvice() != null
                        && isDifferent(error.getFehlerKorrekturhinweis(), expectedError.getCorrectionAdvice())) {
                    this.addFailure(new TestFailure(this.testCase.getName(), context,
                            4, error.getFehlerId(),
                            4,
                            expectedError.getCorrectionAdvice(),
                            error.getFehlerKorrekturhinweis()));
                }
                // The exception checks run only when the expectation asks for them. With an
                // expected class, an absent exception, a different class or a different message
                // are reported separately. Without an expected class, any thrown exception is a
                // failure, and its message is reported as well only when it is non-empty.
                if (expectedError.isCheckRuntimeException()) {
                    if (expectedError.getRuntimeExceptionClass() != null) {
                        if (error.getLaufzeitException() == null) {
                            this.addFailure(new TestFailure(this.testCase.getName(), context,
                                    4, error.getFehlerId(),
                                    5,
                                    expectedError.getRuntimeExceptionClass(), 
                                    ""));
                        } else {
                            String runtimeExceptionClass = error.getLaufzeitException().getClass().getName();
                            if (isDifferent(runtimeExceptionClass, expectedError.getRuntimeExceptionClass())) {
                                this.addFailure(new TestFailure(this.testCase.getName(), context,
                                        4, error.getFehlerId(),
                                        6,
                                        expectedError.getRuntimeExceptionClass(),
                                        runtimeExceptionClass));
                            }
                            if (expectedError.getRuntimeExceptionMessage() != null
                                    && isDifferent(error.getLaufzeitException().getMessage(),
                                            expectedError.getRuntimeExceptionMessage())) {
                                this.addFailure(new TestFailure(this.testCase.getName(), context,
                                        4, error.getFehlerId(),
                                        7,
                                        expectedError.getRuntimeExceptionMessage(),
                                        error.getLaufzeitException().getMessage()));
                            }
                        }
                    } else if (error.getLaufzeitException() != null) {
                        String runtimeExceptionClass = error.getLaufzeitException().getClass().getName();
                        this.addFailure(new TestFailure(this.testCase.getName(), context,
                                4, error.getFehlerId(),
                                6,
                                "",
                                runtimeExceptionClass));
                        if (error.getLaufzeitException().getMessage() != null
                                && error.getLaufzeitException().getMessage().length() > 0) {
                            this.addFailure(new TestFailure(this.testCase.getName(), context,
                                    4, error.getFehlerId(),
                                    7,
                                    "",
                                    error.getLaufzeitException().getMessage()));
                        }
                    }
                }
                // With no expected reference field, any actual reference field is a failure.
                // Otherwise the rebuilt dotted name (for example "A.B[2]") must equal the
                // expectation exactly, and a missing actual field is reported with "".
                if (expectedError.isCheckReferenceField()) {
                    if (expectedError.getReferenceField() != null
                            && expectedError.getReferenceField().length() > 0) {
                        if (error.getReferenzFeld() != null) {
                            if (!getFieldName(error.getReferenzFeld()).equals(
                                    expectedError.getReferenceField())) {
                                this.addFailure(new TestFailure(
                                        this.testCase.getName(), context,
                                        4, error
                                                .getFehlerId(),
                                        8,
                                        expectedError.getReferenceField(),
                                        getFieldName(error.getReferenzFeld())));
                            }
                        } else {
                            this.addFailure(new TestFailure(this.testCase.getName(),
                                    context,
                                    4, error
                                            .getFehlerId(),
                                            8,
                                            expectedError.getReferenceField(),
                                            ""));
                        }
                    } else if (error.getReferenzFeld() != null) {
                        this.addFailure(new TestFailure(this.testCase.getName(),
                                context,
                                4, error.getFehlerId(),
                                8,
                                "",
                                getFieldName(error.getReferenzFeld())));
                    }
                }
                // Used fields are compared pairwise by position, and leftovers on either side are
                // reported with "" on the empty side. Example: expected [X, Y, Z] and actual [X,
                // W] give a mismatch Y/W and a missing Z. If the actual array is null, every
                // expected field counts as missing.
                if (expectedError.isCheckUsedFields()) {
                    if (expectedError.getUsedFields() != null) {
                        List usedFields = expectedError.getUsedFields();
                        FeldDeskriptorInterface[] felder =
                                error.getFelder();
                        int usedFieldCounter = 0;
                        int feldCounter = 0;
                        if (felder != null) {
                            for (; feldCounter < felder.length
                                    && usedFieldCounter < usedFields.size(); feldCounter++, usedFieldCounter++) {
                                if (!getFieldName(felder[feldCounter]).equals(
                                        usedFields.get(usedFieldCounter))) {
                                    this.addFailure(new TestFailure(
                                            this.testCase.getName(), context,
                                            4,
                                            error.getFehlerId(),
                                            9,
                                            (String) usedFields.get(usedFieldCounter),
                                            getFieldName(felder[feldCounter])));
                                }
                            }
                            // eventuell sind weitere Verwendungen der
                            // Plausibilität aufgetreten
                            for (; feldCounter < felder.length; feldCounter++) {
                                this.addFailure(new TestFailure(
                                        this.testCase.getName(), context, 4,
                                        error.getFehlerId(), 9,
                                        "", getFieldName(felder[feldCounter])));
                            }
                        }

                        // vielleicht sind zu viele erwartet worden
                        for (; usedFieldCounter < usedFields.size(); usedFieldCounter++) {
                            this.addFailure(new TestFailure(
                                    this.testCase.getName(), context, 4,
                                    error.getFehlerId(), 9,
                                    (String) usedFields.get(usedFieldCounter), ""));
                        }
                    } else {
                        // A null expected list means any field the error reports is unexpected.
                        FeldDeskriptorInterface[] felder =
                                error.getFelder();
                        if (felder != null) {
                            for (int feldCounter = 0; feldCounter < felder.length; feldCounter++) {
                                this.addFailure(new TestFailure(
                                        this.testCase.getName(), context, 4,
                                        error.getFehlerId(), 9,
                                        "", getFieldName(felder[feldCounter])));
                            }
                        }
                    }
                }
            }
        }

        // Ein nicht aufgetretener, obgleich erwarteter Plausibilitätsfehler ist
        // relevant.
        for (Iterator iter = testCase.getExpectedErrors(context); iter.hasNext();) {
            // Only ids are compared here, so an expected id that appeared anywhere among the
            // actual errors is not reported as missing, even if it was out of position.
            ExpectedPlausiError expectedError = (ExpectedPlausiError) iter.next();
            if (!foundedErrorIds.contains(expectedError.getId())) {
                this.addFailure(new TestFailure(this.testCase.getName(), context,
                        3, expectedError.getId()));
            }
        }
    }

    /**
     * Prüft, ob zwei Strings unterschiedlich sind. Dabei werden Nullpointer
     * und leere Strings als gleich betrachtet um unnötige Fehler abzuprüfen.
     *
     * @param string1 Erstes Argument
     * @param string2 Zweites Argument
     * @return <code>true</code>, wenn die Strings unterschiedlich sind; falls
     *         beide <code>null</code> oder leer sind, <code>false</code>.
     */
    private boolean isDifferent(String string1, String string2) {
        // Example: (null, "") gives false, while ("", "x") and (null, "x") give true, the latter
        // through the null test below.
        if ((string1 == null || string1.length() == 0)
                && (string2 == null || string2.length() == 0)) {
            return false;
        }
        if (string1 == null || string2 == null) {
            return true;
        }
        return !string1.equals(string2);
    }

    /**
     * Liefert eine String-Repräsentation für das übergebene Feld, die aus den
     * TB-Namen der Vorgänger, dem TB-Namen des Feldes und dessen Indizes
     * besteht.
     *
     * @param field Das Feld, dessen Name gebildet wird.
     *
     * @return String-Repräsentation des TB-Namens des übergebenen Felds
     */
    private String getFieldName(FeldDeskriptorInterface field) {
        // Recurses to the outermost parent first, so for the chain A → B with indices {2, 3} the
        // result is "A.B[2][3]", the same format createFieldDescriptor parses. field must not be
        // null.
        StringBuffer result = new StringBuffer();
        if (field.getVorgaenger() != null) {
            result.append(this.getFieldName(field.getVorgaenger()));
            result.append('.');
        }
        result.append(field.getFeldNameTB());
        if (field.getIndizes() != null && field.getIndizes().length > 0) {
            for (int i = 0; i < field.getIndizes().length; i++) {
                result.append('[');
                result.append(field.getIndizes()[i]);
                result.append(']');
            }
        }
        return result.toString();
    }

    /**
     * Liefert den ausgeführten Testfall zurück.
     *
     * @return Ausgeführter Testfall
     */
    public PlausiTestCase getTestCase() {
        return testCase;
    }

    /**
     * Liefert <code>true</code>, wenn der Test fehlgeschlagen ist.
     *
     * @return <code>true</code>, wenn der Test fehlgeschlagen ist
     */
    public boolean isFailed() {
        return !failures.isEmpty();
    }

    /**
     * Liefert die Anzahl der Assertion-Verstöße.
     *
     * @return Anzahl der Assertion-Verstöße.
     */
    public int getFailuresCount() {
        return failures.size();
    }

    /**
     * Liefert einen Iterator für die Testfehler.
     *
     * @return Einen Iterator für die Testfehler.
     */
    public Iterator getFailures() {
        return failures.iterator();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (this.isFailed()) {
            // Each failure's own string form is appended with no separator, followed by the
            // summary with the case name and count.
            for (Iterator iter = this.getFailures(); iter.hasNext();) {
                buffer.append(iter.next());
            }
        }
        buffer.append('[');
        buffer.append(this.getTestCase().getName());
        buffer.append("] ");
        buffer.append(this.getFailuresCount());
        buffer.append(" Fehler festgestellt.");
        return buffer.toString();
    }

}
