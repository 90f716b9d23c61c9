package de.welmetia.pleditor.generator.masken;

/**
 * Glied einer Kette, die einen regulaeren Ausdruck bildet.
 */
public abstract class AbstractPatternItem {

    /**
     * Das folgende Glied oder <code>null</code>.
     */
    public AbstractPatternItem next;

    /**
     * Schreibt dieses und alle folgenden Glieder.
     */
    public void print(StringBuffer buf) {
        printItem(buf);
        if (next != null) {
            next.print(buf);
        }
    }

    /**
     * Schreibt nur dieses Glied.
     */
    protected abstract void printItem(StringBuffer buf);
}
