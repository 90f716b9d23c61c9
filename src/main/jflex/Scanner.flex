/*
 * JFlex-Spezifikation des Scanners der PL-Spezifikationssprache.
 * Liefert PLSymbol-Objekte mit Anfangs- und Endposition (Zeile und Spalte
 * beginnen bei 1, die Endspalte ist die des letzten Zeichens).
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;

%%

%public
%class Scanner
%implements java_cup.runtime.Scanner
%function next_token
%type java_cup.runtime.Symbol
%unicode
%line
%column

%{
	/** Kontext fuer die Fehlermeldungen (null = Standard-Kontext) */
	private MessageContextInterface context = null;

	/**
	 * Setzt den Kontext, mit dem Fehlermeldungen erzeugt werden.
	 */
	public void setContext(MessageContextInterface aContext) {
		this.context = aContext;
	}

	/**
	 * Symbol ohne Wert, das in einer Zeile steht.
	 */
	private PLSymbol symbol(int type) {
		return symbol(type, null);
	}

	/**
	 * Symbol mit Wert, das in einer Zeile steht.
	 */
	private PLSymbol symbol(int type, Object value) {
		return new PLSymbol(type, yyline + 1, yycolumn + 1, yyline + 1, yycolumn + yylength(), value);
	}

	/**
	 * Entfernt die Anfuehrungszeichen einer Zeichenkette und loest
	 * \' und \\ auf, andere Zeichen nach \ bleiben unveraendert.
	 */
	private String stringValue() {
		String text = yytext();
		StringBuffer value = new StringBuffer();
		for (int i = 1; i < text.length() - 1; i++) {
			char c = text.charAt(i);
			if (c == '\\' && (text.charAt(i + 1) == '\'' || text.charAt(i + 1) == '\\')) {
				c = text.charAt(++i);
			}
			value.append(c);
		}
		return value.toString();
	}

	/**
	 * Wirft eine SpecLangParseException fuer einen lexikalischen Fehler an
	 * der aktuellen Position.
	 */
	private void error(String text) {
		throw fehler(text, yyline + 1, yycolumn + 1);
	}

	/**
	 * Erzeugt die Ausnahme fuer einen Fehler an der angegebenen Position
	 * (auch fuer die Syntaxfehler des Parsers).
	 */
	SpecLangParseException fehler(String text, int line, int column) {
		SpecLangParseException exc = new SpecLangParseException(
				"Fehler in Zeile " + line + ", Spalte " + column + ": " + text);
		if (context != null) {
			exc.addMessage(new ErrorMessage(context, text, line, column));
		} else {
			exc.addMessage(new ErrorMessage(text, line, column));
		}
		return exc;
	}
%}

%eofval{
	return new PLSymbol(Symbols.EOF, yyline + 1, yycolumn + 1, yyline + 1, yycolumn + 1, null);
%eofval}

