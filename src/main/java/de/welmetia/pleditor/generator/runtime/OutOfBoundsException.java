/*
 * Unchecked exception whose message falls back to "out of bounds" when none is given, including
 * when only a cause is supplied.
 */
package de.welmetia.pleditor.generator.runtime;

public class OutOfBoundsException extends RuntimeException {
    private static final String DEFAULT_MSG = "out of bounds";

    public OutOfBoundsException() {
        super(DEFAULT_MSG);
    }

    public OutOfBoundsException(String message) {
        super(message);
    }

    public OutOfBoundsException(Throwable cause) {
        super(DEFAULT_MSG, cause);
    }

    public OutOfBoundsException(String message, Throwable cause) {
        super(message, cause);
    }
}
