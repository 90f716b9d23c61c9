package de.welmetia.pleditor.generator.codeassist.ui;

import de.welmetia.pleditor.generator.codeassist.CustomSyntaxElement;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;

/**
 * Wird vom Anwender des Editors implementiert: liefert den
 * Gültigkeitsbereich für Code-Vervollständigung und Symbolinformationen und
 * öffnet auf Wunsch das Element eines Symbols ("Gehe zu").
 */
public interface ScopeProvider {

    /** Gültigkeitsbereich der Symbole an der bearbeiteten Stelle. */
    public ScopeImpl getScope();

    /** Nutzungsbereich (CodeAssistant.SCOPE_TYPE_*). */
    public int getScopeType();

    /** Zusätzliche Auswahl, die nicht aus dem Gültigkeitsbereich ermittelt werden kann; darf null sein. */
    public CustomSyntaxElement[] getCustomChoices();

    /**
     * Wird bei der Auswahl eines zusätzlichen Eintrags aufgerufen.
     *
     * @return true, wenn der Text des Eintrags eingefügt werden soll
     */
    public boolean handleCustomChoice(CustomSyntaxElement element);

    /** Gibt an, ob zum Symbol ein Element geöffnet werden kann. */
    public boolean canOpenElement(SymbolDescriptor symbolDescriptor);

    /** Öffnet das Element zum Symbol. */
    public void openElement(SymbolDescriptor symbolDescriptor);
}
