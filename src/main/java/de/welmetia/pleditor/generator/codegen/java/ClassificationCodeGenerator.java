/*
 * Writes Java source that builds every classification group and classification at runtime and
 * registers them with the plausi, first into the current output and then, once too many have been
 * written, into generated segment classes with a static method. generate finds the deepest nesting
 * and declares helper arrays of that size plus one. It then visits the groups:
 * visitAuspraegungsgruppe fills slot 0, and visitPLAuspraegung writes each nested item, using
 * depth to find its parent slot. The visitors for the code specification print a value expression
 * inline. Instance fields hold the nesting depth, the count in the current segment and the current
 * segment writer, so a run must not interleave with another.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * Erzeugt im Konstruktor der Plausibilisierung die Registrierung aller Auspraegungsgruppen, mit
 * denselben Objekten und Schluesseln wie die PlausiClassificationFactory des Interpreters:
 * die Gruppe unter "#G", jede Auspraegung unter "#G.code" und "#G.'wert'", Auspraegungen einer
 * Untergruppe unter "#G.gruppencode.code" bzw. "#G.gruppencode.'wert'".
 * <p>
 * Die Gruppen der aktuellen Hierarchie stehen im generierten Code in einem Array, ebenso ihre
 * Schluessel; so koennen zu viele Auspraegungen in statische Methoden von Segment-Klassen
 * ausgelagert werden.
 */
public class ClassificationCodeGenerator extends JavaCodeGenerator
{
    /**
     * Each segment class defines a static method with this name, and the call written into the
     * preceding output uses the same name, so both must match.
     */
    private static final String DEF_METHOD = "defineClassifications";
    private static final String PLAUSI_VAR = "plausi";
    /**
     * Slot d of this array and of the keys array holds the group at nesting depth d and its key,
     * so an item at depth d finds its parent in slot d-1.
     */
    private static final String GROUPS_VAR = "__clsGroups";
    private static final String KEYS_VAR = "__clsKeys";
    private static final String CLS_VAR = "__cls";

    private CodegenContext context;

    /** Tiefe der gerade generierten Auspraegung, 0 = Auspraegungsgruppe */
    private int depth;

    // Anzahl der Auspraegungen im aktuellen Segment:
    private int numOfDeclarations;

    // aktuelles Generierungsziel:
    private String currentFilename;
    /**
     * Non-null together with currentFilename only while output goes to a segment file; see
     * withinSegment.
     */
    private Writer currentWriter;

    /**
     * Synchronized because all generation state lives in instance fields that each run resets.
     */
    public synchronized void generate(CodegenContext aContext)
    {
        this.context = aContext;
        // Resets the segment state so a previous run's writer is not taken as the current segment.
        numOfDeclarations = 0;
        currentFilename = null;
        currentWriter = null;

        int maxDepth = 0;
        Iterator it = context.getPlausi().getAuspraegungsgruppen();
        // With no groups, nothing is emitted, not even the enclosing block.
        if (!it.hasNext()) {
            return;
        }
        while (it.hasNext()) {
            MetaAuspraegungsgruppe gruppe = (MetaAuspraegungsgruppe) it.next();
            // Example: a group whose item A contains B, which contains leaf C, gives depth 2 (B
            // counts 1, A counts 1 + 1), so the arrays get 3 slots: the group in 0, A in 1 and B
            // in 2; C, being a leaf, goes into the single classification variable.
            maxDepth = Math.max(maxDepth, depthOf(gruppe.getAuspraegungsComps().getAuspraegungen()));
        }

        // eigener Block, damit die Hilfsvariablen nicht mit dem uebrigen Konstruktor kollidieren
        openBlock();
        // The output and indent are saved because segments replace both; they must be restored
        // before closeBlock so the block is closed in the main output.
        PrintWriter mainOut = out;
        int mainIndentLevel = indentLevel();
        indentNewLine();
        // Generated value expressions refer to vf, and each segment method receives it as a
        // parameter under the same name.
        out.print("ValueFactory vf = ValueFactory.instance();");
        indentNewLine();
        out.print("ClassificationGroup[] " + GROUPS_VAR + " = new ClassificationGroup[" + (maxDepth + 1) + "];");
        indentNewLine();
        out.print("String[] " + KEYS_VAR + " = new String[" + (maxDepth + 1) + "];");
        // The main block and every segment method (see startNewSegmentIfNecessary) declare their
        // own copy of this variable.
        declareClassificationVar();

        visitElements(context.getPlausi().getAuspraegungsgruppen());

        // Closes the last segment file if generation ended inside one.
        closeCurrentSegmentIfNecessary();
        out = mainOut;
        setIndentLevel(mainIndentLevel);
        closeBlock();
        checkForErrors();
    }

