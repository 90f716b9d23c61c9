/*
 * Translates a checking program model into Java source by visiting its elements and printing code
 * to the inherited writer out. generate resets the per-run state and converts programs with
 * hierarchical functions, rebuilding their cross references. It then visits the program, and
 * visitProgram prints one prg_ method whose statements come from the statement and expression
 * visitors. How an operand is printed depends on valueAccessStrategy, which each visitor sets
 * before it descends; scope, the namespace stack, loopCount and the array and structure flags
 * carry context between nested visits. When a statement or range count reaches the context's
 * segment limit, output moves to a new class file whose static method receives the remaining code,
 * and breaks and returns there are thrown as exceptions.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.ForEachCheckIterator;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCallStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMissingValueCheck;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Stack;

/**
 * Visitor (vgl. 'Gang of Four'), der den Code einer PL/Tran-Plausibilisierung
 * in Java-Code uebersetzt.
 */
public class ProgramCodeGenerator extends JavaCodeGenerator
{
    /**
     * Schluessel, um im CodegenContext zu hinterlegen, ob die zu generierende
     * Plausi Felder prueft.
     */
    public final static String PROGRAM_CHECKS_FIELD_KEY = "PROGRAM_CHECKS_FIELD_KEY";

    /**
     * Schluessel, um im CodegenContext den Namen der Unterklasse zum Zugriff
     * auf Themenblock-Elemente bei aufgesplitteten Prüfungen zu hinterlegen.
     */
    public final static String TOPIC_CLASS_NAME_KEY = "TOPIC_CLASS_NAME_KEY";

    /**
     * Strategy for the target of an assignment; it leaves the call open, so callers print the new
     * value and then two closing parentheses themselves, as visitSingleAssignment,
     * visitMultiAssignment and visitPrintStatement do.
     */
    private final SetValueStrategy SET_STRATEGY;

    /**
     * Default strategy for reading values; most visitors reinstall it before each operand and
     * after each assignment target.
     */
    private final GetValueStrategy GET_NOVALUE_STRATEGY;

    /**
     * Read strategy used where the accessed element itself is handed on: fields passed to
     * prg_Merkmal_ calls, material field descriptors, filter condition fields and iterator
     * restrictions.
     */
    private final GetValueStrategy GET_NODEREF_STRATEGY;

    /**
     * Prints a reference to a whole array; used for array arguments, SET statements and size
     * queries, together with arrayMethodAccess, which the first array access reached consumes.
     */
    private final GetArrayRefStrategy GET_ARRAY_REF_STRATEGY;

    /**
     * Prints a method name for functions, checks and flow statements; after each use
     * lastFunctionDescriptor gives the resolved symbol or null, and setForcedMethodName overrides
     * the printed name until it is reset to null.
     */
    private final TranslateToMethodStrategy TRANSLATE_TO_METHOD_STRATEGY;

    /**
     * Installed as the value access while the prefix elements of a structure path are printed;
     * each element prints its name followed by a dot and enters its sub-namespace.
     */
    private final MetaElementVisitor STRUCTURE_ACCESS_HELPER = new StructureAccessHelper();

    /**
     * Static, so suffixes for generated iterator variables keep increasing across all generator
     * instances and programs, and names such as __loop_iterator7 never repeat within one generated
     * method.
     */
    private static long uniqueIdCounter = 0;

    /**
     * startBlock pushes the current scope here and endBlock pops it back, so every startBlock must
     * be matched by one endBlock.
     */
    private Stack scopeStack = new Stack(); // Sammlung von Gueltigkeitsbereichen

    /**
     * Set from superScope in generate and replaced by a child ScopeImpl for each startBlock;
     * symbols defined while visiting go into the innermost one.
     */
    private Scope scope = null; // Gueltigkeitsbereich

    /**
     * Shared with both read strategies and every iterator strategy; replace it only through
     * setLiteralManager so those stay in step.
     */
    private LiteralManager literalManager = new LiteralManager();

    /**
     * Sub-namespace names; namespace() joins them behind "Kontext" to form the key passed to every
     * scope lookup.
     */
    private Stack namespace = new Stack(); // Namensraum

    /**
     * Saved namespace stacks; startNewNamespace parks the current stack here while array indices
     * are printed, so index expressions resolve from an empty namespace rather than inside the
     * accessed structure.
     */
    private Stack namespaces = new Stack(); // Verschachtelte Namensräume

    /**
     * Above zero only while a loop body is visited; visitBreakStatement reports an error when it
     * is zero.
     */
    private int loopCount = 0; // Schleifentiefe

    /**
     * Path elements of the structure access being printed, root on top; visitArrayAccess swaps in
     * a fresh stack while it prints indices so nested accesses in an index do not mix with it.
     */
    private Stack structureHelpStack = new Stack();

    /**
     * Either the passed program or the result of converting it with CodegenUtil when it contains
     * hierarchical functions.
     */
    private MetaProgram program = null;

    /**
     * When true the generated method returns a Value and return statements may print a plain
     * return.
     */
    private boolean programReturnsValue = false;

    private boolean generateWithTryAndCatchBlock = false;

    /**
     * Null means no weight guard is printed; otherwise the generated body runs only when this
     * weight is at least the runtime limit, e.g. weight 3 with limit 5 skips the check.
     */
    private Short errorWeight = null;

    /**
     * Each value access visitor ends by passing its element to this strategy, so whatever is
     * installed here decides how the next field, array, literal or classification access is
     * printed.
     */
    private MetaElementVisitor valueAccessStrategy; // derzeitige Strategie, um

    // auf Werte zuzugreifen

    private String arrayMethodAccess = null; // Methode, mit der auf ein
    // Listenelement zugegriffen
    // wird

    private boolean withinStructureAccess = false; // steht derzeit ein
    // Strukturzugriff an?

    private boolean structureFirstAccess = true; // ist dies der erste Zugriff,
    // der innerhalb der Struktur

    private boolean ignoreFirstFieldNamespace = false; // bei Materialzugriffen
    // auf Felder wird deren
    // Namespace nicht ins
    // Material geschrieben

    private boolean withinSetValueAccess = false; // steht derzeit ein
    // Setz-Zugriff an?

    private CodegenContext context;

    /**
     * Statements counted in the main method; once it reaches the segment limit, further top-level
     * statements go into a segment class.
     */
    private int numOfStatements;

    /**
     * SegmentInfo entries, innermost on top; a non-empty stack means output currently goes to a
     * segment class file.
     */
    private Stack segments;

    /**
     * Writer of the main method, saved before the statements are printed and restored once all
     * segments are closed.
     */
    private PrintWriter originalWriter;

    /**
     * Indent level of the main method at the same point, restored together with originalWriter.
     */
    private int originalIndentLevel;

    /**
     * Ranges counted for the current range series of the main method; inside segments the count
     * lives in the top SegmentInfo instead.
     */
    private int numOfRanges;

    /**
     * Builds each strategy with a back reference to this generator, so they print to the same
     * writer and see the same scope and namespace, and starts with plain value reads.
     */
    public ProgramCodeGenerator()
    {
        TRANSLATE_TO_METHOD_STRATEGY = new TranslateToMethodStrategy(this);
        GET_ARRAY_REF_STRATEGY = new GetArrayRefStrategy(this);
        GET_NOVALUE_STRATEGY = new GetValueStrategy("", this);
        GET_NODEREF_STRATEGY = new GetValueStrategy(this);
        SET_STRATEGY = new SetValueStrategy(this);
        setValueAccess(GET_NOVALUE_STRATEGY);
    }

    /**
     * Generiert Java-Quellcode fuer die uebergebene Pruefung.
     * 
     * @param aContext
     *            Kontext der Codegenerierung
     * @param aProgram
     *            Pruefmodell
     * @param superScope
     *            Scope, in dem alle bereits definierten Symbole stehen
     * @param returnsValue
     *            gibt an, ob die Pruefungsmethode einen Wert via
     *            ReturnStatementException zurueckliefern soll
     * @param generateWithTryAndCatchBlock
     *            gibt an, ob Pruefungsmethoden in einen Try-Catch-Block zur
     *            Fehlerbehandlung eingepackt werden sollen
     * 
     * @throws CodegenException
     *             falls ein Fehler waehrend der Generierung auftritt
     */
    public void generate(CodegenContext aContext, MetaProgram aProgram, Scope superScope, boolean returnsValue, boolean generateWithTryAndCatchBlock)
    {
        // Delegates with no error weight, so no weight guard is printed.
        generate(aContext, aProgram, superScope, returnsValue, generateWithTryAndCatchBlock, null);
    }

    /**
     * Generiert Java-Quellcode fuer die uebergebene Pruefung.
     * 
     * @param aContext
     *            Kontext der Codegenerierung
     * @param aProgram
     *            Pruefmodell
     * @param superScope
     *            Scope, in dem alle bereits definierten Symbole stehen
     * @param returnsValue
     *            gibt an, ob die Pruefungsmethode einen Wert via
     *            ReturnStatementException zurueckliefern soll
     * @param generateWithTryAndCatchBlock
     *            gibt an, ob Pruefungsmethoden in einen Try-Catch-Block zur
     *            Fehlerbehandlung eingepackt werden sollen
     * @param errorWeight
     *            Fehlergewicht der Pruefung
     * 
     * @throws CodegenException
     *             falls ein Fehler waehrend der Generierung auftritt
     */
    public void generate(CodegenContext aContext, MetaProgram aProgram, Scope superScope, boolean returnsValue, boolean generateWithTryAndCatchBlock, Short errorWeight)
    {
        // The counters and the segment stack are reset for each run, so one instance can generate
        // several programs in turn; scopeStack, namespace and loopCount are not reset and stay
        // balanced only if every visit pairs its pushes and pops.
        context = aContext;
        numOfStatements = 0;
        segments = new Stack();
        numOfRanges = 0;
        // Programs with hierarchical functions are converted first, and their cross references are
        // rebuilt against superScope and the topic scopes so the converted elements are linked to
        // symbols before visiting.
        if (aProgram.containsHierarchicalFunction())
        {
            // Programm mit hierarchischen Funktionen umwandeln und die
            // Querverweise neu aufbauen:
            program = CodegenUtil.convertProgramWithHierarchicalCode(aProgram);
            new CrossReferenceBuilder().buildCrossReference(program, superScope, aContext.getTopicScopes());
        }
        else
        {
            program = aProgram;
        }
        scope = superScope;
        programReturnsValue = returnsValue;
        this.generateWithTryAndCatchBlock = generateWithTryAndCatchBlock;
        this.errorWeight = errorWeight;
        // Visiting starts in visitProgram; all code is printed to out or to segment writers opened
        // on the way.
        program.accept(this);
        // Errors collected by error during the visit are examined here, after all code has been
        // printed.
        checkForErrors();
    }

    /**
     * Generiert Java-Quellcode fuer die uebergebene Pruefung.
     * 
     * @param aContext
     *            Kontext der Codegenerierung
     * @param aProgram
     *            Pruefmodell
     * @param superScope
     *            Scope, in dem alle bereits definierten Symbole stehen
     * @param returnsValue
     *            gibt an, ob die Pruefungsmethode einen Wert via
     *            ReturnStatementException zurueckliefern soll
     * 
     * @throws CodegenException
     *             falls ein Fehler waehrend der Generierung auftritt
     */
    public void generate(CodegenContext aContext, MetaProgram aProgram, Scope superScope, boolean returnsValue)
    {
        // Neither return values nor try/catch, so the generated method is void.
        generate(aContext, aProgram, superScope, returnsValue, false, null);
    }

