/*
 * Holds the integer codes by which the specification parser tells the parts of a specification
 * apart: keywords, commands, data types, truth and error words, arithmetic functions, special
 * characters, set operations and literal classes. The 102 constants take every value from 0 to 101
 * exactly once, so each code names exactly one symbol and a new symbol needs a value not yet in
 * use, such as 102. The grouping comments sort the symbols by meaning, not by value.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

/**
 * Diese Klasse enthält die Definition der Symbole, die zur Unterscheidung der
 * verschiedenen Bestandteile einer Erhebungsspezifikation durch den
 * Spezifikationsparser verwendet werden.
 * <p>
 */
public class Symbols {
  /*
   * Schlüsselworte.
   */
  public static final int HAT                  = 20;
  /**
   * The keyword codes run alphabetically from 2 upward, ABBRUCH 2, ABLAUF 3, ALLE 4, but this
   * block also holds codes from other ranges, such as AMPERSAND at 74 and CATEGORY at 100.
   */
  public static final int ABBRUCH              = 2;
  public static final int ABLAUF               = 3;
  public static final int ALLE                 = 4;
  public static final int AMPERSAND            = 74;
  public static final int ANZAHL               = 39;
  public static final int AUS                  = 5;
  public static final int BIS                  = 6;
  /**
   * CATEGORY sits among the keywords, but its value 100 lies inside the data-type range 95 to 101,
   * between INTEGER at 99 and BOOL at 101.
   */
  public static final int CATEGORY             = 100;
  public static final int DANN                 = 7;
  public static final int DATUM                = 8;
  public static final int EIGENSCHAFT          = 9;
  public static final int EXISTIERT            = 43;
  public static final int FELD                 = 12;
  public static final int FUER                 = 16;
  public static final int FUNKTION             = 17;
  public static final int INDEX                = 40;
  public static final int JEDES                = 22;
  public static final int LEER                 = 38;
  public static final int MAPPEN               = 41;
  public static final int MAX                  = 49;
  public static final int MATERIAL             = 23;
  public static final int MIN                  = 48;
  public static final int MINDESTENS           = 44;
  public static final int MIT                  = 24;
  public static final int NACH                 = 42;
  public static final int PRUEFE               = 25;
  public static final int REIHE                = 26;
  public static final int RUECKGABE            = 27;
  public static final int SCHRITTWEITE         = 28;
  public static final int SOLANGE              = 29;
  public static final int THEMENBEREICH        = 31;
  public static final int TYP                  = 32;
  public static final int VAR                  = 33;
  public static final int VON                  = 34;
  public static final int WENN                 = 36;
  public static final int WIEDERHOLE           = 37;
  /*
   * Beginn Kommandobefehle.
   */
  public static final int ANLEGEN              = 56;
  /**
   * The command codes are not contiguous: ANLEGEN, EINFUEGEN and LOESCHEN take 56 to 58, while
   * GIB, GILT, HOECHSTENS and IDENTISCH lie at 18, 19, 46 and 47.
   */
  public static final int EINFUEGEN            = 57;
  public static final int GIB                  = 18;
  public static final int GILT                 = 19;
  public static final int HOECHSTENS           = 46;
  public static final int IDENTISCH            = 47;
  public static final int LOESCHEN             = 58;
  /*
   * Ende Kommandobefehle.
   */
  /*
   * Beginn Datentypen.
   */
  public static final int BOOL                 = 101;
  /**
   * The data types fill 95 to 101, so a range test from 95 to 101 would also match CATEGORY, which
   * is declared with the keywords.
   */
  public static final int INTEGER              = 99;
  public static final int REAL                 = 95;
  public static final int STRING               = 96;
  public static final int TIME                 = 98;
  public static final int DATE                 = 97;
  /*
   * Ende Datentypen.
   */
  /*
   * Beginn Fehlerbegriff.
   */
  public static final int GENAU                = 45;
  /**
   * GENAU at 45 sits next to HOECHSTENS at 46 and MINDESTENS at 44, while the truth words WAHR and
   * FALSCH take 35 and 11.
   */
  public static final int FEHLER               = 14;
  public static final int FEHLWERT             = 15;
  public static final int WAHR                 = 35;
  public static final int FALSCH               = 11;
  /*
   * Ende Fehlerbegriff.
   */
  /*
   * Beginn arithmetische Funktionen,
   */
  public static final int ODER                 = 71;
  /**
   * The arithmetic functions proper run from 50 to 54, whereas ODER takes 71, between NOT_EQUAL at
   * 70 and PLUS at 72.
   */
  public static final int SUMME                = 50;
  public static final int MITTEL               = 51;
  public static final int MEDIAN               = 52;
  public static final int VARIANZ              = 53;
  public static final int STABW                = 54;
  /*
   * Ende arithmetische Funktionen.
   */
  public static final int ENDE                 = 10;
  public static final int GLOBAL               = 55;
  public static final int SONST                = 30;
  public static final int WERT                 = 13;
  /*
   * Beginn Sonderzeichen.
   */
  public static final int ASSIGN               = 75;
  /**
   * The special characters span 59 to 89, and each bracket pair has two separate codes: LBRACE 82
   * with RBRACE 86, LBRACK 83 with RBRACK 87, and LPAREN 84 with RPAREN 88.
   */
  public static final int COMMA                = 76;
  public static final int DIV                  = 60;
  public static final int EQUAL                = 61;
  public static final int GE                   = 62;
  public static final int GT                   = 63;
  public static final int HASH                 = 77;
  public static final int IN                   = 64;
  public static final int INTERVAL_MINUS_MINUS = 78;
  public static final int INTERVAL_MINUS_PLUS  = 79;
  public static final int INTERVAL_PLUS_MINUS  = 80;
  public static final int INTERVAL_PLUS_PLUS   = 81;
  public static final int LE                   = 65;
  public static final int LT                   = 66;
  public static final int MINUS                = 67;
  public static final int MULT                 = 68;
  public static final int NICHT                = 69;
  public static final int NOT_EQUAL            = 70;
  public static final int PLUS                 = 72;
  public static final int SATZ                 = 59;
  public static final int UND                  = 73;
  public static final int LBRACK               = 83;
  public static final int RBRACK               = 87;
  public static final int RBRACE               = 86;
  public static final int LBRACE               = 82;
  public static final int LPAREN               = 84;
  public static final int RPAREN               = 88;
  public static final int SEMICOLON            = 89;
  public static final int PUNKT                = 85;
  /*
   * Ende Sonderzeichen.
   */
  /*
   * Beginn Mengenoperationen
   */
  public static final int IST                  = 21;
  /**
   * IST takes 21 among the keyword codes, while SEQUENCE takes 90, directly after SEMICOLON at 89.
   */
  public static final int SEQUENCE             = 90;
  /*
   * Ende Mengenoperationen
   */
  /*
   * Sonderzeichen.
   */
  public static final int error                = 1;
  /**
   * EOF and error hold the two lowest codes, 0 and 1, so every other symbol has a code of 2 or
   * more.
   */
  public static final int EOF                  = 0;
  /*
   * Beginn Konstanten.
   */
  public static final int BEZEICHNER           = 91;
  /**
   * The literal classes take 91 to 94, and GANZZAHL at 93 is declared before ZAHL even though ZAHL
   * has the lower value, 92.
   */
  public static final int GANZZAHL             = 93;
  public static final int ZAHL                 = 92;
  public static final int ZEICHENKETTE         = 94;
  /*
   * Ende Konstanten.
   */
}
