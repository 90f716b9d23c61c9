/*
 * A lazily created single instance that maps lexer symbol IDs to readable German names for
 * messages. The constructor fills a Vector of 200 entries with "undefiniert" and then overwrites
 * the known IDs, so every index from 0 to 199 holds a non-null name. getSymbolDescriptor looks an
 * ID up by index and falls back to a generated "Id-" label only for IDs outside that range.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import java.util.Vector;

/**
 * <code>SymbolHelper</code> ist eine sehr einfache Klasse. Sie enthaelt
 * alle Symbole der PL- spezifischen Sprache und dient dazu,
 * diese spezifischen IDs des Lexer "lesbar" zu machen.
 * 
 */
public class SymbolHelper {

	/** maximale Anzahl der Symbole... */
	private static final int MAX_SYMBOLS = 200;

	/**
	 * Created on the first getInstance call and never reset here.
	 */
	private static SymbolHelper symbolHelper = null;
	
	private Vector symbolBezeichnungen = null;

	private SymbolHelper() {
		this.symbolBezeichnungen = new Vector(MAX_SYMBOLS);
		
		// Pre-filling is needed because Vector.set only replaces existing elements and throws for
		// an index beyond the current size.
		for(int i=0; i<MAX_SYMBOLS; i++) {
			this.symbolBezeichnungen.add("undefiniert");
		}
		
		// Each set overwrites the placeholder at that index; an ID listed twice would keep the
		// later name.
		this.symbolBezeichnungen.set(26, "Reihe");
		this.symbolBezeichnungen.set(101, "Typ-Wahrheitswert");
		this.symbolBezeichnungen.set(95, "Typ-Kommazahl");
		this.symbolBezeichnungen.set(63, "Größer-als");
		this.symbolBezeichnungen.set(39, "Anzahl");
		this.symbolBezeichnungen.set(36, "WENN");
		this.symbolBezeichnungen.set(98, "Typ-Zeit");
		this.symbolBezeichnungen.set(8, "Datumswert");
		this.symbolBezeichnungen.set(30, "SONST");
		this.symbolBezeichnungen.set(34, "VON");
		this.symbolBezeichnungen.set(85, "Punkt");
		this.symbolBezeichnungen.set(22, "JEDES");
		this.symbolBezeichnungen.set(62, "Größer-oder-gleich");
		this.symbolBezeichnungen.set(35, "WAHR");
		this.symbolBezeichnungen.set(28, "SCHRITTWEITE");
		this.symbolBezeichnungen.set(87, "Ende des Wertebereichs");
		this.symbolBezeichnungen.set(17, "FUNKTION");
		this.symbolBezeichnungen.set(76, "Komma");
		this.symbolBezeichnungen.set(38, "LEER");
		this.symbolBezeichnungen.set(86, "Eckige Klammer zu");
		this.symbolBezeichnungen.set(88, "Klammer zu");
		this.symbolBezeichnungen.set(83, "Anfang des Wertebereichs");
		this.symbolBezeichnungen.set(66, "Kleiner-als");
		this.symbolBezeichnungen.set(90, "Sequenz");
		this.symbolBezeichnungen.set(92, "Zahl");
		this.symbolBezeichnungen.set(99, "Typ-Ganzzahl");
		this.symbolBezeichnungen.set(82, "Eckige Klammer auf");
		this.symbolBezeichnungen.set(84, "Klammer auf");
		this.symbolBezeichnungen.set(24, "MIT");
		this.symbolBezeichnungen.set(94, "Zeichenkette");
		this.symbolBezeichnungen.set(65, "Kleiner-oder-gleich");
		this.symbolBezeichnungen.set(71, "ODER");
		this.symbolBezeichnungen.set(73, "UND");
		this.symbolBezeichnungen.set(33, "Variablen-Definition");
		this.symbolBezeichnungen.set(25, "PRUEFE");
		this.symbolBezeichnungen.set(37, "WIEDERHOLE");
		this.symbolBezeichnungen.set(23, "MATERIAL");
		this.symbolBezeichnungen.set(100, "Kategorie");
		this.symbolBezeichnungen.set(72, "Plus");
		this.symbolBezeichnungen.set(31, "THEMENBEREICH");
		this.symbolBezeichnungen.set(61, "Gleich");
		this.symbolBezeichnungen.set(32, "TYP");
		this.symbolBezeichnungen.set(91, "Bezeichner");
		this.symbolBezeichnungen.set(75, "Zuweisung");
		this.symbolBezeichnungen.set(16, "FUER");
		this.symbolBezeichnungen.set(2, "ABBRUCH");
		this.symbolBezeichnungen.set(29, "SOLANGE");
		this.symbolBezeichnungen.set(3, "ABLAUF");
		this.symbolBezeichnungen.set(60, "Division");
		this.symbolBezeichnungen.set(68, "Multiplikation");
		this.symbolBezeichnungen.set(18, "GIB");
		this.symbolBezeichnungen.set(74, "Kaufmännisches-Und");
		this.symbolBezeichnungen.set(4, "ALLE");
		this.symbolBezeichnungen.set(6, "BIS");
		this.symbolBezeichnungen.set(0, "Spezifikations-Ende");
		this.symbolBezeichnungen.set(89, "Semikolon");
		this.symbolBezeichnungen.set(7, "DANN");
		this.symbolBezeichnungen.set(67, "Minus");
		this.symbolBezeichnungen.set(5, "AUS");
		this.symbolBezeichnungen.set(42, "NACH");
		this.symbolBezeichnungen.set(97, "Typ-Datum");
		this.symbolBezeichnungen.set(64, "IN");
		this.symbolBezeichnungen.set(9, "EIGENSCHAFT");
		this.symbolBezeichnungen.set(20, "HAT");
		this.symbolBezeichnungen.set(1, "Fehler");
		this.symbolBezeichnungen.set(70, "Ungleich");
		this.symbolBezeichnungen.set(78, "Intervall --");
		this.symbolBezeichnungen.set(79, "Intervall -+");
		this.symbolBezeichnungen.set(80, "Intervall +-");
		this.symbolBezeichnungen.set(81, "Intervall ++");
		this.symbolBezeichnungen.set(19, "GILT");
		this.symbolBezeichnungen.set(21, "IST");
		this.symbolBezeichnungen.set(14, "Fehler-Anweisung");
		this.symbolBezeichnungen.set(27, "RUECKGABE");
		this.symbolBezeichnungen.set(11, "FALSCH");
		this.symbolBezeichnungen.set(96, "Typ-Zeichenkette");
		this.symbolBezeichnungen.set(10, "ENDE");
		this.symbolBezeichnungen.set(12, "FELD");
		this.symbolBezeichnungen.set(69, "NICHT");
		this.symbolBezeichnungen.set(93, "Ganzzahl");
		this.symbolBezeichnungen.set(77, "Doppel-Kreuz");

		// zusaetzliche Symbole
		this.symbolBezeichnungen.set(43,"Existiert");
		// The additional symbols follow (43 through 59, 13, 15, 40, 41); after them only IDs
		// that belong to no symbol keep the placeholder.
		this.symbolBezeichnungen.set(44,"Mindestens");
		this.symbolBezeichnungen.set(45,"Genau");
		this.symbolBezeichnungen.set(46,"Hoechstens");
		this.symbolBezeichnungen.set(47,"Identisch");
		this.symbolBezeichnungen.set(48,"Minimum");
		this.symbolBezeichnungen.set(49,"Maximum");
		this.symbolBezeichnungen.set(50,"Summe");
		this.symbolBezeichnungen.set(51,"Mittelwert");
		this.symbolBezeichnungen.set(52,"Median");
		this.symbolBezeichnungen.set(53,"Varianz");
		this.symbolBezeichnungen.set(54,"Standardabweichung");
		this.symbolBezeichnungen.set(13,"WERT");
		this.symbolBezeichnungen.set(15,"FEHLWERT");
		this.symbolBezeichnungen.set(40,"INDEX");
		this.symbolBezeichnungen.set(41,"MAPPEN");
		this.symbolBezeichnungen.set(55,"GLOBAL");
		this.symbolBezeichnungen.set(56,"ANLEGEN");
		this.symbolBezeichnungen.set(57,"EINFUEGEN");
		this.symbolBezeichnungen.set(58,"LOESCHEN");
		this.symbolBezeichnungen.set(59,"SATZ");
		
	}
	
