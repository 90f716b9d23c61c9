package de.welmetia.pleditor.generator.interpreter;

/**
 * Wird von der Anweisung FEHLER ausgelöst und beendet die laufende Prüfung.
 */
public class ErrorStatementException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int errorNumber;

	/**
	 * @param errorNumber Nummer der Fehlermeldung (0 = keine Angabe)
	 */
	public ErrorStatementException(int errorNumber) {
		super("FEHLER " + errorNumber);
		this.errorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return errorNumber;
	}
}
