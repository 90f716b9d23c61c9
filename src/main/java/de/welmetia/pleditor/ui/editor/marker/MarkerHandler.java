package de.welmetia.pleditor.ui.editor.marker;

/**
 * Wird vom Anwender des Editors implementiert und legt fest, wie die
 * Standardmarker einer Zeile gesetzt und verschoben werden. Der Handler setzt
 * die Marker über PLCodeEditor.addMarker/removeMarker.
 */
public interface MarkerHandler {

	/**
	 * Doppelklick auf die Zeilennummer line (1-basiert).
	 */
	public void click(int line);

	/**
	 * Den Standardmarker in Zeile line setzen.
	 */
	public void addMarker(int line);

	/**
	 * Den Standardmarker aus Zeile line entfernen.
	 */
	public void removeMarker(int line);
}