	/**
	 * Ermittelt die Beschreibung fuer ein bestimmtes Symbol
	 * ('undefiniert' bzw. 'Id-' mit der Id, wenn es keins gibt)
	 * 
	 * @param symbolId Id des Symbols, um dessen Beschreibung es gehen soll	
	 * @return die Beschreibung des Symbols
	 */
	public String getSymbolDescriptor(int symbolId) {
		String erg = null;
		try {
			// Vector.get throws ArrayIndexOutOfBoundsException for a negative ID or one of 200 or
			// more, and the catch turns that into null.
			erg = (String) this.symbolBezeichnungen.get(symbolId);		
		} catch (Exception ex) {
			erg = null;
		}

		if (erg == null) {
			// Reached only for out-of-range IDs, since every in-range entry is non-null: 250 gives
			// "Id-250" and -1 gives "Id--1", while 150 gives "undefiniert".
			erg = "Id-" + symbolId;
		}
		
		return erg;
	}


	/**
	 * Gibt die Singleton- Instanz des <code>SymbolHelper</code> zurueck..
	 * 
	 * @return  einzige Instanz der Klasse <code>SymbolHelper</code>
	 */
	public static synchronized SymbolHelper getInstance() {
		// The method is synchronized, so concurrent first calls cannot build two instances.
		if (SymbolHelper.symbolHelper == null) {
			SymbolHelper.symbolHelper = new SymbolHelper();
		}
		return SymbolHelper.symbolHelper;
	}
	
}
