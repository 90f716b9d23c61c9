package de.welmetia.pleditor.generator.runtime;

/**
 * <p>Laufzeit-Exception, mit der eine Break-Anweisung im generierten 
 * Plausi-Code umgesetzt wird.</p>
 */
public class BreakStatementException extends RuntimeException {

}
