/*
 * Holds one completion entry: a type code, the text shown in the list, the text inserted and a
 * caret and selection relative to the start of the inserted text. The static tables map a
 * CodeAssistant scope type to the element type codes offered in that scope, and getRelatedTypes
 * selects among them. Entries sort by display text, ignoring case.
 */
package de.welmetia.pleditor.generator.codeassist;

import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;

/**
 * Ein Eintrag der Code-Vervollständigung: angezeigter Text, einzufügender Text
 * und die Position von Cursor und Selektion relativ zum Anfang des
 * eingefügten Textes.
 */
public class SyntaxElement implements Comparable {

   /**
    * Codes 1 to 23 are the values getType returns; the arrays below group them by scope.
    */
   public final static int TYPE_LOKALE_VARIABLE      =  1;
   public final static int TYPE_ABLAUF               =  2;
   public final static int TYPE_AUSPRAEGUNG          =  3;
   public final static int TYPE_AUSPRAEGUNGSGRUPPE   =  4;
   public final static int TYPE_EIGENSCHAFT          =  5;
   public final static int TYPE_TB_FELD              =  6;
   public final static int TYPE_FUNKTION             =  7;
   public final static int TYPE_INTERNE_FUNKTION     =  8;
   public final static int TYPE_MATERIALREFERENZ     =  9;
   public final static int TYPE_INITWERT             = 10;
   public final static int TYPE_PL_PARAMETER         = 11;
   public final static int TYPE_PL_VARIABLE          = 12;
   public final static int TYPE_PRUEFUNG             = 13;
   public final static int TYPE_THEMENBEREICH        = 14;
   public final static int TYPE_KEYWORD              = 15;
   public final static int TYPE_TEMPLATE             = 16;
   public final static int TYPE_DSB_EINZELFELD       = 17;
   public final static int TYPE_DSB_FELDGRUPPE       = 18;
   public final static int TYPE_DSB_SATZART          = 19;
   public final static int TYPE_SDF_MERKMAL          = 20;
   public final static int TYPE_SDF_MERKMALSGRUPPE   = 21;
   public final static int TYPE_KONTEXTDATENFELD     = 22;
   public final static int TYPE_KONTEXTDATENSTRUKTUR = 23;

   /**
    * Lists each of the 23 codes exactly once; getRelatedTypes returns it for the Ablauf scope.
    */
   private static final int[] ALL_TYPES = {
         TYPE_LOKALE_VARIABLE, TYPE_ABLAUF, TYPE_AUSPRAEGUNG, TYPE_AUSPRAEGUNGSGRUPPE,
         TYPE_EIGENSCHAFT, TYPE_TB_FELD, TYPE_FUNKTION, TYPE_INTERNE_FUNKTION,
         TYPE_MATERIALREFERENZ, TYPE_INITWERT, TYPE_PL_PARAMETER, TYPE_PL_VARIABLE, TYPE_PRUEFUNG,
         TYPE_THEMENBEREICH, TYPE_KEYWORD, TYPE_TEMPLATE, TYPE_DSB_EINZELFELD, TYPE_DSB_FELDGRUPPE,
         TYPE_DSB_SATZART, TYPE_SDF_MERKMAL, TYPE_SDF_MERKMALSGRUPPE, TYPE_KONTEXTDATENFELD,
         TYPE_KONTEXTDATENSTRUKTUR };

   /** Alles außer Abläufen und Prüfungen (Funktion, maschinelle Korrektur) */
   private static final int[] STATEMENT_TYPES = {
         TYPE_LOKALE_VARIABLE, TYPE_AUSPRAEGUNG, TYPE_AUSPRAEGUNGSGRUPPE, TYPE_EIGENSCHAFT,
         TYPE_TB_FELD, TYPE_FUNKTION, TYPE_INTERNE_FUNKTION, TYPE_MATERIALREFERENZ, TYPE_INITWERT,
         TYPE_PL_PARAMETER, TYPE_PL_VARIABLE, TYPE_THEMENBEREICH, TYPE_KEYWORD, TYPE_TEMPLATE,
         TYPE_DSB_EINZELFELD, TYPE_DSB_FELDGRUPPE, TYPE_DSB_SATZART, TYPE_SDF_MERKMAL,
         TYPE_SDF_MERKMALSGRUPPE, TYPE_KONTEXTDATENFELD, TYPE_KONTEXTDATENSTRUKTUR };

