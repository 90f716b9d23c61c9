/*
 * Builds a dotted name for a value access by visiting it and joining each field name and each
 * array access's source text with dots. Segments are joined in the order the visits reach them.
 * Each call to getAssignmentName resets the stored specification and name before visiting, so one
 * instance can be reused for calls made one after another, but not for calls that overlap.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

/**
 * Gibt den Namespace eines Assignments wieder.
 */
public class AssignmentNameExtractor extends AbstractElementVisitor {

    private String ablaufSpezifikation;
    private String currentNamespace;

    /**
     * Returns null when the visit reaches neither a field access nor an array access, because no
     * segment is ever appended in that case.
     */
    public String getAssignmentName(MetaElement element, String ablaufSpezifikation) {
        this.ablaufSpezifikation = ablaufSpezifikation;
        this.currentNamespace = null;
        element.accept(this);
        return currentNamespace;
    }

    /**
     * The structure part is visited before the selected element, so the container's name comes
     * before the selected element's name in the result.
     */
    public void visitStructureAccess(MetaStructureAccess anAccess) {
        anAccess.structureAccess().accept(this);
        anAccess.selectedElement().accept(this);
    }

    public void visitFieldAccess(MetaFieldAccess anAccess) {
        enterSubNamespace(anAccess.accessedField().value());
    }

    /**
     * The whole source text of the array access, indices included, becomes a single segment; for
     * example, the text "a[i]" yields the segment "a[i]" and is not split at its dot-free
     * brackets.
     */
    public void visitArrayAccess(MetaArrayAccess anAccess) {
        //Alle Arrayzugriffe anhaengen
        String subns = HtmlGeneratorUtil.getCodeSegment(ablaufSpezifikation, anAccess);
        enterSubNamespace(subns);
    }

    /**
     * Sobald ein Children Namespace betreten wird, wird der namespace um den Children Namespace erweitert.
     */
    private void enterSubNamespace(String subns) {
        // The first segment is taken without a leading dot, and later ones are appended after a
        // dot; for example, "a" followed by "b" gives "a.b".
        if (currentNamespace == null) {
            currentNamespace = subns;
        } else {
            currentNamespace = currentNamespace + "." + subns;
        }
    }
}
