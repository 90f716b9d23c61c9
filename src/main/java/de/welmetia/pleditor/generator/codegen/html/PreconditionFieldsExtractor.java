/*
 * Collects the distinct names of fields read by the controlling parts of a set of preconditions:
 * loop headers and conditions, and if conditions, but not their bodies. extractFields sets
 * currentPrecondition before visiting each statement. The visit methods read it for the
 * specification, the Ablauf name and the namespace, so they only work inside that call. Names are
 * built by the same rules as in FieldsExtractor, except that the namespace comes from each
 * precondition.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.util.ArrayList;
import java.util.Collection;

/**
 * PreconditionFieldsExtrator holt all fields die das Statement beruecksichtigt.
 */
public class PreconditionFieldsExtractor extends Traverser {

    private Collection<String> fields;
    private Precondition currentPrecondition;

    /**
     * Names from all preconditions go into one new list in first-seen order, and a name repeated
     * across preconditions is kept only once.
     */
    public Collection<String> extractFields(Collection<Precondition> preconditions) {
        fields = new ArrayList<String>();
        for (Precondition precondition : preconditions) {
            currentPrecondition = precondition;
            currentPrecondition.getStatement().accept(this);
        }
        return fields;
    }

    /**
     * Only the condition is visited. The loop body is skipped, so fields used only inside it are
     * not reported.
     */
    public void visitWhileLoop(MetaWhileLoop aStatement) {
        MetaFactor condition = aStatement.condition();
        condition.accept(this);
    }

    /**
     * The start assignment, step expression and end condition are visited, but the loop body is
     * not.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        aStatement.startAssignment().accept(this);
        aStatement.stepExpression().accept(this);
        aStatement.endCondition().accept(this);
    }

    /**
     * The loop variables, the restrictions and the value expression are visited, but the body is
     * not.
     */
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        visitElements(aStatement.variables());
        visitElements(aStatement.restrictions().iterator());
        aStatement.value().accept(this);
    }

    public void visitForEachCheck(MetaForEachCheck aStatement) {
        visitElements(aStatement.variables());
        visitElements(aStatement.restrictions().iterator());
        aStatement.condition().accept(this);
    }

    /**
     * Only the value expression is visited.
     */
    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
        aStatement.value().accept(this);
    }

    /**
     * Only the condition is visited, and neither branch is, regardless of whether the precondition
     * is an else case.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        MetaFactor condition = aStatement.condition();
        condition.accept(this);
    }

    /**
     * A field access without a referred element gets "@" and the current precondition's Ablauf
     * name appended; for example, x in Ablauf A becomes "x@A".
     */
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        AssignmentNameExtractor setzungNameGenerator = new AssignmentNameExtractor();
        String setzungName = setzungNameGenerator.getAssignmentName(aFieldAccess, currentPrecondition.getAblaufSpezifikation());
        //externe daten
        if (aFieldAccess.referredElement() == null) {
            //Ablauf Code
            addToFields(setzungName + "@" + currentPrecondition.getAblauf().getName());
        } else {
            addToFields(setzungName);
        }
    }

    /**
     * The whole structure path is added as one name, and only the indices of array accesses inside
     * it are traversed, so fields used as indices are still collected.
     */
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        AssignmentNameExtractor setzungNameGenerator = new AssignmentNameExtractor();
        String setzungName = setzungNameGenerator.getAssignmentName(aStructureAccess, currentPrecondition.getAblaufSpezifikation());
        addToFields(setzungName);
        aStructureAccess.accept(new Traverser() {
            public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
                PreconditionFieldsExtractor.this.visitElements(anArrayAccess.indices());
            }

        });
    }

    /**
     * Prefixes the current precondition's namespace; for example, namespace "ns" and name "x@A"
     * give "ns.x@A". A null or empty namespace leaves the name unchanged.
     */
    private void addToFields(String field) {
        String fieldWithNamespace = "";
        if (currentPrecondition.getNamespace() != null && currentPrecondition.getNamespace().length() > 0) {
            fieldWithNamespace = currentPrecondition.getNamespace() + ".";
        }
        fieldWithNamespace += field;
        if (!fields.contains(fieldWithNamespace)) {
            fields.add(fieldWithNamespace);
        }
    }
}
