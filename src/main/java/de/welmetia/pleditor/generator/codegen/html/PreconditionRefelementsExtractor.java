/*
 * Collects the PL functions and PL checks that a set of preconditions refers to, each once and in
 * the order first met. extractRefelements starts a fresh list in a field and lets every
 * precondition's statement accept this visitor. The loop and conditional visitors only walk the
 * statement header (conditions, bounds, for-each value and restrictions), not the body. A call to
 * a non-internal element, or a Pruefe statement, dispatches to the referred function or check.
 * That visit adds it and then adds whatever UsedPlFunctionsExtractor finds in its specification.
 * The visit methods only work after extractRefelements has set the list.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PreconditionRefelementsExtractor extends Traverser
{
    /**
     * Result list in insertion order; duplicates are kept out by contains checks, so lookups are
     * linear in its size.
     */
    private List<MetaElement> refelements;

    /**
     * Returns the list built by this call; a later call replaces the field with a new list, so an
     * earlier result is not changed.
     */
    protected List<MetaElement> extractRefelements(Collection<Precondition> preconditions)
    {
        refelements = new ArrayList<MetaElement>();
        Iterator<Precondition> it = preconditions.iterator();

        while (it.hasNext())
        {
            Precondition precondition = it.next();
            precondition.getStatement().accept(this);
        }

        return refelements;
    }

    /**
     * Only the condition is visited, so function calls inside the loop body are not collected.
     */
    public void visitWhileLoop(MetaWhileLoop aStatement)
    {
        aStatement.condition().accept(this);
    }

    /**
     * All three header parts are visited; the loop body is skipped as for the other loops.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement)
    {
        aStatement.startAssignment().accept(this);
        aStatement.endCondition().accept(this);
        aStatement.stepExpression().accept(this);
    }

    public void visitForEachLoop(MetaForEachLoop aStatement)
    {
        traverseForEachStatement(aStatement);
    }

    /**
     * A check has the for-each header plus its own condition, and both can refer to PL elements.
     */
    public void visitForEachCheck(MetaForEachCheck aStatement)
    {
        traverseForEachStatement(aStatement);
        aStatement.condition().accept(this);
    }

    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement)
    {
        aStatement.value().accept(this);
    }

    public void visitConditionalStatement(MetaConditionalStatement aStatement)
    {
        aStatement.condition().accept(this);
    }

    public void visitPLFunktion(MetaPLFunktion anObject)
    {
        // Skips elements already collected. For example, two preconditions calling the same
        // function add it and its nested functions only once.
        if (refelements.contains(anObject))
        {
            return;
        }

        refelements.add(anObject);
        // The cast assumes every MetaPLFunktion is a MetaCustomFunktion. The nested functions are
        // added here without being visited again, because the extractor already walks their
        // specifications.
        List<MetaElement> subelements = new UsedPlFunctionsExtractor().getUsedPlFunctions(((MetaCustomFunktion) anObject).getMetaSpezifikation());
        Iterator<MetaElement> it = subelements.iterator();

        while (it.hasNext())
        {
            MetaElement element = it.next();

            // A nested function that is already in the list from an earlier precondition is not
            // added twice.
            if (!refelements.contains(element))
            {
                refelements.add(element);
            }

        }
    }

    public void visitPLPruefung(MetaPLPruefung anObject)
    {
        if (refelements.contains(anObject))
        {
            return;
        }

        refelements.add(anObject);
        // Same steps as for functions, but starting from the check's specification.
        List<MetaElement> subelements = new UsedPlFunctionsExtractor().getUsedPlFunctions(((MetaCustomPruefung) anObject).getMetaSpezifikation());
        Iterator<MetaElement> it = subelements.iterator();

        while (it.hasNext())
        {
            MetaElement element = it.next();

            if (!refelements.contains(element))
            {
                refelements.add(element);
            }
        }
    }

    public void visitFunctionCall(MetaFunctionCall aStatement)
    {
        MetaElement referredElement = aStatement.referredElement();

        // Calls of internal functions, or calls without a resolved target, add nothing. The
        // inherited handling below still runs for every call.
        if ((referredElement != null) && !InternalFunctions.instance().identifiesInternalFunction(aStatement.function()))
        {
            referredElement.accept(this);
        }

        super.visitFunctionCall(aStatement);
    }

    public void visitPruefeStatement(MetaPruefeStatement aStatement)
    {
        // The cast assumes a Pruefe statement always refers to a custom check; its visit then adds
        // the check.
        MetaCustomPruefung pruefung = (MetaCustomPruefung) aStatement.referredElement();
        pruefung.accept(this);
    }

    /**
     * Shared by for-each loops and checks: variables first, then the iterated value, then each
     * restriction.
     */
    private void traverseForEachStatement(MetaForEachStatement aStatement)
    {
        visitElements(aStatement.variables());
        aStatement.value().accept(this);

        Iterator<?> it = aStatement.restrictions().iterator();

        while (it.hasNext())
        {
            MetaElement e = (MetaElement) it.next();

            // Null entries in the restriction list are skipped.
            if (e != null)
            {
                e.accept(this);
            }

        }
    }
}
