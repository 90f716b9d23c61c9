package de.welmetia.pleditor.generator.common;

import java.io.Serializable;

/**
 * Die Oberklasse fuer Fehler- und Warnmeldungen.
 *
 *
 */
public abstract class AbstractMessage implements Serializable {
	private static final String DEFAULT_CONTEXT = "Keine Informationen ueber den Kontext verfuegbar";

	/**
	 * Der Kontext der Meldung.
	 */
	private MessageContextInterface context = null;

	/**
	 * Der Text der Meldung.
	 */
	private String message = null;

	/**
	 * Das Zeile, auf die sich die Meldung bezieht.
	 */
	private int line = -1;

	/**
	 * Die Position in der Zeile, auf die sich die Meldung bezieht.
	 */
	private int column = -1;

	/**
	 * Erzeugt eine neue Instanz mit der angegebenen Meldung.
	 *
	 * @param message
	 *            die Meldung.
	 * @param line
	 *            die Zeile.
	 * @param column
	 *            die Spalte.
	 */
	public AbstractMessage(String message, int line, int column) {
		if (message == null) {
			throw new IllegalArgumentException(
					"Die Nachricht darf nicht null sein!");
		}

		this.context = new DefaultMessageContext(DEFAULT_CONTEXT);
		this.message = message;
		this.line = line;
		this.column = column;
	}

	/**
	 * Erzeugt eine neue Instanz mit der angegebenen Meldung und dem
	 * angegebenem Kontext.
	 *
	 * @param context
	 *            der Kontext der Meldung.
	 * @param message
	 *            die Meldung.
	 * @param line
	 *            die Zeile.
	 * @param column
	 *            die Spalte.
	 */
	public AbstractMessage(MessageContextInterface context, String message,
			int line, int column) {

		if (message == null) {
			throw new IllegalArgumentException(
					"Die Nachricht darf nicht null sein!");
		}

		this.context = context;
		this.message = message;
		this.line = line;
		this.column = column;
	}

	/**
	 * Liefert den Typ der Nachricht (z.B. "Warnung" oder "Fehler") als String.
	 *
	 * @return der Meldungstyp als String.
	 */
	public abstract String messageType();

	/**
	 * Liefert den Text der Meldung.
	 *
	 * @return der Meldungstext.
	 */
	public String message() {
		return message;
	}

	/**
	 * Liefert die Zeile, auf die sich die Meldung bezieht.
	 *
	 * @return die Zeile.
	 */
	public int line() {
		return line;
	}

	/**
	 * Liefert die Spalte, auf die sich die Meldung bezieht.
	 *
	 * @return die Spalte.
	 */
	public int column() {
		return column;
	}

	/**
	 * Liefert den Kontext der Meldung.
	 *
	 * @return der Kontext.
	 */
	public MessageContextInterface context() {
		return context;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String erg = "";

		if (context != null) {
			erg = context.toString(this);
		} else {
			erg = this.message();
		}

		return erg;
	}

	/**
	 * Liefert die Darstellung dieses Elements als HTML-String.
	 *
	 * @return HTML-String
	 */
	public String toStringHTML() {
		String erg = "";

		if (context != null) {
			erg = context.toStringHTML(this);
		} else {
			erg = this.message();
		}

		return erg;
	}
}
