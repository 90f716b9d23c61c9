/*
 * Defines the fixed set of PL keywords for code assistance, and groups them into scope arrays that
 * say which keywords fit which kind of PL text. Each keyword is a single shared instance whose
 * name and text are the keyword itself. The scope arrays hold references to those same instances,
 * so one keyword appearing in several scopes is still one object. getRelatedKeywords maps an
 * integer usage area from 1 to 10 onto one of these arrays and returns null for any other number.
 * Callers must check for null, and they must treat the returned array as shared.
 */
package de.welmetia.pleditor.generator.codeassist;

/**
 * Ermöglicht das Speichern von PL-Schlüsselwörtern inklusive Verwaltungs- und Hilfsfunktionen 
 */

public class SyntaxKeyword extends SyntaxElement {
	
	/**
	 * Each constant is created once, during class initialisation. Static initialisers run in
	 * textual order, and the scope arrays below read these fields. The constants must therefore
	 * stay above the arrays: if an array moved above a constant it uses, the array would hold null
	 * in that slot.
	 */
	public static final SyntaxKeyword THEMENBEREICH = new SyntaxKeyword( "THEMENBEREICH" );
	public static final SyntaxKeyword WAHRHEITSWERT = new SyntaxKeyword( "WAHRHEITSWERT" );
	public static final SyntaxKeyword SCHRITTWEITE  = new SyntaxKeyword( "SCHRITTWEITE" );
	public static final SyntaxKeyword ZEICHENKETTE  = new SyntaxKeyword( "ZEICHENKETTE" );
	public static final SyntaxKeyword EIGENSCHAFT   = new SyntaxKeyword( "EIGENSCHAFT" );
	public static final SyntaxKeyword DATUMSWERT    = new SyntaxKeyword( "DATUMSWERT" );
	public static final SyntaxKeyword HOECHSTENS    = new SyntaxKeyword( "HOECHSTENS" );
	public static final SyntaxKeyword MINDESTENS    = new SyntaxKeyword( "MINDESTENS" );
	public static final SyntaxKeyword WIEDERHOLE    = new SyntaxKeyword( "WIEDERHOLE" );
	public static final SyntaxKeyword EXISTIERT     = new SyntaxKeyword( "EXISTIERT" );
	public static final SyntaxKeyword IDENTISCH     = new SyntaxKeyword( "IDENTISCH" );
	public static final SyntaxKeyword KATEGORIE     = new SyntaxKeyword( "KATEGORIE" );
	public static final SyntaxKeyword KOMMAZAHL     = new SyntaxKeyword( "KOMMAZAHL" );
	public static final SyntaxKeyword RUECKGABE     = new SyntaxKeyword( "RUECKGABE" );
	public static final SyntaxKeyword LOESCHEN      = new SyntaxKeyword( "LOESCHEN" );
	public static final SyntaxKeyword FUNKTION      = new SyntaxKeyword( "FUNKTION" );
	public static final SyntaxKeyword FEHLWERT      = new SyntaxKeyword( "FEHLWERT" );
	public static final SyntaxKeyword GANZZAHL      = new SyntaxKeyword( "GANZZAHL" );
	public static final SyntaxKeyword MATERIAL      = new SyntaxKeyword( "MATERIAL" );
	public static final SyntaxKeyword ABBRUCH       = new SyntaxKeyword( "ABBRUCH" );
	public static final SyntaxKeyword ANLEGEN       = new SyntaxKeyword( "ANLEGEN" );
	public static final SyntaxKeyword EINFUEGEN     = new SyntaxKeyword( "EINFUEGEN" );
	public static final SyntaxKeyword SOLANGE       = new SyntaxKeyword( "SOLANGE" );
	public static final SyntaxKeyword VARIANZ       = new SyntaxKeyword( "VARIANZ" );
	public static final SyntaxKeyword ABLAUF        = new SyntaxKeyword( "ABLAUF" );
	public static final SyntaxKeyword GLOBAL        = new SyntaxKeyword( "GLOBAL" );
	public static final SyntaxKeyword FEHLER        = new SyntaxKeyword( "FEHLER" );
	public static final SyntaxKeyword FALSCH        = new SyntaxKeyword( "FALSCH" );
	public static final SyntaxKeyword ANZAHL        = new SyntaxKeyword( "ANZAHL" );
	public static final SyntaxKeyword MAPPEN        = new SyntaxKeyword( "MAPPEN" );
	public static final SyntaxKeyword MITTEL        = new SyntaxKeyword( "MITTEL" );
	public static final SyntaxKeyword PRUEFE        = new SyntaxKeyword( "PRUEFE" );
	public static final SyntaxKeyword DATUM         = new SyntaxKeyword( "DATUM" );
	public static final SyntaxKeyword GENAU         = new SyntaxKeyword( "GENAU" );
	public static final SyntaxKeyword INDEX         = new SyntaxKeyword( "INDEX" );
	public static final SyntaxKeyword JEDES         = new SyntaxKeyword( "JEDES" );
	public static final SyntaxKeyword REIHE         = new SyntaxKeyword( "REIHE" );
	public static final SyntaxKeyword SONST         = new SyntaxKeyword( "SONST" );
	public static final SyntaxKeyword STABW         = new SyntaxKeyword( "STABW" );
	public static final SyntaxKeyword SUMME         = new SyntaxKeyword( "SUMME" );
	public static final SyntaxKeyword ALLE          = new SyntaxKeyword( "ALLE" );
	public static final SyntaxKeyword DANN          = new SyntaxKeyword( "DANN" );
	public static final SyntaxKeyword ENDE          = new SyntaxKeyword( "ENDE" );
	public static final SyntaxKeyword FELD          = new SyntaxKeyword( "FELD" );
	public static final SyntaxKeyword FUER          = new SyntaxKeyword( "FUER" );
	public static final SyntaxKeyword GILT          = new SyntaxKeyword( "GILT" );
	public static final SyntaxKeyword LEER          = new SyntaxKeyword( "LEER" );
	public static final SyntaxKeyword NACH          = new SyntaxKeyword( "NACH" );
	public static final SyntaxKeyword SATZ          = new SyntaxKeyword( "SATZ" );
	public static final SyntaxKeyword WAHR          = new SyntaxKeyword( "WAHR" );
	public static final SyntaxKeyword WENN          = new SyntaxKeyword( "WENN" );
	public static final SyntaxKeyword WERT          = new SyntaxKeyword( "WERT" );
	public static final SyntaxKeyword AUS           = new SyntaxKeyword( "AUS" );
	public static final SyntaxKeyword BIS           = new SyntaxKeyword( "BIS" );
	public static final SyntaxKeyword GIB           = new SyntaxKeyword( "GIB" );
	public static final SyntaxKeyword HAT           = new SyntaxKeyword( "HAT" );
	public static final SyntaxKeyword IST           = new SyntaxKeyword( "IST" );
	public static final SyntaxKeyword MAX           = new SyntaxKeyword( "MAX" );
	public static final SyntaxKeyword MIN           = new SyntaxKeyword( "MIN" );
	public static final SyntaxKeyword MIT           = new SyntaxKeyword( "MIT" );
	public static final SyntaxKeyword TYP           = new SyntaxKeyword( "TYP" );
	public static final SyntaxKeyword VAR           = new SyntaxKeyword( "VAR" );
	public static final SyntaxKeyword VON           = new SyntaxKeyword( "VON" );
	/**
	 * This is the only keyword that is a symbol rather than a word, so its constant name differs
	 * from its text "&". Code that matches on the keyword text sees "&", not "AMP".
	 */
	public static final SyntaxKeyword AMP           = new SyntaxKeyword( "&" );
	/**
	 * The order of declaration carries no meaning for the scopes, because every array below lists
	 * its members explicitly in its own order. Adding a keyword here therefore does not put it
	 * into any scope; it must also be added by hand to each array where it belongs.
	 */
	public static final SyntaxKeyword NICHT         = new SyntaxKeyword( "NICHT" );
	public static final SyntaxKeyword ODER          = new SyntaxKeyword( "ODER" );
	public static final SyntaxKeyword UND           = new SyntaxKeyword( "UND" );
	public static final SyntaxKeyword IN            = new SyntaxKeyword( "IN" );
	
