/*
 * Collects the distinct names of all field, structure and array accesses reached while traversing
 * one element of an Ablauf. Each name is built by AssignmentNameExtractor and prefixed with the
 * given namespace. extractFields stores the Ablauf, the namespace and a fresh list before the
 * traversal starts, and the visit methods read that state, so they only work inside that call. The
 * list keeps names in first-seen order and drops repeats.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

import java.util.ArrayList;
import java.util.Collection;

public class FieldsExtractor extends Traverser {

    private Collection<String> fields;
    private MetaCustomAblauf ablauf;
    private String namespace;

    public Collection<String> extractFields(MetaElement metaElement, MetaCustomAblauf ablauf, String namespace) {
        this.ablauf = ablauf;
        this.namespace = namespace;
        fields = new ArrayList<String>();
        metaElement.accept(this);
        return fields;
    }

    /**
     * A field access without a referred element gets "@" and the Ablauf name appended; for
     * example, field x in Ablauf A becomes "x@A", so it is kept apart from a field with the same
     * name that has a referred element.
     */
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        AssignmentNameExtractor setzungNameGenerator = new AssignmentNameExtractor();
        String setzungName = setzungNameGenerator.getAssignmentName(aFieldAccess, ablauf.getSpezifikation());
        //externe daten
        if (aFieldAccess.referredElement() == null) {
            //Ablauf Code
            addToFields(setzungName + "@" + ablauf.getName());
        } else {
            addToFields(setzungName);
        }
    }

    /**
     * The whole structure path is added as one name, and its inner field accesses are not added
     * separately. Only the indices of array accesses inside the structure are handed back to this
     * extractor, so fields used as indices are still collected.
     */
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        AssignmentNameExtractor setzungNameGenerator = new AssignmentNameExtractor();
        String setzungName = setzungNameGenerator.getAssignmentName(aStructureAccess, ablauf.getSpezifikation());
        addToFields(setzungName);
        aStructureAccess.accept(new Traverser() {
            public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
                FieldsExtractor.this.visitElements(anArrayAccess.indices());
            }

        });
    }

    /**
     * The name includes the index text; for example, "a[i]" is added as a whole, and then i is
     * collected on its own by visiting the indices.
     */
    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
        AssignmentNameExtractor setzungNameGenerator = new AssignmentNameExtractor();
        String setzungName = setzungNameGenerator.getAssignmentName(anArrayAccess, ablauf.getSpezifikation());
        addToFields(setzungName);
        visitElements(anArrayAccess.indices());
    }

    /**
     * For example, namespace "ns" and field "a" give "ns.a". An empty or null namespace leaves the
     * name unchanged, and the contains check keeps each name only once.
     */
    private void addToFields(String field) {
        String fieldWithNamespace = field;
        if (namespace != null && namespace.length() > 0) {
            fieldWithNamespace = namespace + "." + field;
        }
        if (!fields.contains(fieldWithNamespace)) {
            fields.add(fieldWithNamespace);
        }
    }
}
