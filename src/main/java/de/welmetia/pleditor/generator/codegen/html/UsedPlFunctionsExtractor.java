/*
 * Gathers every non-internal PL function reached from one meta element, including functions called
 * by those functions. Each getUsedPlFunctions call starts a new list, visits the element, and
 * returns the functions in the order first reached.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;

import java.util.ArrayList;
import java.util.List;

public class UsedPlFunctionsExtractor extends Traverser
{
    private List<MetaElement> usedPlFunctions;

    public List<MetaElement> getUsedPlFunctions(MetaElement metaElement)
    {
        this.usedPlFunctions = new ArrayList<MetaElement>();
        metaElement.accept(this);
        return this.usedPlFunctions;
    }

    public void visitPLFunktion(MetaPLFunktion anObject)
    {
        // Stops at functions already found, so a function that calls itself, directly or through
        // others, does not recurse forever.
        if (this.usedPlFunctions.contains(anObject))
            return;

        this.usedPlFunctions.add(anObject);
        ( (MetaCustomFunktion) anObject).getMetaSpezifikation().accept(this);
    }

    public void visitFunctionCall(MetaFunctionCall aStatement)
    {
        MetaElement referredElement = aStatement.referredElement();

        // Internal functions and unresolved calls are not followed; the inherited handling still
        // traverses the call.
        if (referredElement != null
                && !InternalFunctions.instance().identifiesInternalFunction(aStatement.function()))
        {
            referredElement.accept(this);
        }

        super.visitFunctionCall(aStatement);
    }
}