    /**
     * Replaces the literal manager for this generator and both read strategies; iterator
     * strategies receive it when declareIteratorVariable creates them.
     */
    public void setLiteralManager(LiteralManager aManager)
    {
        literalManager = aManager;
        GET_NOVALUE_STRATEGY.setLiteralManager(aManager);
        GET_NODEREF_STRATEGY.setLiteralManager(aManager);
    }

    public void visitProgram(MetaProgram aProgram)
    {
        // Escaped once and reused for the log texts and the fehler_ call.
        String programName = StringHelper.getEscapedName(aProgram.name());
        indentNewLine();
        defineProgramMethodSignature(out, aProgram, programReturnsValue, generateWithTryAndCatchBlock);
        startBlock();
        // Declares vf at the top of the method; every vf.valueFor expression printed later depends
        // on it.
        preGenerate();
        // The guard compares the fixed weight with the runtime limit, e.g. 5 >= limit 4 runs the
        // checks, while limit 6 goes to the else branch printed near the end.
        if (errorWeight != null)
        // Es muss geprueft werden, ob die Pruefung wg. der vorgegebenen
        // Fehlergewichtsschranke ausgeführt werden muss:
        {
            indentNewLine();
            out.print("if (");
            out.print(errorWeight);
            out.print(" >= context.getPlausiKontext().getFehlerGewichtSchranke())");
            openBlock();
        }
        // Whatever startNewSection prints comes before the try, and the matching
        // leaveCurrentSection call prints into the finally block, so the section brackets the
        // whole check.
        startNewSection(aProgram.contextInfos());
        indentNewLine();
        out.print("try");
        openBlock();
        // For field-checking programs the checked field arrives as aFeld, is registered as the
        // current field and wrapped into the local feld; the finally block clears the current
        // field again.
        if (programChecksField())
        {
            indentNewLine();
            out.print("context.getLogger().trace(\"Pruefe Feld \" + ((FeatureVariable)aFeld).hierarchyAsString());");
            indentNewLine();
            out.print("context.setCurrentField((FeatureVariable)aFeld);");
            indentNewLine();
            out.print("Variable feld = new MerkmalCheckFeatureVariable((FeatureVariable)aFeld);");
        }
        // Parameters are visited before any statement, so their local copies exist and their
        // symbols are defined in scope before statements refer to them.
        for (int i = 0; i < aProgram.numberOfParameters(); i++)
        {
            aProgram.parameterAt(i).accept(this);
        }
        // Saved before the statements because segment switching replaces out and the indent level.
        originalWriter = out;
        originalIndentLevel = indentLevel();
        Iterator j = aProgram.statements().statements();
        while (j.hasNext())
        {
            // Passes outsource false, so a segment opened here is called with return when the
            // program returns values and can hand the program's result back to the main method.
            startNewSegmentIfNecessary(false);
            ((MetaElement) j.next()).accept(this);
        }
        // Each split of the top-level statements opens a new segment nested in the previous one,
        // so all of them are still open here and are closed innermost first.
        while (!segments.empty())
        {
            closeCurrentSegment();
        }
        // Ensures the closing parts of the method go to the main writer even after segment
        // switching.
        out = originalWriter;
        setIndentLevel(originalIndentLevel);
        // With try/catch but no return values the method is still typed Value, so a false value is
        // returned when no error fired.
        if (!programReturnsValue && generateWithTryAndCatchBlock)
        {
            indentNewLine();
            out.print("return vf.valueFor(false);");
        }
        closeBlock();
        // Return and error statements inside segments throw ReturnStatementException; this catch
        // turns the carried value back into the method result.
        if (programReturnsValue || generateWithTryAndCatchBlock)
        {
            indentNewLine();
            out.print("catch (ReturnStatementException e)");
            openBlock();
            indentNewLine();
            out.print("return e.getReturnValue();");
            closeBlock();
        }
        // Any other exception is logged, recorded through fehler_ with error number 0 and the
        // exception, and reported as a true value.
        if (generateWithTryAndCatchBlock)
        {
            indentNewLine();
            out.print("catch (Exception e)");
            openBlock();
            indentNewLine();
            out.print("context.getLogger().error(\"Fehler waehrend Ausfuehrung: ");
            out.print(programName);
            out.print("\", e);");
            indentNewLine();
            out.print("context.getLogger().trace(\"Fehler angeschrieben (wg. Exception): ");
            out.print(programName);
            out.print("\");");
            indentNewLine();
            out.print("this.");
            out.print("fehler_");
            out.print(programName);
            out.print("(context, ");
            out.print(0);
            out.print(", e);");
            indentNewLine();
            out.print("return vf.valueFor(true);");
            closeBlock();
        }
        // The finally block is always printed, even when it only holds the section-leaving code.
        indentNewLine();
        out.print("finally");
        openBlock();
        if (programChecksField())
        {
            indentNewLine();
            out.print("context.setCurrentField(null);");
        }
        leaveCurrentSection();
        closeBlock();
        // Closes the weight guard and adds the else branch, which logs the skip and returns a
        // false value.
        if (errorWeight != null)
        // Fehlergewichtsschranke
        {
            closeBlock();
            indentNewLine();
            out.print("else");
            openBlock();
            indentNewLine();
            out.print("context.getLogger().trace(\"Pruefung wg. Fehlergewichtsschranke ausgelassen: " + programName + "\");");
            indentNewLine();
            out.print("return vf.valueFor(false);");
            closeBlock();
        }
        // Closes the method body and restores the scope pushed by startBlock at its start.
        endBlock();
    }

    /**
     * Prints the header only; for a program P with a value parameter x, a by-reference parameter
     * and a list l it gives public void prg_P(PlausiRuntimeContext context, Value param_x,
     * Variable aFeld, Array param_l) when neither return values nor try/catch are requested.
     */
    private void defineProgramMethodSignature(PrintWriter out, MetaProgram aProgram, boolean programReturnsValue, boolean generateWithTryAndCatchBlock)
    {
        String programName = StringHelper.getEscapedName(aProgram.name());

        out.print("public ");
        // The method returns Value whenever results or the try/catch fallbacks need to be
        // returned.
        if (!programReturnsValue && !generateWithTryAndCatchBlock)
            out.print("void ");
        else
            out.print("Value ");
        out.print("prg_");
        out.print(programName);
        out.print("(");
        out.print("PlausiRuntimeContext");
        out.print(" context");
        for (int i = 0; i < aProgram.numberOfParameters(); i++)
        {
            MetaProgramParameter aParam = aProgram.parameterAt(i);
            if (!aParam.isList())
            {
                out.print(", ");
                if (!aParam.byReference())
                {
                    out.print("Value ");
                    out.print("param_");
                    out.print(StringHelper.getEscapedName(aParam.name().value()));
                }
                else
                {
                    // Each by-reference scalar parameter is named aFeld, the name the
                    // field-checking code in visitProgram casts and uses.
                    out.print("Variable aFeld");
                }
            }
            else
            {
                // List parameters are passed as Array regardless of the by-reference flag.
                out.print(", Array ");
                out.print("param_");
                out.print(StringHelper.getEscapedName(aParam.name().value()));
            }
        }
        out.print(")");
    }

    /**
     * By-value parameters get a local copy named after the parameter and registered with the
     * context under that name; by-reference parameters print no code but are still defined in
     * scope.
     */
    public void visitProgramParameter(MetaProgramParameter aParam)
    {
        String paramName = StringHelper.getEscapedName(aParam.name().value());
        if (!aParam.byReference())
        {
            indentNewLine();
            if (aParam.isList())
            {
                out.print("LocalArray ");
            }
            else
            {
                out.print("LocalVariable ");
            }
            out.print(paramName);
            out.print(" = new ");
            if (aParam.isList())
            {
                // The declared dimensions become the array shape, e.g. dimensions 3 and 4 print
                // new LocalArray(new int[]{3, 4}).
                out.print("LocalArray(new int[]{");
                int[] dimensions = aParam.dimensions();
                for (int i = 0; i < dimensions.length; i++)
                {
                    out.print(dimensions[i]);
                    if (i < dimensions.length - 1)
                        out.print(", ");
                }
                out.print("});");
                indentNewLine();
                // The elements of param_ are copied into the new local array before it is
                // registered.
                out.print("SupportLib.copyArray(");
                out.print("param_");
                out.print(paramName);
                out.print(", ");
                out.print(paramName);
                out.print(", context);");
                indentNewLine();
                out.print("context.defineArray(\"");
                out.print(paramName);
                out.print("\", ");
                out.print(paramName);
                out.print(");");
            }
            else
            {
                out.print("LocalVariable(");
                out.print("param_");
                out.print(paramName);
                out.print(");");
                indentNewLine();
                out.print("context.defineVariable(\"");
                out.print(paramName);
                out.print("\", ");
                out.print(paramName);
                out.print(");");
            }
        }
        // Defined in the current scope under the current namespace so later accesses to the
        // parameter resolve.
        SymbolDescriptor sd = new GenericSymbolDescriptorFactory().createSymbolDescriptor(aParam);
        scope.define(aParam.name(), namespace(), sd);
    }

    /**
     * Remembers how many segments were open on entry, so segments opened inside this sequence are
     * closed at its end and output returns to the writer of the enclosing statement.
     */
    public void visitStatementSequence(MetaStatementSequence aSequence)
    {
        int currentNumOfSegments = segments.size();
        Iterator i = aSequence.statements();
        while (i.hasNext())
        {
            // Passes outsource true, so segments opened here are void and return statements inside
            // them throw ReturnStatementException.
            startNewSegmentIfNecessary(true);
            ((MetaElement) i.next()).accept(this);
        }
        while (segments.size() > currentNumOfSegments)
        {
            closeCurrentSegment();
        }
    }

    /**
     * Each identifier becomes a local variable in the current scope through declareLocalVariable.
     */
    public void visitVarDeclaration(MetaVarDeclaration aDecl)
    {
        Iterator identifiers = aDecl.identifiers();
        while (identifiers.hasNext())
        {
            declareLocalVariable((MetaIdentifier) identifiers.next());
        }
    }

    public void visitSingleAssignment(MetaSingleAssignment anAssignment)
    {
        indentNewLine();
        // Set-Zugriff auf linke Seite
        withinSetValueAccess = true;
        setValueAccess(SET_STRATEGY);
        anAssignment.leftValue().accept(this);
        withinSetValueAccess = false;
        setValueAccess(GET_NOVALUE_STRATEGY);
        anAssignment.rightValue().accept(this);
        // A material access on the right prints a new Material object, so .firstValue() is
        // appended to assign one value instead of the object.
        if (anAssignment.rightValue().value() instanceof MetaFactor)
        {
            MetaFactor factor = (MetaFactor) anAssignment.rightValue().value();
            if (factor.adaptedObject() instanceof MetaMaterialAccess)
            {
                out.print(".firstValue()");
            }
        }
        // Closes the two parentheses left open by the set strategy for the left value.
        out.print("))");
        out.print(";");
    }

