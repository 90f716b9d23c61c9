/*
 * Unchecked exception with a message and, optionally, the exception that caused it.
 */
package de.welmetia.pleditor.generator.parser;

public class ResolveException extends RuntimeException {

    public ResolveException(String message) {
        super(message);
    }

    public ResolveException(String message, Exception exc) {
        super(message, exc);
    }

}
