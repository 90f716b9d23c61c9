package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.common.WarningMessage;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Classe abstraite pour les générateurs de code qui sont basés sur le visiteur
 * de méta-éléments. En plus, cette classe comprend plusieurs fonctions d'aide,
 * p.ex. au traitement de sorties de texte et de messages d'erreur émis.
 * 
 * Die Klasse implementiert außerdem das Interface
 * <code>HelperVisitorAdapter</code>, über das generierter Code die
 * Helferdienste des Codegenerators nutzen kann.
 * 
 */
public abstract class AbstractCodeGenerator extends AbstractElementVisitor
        implements HelperVisitorAdapter {

    /** Einrückungs-Konstante */
    private static final String INDENT = "   "; //$NON-NLS-1$

    /** Einrückungstiefe */
    private int indentLevel = 0;

    /** Hier sammeln wir alle Fehler und Warnhinweise */
    private CodegenException codegenExc = null;

    /**
     * Der Aufrufer kann dieses Feld setzen, um die Kontext-Information für
     * Fehlermeldungen von außen zu greifen.
     */
    private MessageContextInterface errorContext = null;

    /** Zur Ausgabe */
    protected PrintWriter out = new PrintWriter(System.out, true);

    /** Alternative: OutputStream... */
    protected OutputStream ostream = null;

    /**
     * Setzt die Ausgabe auf den gegebenen Writer.
     * 
     * @param aWriter
     */
    public void setOutput(Writer aWriter) {
        ostream = null;
        out = new PrintWriter(aWriter, true);
    }

    /**
     * Setzt den Ausgabestream für den generierten Code. Dies ist eine
     * Alternative zu <code>setOutput(Writer)</code>.
     * 
     * @param stream
     */
    public void setOutputStream(OutputStream stream) {
        ostream = stream;
        out = new PrintWriter(new OutputStreamWriter(stream), true);
    }

    /**
     * Gibt den gegebenen Text auf die reservierte Ausgabe aus.
     * 
     * @param text
     *            der auszugebende Text.
     */
    public void print(String text) {
        out.print(text);
    }

    /**
     * Gibt die gegebene Zahl auf die reservierte Ausgabe aus.
     * 
     * @param number
     *            die auszugebende Zahl.
     */
    public void print(int number) {
        out.print(number);
    }

    /**
     * Macht die bufferierte Ausgabe endgültig.
     */
    public void flush() {
        out.flush();
    }

    /**
     * Setzt die aktuelle Einrückebene.
     * 
     * @param level
     */
    public void setIndentLevel(int level) {
        indentLevel = level;
    }

    /**
     * @param context
     *            setzt den Kontext, der für die Fehlermeldungen benutzt wird.
     */
    public void setErrorContext(MessageContextInterface context) {
        this.errorContext = context;
    }

    /**
     * Setzt den Kontext, der für die Fehlermeldungen benutzt wird.
     * 
     * @param context
     */
    public void setErrorContext(String context) {
        this.errorContext = new DefaultMessageContext(context);
    }

    //
    // Hilfsdienste, die von generiertem Code angezapft werden sollen
    //

    /**
     * Liefert den aktuellen Gültigkeitsbereich.
     * 
     * @return der aktuelle Gültigkeitsbereich; hier immer null.
     */
    @Override
    public Scope hvScope() {

        return null;
    }

    /**
     * Liefert den aktuellen Namensraum in der Aufruf-Hierarchie.
     * 
     * @return Name des Wurzel-Namensraums.
     */
    @Override
    public String hvNamespace() {
        return "__root-namespace__";
    }

    /**
     * Liefet einen Ausgabestream.
     * 
     * @return Out-Stream des Codegenerators.
     */
    @Override
    public PrintWriter hvOut() {
        return out;
    }

    /**
     * Zeilenumbruch ausgeben und die neue Zeile einrücken.
     */
    @Override
    public void hvIndentNewLine() {

        indentNewLine();
    }

    /**
     * Einrückezähler um eins inkrementieren.
     */
    @Override
    public void hvIncreaseIndentLevel() {

        increaseIndentLevel();
    }

    /**
     * Einrückezähler um eins dekrementieren.
     */
    @Override
    public void hvDecreaseIndentLevel() {

        decreaseIndentLevel();
    }

    /**
     * Eröffnet eine Fehlermeldung im Zusammenhang mit dem gegebenen
     * Meta-Model-Element.
     * 
     * @param element
     *            das Element das im ursächlichen Zusammenhang mit dem Fehler
     *            steht.
     * @param message
     *            die erzeugte Fehlermeldung.
     */
    @Override
    public void hvError(MetaElement element, String message) {

        error(element, message);
    }

    /**
     * Eröffnet einen Warnhinweis im Zusammenhang mit dem eingeschlossenen
     * Meta-Model-Element.
     * 
     * @param element
     *            das Element, auf das sich der Warnhinweis bezieht.
     * @param message
     *            der Warntext.
     */
    @Override
    public void hvWarning(MetaElement element, String message) {

        warning(element, message);
    }

    //
    // Hilfsdienste, die von Unterklassen angezapft werden sollen...
    //

    /** Einrücken */
    protected void indent() {
        for (int i = 0; i < indentLevel; i++)
            out.print(INDENT);
    }

    /**
     * Gibt einen Zeilenumbruch aus.
     */
    protected void newLine() {
        out.print('\n');
    }

    /**
     * Gibt einen Zeilenumbruch aus und rückt die neue Zeile ein.
     */
    protected void indentNewLine() {
        out.print('\n');
        indent();
    }

    /**
     * Erhöht den aktuellen Einrückungszähler um den Wert 1.
     */
    protected void increaseIndentLevel() {
        indentLevel++;
    }

    /**
     * Vermindert den aktuellen Einrückungszähler um den Wert 1.
     */
    protected void decreaseIndentLevel() {
        indentLevel--;
    }

    /**
     * @return die aktuelle Einrücketiefe.
     */
    protected int indentLevel() {
        return indentLevel;
    }

    /**
     * Macht <code>checkForErrors(boolean)</code> ohne Toleranz für
     * Warnhinweise.
     */
    protected void checkForErrors() {
        checkForErrors(false);
    }

    /**
     * Gibt im Fehlerfall die aufaddierten Fehlermeldungen als ein
     * <code>CodegenException</code> Objekt ab.
     * 
     * @param ignoreWarnings
     *            ist <code>true</code>, wenn sich die Auswertung nur auf die
     *            Fehler (und nicht auch auf die Warnhinweise) beschränkt.
     */
    protected void checkForErrors(boolean ignoreWarnings) {
        if ((codegenExc != null) && (codegenExc.hasErrors())
                || ((codegenExc != null) && (codegenExc.hasWarnings()) && !ignoreWarnings)) {
            throw codegenExc;
        }
    }

    /**
     * Aufbewahren einer Fehlermeldung für einen speziellen Generator-Element.
     * 
     * @param anElement
     *            - das Element des Meta-Models, auf das sich die
     *            Fehlermeldung bezieht.
     * @param message
     *            - die Text der eigentlichen Fehlermeldung.
     */
    protected void error(MetaElement anElement, String message) {
        error(message, anElement.startLine(), anElement.startColumn());
    }

    /**
     * Aufbewahren einer Fehlermeldung für ein spezielles Generator-Element in
     * einem bestimmten Code-Generator-Kontext. Dabei geben wir nur Start- Zeile
     * und Start-Spalte an.
     * 
     * @param message
     *            - die Text der eigentlichen Fehlermeldung.
     * @param startLine
     *            - erste Zeile, auf die sich die Nachricht bezieht.
     * @param startColumn
     *            - erste Spalte dazu.
     */
    protected void error(String message, int startLine, int startColumn) {
        if (errorContext != null)
            error(new ErrorMessage(errorContext, message, startLine,
                    startColumn));
        else
            error(new ErrorMessage(message, startLine, startColumn));
    }

    /**
     * Nimmt eine Fehlermeldung entgegen.
     * 
     * @param errorMessage
     *            Fehlermeldung
     */
    protected void error(ErrorMessage errorMessage) {

        if (codegenExc == null) {
            codegenExc = new CodegenException("Es sind Fehler oder Warnungen vorhanden.");
        }
        if (errorMessage == null) {
            throw new IllegalArgumentException("Fehlermeldung darf nicht null sein.");
        }
        codegenExc.addError(errorMessage);
    }

    /**
     * Aufbewahren eines Warnhinweises für einen speziellen Generator-Element.
     * 
     * @param anElement
     *            - das Element des Meta-Models, auf das sich die
     *            Fehlermeldung bezieht.
     * @param message
     *            - die Text des eigentlichen Warnhinweises.
     */
    protected void warning(MetaElement anElement, String message) {

        if (errorContext != null)
            warning(new WarningMessage(errorContext, message, anElement
                    .startLine(), anElement.startColumn()));
        else
            warning(new WarningMessage(message, anElement.startLine(),
                    anElement.startColumn()));
    }

    /**
     * Nimmt einen Warnhinweis entgegen.
     * 
     * @param warningMessage
     *            Warnhinweis
     */
    protected void warning(WarningMessage warningMessage) {

        if (codegenExc == null) {
            codegenExc = new CodegenException("Es sind Fehler oder Warnungen vorhanden.");
        }
        if (warningMessage == null) {
            throw new IllegalArgumentException("Warnhinweis darf nicht null sein.");
        }
        codegenExc.addWarning(warningMessage);
    }

}