	/** Liste aller möglichen Schlüsselwörter */
	public static SyntaxElement[] ALL_KEYWORDS = {THEMENBEREICH, WAHRHEITSWERT, SCHRITTWEITE, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, HOECHSTENS,
			  MINDESTENS, WIEDERHOLE, EXISTIERT, IDENTISCH, KATEGORIE, KOMMAZAHL, RUECKGABE, FEHLWERT, FUNKTION, GANZZAHL, LOESCHEN, MATERIAL,
			  ABBRUCH, ANLEGEN, EINFUEGEN, SOLANGE, VARIANZ, ABLAUF, GLOBAL, FEHLER, FALSCH, ANZAHL, MAPPEN, MITTEL, PRUEFE, DATUM, GENAU, INDEX, 
			  JEDES, REIHE, SONST, STABW, SUMME, ALLE, DANN, ENDE, FELD, FUER, GILT, LEER, NACH, SATZ, WAHR, WENN, WERT, AUS, BIS, 
			  GIB, HAT, IST, MAX, MIN, MIT, TYP, VAR, VON, AMP, NICHT, ODER, UND, IN};
	
	/** Liste von verwandten Schlüsselwörtern für Proleg-Textbereiche:
	 *  Funktion, Eigenschaften, Konsistenz, Ablauf, Prüfung 
	 *  sowie Einschränkungen für die Codeassistenz */
	
