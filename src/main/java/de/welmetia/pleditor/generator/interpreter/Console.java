package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.Value;

/**
 * Ausgabekanal des Interpreters für die Anweisung GIB ... AUS.
 */
public interface Console {

	/**
	 * Gibt einen Wert aus.
	 */
	public void print(Value value);

	/**
	 * Schließt die aktuelle Ausgabezeile ab.
	 */
	public void println();
}
