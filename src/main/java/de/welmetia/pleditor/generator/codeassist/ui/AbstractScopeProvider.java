/*
 * Gives ScopeProvider fixed defaults, so a subclass supplies only the scope and scope type. It
 * offers no extra choices (null), lets every custom choice be inserted by returning true, reports
 * that no symbol can be opened, and openElement does nothing.
 */
package de.welmetia.pleditor.generator.codeassist.ui;

import de.welmetia.pleditor.generator.codeassist.CustomSyntaxElement;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;

/**
 * ScopeProvider ohne zusätzliche Auswahl und ohne "Gehe zu"; Unterklassen
 * liefern nur Gültigkeitsbereich und Nutzungsbereich.
 */
public abstract class AbstractScopeProvider implements ScopeProvider {

    public abstract ScopeImpl getScope();

    public abstract int getScopeType();

    public CustomSyntaxElement[] getCustomChoices() {
        return null;
    }

    public boolean handleCustomChoice(CustomSyntaxElement element) {
        return true;
    }

    public boolean canOpenElement(SymbolDescriptor symbolDescriptor) {
        return false;
    }

    public void openElement(SymbolDescriptor symbolDescriptor) {
    }
}
