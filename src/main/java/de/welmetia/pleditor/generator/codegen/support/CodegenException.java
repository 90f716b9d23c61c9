package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.WarningMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exception, die vom Codegenerator geworfen wird, wenn Fehlermeldungen bzw.
 * Warnhinweise vorhanden sind
 * 
 */
public class CodegenException extends RuntimeException {

    private List errors = new ArrayList();

    private List warnings = new ArrayList();

    /**
     * Standard constructor of this class. Creates an exception with a detailed
     * message.
     * 
     * @param message
     */
    public CodegenException(String message) {
        super(message);
    }

    /**
     * Adds an error to the list of this exception.
     * 
     * @param error
     *            error to add to this instance
     */
    public void addError(ErrorMessage error) {
        errors.add(error);
    }

    /**
     * Adds an warning to the list of this exception.
     * 
     * @param warning
     *            warning to add to this instance
     */
    public void addWarning(WarningMessage warning) {
        warnings.add(warning);
    }

    /**
     * Übernimmt die Fehler und Warnhinweise von einer anderen Exception.
     * 
     * @param exc
     *            Der Quell-Exception.
     */
    public void addMessagesFrom(CodegenException exc) {

        Iterator errorIt = exc.errorIterator();

        while (errorIt.hasNext()) {
            errors.add(errorIt.next());
        }
        Iterator warningIt = exc.warningIterator();

        while (warningIt.hasNext()) {
            warnings.add(warningIt.next());
        }
    }

    /**
     * Abfrage nach dem Vorhandensein von Fehlermeldungen.
     * 
     * @return true wenn Fehlermeldungen vorhanden sind, false andernfalls.
     */
    public boolean hasErrors() {
        return errors.size() > 0;
    }

    /**
     * Abfrage nach dem Vorhandensein von Warnhinweisen.
     * 
     * @return true wenn Warnhinweise vorhanden sind, false andernfalls.
     */
    public boolean hasWarnings() {
        return warnings.size() > 0;
    }

    /**
     * Liefert einen Iterator der Fehrmeldungen.
     * 
     * @return einen Iterator über die Fehlermeldungen
     */
    public Iterator errorIterator() {
        return errors.iterator();
    }

    /**
     * Liefert einen Iterator der Warnhinweise.
     * 
     * @return einen Iterator über die Warnhinweise
     */
    public Iterator warningIterator() {
        return warnings.iterator();
    }

    /**
     * Liefert eine Liste der Fehlermeldungen.
     * 
     * @return Array mit Fehlermeldungen, niemals <code>null</code>
     */
    public ErrorMessage[] errors() {
        return (ErrorMessage[]) errors
                .toArray(new ErrorMessage[errors.size()]);
    }

    /**
     * Liefert eine Liste der Warnhinweise.
     * 
     * @return Array mit Warnhinweisen, niemals <code>null</code>
     */
    public WarningMessage[] warnings() {
        return (WarningMessage[]) warnings
                .toArray(new WarningMessage[warnings.size()]);
    }

    /**
     * Liefert die Fehlermeldungen als Zeichenkette. Jede Fehlermeldung steht
     * in einer eigenen Zeile. Die einzelnen Zeilen sind durch einen
     * Zeilenvorschub getrennt.
     * 
     * @return Fehlermeldungen als Zeichenkette
     */
    public String errorsAsText() {

        StringBuffer text = new StringBuffer();

        for (Iterator it = errorIterator(); it.hasNext();) {
            ErrorMessage anError = (ErrorMessage) it.next();
            text.append(anError.toString());
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * Liefert die Fehlermeldungen als HTML-formattierte Zeichenkette. Jede
     * Fehlermeldung steht in einer eigenen Zeile. Die einzelnen Zeilen sind
     * durch Zeilenumbrüche getrennt.
     * 
     * @return Fehlermeldungen als HTML-formatierte Zeichenkette
     */
    public String errorsAsTextHTML() {

        StringBuffer text = new StringBuffer();

        Iterator it = errorIterator();

        for (int i = 0; it.hasNext(); i++) {

            ErrorMessage anError = (ErrorMessage) it.next();

            if (i > 0)
                text.append("<BR></BR>");

            text.append(anError.toStringHTML());
        }

        return text.toString();
    }

    /**
     * Liefert die Warnhinweise als Zeichenkette. Jeder Warnhinweis steht in
     * einer eigenen Zeile. Die einzelnen Zeilen sind durch einen
     * Zeilenvorschub getrennt.
     * 
     * @return Warnhinweise als Zeichenkette
     */
    public String warningsAsText() {

        StringBuffer text = new StringBuffer();

        for (Iterator it = warningIterator(); it.hasNext();) {
            WarningMessage aWarning = (WarningMessage) it.next();
            text.append(aWarning.toString());
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * Liefert die Warnhinweise als HTML-formattierte Zeichenkette. Jeder
     * Warnhinweis steht in eienr eigenen Zeile. die einzelnen Zeilen sind
     * durch Zeilenumbrüche getrennt.
     * 
     * @return Warnhinweise als HTML-formatierte Zeichenkette
     */
    public String warningsAsTextHTML() {

        StringBuffer text = new StringBuffer();

        Iterator it = warningIterator();

        for (int i = 0; it.hasNext(); i++) {

            WarningMessage aWarning = (WarningMessage) it.next();

            if (i > 0)
                text.append("<BR></BR>");

            text.append(aWarning.toStringHTML());
        }
        return text.toString();
    }

    /**
     * Liefert, ob die Exception keine Meldungen (Fehler und Warnungen)
     * enthält.
     * 
     * @return boolean
     */
    public boolean isEmpty() {

        boolean isEmpty = errors.isEmpty() && warnings.isEmpty();

        return isEmpty;
    }
}
