package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Der Wert eines Feldes passt nicht zum abgefragten Typ.
 */
public class WertNichtTypgerechtException extends Exception {

    private static final long serialVersionUID = 1L;

    public WertNichtTypgerechtException() {
        super();
    }

    public WertNichtTypgerechtException(String message) {
        super(message);
    }
}
