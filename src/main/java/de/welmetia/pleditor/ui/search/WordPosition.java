package de.welmetia.pleditor.ui.search;

/**
 * Ergebnis einer Suche: Startposition des Treffers im Text und ob
 * überhaupt etwas gefunden wurde.
 */
public class WordPosition {

	private int start;

	private boolean found;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}
}