	//alle Schlüsselwörter für den PL-Bereich Funktion
	public static SyntaxElement[] SCOPE_FUNKTION              = {
		WAHRHEITSWERT, SCHRITTWEITE, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, HOECHSTENS, MINDESTENS,
		      WIEDERHOLE, EXISTIERT, IDENTISCH, KATEGORIE, KOMMAZAHL, RUECKGABE, FEHLWERT, FUNKTION, 
		      GANZZAHL, LOESCHEN, MATERIAL, ABBRUCH, ANLEGEN, EINFUEGEN, SOLANGE, VARIANZ, GLOBAL, FALSCH, ANZAHL, MITTEL,
		      DATUM, GENAU, INDEX, JEDES, REIHE, SONST, STABW, SUMME, ALLE, DANN, ENDE, FUER, GILT, LEER, NACH, 
		      SATZ, WAHR, WENN, AUS, BIS, GIB, HAT, IST, MAX, MIN, MIT, TYP, VAR, VON, AMP, NICHT, ODER, UND, IN};
	
	//alle Schlüsselwörter für den PL-Bereich Eigenschaften
	public static SyntaxElement[] SCOPE_EIGENSCHAFT           = { 
		WAHRHEITSWERT, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, HOECHSTENS, MINDESTENS,
		        EXISTIERT, IDENTISCH, KATEGORIE, KOMMAZAHL, FEHLWERT, FUNKTION, GANZZAHL, MATERIAL, 
		        VARIANZ, GLOBAL, FALSCH, ANZAHL, MITTEL, DATUM, GENAU, INDEX, REIHE, STABW, SUMME, ALLE, LEER,
		        WAHR, HAT, IST, MAX, MIN, MIT, TYP, VON, AMP, NICHT, ODER, UND, IN};
	
