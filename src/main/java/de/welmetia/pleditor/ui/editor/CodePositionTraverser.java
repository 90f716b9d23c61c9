/*
 * Finds the code element that contains a given line and column. The constructor runs the visitor
 * over the whole program at once, so getMetaElement can be read right after construction. The
 * visit is depth-first, and each visit method tests its own element before it visits its children.
 * As a result, a nested element that also contains the position replaces its parent. The last
 * matching element in visit order is kept, or null if none matches.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatement;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.util.Iterator;

/**
 * Der <code>CodePositionTraverser</code> durchl?uft ausgehend vom Zeilen- und
 * Spaltenindex den Code-Baum. Anschlie?end kann das Element zu dieser Position
 * erfragt werden, welches Position am nahesten zum Cursor ist oder den Cursor
 * schneidet.
 */
public class CodePositionTraverser extends AbstractElementVisitor {

    /**
     * Reference line that each element's start and end lines are compared against.
     */
    private final int refLine;

    private final int refColumn;

    /**
     * Holds null until some element contains the reference position, and each later match
     * overwrites it.
     */
    private MetaElement metaElement = null;

    public CodePositionTraverser(final MetaProgram aProgram,
            final int aRefLine, final int aRefColumn) {
        refLine = aRefLine;
        refColumn = aRefColumn;
        // The traversal runs here, so both reference fields must be assigned before this call.
        aProgram.accept(this);

    }

    public void visitProgram(final MetaProgram aProgram) {
        // The program node itself is never a candidate; only its statement sequence and what lies
        // below are tested.
        aProgram.statements().accept(this);
    }

    public void visitConditionalStatement(

    final MetaConditionalStatement aStatement) {
        // The test comes before the children are visited, so a matching child visited afterwards
        // replaces this statement as the result.
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        // Both branches are always visited, so a match in the false branch wins over one in the
        // true branch.
        aStatement.ifTrue().accept(this);
        aStatement.ifFalse().accept(this);

    }

    public void visitWhileLoop(final MetaWhileLoop aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        aStatement.loopBody().accept(this);
    }

    public void visitForEachLoop(final MetaForEachLoop aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }

        aStatement.loopBody().accept(this);
    }

    public void visitForNextLoop(final MetaForNextLoop aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        aStatement.loopBody().accept(this);
    }

    public void visitStatementSequence(final MetaStatementSequence aSequence) {
        if (isPositionInElement(aSequence)) {
            metaElement = aSequence;
        }
        final Iterator iterator = aSequence.statements();
        while (iterator.hasNext()) {
            // The raw iterator is cast, which assumes the sequence yields only MetaStatement
            // objects.
            final MetaStatement statement = (MetaStatement) iterator.next();
            statement.accept(this);
        }
    }

    private boolean isPositionInElement(final MetaElement element) {
        boolean result = false;

        if (element.startLine() <= refLine) {
            result = true;
        }
        if (element.startLine() == refLine
                && element.startColumn() > refColumn) {
            result = false;
        }
        if (element.endLine() < refLine) {
            result = false;
        }
        // The +1 lets a cursor placed directly after the last character still count as inside.
        if (element.endLine() == refLine
                && element.endColumn() + 1 < refColumn) {
            result = false;
        }
        return result;
    }

    public MetaElement getMetaElement() {
        return metaElement;
    }

}
