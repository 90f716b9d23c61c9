package de.welmetia.pleditor.generator.runtime;

/**
 * Ein Wert laesst sich nicht in den verlangten Typ umwandeln.
 */
public class ValueConversionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValueConversionException(String message) {
        super(message);
    }
}
