package de.welmetia.pleditor.generator.common;

/**
 * Ein Fehler.
 *
 *
 */
public class ErrorMessage extends AbstractMessage {
	/**
	 * Erzeugt eine neue Fehlermeldung mit den angegebenen Meldungsparametern.
	 *
	 * @param message die Meldung.
	 * @param line die Zeile.
	 * @param column die Position.
	 */
	public ErrorMessage(String message, int line, int column) {
		super(message, line, column);
	}

	/**
	 * Erzeugt eine neue Fehlermeldung mit den angegebenen Meldungsparametern
	 * und Context.
	 *
	 * @param context der Kontext der Meldung.
	 * @param message die Meldung.
	 * @param line die Zeile.
	 * @param column die Position.
	 */
	public ErrorMessage(MessageContextInterface context, String message,
				int line, int column) {
		super(context, message, line, column);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.common.AbstractMessage#messageType()
	 */
	public String messageType() {
		return "Fehler";
	}
}
