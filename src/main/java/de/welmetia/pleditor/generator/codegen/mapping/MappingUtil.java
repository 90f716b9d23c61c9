/*
 * Replaces characters not allowed in pl names with fixed substitutes and back. TO_ENCODE and
 * ENCODED are parallel arrays: the character at position i is swapped with the string at the same
 * position.
 */
package de.welmetia.pleditor.generator.codegen.mapping;

/**
 * Stellt einige technische Funktionen für das Mapping-Modul bereit.
 */
public class MappingUtil {

	/* Spezialzeichen, die in Namen nicht zugelassen sind */
	private static final char[] TO_ENCODE = { '-' };

	/*
	 * Ersatzwerte, mit denen die Zeichen aus TO_ENCODE (an gleicher Position) vertreten werden
	 */
	private static final String[] ENCODED = { "___BST___" };

	/**
	 * Ersetzt Zeichen, die für pl-Namen nicht gestattet sind, durch andere (fester) Bedeutung. Da
	 * durch handelt es sich um ein paarweises Verfahren, so daß über {@link #decodeName(String)}
	 * wieder der urspüngliche Name erzeugt werden kann.
	 * 
	 * @param name
	 *            Name
	 * @return "Codierter" Name
	 */
	public static String encodeName(String name) {

		// Null is returned unchanged; e.g. "a-b" becomes "a___BST___b".
		if (name != null) {
			for (int i = 0; i < TO_ENCODE.length; i++) {
				if (name.indexOf(TO_ENCODE[i]) > -1) {
					// replaceAll reads its first argument as a regular expression; "-" is literal
					// there, but characters added later may need quoting.
					name = name.replaceAll(new String(new char[] { TO_ENCODE[i] }), ENCODED[i]);
				}
			}
		}
		return name;
	}

	/**
	 * Zurück-Ersetzen von Zeichen, die für pl-Namen nicht gestattet sind. Die Ersetzung dient
	 * gewöhnlich dazu, die Codierung aus {@link #encodeName(String)} wieder rückgängig zu
	 * machen.
	 * 
	 * @param encName
	 *            "Codierter" Name
	 * @return "Dekodierter" Name
	 */
	public static String decodeName(String encName) {

		if (encName != null) {
			for (int i = 0; i < ENCODED.length; i++) {
				if (encName.indexOf(ENCODED[i]) > -1) {
					// The replacement string is interpreted by replaceAll, where "$" and "\" are
					// special; "-" is not.
					encName = encName.replaceAll(ENCODED[i], new String(new char[] { TO_ENCODE[i] }));
				}
			}
		}
		return encName;
	}
}
