/*
 * Tracks the nesting of contexts as a stack of names and builds dotted names from it.
 * enterSubNamespace and leaveSubNamespace push and pop names on the active stack.
 * startNewNamespace parks the whole active stack on a second stack and begins an empty one, which
 * leaveThisNamespace later discards to bring the parked one back, so calls must be balanced in
 * nesting order.
 */
package de.welmetia.pleditor.generator.codegen.support;

import java.util.Iterator;
import java.util.Stack;

/**
 * <p>
 * Helper-Klasse, die die Kontexte innerhalb der PL verwaltet. Verwaltet wird dabei
 * ein Stack ({@code namespace(); prettyNamespace();} liefert die lokalen Kontexte,
 * {@code namespaceAsArray(); start/leaveThisNamespace();} verwaltet die Kontexte
 * oberhalb.
 * </p>
 *
 */
public class NamespaceHelper {
    /**
     * Active sub-context names; java.util.Stack iterates from the bottom, which gives the
     * outer-to-inner order of the built names.
     */
    private Stack namespace;
    /**
     * Saved outer stacks; each startNewNamespace adds one and each leaveThisNamespace removes one.
     */
    private Stack namespaces;

    /**
     * <p>
     * Erzeugt einen neuen NamespaceHelper.
     * </p>
     *
     */
    public NamespaceHelper() {
        super();
        namespace = new Stack();
        namespaces = new Stack();
    }

    /**
     * <p>
     * Tritt in den Kontext <code>aNamespace</code> ein. Damit dieser wieder
     * verlassen werden kann, steht leaveSubNamespace() zur Verfuegung.
     * </p>
     *
     * @param aNamespace Der Name um in einen neuen Kontext einzutreten
     */
    public void enterSubNamespace(String aNamespace) {
        namespace.push(aNamespace);
    }

    /**
     * <p>
     * Verlaesst einen untergeordneten Kontext. Ist kein untergeordneter Kontext
     * vorhanden, so resultiert dies in einer EmptyStackException.
     * </p>
     *
     * @return Der verlassene Kontext
     */
    public String leaveSubNamespace() {
        return (String)namespace.pop();
    }

    /**
     * <p>
     * Erzeugt einen neuen Namespace, der mit leaveThisNamespace wieder verlassen
     * werden kann.
     * </p>
     *
     */
    public void startNewNamespace() {
        // The current stack object itself is parked and a new empty one takes its place, so names
        // entered afterwards don't touch the saved context.
        namespaces.push(namespace);
        namespace = new Stack();
    }

    /**
     * <p>
     * Verlaesst den aktuellen Namespace und kehrt zum vorherigen zurueck. Wurde zuvor kein
     * startNewNamespace() ausgefuehrt, so resultiert dies in einer EmptyStackException.
     * </p>
     *
     */
    public void leaveThisNamespace() {
        namespace = (Stack)namespaces.pop();
    }

    /**
     * <p>
     * Liefert den Namespace, der sich aus den eingetrennten SubNamespaces von diesem Namespace
     * innerhalb der PL ergibt.
     * </p>
     *
     * @return Der durch den Namespace geformte Name in der PL
     */
    public String namespace() {
        // Always starts with Kontext; after entering A and then B the result is Kontext.A.B, and
        // with nothing entered it is just Kontext.
        StringBuffer ns = new StringBuffer("Kontext");
        Iterator it = namespace.iterator();
        while (it.hasNext()) {
            ns.append(".");
            ns.append((String)it.next());
        }
        return ns.toString();
    }

    /**
     * <p>
     * Liefert den Namespace, der sich aus den eingetrennten SubNamespaces von diesem Namespace
     * innerhalb der PL ergibt.
     * </p>
     *
     * @return Der durch den Namespace geformte Name in der PL
     */
    public String prettyNamespace() {
        return prettyNamespace(false);
    }

    /**
     * <p>
     * Liefert die Namen der SubNamespaces ohne Trennzeichen aneinandergehaengt.
     * </p>
     *
     * @return Der durch den Namespace geformte Name
     */
    public String prettyNamespacePlusSep() {
        return prettyNamespace(true);
    }

    /**
     * <p>
     * Liefert den Namespace, als Array organisiert.
     * </p>
     *
     * @return Der durch den Namespace geformte Name als Array
     */
    public String[] namespaceAsArray() {
        // Array order is bottom to top, outermost context first.
        return (String[])namespace.toArray(new String[namespace.size()]);
    }

    /**
     * <p>
     * Liefert den Namespace aus den SubNamespaces; ist <code>plusSep</code> false, werden
     * diese durch Punkte getrennt, sonst ohne Trennzeichen aneinandergehaengt.
     * </p>
     *
     * @return Der durch den Namespace geformte Name in der PL
     */
    protected String prettyNamespace(boolean plusSep) {
        // With A and B entered this gives A.B without plusSep and AB with it; an empty stack gives
        // an empty string.
        StringBuffer ns = new StringBuffer("");
        Iterator it = namespace.iterator();
        while (it.hasNext()) {
            ns.append((String)it.next());
            // The dot is added only when another name follows, so the result never ends with a
            // separator.
            if ((!plusSep) && it.hasNext()) {
                ns.append(".");
            }
        }
        return ns.toString();
    }
}
