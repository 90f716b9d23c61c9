/*
 * Base for helper visitors that write part of the generated output. They hold a
 * HelperVisitorAdapter and forward every request for output, scope, namespace, indentation and
 * messages to its hv-prefixed counterpart, so a subclass shares the writer, indentation depth and
 * scope of the visitor it works with instead of keeping its own.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.PrintWriter;

/**
 * <p>
 * Oberklasse der so genannten Hilfsvisitoren. Diese halten eine Referenz auf den Visitor, mit
 * dem Sie zusammenarbeiten (des Typs <code>HelperVisitorAdapter</code>). Diese Referenz dient
 * als Schnittstelle zum eigentlichen Visitor nach aussen.
 * </p>
 *
 */
public abstract class HelperVisitor extends AbstractElementVisitor {

    /**
     * Set once in the constructor and never replaced, so a helper stays bound to one adapter for
     * its whole life.
     */
    private HelperVisitorAdapter myAdapter = null;

    /**
     * Erzeugt einen Hilfsvisitor fuer den uebergebenen Adapter.
     *
     * @param adapter
     *            Der Visitor, mit dem zusammengearbeitet wird
     */
    public HelperVisitor(HelperVisitorAdapter adapter) {
        super();
        myAdapter = adapter;
    }

    /**
     * @return Der <code>PrintWriter</code> zum Schreiben der generierten Ausgabe
     */
    public PrintWriter out() {
        // Nothing is cached in the helper; every call here and below goes to the adapter again.
        return myAdapter.hvOut();
    }

    /**
     * Liefert ein Objekt, das als Scope fuer HelperVisitoren verwendet wird. In diesem Objekt
     * haben die Visitoren die Moeglichkeit, den Scope-Baum zu durchsuchen bzw. einen neuen
     * Ebene zu erzeugen und diesen auch wieder zu verlassen
     *
     * @return das <code>Scope</code>-Objekt.
     */
    public Scope scope() {
        return myAdapter.hvScope();
    }

    /**
     * @return Der aktuelle Kontext als <code>String</code>
     */
    public String namespace() {
        return myAdapter.hvNamespace();
    }

    /**
     * Erzeugt einen Zeilenumbruch mit Einrueckung gemaess der aktuellen Einrueckungstiefe.
     */
    public void indentNewLine() {
    	myAdapter.hvIndentNewLine();
    }

    /**
     * Erhöht die Einrueckungstiefe um 1.
     */
    public void increaseIndentLevel() {
        // Indentation depth lives in the adapter, so a helper should pair each increase with a
        // decrease to leave the main visitor's indentation as it found it.
        myAdapter.hvIncreaseIndentLevel();
    }

    /**
     * Reduziert die Einrueckungstiefe um 1.
     */
    public void decreaseIndentLevel() {
        myAdapter.hvDecreaseIndentLevel();
    }

    /**
     * Erzeugt eine Fehlermeldung und protokolliert diese.
     *
     * @param element Element, das den Fehler verursacht hat
     * @param message Fehlermeldungstext
     */
    public void error(MetaElement element, String message) {
        myAdapter.hvError(element, message);
    }

    /**
     * Erzeugt eine Warnungsmeldung und protokolliert diese.
     *
     * @param element Element, dass die Warnung verursacht hat
     * @param message Warnungsmeldungstext
     */
    public void warning(MetaElement element, String message) {
        myAdapter.hvWarning(element, message);
    }
}
