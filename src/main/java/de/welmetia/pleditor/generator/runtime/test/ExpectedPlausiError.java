package de.welmetia.pleditor.generator.runtime.test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ein erwarteter Plausibilitätsfehler eines Testfalls. Geprüft wird immer die Fehler-Id; die
 * übrigen Attribute nur, wenn sie gesetzt wurden (siehe {@link PlausiTestCaseResult}).
 */
public class ExpectedPlausiError {

    private String id = null;

    /**
     * Erwarteter Infotyp; negativ, wenn er nicht geprüft wird.
     */
    private int infoType = -1;

    /**
     * Erwartete Texte; <code>null</code>, wenn sie nicht geprüft werden.
     */
    private String textShort = null;

    private String textLong = null;

    private String correctionAdvice = null;

    private boolean checkRuntimeException = false;

    /**
     * Klasse der erwarteten Laufzeitausnahme; <code>null</code>, wenn keine erwartet wird.
     */
    private String runtimeExceptionClass = null;

    private String runtimeExceptionMessage = null;

    /**
     * Erwartetes Referenzfeld in der Form "A.B[2][3]"; leer, wenn keines erwartet wird,
     * <code>null</code>, wenn es nicht geprüft wird.
     */
    private String referenceField = null;

    /**
     * Erwartete verwendete Felder (String) in der Reihenfolge ihrer Verwendung; <code>null</code>,
     * wenn sie nicht geprüft werden.
     */
    private List usedFields = null;

    /**
     * Die Kontexte, in denen der Fehler erwartet wird; leer für alle.
     */
    private Set context = new HashSet();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getTextShort() {
        return textShort;
    }

    public void setTextShort(String textShort) {
        this.textShort = textShort;
    }

    public String getTextLong() {
        return textLong;
    }

    public void setTextLong(String textLong) {
        this.textLong = textLong;
    }

    public String getCorrectionAdvice() {
        return correctionAdvice;
    }

    public void setCorrectionAdvice(String correctionAdvice) {
        this.correctionAdvice = correctionAdvice;
    }

    public boolean isCheckRuntimeException() {
        return checkRuntimeException;
    }

    public String getRuntimeExceptionClass() {
        return runtimeExceptionClass;
    }

    public String getRuntimeExceptionMessage() {
        return runtimeExceptionMessage;
    }

    /**
     * Schaltet die Prüfung der Laufzeitausnahme ein.
     *
     * @param exceptionClass Klasse der erwarteten Ausnahme oder <code>null</code>, wenn keine
     *        Ausnahme auftreten darf.
     * @param message erwartete Meldung oder <code>null</code>, wenn sie nicht geprüft wird.
     */
    public void setRuntimeException(String exceptionClass, String message) {
        this.checkRuntimeException = true;
        this.runtimeExceptionClass = exceptionClass;
        this.runtimeExceptionMessage = message;
    }

    public boolean isCheckReferenceField() {
        return referenceField != null;
    }

    public String getReferenceField() {
        return referenceField;
    }

    /**
     * Schaltet die Prüfung des Referenzfeldes ein.
     *
     * @param referenceField das erwartete Referenzfeld; leer, wenn keines erwartet wird.
     */
    public void setReferenceField(String referenceField) {
        this.referenceField = referenceField;
    }

    public boolean isCheckUsedFields() {
        return usedFields != null;
    }

    public List getUsedFields() {
        return usedFields;
    }

    /**
     * Schaltet die Prüfung der verwendeten Felder ein.
     *
     * @param usedFields die erwarteten Feldnamen (String).
     */
    public void setUsedFields(List usedFields) {
        this.usedFields = usedFields;
    }

    /**
     * Setzt die Kontexte, durch Leerzeichen getrennt (z.B. "Java Interpreter").
     *
     * @param context die Kontexte oder <code>null</code> für alle.
     */
    public void setContext(String context) {
        this.context.clear();
        if (context != null) {
            this.context.addAll(Arrays.asList(context.split(" ")));
        }
    }

    /**
     * Prüft, ob der Fehler im übergebenen Kontext erwartet wird.
     *
     * @param context der Kontext, z.B. "Java".
     * @return <code>true</code>, wenn keine Kontexte gesetzt sind oder der Kontext dazu gehört.
     */
    public boolean inContext(String context) {
        return this.context.isEmpty() || this.context.contains(context);
    }
}