	//alle Schlüsselwörter für den PL-Bereich Ablauf
	public static SyntaxElement[] SCOPE_ABLAUF                = {
		THEMENBEREICH, WAHRHEITSWERT, SCHRITTWEITE, ZEICHENKETTE, EIGENSCHAFT, 
		        DATUMSWERT, HOECHSTENS, MINDESTENS, WIEDERHOLE, EXISTIERT, IDENTISCH, KATEGORIE, KOMMAZAHL,
		        FEHLWERT, FUNKTION, GANZZAHL, LOESCHEN, MATERIAL, ABBRUCH, ANLEGEN, EINFUEGEN, SOLANGE, 
		        VARIANZ, ABLAUF, GLOBAL, FALSCH, ANZAHL, MITTEL, PRUEFE, DATUM, GENAU, INDEX, JEDES, REIHE,
		        SONST, STABW, SUMME, ALLE, DANN, ENDE, FELD, FUER, GILT, LEER, NACH, SATZ, WAHR, WENN, 
		        AUS, BIS, GIB, HAT, IST, MAX, MIN, MIT, TYP, VAR, VON, AMP, NICHT, ODER, UND, IN};
	
	//alle Schlüsselwörter für den PL-Bereich Prüfungen
	public static SyntaxElement[] SCOPE_PRUEFUNG              = {
		WAHRHEITSWERT, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, HOECHSTENS, MINDESTENS,
		        EXISTIERT, IDENTISCH, KATEGORIE, KOMMAZAHL, FEHLWERT, FUNKTION, GANZZAHL, MATERIAL,
		        VARIANZ, GLOBAL, FALSCH, ANZAHL, MITTEL, DATUM, GENAU, INDEX, REIHE, STABW, SUMME, ALLE,
		        LEER, NACH, WAHR, HAT, IST, MAX, MIN, MIT, TYP, VON, AMP, NICHT, ODER, UND, IN};
	
	//alle Schlüsselwörter für den PL-Bereich für Konsistenz (MaschKorr)
	public static SyntaxElement[] SCOPE_MASCH_KORREKTUR       = {
		WAHRHEITSWERT, SCHRITTWEITE, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, HOECHSTENS, MINDESTENS,
		        WIEDERHOLE, EXISTIERT, IDENTISCH, KATEGORIE, KOMMAZAHL, FEHLWERT, FUNKTION, GANZZAHL,
		        LOESCHEN, MATERIAL, ABBRUCH, ANLEGEN, EINFUEGEN, SOLANGE, VARIANZ, GLOBAL, FALSCH,
		        ANZAHL, MITTEL, DATUM, GENAU, INDEX, JEDES, REIHE, SONST, STABW, SUMME, ALLE, DANN,
		        ENDE, FUER, GILT, LEER, NACH, SATZ, WAHR, WENN, AUS, BIS, GIB, HAT, IST, MAX, MIN, MIT,
		        TYP, VAR, VON, AMP, NICHT, ODER, UND, IN};
	
	//alle Schlüsselwörter für Datenbereich/Reihe
	public static SyntaxElement[] SCOPE_WERTEBEREICH          = { 
		DATUMSWERT, FUNKTION, REIHE, LEER, AMP};
	
	//alle Schlüsselwörter für das Attribut Mapping
	 public static SyntaxElement[] SCOPE_MAPPING_ANWEISUNG    = {
		 WAHRHEITSWERT, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, KATEGORIE, KOMMAZAHL,
		         FEHLWERT, FUNKTION, GANZZAHL, LOESCHEN, ABBRUCH, ANLEGEN, EINFUEGEN, SOLANGE, FALSCH, ANZAHL,
		         MAPPEN, DATUM, INDEX, JEDES, REIHE, SONST, DANN, ENDE, FUER, GILT, LEER, NACH, SATZ, WAHR, WENN,
		         AUS, BIS, GIB, HAT, IST, TYP, VAR, VON, AMP, NICHT, ODER, UND, IN};
	
	//alle Schlüsselwörter für das Attribut Mapping/Bedingungen
	 public static SyntaxElement[] SCOPE_MAPPING_BEDINGUNG     = {
		 WAHRHEITSWERT, ZEICHENKETTE, EIGENSCHAFT, DATUMSWERT, KATEGORIE, KOMMAZAHL,
		         FEHLWERT, FUNKTION, GANZZAHL, FALSCH, ANZAHL, DATUM, REIHE, LEER, WAHR, HAT,
		         IST, TYP,  VON, AMP, NICHT, ODER, UND, IN};
	
