/*
 * Defines the logging sink for plausibility checks at five levels, each offered once with a plain
 * message and once with a message plus throwable, so a host can route output to its own logging.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Protokollierung der Plausibilisierung; der Host kann eine eigene Implementierung setzen.
 */
public interface Logger {

    public void error(String message);

    public void error(String message, Throwable exception);

    public void fatal(String message);

    public void fatal(String message, Throwable exception);

    public void info(String message);

    public void info(String message, Throwable exception);

    public void trace(String message);

    public void trace(String message, Throwable exception);

    public void warning(String message);

    public void warning(String message, Throwable exception);
}
