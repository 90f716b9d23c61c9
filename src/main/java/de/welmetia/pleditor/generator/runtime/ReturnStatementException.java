package de.welmetia.pleditor.generator.runtime;

/**
 * Setzt eine Rueckgabe-Anweisung um: traegt den Rueckgabewert zum Aufrufer des Programms.
 */
public class ReturnStatementException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Value returnValue;

    public ReturnStatementException(Value returnValue) {
        super();
        this.returnValue = returnValue;
    }

    public Value getReturnValue() {
        return returnValue;
    }
}