    public void visitMultiAssignment(MetaMultiAssignment anAssignment)
    {
        indentNewLine();
        // startBlock gives the iterator variable its own Java block and scope.
        startBlock();
        indentNewLine();
        // A unique name keeps several multi-assignments in one method from clashing.
        String iteratorVar = "__multiassignment_iterator" + Long.toString(uniqueIdCounter++);
        out.print("PlausiRuntimeIterator");
        out.print(" ");
        out.print(iteratorVar);
        out.print(" = ");
        out.print("SupportLib.iteratorFor(");
        setValueAccess(GET_NOVALUE_STRATEGY);
        anAssignment.rightValue().accept(this);
        out.print(", context);");
        // Each target is assigned only while elements remain, e.g. three targets and a two-element
        // value set the first two and leave the third unchanged.
        for (int i = 0; i < anAssignment.numberOfLeftValues(); i++)
        {
            indentNewLine();
            out.print("if (");
            out.print(iteratorVar);
            out.print(".hasNext())");
            openBlock();
            indentNewLine();
            setValueAccess(SET_STRATEGY); // Set-Zugriff auf linke Werte
            anAssignment.leftValueAt(i).accept(this);
            // The element taken from the iterator is cast to Value before it goes into the set
            // call.
            out.print("(Value)");
            out.print(iteratorVar);
            out.print(".next()");
            out.print("));");
            closeBlock();
        }
        endBlock();
    }

    public void visitPrintStatement(MetaPrintStatement aStatement)
    {
        indentNewLine();
        // With a target, each printed element is appended in its own statement, e.g. two elements
        // give target = KONKATENIEREN(target, e1) followed by target = KONKATENIEREN(target, e2).
        if (aStatement.leftValue() != null)
        {
            Iterator iter = aStatement.toPrint();
            while (iter.hasNext())
            {
                setValueAccess(SET_STRATEGY); // Set-Zugriff auf linke Seite
                aStatement.leftValue().accept(this);
                out.print("FunctionLib.KONKATENIEREN(context, ");
                setValueAccess(GET_NOVALUE_STRATEGY);
                aStatement.leftValue().accept(this);
                out.print(", ");
                ((MetaElement) iter.next()).accept(this);
                out.print(")));");
                if (iter.hasNext())
                {
                    indentNewLine();
                }
            }
        }
        else
        {
            // context ist auch in Segmenten ein Parameter
            out.print("context.println(");
            // Without a target, all elements are joined into one string expression for
            // context.println.
            printPrintStatementText(aStatement);
            out.print(");");
        }
    }

    public void visitConditionalStatement(MetaConditionalStatement aStatement)
    {
        indentNewLine();
        // Pruefe, ob die Bedingung Pruefungen von Merkmalslistenfeldern enthaelt,
        // die generiert werden muessen:
        generateForEachChecks(aStatement.condition());
        // The for-each check loops were printed just before this line, so the condition can refer
        // to their result variables.
        out.print("if (");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.condition().accept(this);
        out.print(".asBoolean()");
        out.print(")");
        // startBlock gives each branch its own child scope, so variables declared in one branch
        // are not visible in the other.
        startBlock();
        aStatement.ifTrue().accept(this);
        endBlock();
        // An empty else part prints no else branch.
        if (aStatement.ifFalse().numberOfStatements() > 0)
        {
            indentNewLine();
            out.print("else");
            startBlock();
            aStatement.ifFalse().accept(this);
            endBlock();
        }
    }

    public void visitForNextLoop(MetaForNextLoop aStatement)
    {
        // The start assignment is printed before the try and the loop, so it runs once and the
        // loop variable belongs to the enclosing code.
        aStatement.startAssignment().accept(this);
        openTryBlockForLoop();
        indentNewLine();
        // The end condition is tested at the top of each pass, so the body may run zero times; the
        // braces are printed directly, so no child scope is pushed for the loop.
        out.print("while (true)");
        indentNewLine();
        out.print("{");
        increaseIndentLevel();
        indentNewLine();
        out.print("if (");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.endCondition().accept(this);
        out.print(".asBoolean()");
        out.print(") break;");
        indentNewLine();
        enterLoopBody();
        aStatement.loopBody().accept(this);
        indentNewLine();
        // The step runs after the body, e.g. start 1, step 1 and end condition i > 3 run the body
        // for 1, 2 and 3; a break skips the step.
        setValueAccess(SET_STRATEGY); // Set-Zugriff auf linke Seite
        aStatement.startAssignment().leftValue().accept(this);
        out.print("OperatorLib.plus(context, ");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.startAssignment().leftValue().accept(this);
        out.print(", ");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.stepExpression().accept(this);
        out.print(")));");
        leaveLoopBody();
        decreaseIndentLevel();
        indentNewLine();
        out.print("}");
        closeTryBlockForLoop();
    }

    public void visitForEachLoop(MetaForEachLoop aStatement)
    {
        indentNewLine();
        // The outer block keeps the iterator variable local to this loop.
        startBlock();
        indentNewLine();
        // The iterator is declared before the try so it exists for the whole loop.
        String iterator_var = declareIteratorVariable(aStatement);
        openTryBlockForLoop();
        indentNewLine();
        out.print("while(");
        out.print(iterator_var);
        out.print(".hasNext())");
        startBlock();
        // Loop variables are assigned at the start of each pass, before the body sees them.
        createPerIterationStatements(aStatement, iterator_var);
        enterLoopBody();
        aStatement.loopBody().accept(this);
        leaveLoopBody();
        endBlock();
        closeTryBlockForLoop();
        endBlock();
    }

    public void visitWhileLoop(MetaWhileLoop aStatement)
    {
        // The try lets a BreakStatementException thrown from a segment leave this loop.
        openTryBlockForLoop();
        indentNewLine();
        out.print("while(");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.condition().accept(this);
        out.print(".asBoolean()");
        out.print(")");
        startBlock();
        enterLoopBody();
        aStatement.loopBody().accept(this);
        leaveLoopBody();
        endBlock();
        closeTryBlockForLoop();
    }

    public void visitBreakStatement(MetaBreakStatement aStatement)
    {
        if (!inLoop())
        {
            error(aStatement, "nicht ausserhalb von Schleifen erlaubt");
        }
        else
        {
            indentNewLine();
            // Inside a segment the enclosing loop may sit in another method, so break is thrown
            // and caught by the empty BreakStatementException handler that closeTryBlockForLoop
            // prints after every loop.
            if (withinSegment())
            {
                out.print("throw new BreakStatementException()");
            }
            else
            {
                out.print("break");
            }
            out.print(";");
        }
    }

    /**
     * Standalone checks become statements; otherwise the call is printed as part of an expression.
     */
    public void visitPruefeStatement(MetaPruefeStatement aStatement)
    {
        createMethodCall(aStatement, aStatement.isStandalone());
    }

    public void visitAblaufStatement(MetaAblaufStatement aStatement)
    {
        // Flow statements with arguments first get a setInitValues call with the same argument
        // list rules as function calls, then the plain call.
        if (aStatement.numberOfParameters() > 0)
        {
            // mit Parametern: es muss eine setInitValues-Methode aufgerufen
            // werden
            indentNewLine();
            // The forced name makes the translation print setInitValues instead of the normal
            // method name; it is reset right after so later translations are not affected.
            TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName("setInitValues");
            // Plain identifiers are translated directly, with the tb. prefix in segments; other
            // forms such as structure accesses go through the normal visit with the translation
            // strategy installed.
            if (aStatement.function().adaptedObject() instanceof MetaIdentifier)
            {
                if (withinSegment())
                {
                    printTopicAccess();
                }
                aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
            }
            else
            {
                setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
                aStatement.function().accept(this);
            }
            TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName(null);
            // The descriptor of the element just translated; null means the name did not resolve.
            SymbolDescriptor ablaufDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
            if (ablaufDesc == null)
            {
                error(aStatement, "Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
                return;
            }

            // Pruefe die Anzahl der Parameter
            if (ablaufDesc.numberOfFunctionParameters() != aStatement.numberOfParameters())
            {
                error(
                    aStatement,
                    "falsche Anzahl von Parametern (" + ablaufDesc.numberOfFunctionParameters() + " erwartet, " + aStatement.numberOfParameters() + " bekommen)");
                return;
            }

            // Erzeuge die Parameterliste fuer die setInitValues-Methode
            out.print("(context");
            for (int i = 0; i < aStatement.numberOfParameters(); i++)
            {
                out.print(", ");
                if (ablaufDesc.functionParameterAt(i).isArray())
                {
                    setValueAccess(GET_ARRAY_REF_STRATEGY);
                    aStatement.parameterAt(i).accept(this);
                }
                else
                {
                    out.print(SHORT_INVOKE_VALUE_FOR);
                    setValueAccess(GET_NOVALUE_STRATEGY);
                    aStatement.parameterAt(i).accept(this);
                    out.print(")");
                }
            }
            out.print(");");
        }
        // The call itself is always printed as its own statement.
        createMethodCall(aStatement, true);
    }

    /**
     * Prueft ein Merkmal des Plausi-Objekts.
     * 
     */
    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement)
    {
        // Extrahiere Merkmal:
        GetMerkmalFromAccess merkmalGetter = new GetMerkmalFromAccess(this);
        // GetMerkmalFromAccess walks the accessed field and yields its descriptor, or null, in
        // which case nothing is printed here.
        aStatement.field().accept(merkmalGetter);
        SymbolDescriptor merkmalDesc = merkmalGetter.merkmal();
        if (merkmalDesc != null)
        {
            // List fields that are not Mehrfachantwort need one check call per element of the
            // list.
            if (merkmalDesc.isArray() && !merkmalDesc.isMehrfachantwort())
            // Wenn es sich um die Prüfung eines Listenfeld-Merkmals handelt, muss ein Iterator
            // ueber die Fundstellen ermittelt und fuer jede einzelne Fundstelle das Merkmals-Objekt geprüft werden:
            {
                if (!aStatement.isStandalone())
                {
                    error(aStatement, "Merkmalspr\u00fcfung der Listenfelder darf nur im Standalone-Modus aufgerufen werden.");
                }
                else
                {
                    // openBlock, not startBlock, keeps feldIt local to this Java block without
                    // pushing a scope.
                    openBlock();
                    indentNewLine();
                    out.print("ArrayIterator feldIt = SupportLib.forceArrayIteratorFor(");
                    setValueAccess(GET_NODEREF_STRATEGY);
                    aStatement.field().accept(this);
                    out.print(", context);");
                    indentNewLine();
                    out.print("while(feldIt.hasNext())");
                    openBlock();
                    indentNewLine();
                    // Inside a segment the prg_Merkmal_ method is reached through the plausi
                    // parameter.
                    if (withinSegment())
                    {
                        out.print("plausi");
                        out.print(".");
                    }
                    out.print("prg_");
                    out.print("Merkmal_");
                    out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
                    out.print("(context, (FeatureVariable)feldIt.nextVariable());");
                    indentNewLine();
                    closeBlock();
                    closeBlock();
                }
            }
            else
            {
                // Other fields pass the field itself to a single call, printed as a statement only
                // when standalone.
                if (aStatement.isStandalone())
                {
                    indentNewLine();
                }
                if (withinSegment())
                {
                    out.print("plausi");
                    out.print(".");
                }
                out.print("prg_");
                out.print("Merkmal_");
                out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
                out.print("(context, ");
                setValueAccess(GET_NODEREF_STRATEGY);
                aStatement.field().accept(this);
                out.print(")");
                if (aStatement.isStandalone())
                    out.print(";");
            }
        }
    }