   /** Nur Ausdrücke: keine lokalen Variablen, Anweisungen oder Vorlagen */
   private static final int[] EXPRESSION_TYPES = {
         TYPE_AUSPRAEGUNG, TYPE_AUSPRAEGUNGSGRUPPE, TYPE_EIGENSCHAFT, TYPE_TB_FELD, TYPE_FUNKTION,
         TYPE_INTERNE_FUNKTION, TYPE_MATERIALREFERENZ, TYPE_INITWERT, TYPE_PL_PARAMETER,
         TYPE_PL_VARIABLE, TYPE_THEMENBEREICH, TYPE_KEYWORD, TYPE_DSB_EINZELFELD,
         TYPE_DSB_FELDGRUPPE, TYPE_DSB_SATZART, TYPE_SDF_MERKMAL, TYPE_SDF_MERKMALSGRUPPE,
         TYPE_KONTEXTDATENFELD, TYPE_KONTEXTDATENSTRUKTUR };

   /** Wertebereiche und Strukturmodell-Funktionen */
   private static final int[] RANGE_TYPES = {
         TYPE_AUSPRAEGUNG, TYPE_AUSPRAEGUNGSGRUPPE, TYPE_FUNKTION, TYPE_INTERNE_FUNKTION,
         TYPE_INITWERT, TYPE_PL_PARAMETER, TYPE_KEYWORD };

   /**
    * Compared with EXPRESSION_TYPES, this lacks Eigenschaft, Materialreferenz, Initwert, PL
    * parameter and PL variable.
    */
   private static final int[] MAPPING_CONDITION_TYPES = {
         TYPE_AUSPRAEGUNG, TYPE_AUSPRAEGUNGSGRUPPE, TYPE_TB_FELD, TYPE_FUNKTION,
         TYPE_INTERNE_FUNKTION, TYPE_THEMENBEREICH, TYPE_KEYWORD, TYPE_DSB_EINZELFELD,
         TYPE_DSB_FELDGRUPPE, TYPE_DSB_SATZART, TYPE_SDF_MERKMAL, TYPE_SDF_MERKMALSGRUPPE,
         TYPE_KONTEXTDATENFELD, TYPE_KONTEXTDATENSTRUKTUR };

   /**
    * Equals MAPPING_CONDITION_TYPES plus local variables and templates.
    */
   private static final int[] MAPPING_STATEMENT_TYPES = {
         TYPE_LOKALE_VARIABLE, TYPE_AUSPRAEGUNG, TYPE_AUSPRAEGUNGSGRUPPE, TYPE_TB_FELD,
         TYPE_FUNKTION, TYPE_INTERNE_FUNKTION, TYPE_THEMENBEREICH, TYPE_KEYWORD, TYPE_TEMPLATE,
         TYPE_DSB_EINZELFELD, TYPE_DSB_FELDGRUPPE, TYPE_DSB_SATZART, TYPE_SDF_MERKMAL,
         TYPE_SDF_MERKMALSGRUPPE, TYPE_KONTEXTDATENFELD, TYPE_KONTEXTDATENSTRUKTUR };

   private int type;
   private String displayText;
   private String replaceText;
   /** -1: hinter dem eingefügten Text */
   private int caretPosition = -1;
   /**
    * 0 means no text is selected after insertion.
    */
   private int selectionLength = 0;
   /**
    * Stays null unless set through setSymbolDescriptor.
    */
   private SymbolDescriptor symbolDescriptor;

   /**
    * Protected, so instances come only from subclasses such as SyntaxTemplate and
    * CustomSyntaxElement or from code in this package.
    */
   protected SyntaxElement(int type, String displayText, String replaceText)
   {
      this.type = type;
      this.displayText = displayText;
      this.replaceText = replaceText;
   }