    // --- Besuchermethoden: Auspraegungen ---

    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe gruppe)
    {
        // Counting happens before anything is printed, so a new segment can take over the output
        // for this group.
        startNewSegmentIfNecessary();
        String name = StringHelper.getEscapedStringValue(gruppe.getName());
        indentNewLine();
        // The escaped group name serves as both code and value of the group.
        out.print(GROUPS_VAR + "[0] = new ClassificationGroup(vf.valueFor(\"" + name + "\"), vf.valueFor(\"" + name + "\"));");
        indentNewLine();
        out.print(KEYS_VAR + "[0] = \"#" + name + "\";");
        indentNewLine();
        printPlausiPrefix();
        // The group key is passed for both key arguments.
        out.print("registerClassification(" + GROUPS_VAR + "[0], " + KEYS_VAR + "[0], " + KEYS_VAR + "[0]);");

        // Direct items of the group are at depth 1, so their parent is slot 0; depth goes back to
        // 0 for the next group.
        depth = 1;
        visitElements(gruppe.getAuspraegungsComps().getAuspraegungen());
        depth = 0;
    }

    public void visitPLAuspraegung(MetaPLAuspraegung auspraegung)
    {
        startNewSegmentIfNecessary();
        MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung) auspraegung;
        // An item without code is reported and skipped together with all its subitems, which are
        // then neither created nor registered.
        if (myClassi.getKodeSpezifikation() == null) {
            error(auspraegung, "Kein Code fuer die Auspraegung " + auspraegung.getName());
            return;
        }
        // An item with subitems is itself a group and is stored in slot depth so that its subitems
        // can find it as their parent.
        boolean isGroup = auspraegung.sizeOfAuspraegungen() > 0;
        // For depth 1 this gives "[0]", the slot of the top-level group.
        String parent = "[" + (depth - 1) + "]";
        String var = isGroup ? GROUPS_VAR + "[" + depth + "]" : CLS_VAR;

        indentNewLine();
        out.print(var);
        out.print(isGroup ? " = new ClassificationGroup(" : " = new Classification(");
        // Prints the code expression in place as the first constructor argument.
        myClassi.getKodeSpezifikation().accept(this);
        out.print(", vf.valueFor(\"");
        out.print(StringHelper.getEscapedStringValue(auspraegung.getName()));
        out.print("\"));");
        indentNewLine();
        out.print(GROUPS_VAR + parent + ".addClassfication(" + var + ");");
        indentNewLine();
        printPlausiPrefix();
        // For parent key K this registers the item under K + "." + its code and K + ".'" + its
        // value + "'", both built at runtime.
        out.print("registerClassification(" + var + ", " + KEYS_VAR + parent + " + \".\" + " + var + ".code(), "
            + KEYS_VAR + parent + " + \".'\" + " + var + ".value() + \"'\");");

        if (isGroup) {
            indentNewLine();
            // Stores this subgroup's key in its slot before its subitems are visited, so their
            // keys extend it; depth is restored afterwards.
            out.print(KEYS_VAR + "[" + depth + "] = " + KEYS_VAR + parent + " + \".\" + " + var + ".code();");
            depth++;
            visitElements(auspraegung.getAuspraegungen());
            depth--;
        }
    }

    // --- Besuchermethoden: Code der Auspraegung (myVal := {...}) ---

    public void visitProgram(MetaProgram aProgram)
    {
        aProgram.statements().accept(this);
    }

    public void visitStatementSequence(MetaStatementSequence aSequence)
    {
        visitElements(aSequence.statements());
    }

    /**
     * Nur der rechte Wert der Zuweisung ist der Code.
     */
    public void visitSingleAssignment(MetaSingleAssignment anAssignment)
    {
        anAssignment.rightValue().accept(this);
    }

    public void visitRangeSeries(MetaRangeSeries aRangeSeries)
    {
        // Sonderbehandlung wie in der PlausiClassificationFactory: ein Wertebereich mit genau
        // einem Wert steht fuer diesen Wert
        if (aRangeSeries.numberOfRanges() == 1 && aRangeSeries.rangeAt(0) instanceof MetaSingleValueRange) {
            ((MetaSingleValueRange) aRangeSeries.rangeAt(0)).value().accept(this);
            return;
        }
        out.print("new RangeSeries(new Range[] {");
        Iterator it = aRangeSeries.ranges();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
            if (it.hasNext()) {
                out.print(", ");
            }
        }
        out.print("})");
    }

    public void visitSingleValueRange(MetaSingleValueRange aRange)
    {
        out.print("new SingleValueRange(");
        aRange.value().accept(this);
        out.print(")");
    }

    public void visitInterval(MetaInterval aRange)
    {
        out.print("new IntervalRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(", ");
        // The interval type is written as an int literal.
        out.print(Integer.toString(aRange.type()));
        out.print(")");
    }

    public void visitSequence(MetaSequence aRange)
    {
        out.print("new SequenceRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.second().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(")");
    }

    public void visitSignOperator(MetaSignOperator anOperator)
    {
        // Type 2 negates the operand by multiplying it by -1.0; any other type prints the operand
        // unchanged.
        if (anOperator.type() == 2) {
            out.print("OperatorLib.mult(null, ");
            anOperator.operand().accept(this);
            out.print(", vf.valueFor(-1.0))");
        } else {
            anOperator.operand().accept(this);
        }
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess)
    {
        anAccess.accessedLiteral().accept(this);
    }

    public void visitNumber(MetaNumber aNumber)
    {
        out.print("vf.valueFor(");
        // The number's toString text is written verbatim as the argument.
        out.print(aNumber.value().toString());
        out.print(")");
    }

    public void visitString(MetaString aString)
    {
        out.print("vf.valueFor(\"");
        out.print(StringHelper.getEscapedStringValue(aString.value()));
        out.print("\")");
    }

    // --- private Methoden ---

    /**
     * Tiefste Schachtelung von Untergruppen unterhalb der gegebenen Auspraegungen.
     */
    private int depthOf(Iterator auspraegungen)
    {
        int result = 0;
        while (auspraegungen.hasNext()) {
            MetaAuspraegung auspraegung = (MetaAuspraegung) auspraegungen.next();
            // Only MetaPLAuspraegung items with subitems add a level; leaves and other kinds count
            // 0.
            if (auspraegung instanceof MetaPLAuspraegung && ((MetaPLAuspraegung) auspraegung).sizeOfAuspraegungen() > 0) {
                result = Math.max(result, 1 + depthOf(((MetaPLAuspraegung) auspraegung).getAuspraegungen()));
            }
        }
        return result;
    }

    private void declareClassificationVar()
    {
        indentNewLine();
        out.print("Classification " + CLS_VAR + ";");
    }

    /**
     * Inside a segment's static method there is no this of the plausi class, so
     * registerClassification is called on the plausi parameter instead.
     */
    private void printPlausiPrefix()
    {
        if (withinSegment()) {
            out.print(PLAUSI_VAR);
            out.print(".");
        }
    }

    /**
     * Erzeugt eine neue Segment-Klasse, wenn die aktuelle zu viele Auspraegungen enthaelt.
     */
    private void startNewSegmentIfNecessary()
    {
        // Example with a limit of 3: the counter goes 0 to 1, 2 and 3 for the first three
        // elements; the fourth sees 3, starts a segment and sets the counter to 1, counting
        // itself. Each segment thus holds at most three elements.
        if (numOfDeclarations >= context.getMaxElementsInSegment(Settings.ELEMENT_TYPE_CLASSIFICATION)) {
            numOfDeclarations = 1;

            String className = context.getNextPlausiSegmentClassName();

            // Aufruf in der bisherigen Ausgabe
            indentNewLine();
            out.print(className);
            out.print(".");
            out.print(DEF_METHOD);
            out.print("(");
            // Segments form a chain: the main output calls the first segment with this, and each
            // full segment calls the next with its own plausi parameter.
            out.print(withinSegment() ? PLAUSI_VAR : "this");
            out.print(", vf, " + GROUPS_VAR + ", " + KEYS_VAR + ");");

            // The previous segment is closed only after the call to the new one has been written
            // into it.
            closeCurrentSegmentIfNecessary();

            currentFilename = className + ".java";
            currentWriter = context.createWriter(currentFilename);
            setOutput(currentWriter);
            // The new segment file starts at indent 0; the main indent was saved in generate and
            // is restored there.
            setIndentLevel(0);

            out.print("package ");
            out.print(context.getPlausiPackage());
            out.print(";");
            indentNewLine();
            indentNewLine();
            // The generated code uses the runtime types such as ValueFactory and
            // ClassificationGroup by their simple names.
            out.print("import de.welmetia.pleditor.generator.runtime.*;");
            indentNewLine();

            defineClass(className, "public", null);
            // The parameter order matches the call written above: plausi, vf, the group array,
            // then the key array.
            defineMethod("public static", "void", DEF_METHOD, context.getPlausiClassName() + " " + PLAUSI_VAR
                + ", ValueFactory vf, ClassificationGroup[] " + GROUPS_VAR + ", String[] " + KEYS_VAR);
            declareClassificationVar();
        } else {
            numOfDeclarations++;
        }
    }

    private void closeCurrentSegmentIfNecessary()
    {
        if (withinSegment()) {
            // Ends the method and class, then flushes before the context releases the writer.
            endMethodDefinition();
            endClassDefinition();
            out.flush();
            context.destroyWriter(currentFilename, currentWriter);
        }
    }

    private boolean withinSegment()
    {
        // Both fields are set together in startNewSegmentIfNecessary.
        return currentFilename != null && currentWriter != null;
    }
}
