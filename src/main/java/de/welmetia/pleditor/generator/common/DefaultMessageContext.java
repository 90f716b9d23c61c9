package de.welmetia.pleditor.generator.common;

/**
 * Diese Klasse repraesentiert ein Element des Kontext einer
 * Warn- oder Fehlermeldung. Der Kontext kann ein oder mehrere
 * Elemente umfassen, die durch Punkte getrennt sind. Die Elemente
 * sind geordnet nach Zugehoerigkeit, so dass ganz links das Objekt
 * steht, das den staerksten Fokus besitzt, und nach rechts in der
 * Regel immer weniger Fokus.
 *
 *
 */
public class DefaultMessageContext implements MessageContextInterface {
	private static final long serialVersionUID = 4385390139260816306L;

	/** Der String, der die Element des Kontext repraesentiert. */
	protected String textContext = null;

	/** Die Zeilennummernkorrektur - falls null, wird die Zuordnung aus
	 * textContext benutzt. */
	protected Integer lineNumberCorrection = null;

	/**
	 * Erzeugt eine neue Instanz mit dem angegebenen Kontext.
	 * @param context der Kontext.
	 */
	public DefaultMessageContext(String context) {
		textContext = context;
	}

	/**
	 * Setzt die Zeilennummernkorrektur.
	 * @param l Zeilennummernkorrektur.
	 */
	public void setLineNumberCorrection(int l) {
		lineNumberCorrection = new Integer (l);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.common.MessageContextInterface#toString(de.welmetia.pleditor.generator.common.AbstractMessage)
	 */
	public String toString(AbstractMessage m) {
		StringBuffer text = new StringBuffer();

		if (m != null) {
			text.append(m.messageType());
			text.append(" (");
			text.append(this.textContext);
			text.append(")");
			text.append(": ");
			text.append(m.message());

			// Zeile anzeigen. Die Zeilennummer wird fuer die Anzeige
			// abhaengig vom Kontext korrigiert.
			int aktLine = getLineForDisplay(m.line());

			// Bezugspunkt fuehrende Zeichenkettenteile
			boolean zeile = aktLine > -1;
			boolean spalte = m.column() > -1;

			if (zeile || spalte) {
				text.append(" [");
			}

			// Zeile angeben
			if (zeile) {
				text.append("Zeile ");
				text.append(Integer.toString(aktLine));
			}

			// Sowohl Zeile als auch Spalte angegeben
			if (zeile && spalte) {
				text.append(", ");
			}

			// Spalte angeben
			if (spalte) {
				text.append("Position ");
				text.append(Integer.toString(m.column()));
			}

			if (zeile || spalte) {
				text.append("]");
			}
		} else {
			text.append(" (");
			text.append(this.textContext);
			text.append(")");
			text.append(": Leere Fehlermeldung.");
		}

		return text.toString();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.common.MessageContextInterface#toStringHTML(de.welmetia.pleditor.generator.common.AbstractMessage)
	 */
	public String toStringHTML(AbstractMessage m) {
		return toString(m);
	}

	/**
	 * Liefert die korrigierte Zeilennummer.
	 * @param line die urspruengliche Zeilennummer.
	 * @return Die korrigierte Zeilennummer.
	 */
	public int getLineForDisplay(int line) {
		int erg = line;
		if (lineNumberCorrection != null) {
			erg += lineNumberCorrection.intValue();
		}
		else if (textContext != null) {
			if (textContext.startsWith ("Eigenschaft")) erg--;
			else if (textContext.startsWith ("Merkmal")) erg -= 2;
			else if (textContext.startsWith ("Pruefung")
					|| textContext.startsWith ("Pr\u00fcfung")) erg --;
		}
		return erg ;
	}

	/**
	 * Wandelt den Kontext in einen String.
	 *
	 * @return Kontext-String.
	 */
	public String toString() {
		if (textContext != null &&
			textContext.length() > 0) {

			return textContext;
		} else {
			return "Kontext";
		}
	}
}