   /**
    * Liefert die Elementtypen, die im Sichtbereich angeboten werden.
    *
    * @param scopeType Sichtbereich (CodeAssistant.SCOPE_TYPE_*)
    * @return Elementtypen; null bei unbekanntem Sichtbereich
    */
   public static int[] getRelatedTypes(int scopeType)
   {
      // Returns the shared static array itself, not a copy. FUNKTION and MASCH_KORREKTUR share
      // STATEMENT_TYPES, for example, and any scope type not listed gives null, which callers must
      // handle.
      switch (scopeType)
      {
         case CodeAssistant.SCOPE_TYPE_ABLAUF:
            return ALL_TYPES;
         case CodeAssistant.SCOPE_TYPE_FUNKTION:
         case CodeAssistant.SCOPE_TYPE_MASCH_KORREKTUR:
            return STATEMENT_TYPES;
         case CodeAssistant.SCOPE_TYPE_EIGENSCHAFT:
         case CodeAssistant.SCOPE_TYPE_PRUEFUNG:
         case CodeAssistant.SCOPE_TYPE_STRUKTURMODELL_BEDINGUNG:
            return EXPRESSION_TYPES;
         case CodeAssistant.SCOPE_TYPE_WERTEBEREICH:
         case CodeAssistant.SCOPE_TYPE_STRUKTURMODELL_FUNKTION:
            return RANGE_TYPES;
         case CodeAssistant.SCOPE_TYPE_MAPPING_BEDINGUNG:
            return MAPPING_CONDITION_TYPES;
         case CodeAssistant.SCOPE_TYPE_MAPPING_ANWEISUNG:
            return MAPPING_STATEMENT_TYPES;
         default:
            return null;
      }
   }

   public int getType()
   {
      return type;
   }

   public String getDisplayText()
   {
      return displayText;
   }

   public void setDisplayText(String displayText)
   {
      this.displayText = displayText;
   }

   public String getReplaceText()
   {
      return replaceText;
   }

   public void setReplaceText(String replaceText)
   {
      this.replaceText = replaceText;
   }

   /**
    * Cursorposition relativ zum Anfang des eingefügten Textes; ohne
    * ausdrückliche Angabe hinter dem eingefügten Text.
    */
   public int getCaretPosition()
   {
      // A negative stored value stands for the end of the text: for replaceText "abc", -1 gives 3.
      // For the WENN_DANN template the caret is 5, the index of "<Bedingung>" after "WENN ". With
      // no caret set, a null replaceText throws NullPointerException here.
      return (caretPosition < 0) ? replaceText.length() : caretPosition;
   }

   public void setCaretPosition(int caretPosition)
   {
      this.caretPosition = caretPosition;
   }

   /** Die Selektion beginnt am Cursor. */
   public int getSelectionStart()
   {
      // The selection spans caret to caret plus selectionLength; for WENN_DANN that is 5 to 16,
      // exactly the 11 characters of "<Bedingung>".
      return getCaretPosition();
   }

   public int getSelectionLength()
   {
      return selectionLength;
   }

   public void setSelectionLength(int selectionLength)
   {
      this.selectionLength = selectionLength;
   }

   public SymbolDescriptor getSymbolDescriptor()
   {
      return symbolDescriptor;
   }

   public void setSymbolDescriptor(SymbolDescriptor symbolDescriptor)
   {
      this.symbolDescriptor = symbolDescriptor;
   }

   /** Sortiert nach dem angezeigten Text ohne Beachtung der Groß-/Kleinschreibung. */
   public int compareTo(Object o)
   {
      // Throws ClassCastException for an argument that is not a SyntaxElement; "Abc" and "aBC"
      // compare as equal.
      return displayText.compareToIgnoreCase(((SyntaxElement) o).getDisplayText());
   }

   public String toString()
   {
      // Returns the display text, so code that prints an element shows the list text, not the
      // inserted text.
      return displayText;
   }
}
