package de.welmetia.pleditor.generator.codeassist;

/**
 * Ein vom Anwender (ScopeProvider.getCustomChoices) gelieferter Eintrag der
 * Code-Vervollständigung; bei der Auswahl entscheidet der ScopeProvider, ob
 * der Text eingefügt wird.
 */
public class CustomSyntaxElement extends SyntaxElement {

   public CustomSyntaxElement(int type, String displayText, String replaceText)
   {
      super(type, displayText, replaceText);
   }
}
