package de.welmetia.pleditor.ui.editor.marker;

import javax.swing.Icon;

/**
 * Eine Markierung (z.B. Haltepunkt oder Fehler) in der Zeilennummernleiste
 * des Editors. Der Typ unterscheidet die Art der Markierung.
 */
public class Marker {

	/** Zeile der Markierung (1-basiert) */
	private int line;

	/** Art der Markierung */
	private int type;

	/** Symbol, das in der Zeilennummernleiste gezeichnet wird */
	private Icon icon;

	public Marker(int line, int type, Icon icon) {
		this.line = line;
		this.type = type;
		this.icon = icon;
	}

	public int getLine() {
		return line;
	}

	public int getType() {
		return type;
	}

	public Icon getIcon() {
		return icon;
	}
}
