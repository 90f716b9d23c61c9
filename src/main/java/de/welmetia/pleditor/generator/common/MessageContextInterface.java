package de.welmetia.pleditor.generator.common;

import java.io.Serializable;

/**
 * Interface fuer einen Kontext von Fehler- 
 * und Warnmeldungen. Der Kontext ist optional und dient dazu, den Entwickler 
 * genau ueber den "Ort" aufzuklaeren, an dem die Meldung ausgeloest wurde.
 */
public interface MessageContextInterface extends Serializable {

	/**
	 * Liefert den Kontext zusammen mit der Meldung als String.
	 * 
	 * @param m die Meldung.
	 * @return der Kontext als String.
	 */
	public String toString(AbstractMessage m);
	
	/**
	 * Liefert den Kontext zusammen mit der Meldung als HTML-String.
	 * 
	 * @param m die Meldung.
	 * @return String
	 */
	public String toStringHTML(AbstractMessage m);
}