    public void visitFunctionCall(MetaFunctionCall aStatement) // Funktion mit Rueckgabewert
    {
        if (aStatement.isStandalone())
        {
            indentNewLine();
        }
        SymbolDescriptor functionDesc = null;
        // Internal functions are resolved directly in scope and printed as FunctionLib followed by
        // the unescaped identifier.
        if (InternalFunctions.instance().identifiesInternalFunction(aStatement.function()))
        {
            MetaIdentifier functionId = (MetaIdentifier) aStatement.function().adaptedObject();
            functionDesc = scope.symbolDescriptor(functionId, namespace());
            out.print("FunctionLib.");
            out.print(functionId.value());
        }
        else
        {
            if (aStatement.function().adaptedObject() instanceof MetaIdentifier)
            {
                // Inside a segment the tb. prefix is printed unless the call is part of a
                // structure access, where the structure path already supplies it.
                if (withinSegment() && !withinStructureAccess())
                {
                    printTopicAccess();
                }
                aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
            }
            else
            {
                setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
                aStatement.function().accept(this);
            }
            functionDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
        }
        // An unresolved function is reported and nothing more is printed for this call.
        if (functionDesc == null)
        {
            error(aStatement, "Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
            return;
        }

        // Pruefe die Anzahl der Parameter:
        if (functionDesc.numberOfFunctionParameters() != aStatement.numberOfParameters())
        {
            error(
                aStatement,
                "falsche Anzahl von Parametern (" + functionDesc.numberOfFunctionParameters() + " erwartet, " + aStatement.numberOfParameters() + " bekommen)");
            return;
        }

        // Erzeuge die Parameterliste fuer den Funktionsaufruf:
        out.print("(context");
        for (int i = 0; i < aStatement.numberOfParameters(); i++)
        {
            out.print(", ");
            if (!functionDesc.functionParameterAt(i).isArray())
                // Uebergebe nur den Wert:
            {
                out.print(SHORT_INVOKE_VALUE_FOR);
                setValueAccess(GET_NOVALUE_STRATEGY);
                aStatement.parameterAt(i).accept(this);
                out.print(")");
            }
            else
            // Uebergebe Referenz auf Array:
            {
                setValueAccess(GET_ARRAY_REF_STRATEGY);
                aStatement.parameterAt(i).accept(this);
            }
        }
        out.print(")");
        if (aStatement.isStandalone())
            out.print(";");
    }

    /**
     * Bei <b>ERROR </b> wird ein Fehler angeschrieben.
     */
    public void visitErrorStatement(MetaErrorStatement aStatement)
    {
        indentNewLine();
        // The trace text embeds the program name as it stands, unescaped.
        out.print("context.getLogger().trace(\"Fehler angeschrieben: " + program.name() + "\");");
        indentNewLine();
        // Inside a segment the fehler_ method is reached through plausi for field checks and
        // through tb otherwise.
        if (withinSegment())
        {
            if (programChecksField())
                out.print("plausi");
            else
                out.print("tb");
            out.print(".");
        }
        out.print("fehler_");
        out.print(StringHelper.getEscapedName(program.name()));
        out.print("(context, ");
        out.print(aStatement.errorNumber());
        out.print(", null);");
        indentNewLine();
        // In a segment the true value is thrown as ReturnStatementException and caught by
        // visitProgram's catch; in the main method it is returned directly.
        if (withinSegment())
        {
            out.print("throw new ReturnStatementException(");
        }
        else
        {
            out.print("return ");
        }
        out.print(SHORT_INVOKE_VALUE_FOR);
        out.print("true)");
        if (withinSegment())
        {
            out.print(")");
        }
        out.print(";");
    }

    public void visitReturnStatement(MetaReturnStatement aStatement)
    {
        indentNewLine();
        // A plain return is printed only when the method returns values and no outsourced segment
        // lies on the path; otherwise the value is thrown and visitProgram's catch returns it.
        boolean returnStatementSupported = returnStatementSupported();
        if (returnStatementSupported)
        {
            out.print("return ");
        }
        else
        {
            out.print("throw new ReturnStatementException(");
        }
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.returnValue().accept(this);
        if (!returnStatementSupported)
        {
            out.print(")");
        }
        out.print(";");
    }

    public void visitFieldAccess(MetaFieldAccess anAccess)
    {
        // Inside a structure access the prefix was already printed by visitStructureAccess.
        if (!withinStructureAccess())
        {
            printAccessPrefix(anAccess.accessedField());
        }
        anAccess.accept(valueAccessStrategy);
    }

    public void visitSetStatement(MetaSetStatement aSetStatemnt)
    {
        // The previous strategy is saved and restored at the end because the factor is printed as
        // an array reference.
        withinSetValueAccess = true;
        indentNewLine();
        MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
        setValueAccess(GET_ARRAY_REF_STRATEGY);
        int type = aSetStatemnt.getType();
        // The statement type picks the array method the first array access will call, e.g. APPEND
        // gives appendSubsatz.
        if (type == MetaSetStatement.APPEND)
        {
            arrayMethodAccess = "appendSubsatz";
        }
        else
            if (type == MetaSetStatement.INSERT)
            {
                arrayMethodAccess = "insertSubsatz";
            }
            else
                if (type == MetaSetStatement.DELETE)
                {
                    arrayMethodAccess = "deleteSubsatz";
                }
                else
                {
                    // Unknown types abort generation at once instead of being recorded as errors.
                    throw new IllegalStateException("Unbekannter Typ: " + type);
                }
        aSetStatemnt.getFactor().accept(this);
        // A null arrayMethodAccess means an array access already printed the method in place of
        // getElement; otherwise, as for a bare array name, the method is appended to the
        // reference.
        if (arrayMethodAccess != null)
        // arrayAccess nicht genutzt, z.B. bei Strukturzugriffen
        {
            out.print(".");
            out.print(arrayMethodAccess);
            out.print("(context, null)");
            arrayMethodAccess = null;
        }
        // println ends the line directly; the next statement starts with its own indentNewLine.
        out.println(";");
        valueAccessStrategy = oldAccessStrategy;
        withinSetValueAccess = false;
    }

    public void visitArrayAccess(MetaArrayAccess anAccess)
    {
        // Undefined arrays are reported and nothing is printed for the access.
        if (!hvScope().isDefined(anAccess.accessedArray(), namespace()))
        {
            error(anAccess, anAccess.accessedArray().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert");
            return;
        }

        SymbolDescriptor sd = hvScope().symbolDescriptor(anAccess.accessedArray(), namespace());
        // The cast is printed only when reading an element outside a structure path; a pending
        // array method makes the result a method call, and inside structures visitStructureAccess
        // printed the cast before the path.
        if (arrayMethodAccess == null && !withinStructureAccess())
        {
            out.print("(");
            castArrayAccess(anAccess, null);
        }
        if (!withinStructureAccess())
        {
            printAccessPrefix(anAccess.accessedArray());
        }
        String name = StringHelper.getEscapedName(anAccess.accessedArray().value());
        // In segments, topic arrays are reached through tb., while local variables and parameters
        // are fetched from the context by name, as declareLocalVariable and visitProgramParameter
        // register them there.
        if (withinSegment())
        {
            if ((!sd.isLokaleVariable()) && (!sd.isParameter()))
            {
                if (!withinStructureAccess())
                    // verhindere z.B.: tb.person.tb_person
                {
                    printTopicAccess();
                }
                out.print(name);
            }
            else
            {
                out.print("context.getArray(\"");
                out.print(name);
                out.print("\")");
            }
        }
        else
        {
            out.print(name);
        }
        out.print(".");
        // A pending array method replaces getElement and receives the same index list.
        if (arrayMethodAccess != null)
        {
            out.print(arrayMethodAccess);
        }
        else
        {
            out.print("getElement");
        }
        out.print("(context, new int[]{");
        // Strategy and flags are saved because index expressions are ordinary reads that must not
        // act as structure or set accesses.
        MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
        setValueAccess(GET_NOVALUE_STRATEGY);
        boolean currentWithinStructureAccess = withinStructureAccess;
        withinStructureAccess = false;
        boolean currentWithinSetValueAccess = withinSetValueAccess;
        withinSetValueAccess = false;
        Stack currentStructureHelpStack = structureHelpStack;
        structureHelpStack = new Stack();
        for (int i = 0; i < anAccess.numberOfIndices(); i++)
        {
            // Each index resolves in a fresh namespace, so names in the index are not looked up
            // inside the accessed structure.
            startNewNamespace();
            // Indices are one-based in the model and converted here, e.g. index 3 prints
            // (int)(<3>.asLong() - 1) and reads element 2 at runtime.
            out.print("(int)(");
            anAccess.indexAt(i).accept(this);
            out.print(ProgramCodeGenerator.INVOKE_AS_LONG_METHOD);
            out.print(" - 1)"); // Werte liegen 1-beginnend vor, deswegen hier -1
            // ausfuehren!
            if (i < anAccess.numberOfIndices() - 1)
            {
                out.print(", ");
            }
            leaveThisNamespace();
        }
        withinStructureAccess = currentWithinStructureAccess;
        withinSetValueAccess = currentWithinSetValueAccess;
        structureHelpStack = currentStructureHelpStack;
        out.print("})");
        // The closing parenthesis belongs to the cast opened above; with an array method no cast
        // was opened and the method is cleared so only this access uses it.
        if (arrayMethodAccess == null)
            out.print(")");
        else
            arrayMethodAccess = null;
        // The previous strategy is restored and receives the element, so it decides what is
        // printed after the element expression.
        setValueAccess(oldAccessStrategy);
        anAccess.accept(valueAccessStrategy);
    }

    public void visitClassificationReference(MetaClassificationReference anAccess)
    {
        // Classification references are printed entirely by the current strategy.
        anAccess.accept(valueAccessStrategy);
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess)
    {
        // Literal accesses are printed entirely by the current strategy.
        anAccess.accept(valueAccessStrategy);
    }

    public void visitStructureAccess(MetaStructureAccess anAccess)
    {
        // Saved and restored so a structure access nested in another one leaves the outer flag
        // intact.
        boolean currentWithinStructureAccess = withinStructureAccess;
        withinStructureAccess = true;
        // A nested prefix means this is not the root level: the selected element is pushed and the
        // visit descends into the prefix.
        if (anAccess.structureAccess() instanceof MetaStructureAccess)
        {
            // An array as selected element needs its cast before the whole path; it is skipped
            // only for the outermost element while an array method is pending, since the method
            // call then replaces the element.
            if (anAccess.selectedElement() instanceof MetaArrayAccess && (!structureFirstAccess || (arrayMethodAccess == null)))
            // t.b.tb.dat[3].d.h oder materialzugriff auf dat[1].d.h
            {
                MetaArrayAccess arrayAccess = (MetaArrayAccess) anAccess.selectedElement();
                out.print("(");
                castArrayAccess(arrayAccess, anAccess.structureAccess());

            }
            // Marks the deeper levels as not first, so their arrays always get casts.
            structureFirstAccess = false;
            structureHelpStack.push(anAccess.selectedElement());
            anAccess.structureAccess().accept(this);
        }
        else
        {
            // Root level: the same cast rule applies to the selected element.
            if (anAccess.selectedElement() instanceof MetaArrayAccess && (!structureFirstAccess || arrayMethodAccess == null))
            // dat[1].d bzw. t.b.tb.dat[3].d
            {
                MetaArrayAccess arrayAccess = (MetaArrayAccess) anAccess.selectedElement();
                out.print("(");
                castArrayAccess(arrayAccess, anAccess.structureAccess());
            }
            // A root that is itself an array needs its own cast as well.
            if (anAccess.structureAccess() instanceof MetaArrayAccess)
            // dat[5] (Material-Feld des letzen Strukturelementes ist ein
            // Array)
            {
                MetaArrayAccess arrayAccess = (MetaArrayAccess) anAccess.structureAccess();
                out.print("(");
                castArrayAccess(arrayAccess, null);
            }
            // Reset for the next structure access to be visited.
            structureFirstAccess = true;
            structureHelpStack.push(anAccess.selectedElement());
            structureHelpStack.push(anAccess.structureAccess());
            // Prefix elements are printed by the helper strategy, and the array method is held
            // back so they use getElement.
            MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
            setValueAccess(STRUCTURE_ACCESS_HELPER);
            String tmpArrayMethodAccess = arrayMethodAccess;
            arrayMethodAccess = null;
            // The root of the path is on top of the stack and provides the access prefix.
            MetaElement firstElement = (MetaElement) structureHelpStack.peek();
            if (firstElement instanceof MetaArrayAccess)
            {
                printAccessPrefix(((MetaArrayAccess) firstElement).accessedArray());
            }
            else
            {
                printAccessPrefix(((MetaFieldAccess) firstElement).accessedField());
            }
            // In segments the whole path starts from tb.
            if (withinSegment())
            {
                printTopicAccess();
            }
            // Counts the sub-namespaces entered; it starts at -1 for material fields because the
            // helper skips entering the root's namespace once.
            int namespaceCount = (ignoreFirstFieldNamespace ? -1 : 0); // bei
            // Materialzugriffen
            // auf
            // Felder wird deren
            // Namespace nicht
            // ins
            // Material
            // geschrieben
            while (structureHelpStack.size() > 1)
            {
                // Pops every element but the last, e.g. a.b.c leaves the stack as c, b, a; a and b
                // are printed with their dots and enter their namespaces, then c is resolved
                // inside them.
                namespaceCount++;
                ((MetaElement) structureHelpStack.pop()).accept(this);
            }
            // The last element is printed with the caller's strategy and array method, so it is
            // read, set or referenced as requested.
            setValueAccess(oldAccessStrategy);
            arrayMethodAccess = tmpArrayMethodAccess;
            ((MetaElement) structureHelpStack.pop()).accept(this);
            // Leaves exactly the namespaces entered by the helper for this path.
            for (int i = 0; i < namespaceCount; i++)
            {
                leaveSubNamespace();
            }
        }
        withinStructureAccess = currentWithinStructureAccess;
    }

    public void visitMaterialAccess(MetaMaterialAccess anAccess)
    {
        // Undefined materials are reported and nothing is printed.
        if (!scope.isDefined(anAccess.material(), namespace()))
        {
            error(anAccess, "kein Material mit dem Namen '" + anAccess.material().value() + "' in diesem Gueltigkeitsbereich definiert");
            return;
        }
        // Im Java-Objekt heisst das Material-Attribut anders, als die Variable,
        // die es repraesentiert (in PL/Tran)
        String materialAttribut = null;
        // Referenced materials are held in a separate attribute, so the prefix differs from the
        // one for own materials.
        if (scope.symbolDescriptor(anAccess.material(), namespace()).isReference())
        {
            materialAttribut = "__material_ref_" + anAccess.material().value(); // das
            // referenzierte
            // Material
            // klemmt
            // im
            // Material-Attribut
        }
        else
        {
            materialAttribut = "__material_" + anAccess.material().value();
        }
        String materialAttributName = StringHelper.getEscapedName(materialAttribut);
        // Prints new Material(<attribute>, new FeldDeskriptorInterface[] {<fields>}, new
        // SatzFilter.FilterBedingung[] {<filters>}, context).
        out.print("new Material(");
        if (withinSegment())
        {
            printTopicAccess();
        }
        out.print(materialAttributName);
        MetaElementVisitor currentValueAccess = valueAccessStrategy;
        out.print(", new FeldDeskriptorInterface[] {");
        // Selected fields resolve inside the material's namespace.
        enterSubNamespace(anAccess.material().value());
        for (int i = 0; i < anAccess.numberOfSelectedFields(); i++)
            // Feldbezuege
        {
            setValueAccess(GET_NODEREF_STRATEGY);
            // Set again for each field because the helper clears the flag after skipping the root
            // once.
            ignoreFirstFieldNamespace = true;
            visitMaterialStructureAccess(materialAttribut, anAccess.selectedFieldAt(i));
            if (i < anAccess.numberOfSelectedFields() - 1)
            {
                out.print(", ");
            }
        }
        leaveSubNamespace();
        out.print("}");

        out.print(", new SatzFilter.FilterBedingung[] {");
        Iterator it = anAccess.selectionConditions();
        while (it.hasNext())
        // Satzfilter
        {
            MetaTestingOperator condition = (MetaTestingOperator) it.next();
            out.print("new SatzFilter.FilterBedingung(");
            setValueAccess(GET_NODEREF_STRATEGY);
            enterSubNamespace(anAccess.material().value());
            ignoreFirstFieldNamespace = true;
            // The first operand of each filter condition must be a value access; it is rebuilt as
            // a path from the material attribute.
            visitMaterialStructureAccess(materialAttribut, (MetaValueAccess) condition.firstOperand().adaptedObject());
            leaveSubNamespace();
            out.print(", ");
            // The comparison is passed as a numeric filter operator code.
            out.print(Integer.toString(toSatzFilterOperator(condition)));
            out.print(", ");
            setValueAccess(GET_NOVALUE_STRATEGY);
            condition.secondOperand().accept(this);
            out.print(")");
            if (it.hasNext())
            {
                out.print(", ");
            }
        }
        out.print("}");
        out.print(", context)");
        // Restores the strategy that was active on entry.
        setValueAccess(currentValueAccess);
    }

    public void visitBoolean(MetaBoolean aBoolean)
    {
        // Boolean values are expected to reach the output only through the value access
        // strategies, so meeting one here is an error.
        error(aBoolean, "unerwarteter bool-Wert");
    }

    public void visitNumber(MetaNumber aNumber)
    {
        // Same for numbers.
        error(aNumber, "unerwarteter numerischer Wert");
    }

    public void visitString(MetaString aString)
    {
        // Same for strings.
        error(aString, "unerwartete Zeichenkette");
    }

    public void visitDate(MetaDate aDate)
    {
        out.print("new DateValue(");
        // The date specification is read as a string and parsed at runtime with the given format.
        setValueAccess(GET_NOVALUE_STRATEGY);
        aDate.specification().accept(this);
        out.print(ProgramCodeGenerator.INVOKE_AS_STRING_METHOD);
        out.print(", \"");
        // Without an explicit format the fixed default format literal below is printed.
        if (aDate.format() != null)
        {
            out.print(StringHelper.getEscapedStringValue(aDate.format()));
        }
        else
        {
            out.print("TT.MM.JJJJ");
        }
        out.print("\"");
        out.print(")");
    }

    public void visitRangeSeries(MetaRangeSeries aRangeSeries)
    {
        int previousNumOfRanges;
        // The range counter of the current output is saved and reset, so each series counts its
        // own ranges and nested series do not disturb the outer count.
        if (segments.isEmpty())
        {
            previousNumOfRanges = numOfRanges;
            numOfRanges = 0;
        }
        else
        {
            previousNumOfRanges = ((SegmentInfo) segments.peek()).numOfRanges;
            ((SegmentInfo) segments.peek()).numOfRanges = 0;
        }
        out.print("new RangeSeries(new Range[] {");
        int numOfSegments = segments.size();
        Iterator i = aRangeSeries.ranges();
        while (i.hasNext())
        {
            // Called before each range; once the limit is reached the rest of the series moves
            // into a range segment whose call becomes one array element here.
            startNewRangeSegmentIfNecessary();
            ((MetaElement) i.next()).accept(this);
            if (i.hasNext())
            {
                out.print(", ");
            }
        }
        // Closes range segments opened by this series, innermost first.
        while (segments.size() > numOfSegments)
        {
            closeCurrentRangeSegment();
        }
        out.print("})");
        // Restores the saved counter in the same place it was taken from.
        if (segments.isEmpty())
        {
            numOfRanges = previousNumOfRanges;
        }
        else
        {
            ((SegmentInfo) segments.peek()).numOfRanges = previousNumOfRanges;
        }
    }

    public void visitSingleValueRange(MetaSingleValueRange aRange)
    {
        // Prints a single-value range around the visited value.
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
        // The model's interval type is mapped to the runtime constant.
        out.print(getRuntimeIntervalType(aRange.type()));
        out.print(")");
    }

    public void visitSequence(MetaSequence aRange)
    {
        // Prints a sequence range from the first, second and last values.
        out.print("new SequenceRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.second().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(")");
    }

    public void visitBooleanOperator(MetaBooleanOperator anOperator)
    {
        // Prints vf.valueFor(<a>.asBoolean() && <b>.asBoolean()), so at runtime the second operand
        // is skipped when Java's operator settles the result from the first.
        out.print(SHORT_INVOKE_VALUE_FOR);
        anOperator.firstOperand().accept(this);
        out.print(ProgramCodeGenerator.INVOKE_AS_BOOLEAN_METHOD);
        switch (anOperator.type())
        {
        case 1 :
            out.print(" && ");
            break;
        case 2 :
            out.print(" || ");
            break;
        default :
            // An unknown operator is recorded, yet the operands are still printed.
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        anOperator.secondOperand().accept(this);
        out.print(ProgramCodeGenerator.INVOKE_AS_BOOLEAN_METHOD);
        out.print(")");
    }

    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator)
    {
        // Type 1 is the only unary operator handled; it wraps the operand in OperatorLib.not.
        switch (anOperator.type())
        {
        case 1 :
            out.print(OPERATOR_LIB_NOT);
            break;
        default :
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        setValueAccess(GET_NOVALUE_STRATEGY);
        anOperator.operand().accept(this);
        out.print(")");
    }

    public void visitTestingOperator(MetaTestingOperator anOperator)
    {
        MetaElement leftOperand = null;
        MetaElement rightOperand = null;
        // For type 7 the operands are swapped, so the second operand of the model comes first in
        // the contains call.
        if (anOperator.type() == 7)
        {
            leftOperand = anOperator.secondOperand();
            rightOperand = anOperator.firstOperand();
        }
        else
        {
            leftOperand = anOperator.firstOperand();
            rightOperand = anOperator.secondOperand();
        }
        switch (anOperator.type())
        {
        case 1 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_EQ);
            break;
        case 2 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_LT);
            break;
        case 3 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_GT);
            break;
        case 4 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_NE);
            break;
        case 5 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_LE);
            break;
        case 6 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_GE);
            break;
        case 7 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_CONTAINS);
            break;
        default :
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        setValueAccess(GET_NOVALUE_STRATEGY);
        leftOperand.accept(this);
        out.print(", ");
        setValueAccess(GET_NOVALUE_STRATEGY);
        rightOperand.accept(this);
        out.print(")");
    }

    /**
     * Datentypenpruefung.
     */
    public void visitTypeCheck(MetaTypeCheck typeCheck)
    {
        out.print(SHORT_INVOKE_VALUE_FOR);
        out.print("SupportLib.checkType(");
        setValueAccess(GET_NOVALUE_STRATEGY);
        typeCheck.value().accept(this);
        // The model type is mapped to the runtime type by Settings.
        out.print(", " + Settings.rtTypeForILType(typeCheck.type()));
        // The mask is optional and printed as an escaped string literal.
        if (typeCheck.maske() != null)
        {
            out.print(", \"");
            out.print(StringHelper.getEscapedStringValue(typeCheck.maske().value()));
            out.print("\"");
        }
        out.print(", context)");
        out.print(")");
    }

    public void visitMissingValueCheck(MetaMissingValueCheck anOperator)
    {
        // The operand must refer to a MetaTBFeld whose Klasse is a MetaMerkmal; other element
        // types fail the casts.
        MetaElement fieldReference = (MetaElement) anOperator.operand().adaptedObject();
        MetaTBFeld referencedField = (MetaTBFeld) fieldReference.referredElement();
        if (referencedField != null)
        {
            MetaMerkmal merkmal = (MetaMerkmal) referencedField.getKlasse();
            // With a Fehlwerte classification the value is tested for membership in it; without
            // one the check is constantly false.
            if (merkmal.getKlasseFehlwerte() != null)
            {
                out.print(OPERATOR_LIB_CONTAINS);
                if (withinSegment())
                {
                    out.print("plausi");
                    out.print(".");
                }
                out.print("classificationByCode");
                out.print("(\"");
                out.print("#");
                out.print(merkmal.getKlasseFehlwerte().getName());
                out.print("\")");
                out.print(", ");
                setValueAccess(GET_NOVALUE_STRATEGY);
                anOperator.operand().accept(this);
                out.print(")");
            }
            else
            {
                // A field without Fehlwerte classification can never hold a missing value here.
                out.print("BooleanValue.FALSE");
            }
        }
        else
        // unerwartet
        {
            error(fieldReference, "Referenziertes Element konnte nicht ermittelt werden.");
        }
    }

    public void visitSizeOfOperator(MetaSizeOfOperator anOperator)
    {
        // Set before visiting so the array access calls getLengthOfDimension instead of
        // getElement.
        arrayMethodAccess = "getLengthOfDimension";
        out.print(SHORT_INVOKE_VALUE_FOR);
        setValueAccess(GET_ARRAY_REF_STRATEGY);
        anOperator.operand().accept(this);
        // If no array access consumed the method, it is appended to the array reference.
        if (arrayMethodAccess != null)
        {
            out.print(".");
            out.print(arrayMethodAccess);
            out.print("(context, null)");
            arrayMethodAccess = null;
        }
        out.print(")");
    }

    public void visitIndexOperator(MetaIndexOperator anOperator)
    {
        out.print(SHORT_INVOKE_VALUE_FOR);
        if (withinSegment())
        {
            printTopicAccess();
        }
        // The runtime index is zero-based, so 1 is added to match the one-based indices of the
        // model, e.g. runtime index 0 gives 1.
        out.print("getIndex() + 1");
        out.print(")");
    }

    public void visitForEachCheck(MetaForEachCheck aCheck)
    {
        // The loop computing this variable was printed before the enclosing statement by
        // generateForEachChecks.
        out.print(StringHelper.getEscapedName(aCheck.resultVar().value()));
    }

    public void visitMathOperator(MetaMathOperator anOperator)
    {
        // Types 1 to 4 map to plus, minus, div and mult; each prints a call taking both operands.
        switch (anOperator.type())
        {
        case 1 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_PLUS);
            break;
        case 2 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_MINUS);
            break;
        case 3 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_DIV);
            break;
        case 4 :
            out.print(ProgramCodeGenerator.OPERATOR_LIB_MULT);
            break;
        default :
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        setValueAccess(GET_NOVALUE_STRATEGY);
        anOperator.firstOperand().accept(this);
        out.print(", ");
        setValueAccess(GET_NOVALUE_STRATEGY);
        anOperator.secondOperand().accept(this);
        out.print(")");
    }

    public void visitSignOperator(MetaSignOperator anOperator)
    {
        // A negative sign is printed as multiplication by -1, e.g. -x becomes
        // OperatorLib.mult(context, <x>, vf.valueFor(-1)); other sign types print the operand
        // unchanged.
        if (anOperator.type() == 2)
            // -1 multiplizieren
        {
            out.print(OPERATOR_LIB_MULT);
        }
        setValueAccess(GET_NOVALUE_STRATEGY);
        anOperator.operand().accept(this);
        if (anOperator.type() == 2)
            // -1 multiplizieren
        {
            out.print(", ");
            out.print(SHORT_INVOKE_VALUE_FOR);
            out.print("-1))");
        }
    }

    public void visitIdentifier(MetaIdentifier anIdentifier)
    {
        // Prints the escaped name with no value access code.
        out.print(StringHelper.getEscapedName(anIdentifier.value()));
    }

    public Scope hvScope()
    {
        // Gives the strategies access to the current scope.
        return scope;
    }

    public String hvNamespace()
    {
        // Gives the strategies the current namespace key.
        return namespace();
    }

    /**
     * Generiert einen Ausdruck, der an context.println uebergeben werden
     * kann. Der Ausdruck liefert den String, der ausgegeben werden soll.
     */
    protected void printPrintStatementText(MetaPrintStatement aStatement)
    {
        // Elements are joined with +, e.g. two elements give <a>.asString() + <b>.asString().
        Iterator it = aStatement.toPrint();
        boolean first = true;
        while (it.hasNext())
        {
            if (!first)
                out.print(" + ");
            else
                first = false;
            setValueAccess(GET_NOVALUE_STRATEGY);
            ((MetaElement) it.next()).accept(this);
            out.print(".asString()");
        }
    }

    /**
     * Wert des Schluessels {@link ProgramCodeGenerator#PROGRAM_CHECKS_FIELD_KEY PROGRAM_CHECKS_FIELD_KEY} des
     * CodegenContext. Falls der Schluessel nicht existiert, wird
     * <code>false</code> zurueckgeliefert.
     */
    protected boolean programChecksField()
    {
        // A missing key counts as false.
        Boolean b = (Boolean) context.getContextInfo(PROGRAM_CHECKS_FIELD_KEY);
        if (b == null)
            b = Boolean.FALSE;
        return b.booleanValue();
    }

    /**
     * Called before field, array and structure root names; the empty body prints nothing.
     */
    protected void printAccessPrefix(MetaIdentifier accessedElement)
    {
        // darf ueberschrieben werden
    }

    protected boolean withinSegment()
    {
        // True while output goes to any segment file.
        return !(segments.empty());
    }

    /**
     * Plain return works only when the method returns values and no segment on the stack is
     * outsourced, e.g. top-level segments only give true, while any segment opened inside a nested
     * sequence gives false.
     */
    protected boolean returnStatementSupported()
    {
        boolean returnStatementSupported;
        if (programReturnsValue)
        {
            returnStatementSupported = true;
            if (withinSegment())
            {
                for (int i = segments.size() - 1; i >= 0; i--)
                {
                    if (((SegmentInfo) segments.get(i)).outsource)
                    {
                        returnStatementSupported = false;
                        break;
                    }
                }
            }
        }
        else
        {
            returnStatementSupported = false;
        }
        return returnStatementSupported;
    }

    protected String getPlausiClassName()
    {
        return context.getPlausiClassName();
    }

    protected String getTopicClassName()
    {
        return (String) context.getContextInfo(TOPIC_CLASS_NAME_KEY);
    }

    protected String getPlausiClassVarName()
    {
        // The parameter name under which segment methods receive the plausi object.
        return "plausi";
    }

    protected String getNextSegmentClassName()
    {
        // Each call is expected to give a new class name, as each segment becomes its own file.
        return context.getNextPlausiSegmentClassName();
    }

    protected void printTopicAccess()
    {
        // Prefix for members reached through the tb parameter of segment methods.
        out.print("tb");
        out.print(".");
    }

    protected void printPlausiClassAccess()
    {
        out.print(context.getPlausiClassName());
        out.print(".");
    }

    protected void preGenerate()
    {
        // Printed at the start of the main method and of every segment method, so vf exists
        // wherever values are built.
        indentNewLine();
        out.print("ValueFactory");
        out.print(" vf = ");
        out.print("ValueFactory.instance()");
        out.print(";");
    }

    protected boolean withinStructureAccess()
    {
        return withinStructureAccess;
    }

    protected boolean withinSetValueAccess()
    {
        return withinSetValueAccess;
    }

    protected SymbolDescriptor checkIfExistsAndArray(MetaIdentifier anId)
    {
        // Undefined names are reported and give null; defined names that are not arrays are
        // reported but their descriptor is still returned.
        if (!hvScope().isDefined(anId, namespace()))
        {
            error(anId, anId.toString() + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + namespace() + ")");
            return null;
        }
        SymbolDescriptor sd = hvScope().symbolDescriptor(anId, namespace());
        if (!sd.isArray())
        {
            error(anId, anId.toString() + " ist keine Liste");
        }
        return sd;
    }

    private void createMethodCall(MetaCallStatement call, boolean isStandalone)
    {
        if (isStandalone)
        {
            // Standalone calls start on a new line and end with a semicolon; otherwise the call is
            // part of an expression.
            indentNewLine();
        }
        // Structure access paths supply their own prefix, so tb. is added only for other forms.
        if (withinSegment() && !(call.function().adaptedObject() instanceof MetaStructureAccess))
        {
            printTopicAccess();
        }
        if (call.function().adaptedObject() instanceof MetaIdentifier)
        {
            call.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
        }
        else
        {
            setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
            call.function().accept(this);
        }
        // Checks and flow statements take only the context.
        out.print("(context)");
        if (isStandalone)
        {
            out.print(";");
        }
    }

    private int toSatzFilterOperator(MetaTestingOperator op)
    {
        // Types 1 to 6 map to the same filter codes; any other type is reported and gives 0.
        int sfOp = 0;
        switch (op.type())
        {
        case 1 :
            sfOp = 1;
            break;
        case 2 :
            sfOp = 2;
            break;
        case 3 :
            sfOp = 3;
            break;
        case 4 :
            sfOp = 4;
            break;
        case 5 :
            sfOp = 5;
            break;
        case 6 :
            sfOp = 6;
            break;
        // Operators other than the six comparisons, such as type 7, cannot be used in a filter
        // condition.
        default :
            error(op, "der Operator " + op.toString() + " ist hier nicht erlaubt");
        }
        return sfOp;
    }

    /**
     * Erzeugt Code einer lokalen Variablendeklaration.
     * 
     */
    protected void declareLocalVariable(MetaIdentifier id)
    {
        // Every local is both a Java variable and registered with the context under its escaped
        // name.
        String name = StringHelper.getEscapedName(id.value());
        indentNewLine();
        out.print("Variable ");
        out.print(name);
        out.print(" = new LocalVariable()");
        out.print(";");
        indentNewLine();
        out.print("context.defineVariable(\"");
        out.print(name);
        out.print("\", ");
        out.print(name);
        out.print(");");
        // A rejected definition is recorded as an error, while the declaration itself stays
        // printed.
        try
        {
            GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
            sd.setHasGenericType(true);
            sd.setIsLokaleVariable(true);
            scope.define(id, namespace(), sd);
        }
        catch (IllegalArgumentException exc)
        {
            error(id, exc.getMessage());
        }
    }

    private String declareIteratorVariable(MetaForEachStatement aStatement)
    {
        // The counter makes each iterator name unique, so nested loops and checks can coexist.
        String iterator_var = "__loop_iterator" + Long.toString(uniqueIdCounter++);
        out.print("PlausiRuntimeIterator");
        out.print(" ");
        out.print(iterator_var);
        out.print(" = ");
        out.print("SupportLib.iteratorFor(");
        // A fresh iterator strategy with the current literal manager prints the iterated value.
        GetValueStrategy s = new GetIteratorValueStrategy(this);
        s.setLiteralManager(literalManager);
        setValueAccess(s);
        aStatement.value().accept(this);
        out.print(", context);");
        // Each restriction becomes one iterator in the array; null restrictions stay null at their
        // position.
        if (aStatement.restrictions().size() > 0)
        {
            indentNewLine();
            out.print(iterator_var);
            out.print(".setRestrictions(");
            out.print("new PlausiRuntimeIterator[] {");
            Iterator it = aStatement.restrictions().iterator();
            while (it.hasNext())
            {
                MetaElement aRestriction = (MetaElement) it.next();
                if (aRestriction != null)
                {
                    setValueAccess(GET_NODEREF_STRATEGY);
                    out.print("SupportLib.iteratorFor(");
                    aRestriction.accept(this);
                    out.print(", context)");
                }
                else
                {
                    out.print("null");
                }
                if (it.hasNext())
                {
                    out.print(", ");
                }
            }
            out.print("});");
        }
        return iterator_var;
    }

    private void createPerIterationStatements(MetaForEachStatement aStatement, String iteratorVar)
    {
        // Loop variables not yet defined are declared on the spot and then set from the iterator
        // on each pass.
        for (int i = 0; i < aStatement.numberOfVariables(); i++)
        {
            if (!scope.isDefined(aStatement.variableAt(i), namespace()))
            {
                declareLocalVariable(aStatement.variableAt(i));
            }
            indentNewLine();
            out.print(StringHelper.getEscapedName(aStatement.variableAt(i).value()));
            out.print(".set(context, (Value)");
            out.print(iteratorVar);
            out.print(".next());");
        }
    }

    private void generateForEachChecks(MetaElement anElement)
    {
        // Kept for the anonymous class so the condition is visited by this generator.
        final ProgramCodeGenerator prgCodeGen = this;
        ForEachCheckIterator it = new ForEachCheckIterator(anElement);
        it.eachCheck(new ForEachCheckIterator.CodeBlock()
        {

            public void doForCheck(MetaForEachCheck aCheck)
            {
                String resultVarName = StringHelper.getEscapedName(aCheck.resultVar().value());
                indentNewLine();
                // The result starts as true and the loop stops at the first element failing the
                // condition, e.g. elements 1, 2, 3 with condition x < 3 end false at 3, while no
                // elements leave it true.
                out.print("Value " + resultVarName + " = BooleanValue.TRUE;");
                startBlock();
                indentNewLine();
                // The result variable is declared before the block, so the following if can read
                // it after the loop.
                String iteratorVar = declareIteratorVariable(aCheck);
                indentNewLine();
                out.print("while (" + iteratorVar + ".hasNext())");
                startBlock();
                indentNewLine();
                createPerIterationStatements(aCheck, iteratorVar);
                indentNewLine();
                out.print(resultVarName + " = ");
                setValueAccess(GET_NOVALUE_STRATEGY);
                aCheck.condition().accept(prgCodeGen);
                out.print(";");
                indentNewLine();
                out.print("if (");
                // Negates the result and breaks as soon as one element fails.
                out.print(ProgramCodeGenerator.OPERATOR_LIB_NOT + resultVarName + ")");
                out.print(ProgramCodeGenerator.INVOKE_AS_BOOLEAN_METHOD);
                out.print(")");
                startBlock();
                indentNewLine();
                out.print("break;");
                endBlock();
                endBlock();
                endBlock();
                indentNewLine();
            }
        });
    }

    protected void startBlock()
    {
        // Each Java block gets a child scope whose definitions disappear with endBlock.
        Scope blockScope = new ScopeImpl(scope);
        scopeStack.push(scope);
        scope = blockScope;
        openBlock();
    }

    protected void endBlock()
    {
        // Restores the scope saved by the matching startBlock.
        scope = (Scope) scopeStack.pop();
        closeBlock();
    }

    private void setValueAccess(MetaElementVisitor strategy)
    {
        // Every value access visitor hands its element to the strategy set here.
        valueAccessStrategy = strategy;
    }

    private void enterSubNamespace(String namespace)
    {
        // Pushes a name onto the namespace stack; each call needs a matching leaveSubNamespace.
        this.namespace.push(namespace);
    }

    private String leaveSubNamespace()
    {
        return (String) namespace.pop();
    }

    private void startNewNamespace()
    {
        // Parks the current namespace and starts an empty one until leaveThisNamespace.
        namespaces.push(namespace);
        namespace = new Stack();
    }

    private void leaveThisNamespace()
    {
        namespace = (Stack) namespaces.pop();
    }

    private String namespace()
    {
        // Joins the names with dots, e.g. names m and f give "Kontext.m.f", and an empty stack
        // gives "Kontext".
        StringBuffer ns = new StringBuffer("Kontext");
        Iterator it = namespace.iterator();
        while (it.hasNext())
        {
            ns.append(".");
            ns.append((String) it.next());
        }
        return ns.toString();
    }

    private boolean inLoop()
    {
        return loopCount > 0;
    }

    private void enterLoopBody()
    {
        loopCount++;
    }

    private void leaveLoopBody()
    {
        // A negative depth means enter and leave calls were not paired.
        loopCount--;
        if (loopCount < 0)
            throw new CodegenException("Fataler Fehler: Inkonsitenz, Schleifen-Tiefe kleiner 0");
    }

    private void visitMaterialStructureAccess(String materialAttribut, MetaElement materialField)
    {
        MetaStructureAccess msa = null;
        // The material attribute becomes the root field of the rebuilt path.
        MetaFieldAccess mfa = new MetaFieldAccess(new MetaIdentifier(materialAttribut));
        if (materialField instanceof MetaFieldAccess)
        {
            msa = new MetaStructureAccess(mfa, (MetaFieldAccess) materialField);
        }
        else
            if (materialField instanceof MetaArrayAccess)
            {
                msa = new MetaStructureAccess(mfa, (MetaArrayAccess) materialField);
            }
            else
                if (materialField instanceof MetaStructureAccess)
                {
                    // Strukturzugriff umkehren und mit dem Material-Attribut als Wurzel neu aufbauen:
                    MetaStructureAccess strAccess = (MetaStructureAccess) materialField;
                    Stack structure = new Stack();
                    structure.push(strAccess.selectedElement());
                    // Reverses the path so it can be rebuilt on top of the material attribute,
                    // e.g. a.b.c becomes <attribute>.a.b.c.
                    while (strAccess.structureAccess() instanceof MetaStructureAccess)
                    {
                        strAccess = (MetaStructureAccess) strAccess.structureAccess(); // StructureAccess
                        structure.push(strAccess.selectedElement());
                    }
                    structure.push(strAccess.structureAccess()); // entweder
                    // ArrayAccess
                    // oder letzter
                    // FieldAccess
                    msa = new MetaStructureAccess(mfa, (MetaValueAccess) structure.pop());
                    while (!structure.isEmpty())
                    {
                        msa = new MetaStructureAccess(msa, (MetaValueAccess) structure.pop());
                    }
                }
        // Other element types are not rebuilt and print nothing.
        if (msa != null)
        {
            msa.accept(this);
        }
    }

    protected void castArrayAccess(MetaArrayAccess arrayAccess, MetaValueAccess structureAccess)
    {
        Stack structures = new Stack();
        if (structureAccess != null)
        {
            // Walks the structure path and enters each element's namespace so the array's
            // descriptor is found where it is declared.
            while (structureAccess instanceof MetaStructureAccess)
            {
                structures.push(((MetaStructureAccess) structureAccess).selectedElement());
                structureAccess = ((MetaStructureAccess) structureAccess).structureAccess();
            }
            // For material fields the root attribute has no namespace of its own, so it is
            // skipped.
            if (!this.ignoreFirstFieldNamespace)
            {
                structures.push(structureAccess);
            }
        }
        int namespaceCount = 0;
        while (!structures.isEmpty())
        {
            MetaValueAccess valueAccess = (MetaValueAccess) structures.pop();
            if (valueAccess instanceof MetaArrayAccess)
            {
                enterSubNamespace(((MetaArrayAccess) valueAccess).accessedArray().value());
            }
            else
                if (valueAccess instanceof MetaFieldAccess)
                {
                    enterSubNamespace(((MetaFieldAccess) valueAccess).accessedField().value());
                }
            namespaceCount++;
        }
        SymbolDescriptor symbolDescriptor = this.hvScope().symbolDescriptor(arrayAccess.accessedArray(), namespace());
        // Leaves the namespaces entered for the lookup before anything is printed.
        for (int i = 0; i < namespaceCount; i++)
        {
            leaveSubNamespace();
        }
        out.print("(");
        // Fewer indices than dimensions give a sub-array, e.g. one index on a two-dimensional
        // array casts to Array.
        if (arrayAccess.numberOfIndices() < symbolDescriptor.dimensions())
        {
            out.print("Array");
        }
        else
            if (symbolDescriptor.isTbField())
            {
                // ob Material oder Feature Variable, ist abhaengig vom
                // Kontext (Feature oder Material):
                if (symbolDescriptor.fieldReferencesTb())
                {
                    if (withinSegment())
                    {
                        printPlausiClassAccess();
                    }
                    if (this.ignoreFirstFieldNamespace)
                    {
                        out.print("Material");
                    }
                    // Topic fields cast to the topic class built from the prefix and the Merkmal
                    // name, prefixed with Material in material context and preceded by the plausi
                    // class in segments.
                    out.print(StringHelper.getEscapedName(this.getTopicClassPrefix() + symbolDescriptor.getMerkmal()));
                }
                else
                    if (this.ignoreFirstFieldNamespace)
                    {
                        // Plain fields are cast by context: MaterialVariable inside materials,
                        // FeatureVariable otherwise.
                        out.print("MaterialVariable");
                    }
                    else
                    {
                        out.print("FeatureVariable");
                    }
            }
            else
            {
                // All other elements are cast to Variable.
                out.print("Variable");
            }
        out.print(")");
    }

    protected String getTopicClassPrefix()
    {
        // Prefix placed before the Merkmal name when building topic class names for casts.
        return "TB_";
    }

    private void openTryBlockForLoop()
    {
        // Every loop is wrapped in this try so breaks thrown from segments can leave it.
        indentNewLine();
        out.print("try");
        openBlock();
    }

    private void closeTryBlockForLoop()
    {
        closeBlock();
        indentNewLine();
        // The handler is empty: the exception only ends the loop.
        out.print("catch (BreakStatementException e)");
        openBlock();
        closeBlock();
    }

    private void startNewSegmentIfNecessary(boolean outsource)
    {
        int currentNumOfStatements;
        // Counts in the main method or in the innermost segment, whichever currently receives
        // output.
        if (segments.isEmpty())
        {
            currentNumOfStatements = numOfStatements;
        }
        else
        {
            currentNumOfStatements = ((SegmentInfo) segments.peek()).numOfStatements;
        }
        // Splits once the count reaches the limit, e.g. limit 3 keeps three statements and moves
        // the fourth and later ones into a segment.
        if (currentNumOfStatements >= context.getMaxElementsInSegment(6))
        {
            String className = getNextSegmentClassName();
            String topicClassName = getTopicClassName();
            indentNewLine();
            // Top-level segments in a value-returning program are called with return, handing
            // their result back through the chain.
            if (returnStatementSupported() && !outsource)
            {
                out.print("return ");
            }
            out.print(className);
            out.print(".");
            out.print("programSegment");
            out.print("(context, ");
            // From the main method the plausi object is this instance of the plausi class; from a
            // segment it is the plausi parameter.
            if (withinSegment())
            {
                out.print(getPlausiClassVarName());
            }
            else
            {
                out.print(getPlausiClassName());
                out.print(".this");
            }
            // The topic object is passed only when a topic class name is set in the context.
            if (topicClassName != null && topicClassName.length() > 0)
            {
                out.print(", ");
                if (withinSegment())
                {
                    out.print("tb");
                }
                else
                {
                    out.print("this");
                }
            }
            out.print(");");
            String filename = className + ".java";
            // The call is printed into the current file before output switches to the new one.
            Writer writer = context.createWriter(filename);
            // Saves the current writer and indent level so closeCurrentSegment can restore them.
            segments.push(new SegmentInfo(filename, writer, outsource, out, indentLevel()));
            setOutput(writer);
            setIndentLevel(0);
            out.print("package ");
            out.print(context.getPlausiPackage());
            out.print(";");
            indentNewLine();
            indentNewLine();
            out.print("import ");
            out.print("de.welmetia.pleditor.generator.runtime.");
            out.print("*;");
            indentNewLine();
            indentNewLine();
            out.print("public class ");
            out.print(className);
            openBlock();
            indentNewLine();
            out.print("public static ");
            // The segment method's return type follows the same rule as the call, so both match.
            if (returnStatementSupported() && !outsource)
            {
                out.print("Value ");
            }
            else
            {
                out.print("void ");
            }
            out.print("programSegment");
            out.print("(");
            out.print("PlausiRuntimeContext");
            out.print(" context, ");
            out.print(getPlausiClassName());
            out.print(" " + getPlausiClassVarName());
            if (topicClassName != null && topicClassName.length() > 0)
            {
                out.print(", ");
                out.print(getPlausiClassName());
                out.print(".");
                out.print(topicClassName);
                out.print(" tb");
            }
            out.print(")");
            openBlock();
            // The segment method declares its own vf.
            preGenerate();
        }
        // Counts the statement about to be printed in the output that receives it, which is the
        // new segment right after a split.
        if (segments.isEmpty())
        {
            numOfStatements++;
        }
        else
        {
            ((SegmentInfo) segments.peek()).numOfStatements++;
        }
    }

    private void startNewRangeSegmentIfNecessary()
    {
        int currentNumOfRanges;
        if (segments.isEmpty())
        {
            currentNumOfRanges = numOfRanges;
        }
        else
        {
            currentNumOfRanges = ((SegmentInfo) segments.peek()).numOfRanges;
        }
        // Same splitting as for statements, with the separate range limit.
        if (currentNumOfRanges >= context.getMaxElementsInSegment(7))
        {
            String className = getNextSegmentClassName();
            String topicClassName = getTopicClassName();
            // The call is printed inside the range array, so it becomes one element of the
            // enclosing series.
            out.print(className);
            out.print(".");
            out.print("rangeSegment");
            out.print("(context, ");
            if (withinSegment())
            {
                out.print(getPlausiClassVarName());
            }
            else
            {
                out.print(getPlausiClassName());
                out.print(".this");
            }
            if (topicClassName != null && topicClassName.length() > 0)
            {
                out.print(", ");
                if (withinSegment())
                {
                    out.print("tb");
                }
                else
                {
                    out.print("this");
                }
            }
            out.print(")");
            String filename = className + ".java";
            Writer writer = context.createWriter(filename);
            // Range segments are never outsourced; they always return a Range.
            segments.push(new SegmentInfo(filename, writer, false, out, indentLevel()));
            setOutput(writer);
            setIndentLevel(0);
            out.print("package ");
            out.print(context.getPlausiPackage());
            out.print(";");
            indentNewLine();
            indentNewLine();
            out.print("import ");
            out.print("de.welmetia.pleditor.generator.runtime.");
            out.print("*;");
            indentNewLine();
            indentNewLine();
            out.print("public class ");
            out.print(className);
            openBlock();
            indentNewLine();
            out.print("public static Range ");
            out.print("rangeSegment");
            out.print("(");
            out.print("PlausiRuntimeContext");
            out.print(" context, ");
            out.print(getPlausiClassName());
            out.print(" " + getPlausiClassVarName());
            if (topicClassName != null && topicClassName.length() > 0)
            {
                out.print(", ");
                out.print(getPlausiClassName());
                out.print(".");
                out.print(topicClassName);
                out.print(" tb");
            }
            out.print(")");
            openBlock();
            preGenerate();
            indentNewLine();
            // The segment's ranges fill this array; closeCurrentRangeSegment closes it.
            out.print("return new RangeSeries(new Range[]{");
        }
        if (segments.isEmpty())
        {
            // Counts the range about to be printed in the output that receives it.
            numOfRanges++;
        }
        else
        {
            ((SegmentInfo) segments.peek()).numOfRanges++;
        }
    }

    private void closeCurrentSegment()
    {
        // Closes the segment method and then the segment class.
        closeBlock();
        closeBlock();
        out.flush();
        SegmentInfo segment = (SegmentInfo) segments.pop();
        // The context owns the writer and is asked to release it before output returns to the
        // previous writer.
        context.destroyWriter(segment.filename, segment.writer);
        out = segment.previousOut;
        setIndentLevel(segment.previousIndentLevel);
    }

    private void closeCurrentRangeSegment()
    {
        // Closes the return statement opened at the start of the range segment.
        out.print("});");
        closeCurrentSegment();
    }

    /**
     * State of one open segment file, including where output continues when it closes.
     */
    private class SegmentInfo
    {
        public String filename;

        public Writer writer;

        /**
         * True for segments opened inside nested statement sequences; their methods are void and
         * returns there must be thrown.
         */
        public boolean outsource;

        /**
         * Writer that receives output again when this segment closes.
         */
        public PrintWriter previousOut;

        /**
         * Statements printed into this segment, compared with the segment limit.
         */
        public int numOfStatements;

        public int numOfRanges;

        /**
         * Indent level restored together with previousOut.
         */
        private int previousIndentLevel;

        public SegmentInfo(String filename, Writer writer, boolean outsource, PrintWriter previousOut, int previousIndentLevel)
        {
            this.filename = filename;
            this.writer = writer;
            this.outsource = outsource;
            this.previousOut = previousOut;
            this.previousIndentLevel = previousIndentLevel;
            numOfStatements = 0;
            numOfRanges = 0;
        }
    }

    /**
     * Prints prefix elements of structure paths; it is installed only while visitStructureAccess
     * drains its stack.
     */
    private class StructureAccessHelper extends AbstractElementVisitor
    {

        public void visitFieldAccess(MetaFieldAccess anAccess)
        {
            ProgramCodeGenerator.this.out.print(StringHelper.getEscapedName(anAccess.accessedField().value()));
            ProgramCodeGenerator.this.out.print(".");
            // The first field of a material path is printed without entering its namespace, and
            // the flag is cleared so later fields enter theirs.
            if (!ignoreFirstFieldNamespace)
            {
                enterSubNamespace(anAccess.accessedField().value());
            }
            else
            {
                ignoreFirstFieldNamespace = false;
            }
        }

        public void visitArrayAccess(MetaArrayAccess anAccess)
        {
            // The array element code was already printed by the generator's own visitArrayAccess;
            // here only the namespace is entered and the dot added.
            enterSubNamespace(anAccess.accessedArray().value());
            ProgramCodeGenerator.this.out.print(".");
        }

        public void visitLiteralAccess(MetaLiteralAccess anAccess)
        {
            // Literals cannot appear inside a structure path.
            ProgramCodeGenerator.this.error(anAccess, "Literale koennen nicht Elemente einer Struktur sein.");
        }

        public void visitStructureAccess(MetaStructureAccess anAccess)
        {
            // Paths are flattened on the stack before this helper is used, so a nested structure
            // access cannot occur here.
            throw new CodegenException("Fataler Fehler: Inkonsitenz, Struktur innerhalb einer Struktur?");
        }
    }

    protected int getRuntimeIntervalType(int metaType)
    {
        // Types 1 to 3 map to the same runtime codes; any other type gives 4.
        switch (metaType)
        {
        case 1 :
            return 1;
        case 2 :
            return 2;
        case 3 :
            return 3;
        default :
            return 4;
        }
    }

    /**
     * Code fragments spliced into generated code; the operator prefixes open a call with the
     * context argument, so callers print the operands separated by commas and a closing
     * parenthesis.
     */
    public final static String INVOKE_AS_LONG_METHOD = ".asLong()";

    public final static String INVOKE_AS_DOUBLE_METHOD = ".asDouble()";

    public final static String INVOKE_AS_BOOLEAN_METHOD = ".asBoolean()";

    public final static String INVOKE_AS_STRING_METHOD = ".asString()";

    public final static String SHORT_INVOKE_VALUE_FOR = "vf.valueFor(";

    public final static String OPERATOR_LIB_PLUS = "OperatorLib.plus(context, ";

    public final static String OPERATOR_LIB_MINUS = "OperatorLib.minus(context, ";

    public final static String OPERATOR_LIB_MULT = "OperatorLib.mult(context, ";

    public final static String OPERATOR_LIB_DIV = "OperatorLib.div(context, ";

    public final static String OPERATOR_LIB_CONTAINS = "OperatorLib.contains(context, ";

    public final static String OPERATOR_LIB_EQ = "OperatorLib.eq(context, ";

    public final static String OPERATOR_LIB_NE = "OperatorLib.ne(context, ";

    public final static String OPERATOR_LIB_GT = "OperatorLib.gt(context, ";

    public final static String OPERATOR_LIB_GE = "OperatorLib.ge(context, ";

    public final static String OPERATOR_LIB_LT = "OperatorLib.lt(context, ";

    public final static String OPERATOR_LIB_LE = "OperatorLib.le(context, ";

    public final static String OPERATOR_LIB_AND = "OperatorLib.and(context, ";

    public final static String OPERATOR_LIB_OR = "OperatorLib.or(context, ";

    public final static String OPERATOR_LIB_NOT = "OperatorLib.not(context, ";

    /**
     * Names the generated code uses for the plausi and topic parameters and the segment methods;
     * the methods above print the same literals directly.
     */
    public final static String PLAUSI_VAR = "plausi";

    public final static String TB_VAR = "tb";

    public final static String PRG_SEG_METHOD = "programSegment";

    public final static String RANGE_SEG_METHOD = "rangeSegment";
}
