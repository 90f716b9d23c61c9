package de.welmetia.pleditor.generator.codeassist;

import java.util.List;

/**
 * Ergebnis der Code-Vervollständigung: die Auswahl und der Anfang des Wortes,
 * das durch die gewählte Auswahl ersetzt wird.
 */
public class CodeAssistantResult {

   private List items;
   private int offset;

   public CodeAssistantResult(List items, int offset)
   {
      this.items = items;
      this.offset = offset;
   }

   /** Anfang des zu vervollständigenden Wortes im Text. */
   public int getOffset()
   {
      return offset;
   }

   public int getChoicesCount()
   {
      return items.size();
   }

   public SyntaxElement getChoice(int index)
   {
      return (SyntaxElement) items.get(index);
   }
}
