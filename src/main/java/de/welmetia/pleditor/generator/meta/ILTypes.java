package de.welmetia.pleditor.generator.meta;

/**
 * Namen der Datentypen in der Zwischensprache (EDT). Der Typ-Code eines
 * Elements ist der Index in <code>TYPE_NAMES</code> plus 1.
 */
public class ILTypes {

	/** Typ-Konstanten beginnen bei 1: 1 Kommazahl, 2 Zeichenkette, 3 Datum, 4 Zeit, 5 Ganzzahl, 6 Kategorie. */
	public static final String[] TYPE_NAMES = {"real", "string", "date", "time", "integer", "category"};
}
