package de.welmetia.pleditor.ui.editor.marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Nimmt alle Marker einer Zeile auf und merkt sich den Offset des
 * Zeilenanfangs im Dokument zum Zeitpunkt der Erzeugung.
 */
public class MarkerContainer {

	/** Offset des Zeilenanfangs */
	private int offset;

	/** Marker der Zeile in der Reihenfolge des Hinzufügens */
	private List markers = new ArrayList();

	public MarkerContainer(int lineStartOffset) {
		this.offset = lineStartOffset;
	}

	public int getOffset() {
		return offset;
	}

	public void addMarker(Marker marker) {
		markers.add(marker);
	}

	/**
	 * Entfernt alle Marker vom Typ type.
	 */
	public void removeMarker(int type) {
		for (Iterator it = markers.iterator(); it.hasNext();) {
			if (((Marker) it.next()).getType() == type) {
				it.remove();
			}
		}
	}

	/**
	 * Liefert den zuerst hinzugefügten Marker, der noch vorhanden ist,
	 * oder <code>null</code>, wenn der Container leer ist.
	 */
	public Marker getMarker() {
		return markers.isEmpty() ? null : (Marker) markers.get(0);
	}
}
