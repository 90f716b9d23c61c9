package de.welmetia.pleditor.generator.codeassist;

/**
 * Codevorlagen (Elementtyp 16) für Anweisungen; nach dem Einfügen ist der
 * erste Platzhalter selektiert.
 */
public class SyntaxTemplate extends SyntaxElement {

   public static final SyntaxTemplate WENN_DANN = new SyntaxTemplate(
         "WENN - DANN - ENDE", "WENN <Bedingung> DANN\n\nENDE", "<Bedingung>");
   public static final SyntaxTemplate WENN_DANN_SONST = new SyntaxTemplate(
         "WENN - DANN - SONST - ENDE", "WENN <Bedingung> DANN\n\nSONST\n\nENDE", "<Bedingung>");
   public static final SyntaxTemplate WIEDERHOLE_SOLANGE = new SyntaxTemplate(
         "WIEDERHOLE SOLANGE - ENDE", "WIEDERHOLE SOLANGE <Bedingung>\n\nENDE", "<Bedingung>");
   public static final SyntaxTemplate WIEDERHOLE_FUER = new SyntaxTemplate(
         "WIEDERHOLE FUER - BIS - ENDE", "WIEDERHOLE FUER <Variable> := <Start> BIS <Ende>\n\nENDE",
         "<Variable>");
   public static final SyntaxTemplate FUER_JEDES = new SyntaxTemplate(
         "FUER JEDES - IN - ENDE", "FUER JEDES <Element> IN <Feld>\n\nENDE", "<Element>");
   public static final SyntaxTemplate GIB_AUS = new SyntaxTemplate(
         "GIB - AUS", "GIB <Ausdruck> AUS", "<Ausdruck>");

   /** Vorlagen für Bereiche mit Anweisungen (Funktion, Ablauf, Mapping, masch. Korrektur) */
   public static SyntaxElement[] SCOPE_STATEMENTS = { WENN_DANN, WENN_DANN_SONST,
         WIEDERHOLE_SOLANGE, WIEDERHOLE_FUER, FUER_JEDES, GIB_AUS };

   /**
    * @param scopeType Nutzungsbereich (1 bis 10)
    * @return Vorlagen des Nutzungsbereichs; null, wenn er keine Anweisungen enthält
    */
   public static SyntaxElement[] getRelatedTemplates(int scopeType)
   {
      switch (scopeType)
      {
         case CodeAssistant.SCOPE_TYPE_FUNKTION:
         case CodeAssistant.SCOPE_TYPE_ABLAUF:
         case CodeAssistant.SCOPE_TYPE_MAPPING_ANWEISUNG:
         case CodeAssistant.SCOPE_TYPE_MASCH_KORREKTUR:
            return SCOPE_STATEMENTS;
         default:
            return null;
      }
   }

   /**
    * @param placeholder der Platzhalter im Text, der nach dem Einfügen selektiert ist
    */
   private SyntaxTemplate(String displayText, String replaceText, String placeholder)
   {
      super(TYPE_TEMPLATE, displayText, replaceText);
      setCaretPosition(replaceText.indexOf(placeholder));
      setSelectionLength(placeholder.length());
   }
}
