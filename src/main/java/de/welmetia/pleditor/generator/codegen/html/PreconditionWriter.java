/*
 * Writes preconditions as nested HTML "code" divs. Each div shows the header source of a
 * precondition's statement, cut from its Ablauf specification. A first pass opens one div per
 * precondition and writes a title whenever the Ablauf changes from the previous one; a second pass
 * closes as many divs as there are preconditions. The visit methods pick the start and end
 * positions for each statement kind and pass them to writeCondition. writeCondition reads the out
 * and currentPrecondition fields, which must be set before a statement is visited.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.werum.prosi.common.xml.XmlWriter;

import java.io.IOException;
import java.util.Collection;

public class PreconditionWriter extends AbstractElementVisitor
{
    /**
     * Turns plain source text into highlighted HTML; used for both the condition segments and the
     * final code.
     */
    private HtmlProgramCodeGenerator htmlProgramCodeGenerator = new HtmlProgramCodeGenerator();

    private XmlWriter                out;

    /**
     * The precondition whose statement is being visited; writeCondition takes the source and the
     * else flag from it.
     */
    private Precondition             currentPrecondition;

    public void writePreconditions(XmlWriter out, Collection<Precondition> preconditions) throws IOException
    {
        this.out = out;
        writeStartPreconditions(out, preconditions);
        // With nothing between start and end, the divs nest one inside the other with no inner
        // code.
        writeEndPreconditions(out, preconditions);
    }

    public void writeCodeWithPreconditions(XmlWriter out, Collection<Precondition> preconditions, String code)
            throws IOException
    {
        this.out = out;
        writeStartPreconditions(out, preconditions);

        // The code sits inside the innermost precondition div, so it shows as nested under all of
        // them.
        out.startTag("div").writeAttribute("class", "code");
        {
            this.htmlProgramCodeGenerator.generateHtml(code, out);
        }
        out.endTag(); // div

        writeEndPreconditions(out, preconditions);
    }

    public static void writeAblaufAsTitle(XmlWriter out, MetaCustomAblauf ablauf) throws IOException
    {
        out.startTag("div");
        {
            // The class attribute belongs to the outer div, because no other tag has been opened
            // since startTag.
            out.writeAttribute("class", "code-title");
            {
                out.startTag("span").writeAttribute("class", "pl-obj ablauf");
                {
                    out.write("Ablauf ");
                    out.write(ablauf.getThemenbereich().getName());
                    out.write(".").write(ablauf.getName());
                }
                out.endTag(); // span
            }
        }
        out.endTag(); // div
    }

    public void visitWhileLoop(MetaWhileLoop aStatement)
    {
        MetaFactor condition = aStatement.condition();
        writeCondition(condition.startColumn(), condition.startLine(),
                condition.endColumn(), condition.endLine());
    }

    public void visitForNextLoop(MetaForNextLoop aStatement)
    {
        // A step start column above zero is taken to mean a step was written. The segment then
        // runs through the step; otherwise it ends at the end condition.
        if (aStatement.stepExpression().startColumn() > 0)
        {
            writeCondition(aStatement.startColumn(), aStatement.startLine(),
                    aStatement.stepExpression().endColumn(),
                    aStatement.stepExpression().endLine());
        }
        else
        {
            writeCondition(aStatement.startColumn(), aStatement.startLine(),
                    aStatement.endCondition().endColumn(),
                    aStatement.endCondition().endLine());
        }
    }

    /**
     * Cut ends after the iterated value, so the loop body is left out.
     */
    public void visitForEachLoop(MetaForEachLoop aStatement)
    {
        writeCondition(aStatement.startColumn(), aStatement.startLine(),
                aStatement.value().endColumn(), aStatement.value().endLine());
    }

    /**
     * Unlike the loops, a check is shown with its full range, including its condition.
     */
    public void visitForEachCheck(MetaForEachCheck aStatement)
    {
        writeCondition(aStatement.startColumn(), aStatement.startLine(),
                aStatement.endColumn(), aStatement.endLine());
    }

    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement)
    {
        writeCondition(aStatement.startColumn(), aStatement.startLine(),
                aStatement.value().endColumn(), aStatement.value().endLine());
    }

    /**
     * The segment ends where the then part ends, so it covers the condition up to that point.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement)
    {
        writeCondition(aStatement.startColumn(), aStatement.startLine(),
                aStatement.getThenLocation().getEndColumn(),
                aStatement.getThenLocation().getEndLine());
    }

    private void writeStartPreconditions(XmlWriter out, Collection<Precondition> preconditions)
            throws IOException
    {
        MetaCustomAblauf ablauf = null;

        for (Precondition precondition:preconditions)
        {
            // Only consecutive preconditions share a title. For the Ablauf order A, A, B, A,
            // titles are written for A, B and then A again.
            if (ablauf == null || ablauf != precondition.getAblauf())
            {
                ablauf = precondition.getAblauf();
                writeAblaufAsTitle(out, ablauf);
            }
            // This div is left open; writeEndPreconditions closes it later.
            out.startTag("div").writeAttribute("class", "code");
            currentPrecondition = precondition;
            precondition.getStatement().accept(this);
        }
    }

    private void writeEndPreconditions(XmlWriter out, Collection<Precondition> preconditions)
            throws IOException
    {
        // One end tag per precondition, which matches the one div opened for each of them in
        // writeStartPreconditions.
        for (int i = 0; i < preconditions.size(); i++)
        {
            out.endTag(); // div code
        }
    }

    private void writeCondition(int startColumn, int startLine, int endColumn, int endLine)
    {
        String code = HtmlGeneratorUtil.getCodeSegment(this.currentPrecondition.getAblaufSpezifikation(),
                startColumn, startLine, endColumn, endLine);
        // For the else case, a placeholder line and SONST are appended, so the shown header leads
        // into the else branch.
        if (this.currentPrecondition.isElseCase())
        {
            code = code + "\n   \"...\"\nSONST";
        }

        try
        {
            // Visitor methods cannot throw IOException, so a write failure comes out unchecked.
            this.htmlProgramCodeGenerator.generateHtml(code.toString(), out);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
