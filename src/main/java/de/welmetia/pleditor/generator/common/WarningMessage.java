package de.welmetia.pleditor.generator.common;

/**
 * Eine Warnung.
 *
 *
 */
public class WarningMessage extends AbstractMessage {
	/**
	 * Erzeugt eine neue Warnung mit den angegebenen Meldungsparametern.
	 *
	 * @param message die Meldung.
	 * @param line die Zeile.
	 * @param column die Position.
	 */
	public WarningMessage(String message, int line, int column) {
		super(message, line, column);
	}

	/**
	 * Erzeugt eine neue Warnung mit den angegebenen Meldungsparametern
	 * und Context.
	 *
	 * @param context der Kontext der Meldung.
	 * @param message die Meldung.
	 * @param line die Zeile.
	 * @param column die Position.
	 */
	public WarningMessage(MessageContextInterface context, String message,
				int line, int column) {
		super(context, message, line, column);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.common.AbstractMessage#messageType()
	 */
	@Override
	public String messageType() {
		return "Warnung";
	}
}
