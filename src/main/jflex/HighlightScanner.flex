/*
 * JFlex-Spezifikation des Scanners fuer die Syntaxhervorhebung der
 * PL-Spezifikationssprache. Zerlegt einen Text fehlertolerant in
 * SyntaxSegmente (Offsets im Text, Ende inklusive); Leerraum und unbekannte
 * Zeichen ergeben kein Segment.
 */
package de.welmetia.pleditor.generator.parser.speclanguage.ui;

%%

%public
%class HighlightScanner
%function next_segment
%type SyntaxSegment
%unicode
%char

%{
	/** true, sobald das Ende des Textes erreicht wurde */
	private boolean eofReached = false;

	/**
	 * true, wenn das Ende des Textes erreicht wurde.
	 */
	public boolean isEofReached() {
		return eofReached;
	}

	/**
	 * Segment des gegebenen Typs fuer den aktuellen Text.
	 */
	private SyntaxSegment segment(int type) {
		return new SyntaxSegment(type, (int) yychar, (int) yychar + yylength() - 1);
	}
%}

%eofval{
	eofReached = true;
	return null;
%eofval}

Letter     = [A-Za-z_\u00C4\u00D6\u00DC\u00E4\u00F6\u00FC\u00DF]
Digit      = [0-9]
Identifier = {Letter} ({Letter} | {Digit})*
Number     = {Digit}+ ("." {Digit}+)?
StringText = ( [^'\\\r\n] | \\ [^\r\n] )*

%%

<YYINITIAL> {
	/* Kommentar (ein nicht abgeschlossener reicht bis zum Textende) */
	\" [^\"]* \"?      { return segment(SyntaxSegment.TYPE_COMMENT); }

	/* Zeichenkette (eine nicht abgeschlossene reicht bis zum Zeilenende) */
	"'" {StringText} "'"? { return segment(SyntaxSegment.TYPE_STRING); }

	{Number}           { return segment(SyntaxSegment.TYPE_NUMBER); }

	/* Operator-Schluesselworte */
	"UND" | "ODER" | "NICHT" | "IN"
	                   { return segment(SyntaxSegment.TYPE_OPERATOR_KEYWORD); }

	/* Schluesselworte */
	"ABBRUCH" | "ABLAUF" | "ALLE" | "AUS" | "BIS" | "DANN" | "DATUMSWERT" | "EIGENSCHAFT" | "ENDE"
	| "FALSCH" | "FELD" | "WERT" | "FEHLER" | "FEHLWERT" | "FUER" | "FUNKTION" | "GIB" | "GILT"
	| "HAT" | "IST" | "JEDES" | "MATERIAL" | "MIT" | "PRUEFE" | "REIHE" | "RUECKGABE"
	| "SCHRITTWEITE" | "SOLANGE" | "SONST" | "THEMENBEREICH" | "TYP" | "VAR" | "VON" | "WAHR"
	| "WENN" | "WIEDERHOLE" | "LEER" | "ANZAHL" | "INDEX" | "MAPPEN" | "NACH" | "EXISTIERT"
	| "MINDESTENS" | "GENAU" | "HOECHSTENS" | "IDENTISCH" | "MIN" | "MAX" | "SUMME" | "MITTEL"
	| "MEDIAN" | "VARIANZ" | "STABW" | "GLOBAL" | "ANLEGEN" | "EINFUEGEN" | "LOESCHEN" | "SATZ"
	| "KOMMAZAHL" | "ZEICHENKETTE" | "DATUM" | "ZEIT" | "GANZZAHL" | "KATEGORIE" | "WAHRHEITSWERT"
	                   { return segment(SyntaxSegment.TYPE_KEYWORD); }

	{Identifier}       { return segment(SyntaxSegment.TYPE_IDENTIFIER); }

	/* Operatoren */
	"*" | "/" | "+" | "-" | "=" | "<" | ">" | "/=" | ">=" | "<=" | ":="
	| "--" | "-+" | "+-" | "++" | ".."
	                   { return segment(SyntaxSegment.TYPE_OPERATOR_SYMBOL); }

	/* sonstige Zeichen */
	"," | ";" | "." | "&" | "#" | "(" | ")" | "[" | "]" | "{" | "}"
	                   { return segment(SyntaxSegment.TYPE_MISC_SYMBOL); }

	/* Leerraum und unbekannte Zeichen ergeben kein Segment */
	[^]                { }
}