Letter     = [A-Za-z_\u00C4\u00D6\u00DC\u00E4\u00F6\u00FC\u00DF]
Digit      = [0-9]
Identifier = {Letter} ({Letter} | {Digit})*
Integer    = {Digit}+
Real       = {Digit}+ "." {Digit}+
StringText = ( [^'\\\r\n] | \\ [^\r\n] )*
WhiteSpace = [ \t\f\r\n]

%%

<YYINITIAL> {
	/* Schluesselworte */
	"ABBRUCH"          { return symbol(Symbols.ABBRUCH); }
	"ABLAUF"           { return symbol(Symbols.ABLAUF); }
	"ALLE"             { return symbol(Symbols.ALLE); }
	"AUS"              { return symbol(Symbols.AUS); }
	"BIS"              { return symbol(Symbols.BIS); }
	"DANN"             { return symbol(Symbols.DANN); }
	"DATUMSWERT"       { return symbol(Symbols.DATUM); }
	"EIGENSCHAFT"      { return symbol(Symbols.EIGENSCHAFT); }
	"ENDE"             { return symbol(Symbols.ENDE); }
	"FALSCH"           { return symbol(Symbols.FALSCH); }
	"FELD"             { return symbol(Symbols.FELD); }
	"WERT"             { return symbol(Symbols.WERT); }
	"FEHLER"           { return symbol(Symbols.FEHLER); }
	"FEHLWERT"         { return symbol(Symbols.FEHLWERT); }
	"FUER"             { return symbol(Symbols.FUER); }
	"FUNKTION"         { return symbol(Symbols.FUNKTION); }
	"GIB"              { return symbol(Symbols.GIB); }
	"GILT"             { return symbol(Symbols.GILT); }
	"HAT"              { return symbol(Symbols.HAT); }
	"IST"              { return symbol(Symbols.IST); }
	"JEDES"            { return symbol(Symbols.JEDES); }
	"MATERIAL"         { return symbol(Symbols.MATERIAL); }
	"MIT"              { return symbol(Symbols.MIT); }
	"PRUEFE"           { return symbol(Symbols.PRUEFE); }
	"REIHE"            { return symbol(Symbols.REIHE); }
	"RUECKGABE"        { return symbol(Symbols.RUECKGABE); }
	"SCHRITTWEITE"     { return symbol(Symbols.SCHRITTWEITE); }
	"SOLANGE"          { return symbol(Symbols.SOLANGE); }
	"SONST"            { return symbol(Symbols.SONST); }
	"THEMENBEREICH"    { return symbol(Symbols.THEMENBEREICH); }
	"TYP"              { return symbol(Symbols.TYP); }
	"VAR"              { return symbol(Symbols.VAR); }
	"VON"              { return symbol(Symbols.VON); }
	"WAHR"             { return symbol(Symbols.WAHR); }
	"WENN"             { return symbol(Symbols.WENN); }
	"WIEDERHOLE"       { return symbol(Symbols.WIEDERHOLE); }
	"LEER"             { return symbol(Symbols.LEER); }
	"ANZAHL"           { return symbol(Symbols.ANZAHL); }
	"INDEX"            { return symbol(Symbols.INDEX); }
	"MAPPEN"           { return symbol(Symbols.MAPPEN); }
	"NACH"             { return symbol(Symbols.NACH); }
	"EXISTIERT"        { return symbol(Symbols.EXISTIERT); }
	"MINDESTENS"       { return symbol(Symbols.MINDESTENS); }
	"GENAU"            { return symbol(Symbols.GENAU); }
	"HOECHSTENS"       { return symbol(Symbols.HOECHSTENS); }
	"IDENTISCH"        { return symbol(Symbols.IDENTISCH); }
	"MIN"              { return symbol(Symbols.MIN); }
	"MAX"              { return symbol(Symbols.MAX); }
	"SUMME"            { return symbol(Symbols.SUMME); }
	"MITTEL"           { return symbol(Symbols.MITTEL); }
	"MEDIAN"           { return symbol(Symbols.MEDIAN); }
	"VARIANZ"          { return symbol(Symbols.VARIANZ); }
	"STABW"            { return symbol(Symbols.STABW); }
	"GLOBAL"           { return symbol(Symbols.GLOBAL); }
	"ANLEGEN"          { return symbol(Symbols.ANLEGEN); }
	"EINFUEGEN"        { return symbol(Symbols.EINFUEGEN); }
	"LOESCHEN"         { return symbol(Symbols.LOESCHEN); }
	"SATZ"             { return symbol(Symbols.SATZ); }

	/* Operator-Schluesselworte */
	"IN"               { return symbol(Symbols.IN); }
	"NICHT"            { return symbol(Symbols.NICHT); }
	"ODER"             { return symbol(Symbols.ODER); }
	"UND"              { return symbol(Symbols.UND); }

	/* Datentypen (nach HAT TYP) */
	"KOMMAZAHL"        { return symbol(Symbols.REAL); }
	"ZEICHENKETTE"     { return symbol(Symbols.STRING); }
	"DATUM"            { return symbol(Symbols.DATE); }
	"ZEIT"             { return symbol(Symbols.TIME); }
	"GANZZAHL"         { return symbol(Symbols.INTEGER); }
	"KATEGORIE"        { return symbol(Symbols.CATEGORY); }
	"WAHRHEITSWERT"    { return symbol(Symbols.BOOL); }

	/* Operatoren und Sonderzeichen */
	"*"                { return symbol(Symbols.MULT); }
	"/"                { return symbol(Symbols.DIV); }
	"+"                { return symbol(Symbols.PLUS); }
	"-"                { return symbol(Symbols.MINUS); }
	"="                { return symbol(Symbols.EQUAL); }
	"<"                { return symbol(Symbols.LT); }
	">"                { return symbol(Symbols.GT); }
	"/="               { return symbol(Symbols.NOT_EQUAL); }
	">="               { return symbol(Symbols.GE); }
	"<="               { return symbol(Symbols.LE); }
	":="               { return symbol(Symbols.ASSIGN); }
	","                { return symbol(Symbols.COMMA); }
	";"                { return symbol(Symbols.SEMICOLON); }
	"."                { return symbol(Symbols.PUNKT); }
	".."               { return symbol(Symbols.SEQUENCE); }
	"&"                { return symbol(Symbols.AMPERSAND); }
	"#"                { return symbol(Symbols.HASH); }
	"("                { return symbol(Symbols.LPAREN); }
	")"                { return symbol(Symbols.RPAREN); }
	"["                { return symbol(Symbols.LBRACE); }
	"]"                { return symbol(Symbols.RBRACE); }
	"{"                { return symbol(Symbols.LBRACK); }
	"}"                { return symbol(Symbols.RBRACK); }
	"--"               { return symbol(Symbols.INTERVAL_MINUS_MINUS); }
	"-+"               { return symbol(Symbols.INTERVAL_MINUS_PLUS); }
	"+-"               { return symbol(Symbols.INTERVAL_PLUS_MINUS); }
	"++"               { return symbol(Symbols.INTERVAL_PLUS_PLUS); }

	/* Konstanten und Bezeichner */
	{Identifier}       { return symbol(Symbols.BEZEICHNER, yytext()); }
	{Integer}          { return symbol(Symbols.GANZZAHL, yytext()); }
	{Real}             { return symbol(Symbols.ZAHL, yytext()); }
	"'" {StringText} "'" { return symbol(Symbols.ZEICHENKETTE, stringValue()); }
	"'" {StringText}   { error("Zeichenkette nicht abgeschlossen"); }

	/* Kommentare und Leerraum */
	\" [^\"]* \"       { /* Kommentar ueberlesen */ }
	\" [^\"]*          { error("Kommentar nicht abgeschlossen"); }
	{WhiteSpace}       { /* ueberlesen */ }

	[^]                { error("Unzul\u00e4ssiges Zeichen '" + yytext() + "'"); }
}