	 /**
	  * Used for usage area 9. Its contents match SCOPE_PRUEFUNG except that EIGENSCHAFT,
	  * KATEGORIE, MATERIAL, NACH and IST are left out, so completion offered for structure-model
	  * conditions is a narrower set than for checks.
	  */
	 public static SyntaxElement[] SCOPE_STRUKTURMODELL_BEDINGUNG     = {
		 WAHRHEITSWERT, ZEICHENKETTE, DATUMSWERT, HOECHSTENS, MINDESTENS,
		         EXISTIERT, IDENTISCH, KOMMAZAHL, FEHLWERT, FUNKTION, GANZZAHL,  
		         VARIANZ, GLOBAL, FALSCH, ANZAHL, MITTEL, DATUM, GENAU, INDEX, REIHE, STABW, SUMME, ALLE, LEER, WAHR, HAT,
		         MAX, MIN, MIT, TYP, VON, AMP, NICHT, ODER, UND, IN};
	
	 /**
	  * Used for usage area 10. It lists the same five keywords as SCOPE_WERTEBEREICH, in the same
	  * order, but it is a separate array object. Changing one of the two arrays at runtime
	  * therefore does not change the other.
	  */
	 public static SyntaxElement[] SCOPE_STRUKTURMODELL_FUNKTION     = { 
		 DATUMSWERT, FUNKTION, REIHE, LEER, AMP};
	
	
	/**
	 * @param scopeType	Nutzungsbereich (1 bis 10)
	 * @return	Liste der verwandten Schlüsselwörter, abhängig vom Nutzungsbereich;
	 * 			null bei unbekanntem Nutzungsbereich
	 */
	public static SyntaxElement[] getRelatedKeywords( int scopeType ) {
		// Returns the scope array itself, not a copy. The fields are public and non-final, so any
		// write into the returned array, or any reassignment of the field, changes what every
		// later call returns for that area. The case numbers do not follow the field declaration
		// order: area 3 is SCOPE_PRUEFUNG and area 4 is SCOPE_ABLAUF, although SCOPE_ABLAUF is
		// declared first.
		switch( scopeType ) {  
			// Example: getRelatedKeywords(1) returns SCOPE_FUNKTION, which includes RUECKGABE but
			// not THEMENBEREICH. getRelatedKeywords(4) returns SCOPE_ABLAUF, which includes
			// THEMENBEREICH, PRUEFE and FELD but not RUECKGABE.
			case 1:
				return SyntaxKeyword.SCOPE_FUNKTION;
			case 2:
				return SyntaxKeyword.SCOPE_EIGENSCHAFT;
			case 3:
				return SyntaxKeyword.SCOPE_PRUEFUNG;
			case 4:
				return SyntaxKeyword.SCOPE_ABLAUF;
			case 5:
				return SyntaxKeyword.SCOPE_WERTEBEREICH;
			case 6:
				return SyntaxKeyword.SCOPE_MAPPING_BEDINGUNG;
			case 7:
				return SyntaxKeyword.SCOPE_MAPPING_ANWEISUNG;
			case 8:
				return SyntaxKeyword.SCOPE_MASCH_KORREKTUR;
			case 9:
				return SyntaxKeyword.SCOPE_STRUKTURMODELL_BEDINGUNG;
			case 10:
				return SyntaxKeyword.SCOPE_STRUKTURMODELL_FUNKTION;    
			default:
				// Any value outside 1 to 10, including 0 and negative numbers, falls through to
				// here. Code that passes the result straight to a loop or to a length check would
				// throw a NullPointerException for such values.
				return null;
		}
	}
	
	// Elementtyp 15; Name und Text sind das Schlüsselwort selbst
	private SyntaxKeyword( String keyword ) {
		// The constructor is private, so the only keyword instances are the constants declared
		// above. This is what makes the scope arrays complete lists of everything the class can
		// hand out.
		super( 15, keyword, keyword );
	}
}
