package de.welmetia.pleditor.ui.highligher;

/**
 * Ein vom PLTokenScanner erkanntes Token: Art (Id), Anfang und Ende
 * (inklusive, -1 = noch offen) im Text.
 */
public class PLToken {

	/** Id eines Kommentars, der ueber das Intervallende hinausgehen kann */
	private static final int ID_COMMENT = 2;

	private int id;

	private int start;

	private int end;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * true fuer Kommentare, die sich ueber mehrere Zeilen erstrecken koennen.
	 */
	public boolean isMultiline() {
		return id == ID_COMMENT;
	}
}
