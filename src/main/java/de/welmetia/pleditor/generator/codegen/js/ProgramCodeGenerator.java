/*
 * Translates one meta program tree into the text of a single JavaScript function, acting as a
 * visitor over the tree. generate prepares the per-run state and hands the program to
 * visitProgram, which prints the function header and body; each statement and expression node then
 * prints its own JavaScript fragment through the inherited print helpers. The visit methods share
 * mutable flags (getValueAccess, getValueAsString, withinStructureAccess) that tell a nested field
 * or list access whether to print a getter call, a setter name or only a quoted key, and every
 * method that changes a flag saves and restores it around the nested call. The scope and the
 * NamespaceHelper record which names are local variables and which sub-namespace a structured
 * access is in. Flags stored in the context under the three keys choose the function signature,
 * the error array and the field-check mode.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMissingValueCheck;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import java.util.Iterator;
import java.util.List;

/**
 * Field, helper-variable and list accesses are printed as string keys passed to runtime helpers
 * such as getValue..., setValue..., getVarValue and setVarValue, while local JavaScript variables
 * are printed as plain names; the choice is made per access from the symbol descriptor found in
 * the scope under the current namespace.
 */
public class ProgramCodeGenerator extends JavaScriptCodeGenerator {
    /**
     * Context info key holding a Boolean; when true the generated function declares the error
     * array e, returns it at the end and may wrap its body in try/catch, and flow and check calls
     * append to e. A missing entry counts as false.
     */
    public static final String PROGRAM_PERFORMS_PLAUSI_KEY =
        "programPerformsPlausiKey";
    /**
     * Context info key holding a Boolean; when true the generated function takes the single
     * parameter f, every field read becomes getValueString(f), and error constructors receive f
     * and an error number instead of the namespace.
     */
    public static final String PROGRAM_CHECKS_FIELD_KEY =
        "programChecksFieldKey";

    /**
     * Context info key holding a List of String names; when non-empty these replace the program's
     * declared parameters in the signature and each one is copied into the variable store with
     * setVarValue at function start. A null entry, unlike an empty list, also lets a plausi
     * program wrap its body in try/catch.
     */
    public static final String PROGRAM_INIT_VALUES_KEY =
        "programInitValuesKey";
    
    /**
     * Scope built around the caller's scope at each generate call; parameters and declared
     * variables are defined in it, and every lookup in this class goes through hvScope().
     */
    private Scope scope;
    
    /**
     * Supplies the namespace used with every scope lookup; structure and size-of accesses enter
     * and leave sub-namespaces, and list indices are printed inside a fresh namespace.
     */
    private NamespaceHelper namespaceHelper;
    
    /**
     * True while a value access must print a getter call; false while printing an assignment
     * target or a key argument, where a setter name or no call at all is wanted.
     */
    private boolean getValueAccess;
    /**
     * Set only while a type check prints its operand, so a table field read there uses the
     * getValueString variant whatever the merkmal type.
     */
    private boolean getValueAsString;
    /**
     * True while the parts of a structure access are printed; inner field and list accesses then
     * print only their name piece, without the opening quote, the namespace prefix or the getter
     * call.
     */
    private boolean withinStructureAccess;
    
    /**
     * Escaped program name set by visitProgram; error statements and the catch block reuse it to
     * name the matching err_ constructor.
     */
    private String programName;

    /** Zaehler fuer eindeutige Namen der Schleifeniteratoren. */
    private int iteratorCounter;

    /**
     * Must run before any visit method, because it resets the flags and namespace that the visit
     * methods share; synchronized keeps two threads from mixing that state. iteratorCounter is not
     * reset here, so loop variable names keep rising across runs on the same instance.
     */
    public synchronized void generate(
        CodegenContext context, MetaProgram program, Scope scope) {
        // The context is set first because visitProgram and the mode queries read init values,
        // plausi flags and the plausi scope from it.
        setCodegenContext(context);
        this.scope = new ScopeImpl(scope);
        namespaceHelper = new NamespaceHelper();
        // Default state for a run: reads print getter calls, not the string variant, and no
        // structure access is open.
        getValueAccess = true;
        getValueAsString = false;
        withinStructureAccess = false;
        
        // A program with hierarchical functions is rewritten first and its cross references are
        // rebuilt on the rewritten tree, using the scope argument passed in and the context's
        // topic scopes, so symbol lookups during visiting resolve on the nodes that are actually
        // printed.
        if (program.containsHierarchicalFunction()) {
            // Programm mit hierarchischen Funktionen umwandeln und die
            // Querverweise neu aufbauen:
            program = CodegenUtil.convertProgramWithHierarchicalCode(program);
            new CrossReferenceBuilder().buildCrossReference(
                program, scope, context.getTopicScopes());
        }
        // Visiting starts at visitProgram; the output is flushed before the errors recorded by
        // error() during visiting are checked.
        program.accept(this);
        out.flush();
        checkForErrors();
    }

    /**
     * {@inheritDoc}
     */
    public Scope hvScope() {
        return scope;
    }

    /**
     * {@inheritDoc}
     */
    public String hvNamespace() {
        // The namespace changes while structure accesses and list indices are printed, so the same
        // identifier can resolve differently depending on when a lookup is made.
        return namespaceHelper.namespace();
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitProgram(
     * MetaProgram)
     */
    public void visitProgram(MetaProgram aProgram) {
        // Null and an empty list both leave the declared parameters in use, but only null counts
        // as a program without init values when the try/catch decision is made below.
        List initValues = (List)context.getContextInfo(PROGRAM_INIT_VALUES_KEY);
        programName = StringHelper.getEscapedName(aProgram.name());
        indentNewLine();
        print("function ");
        // The header reads function prg_<context prefix><name>(...); calls in other programs
        // rebuild the same name from the parent topic or the context prefix.
        print("prg_");
        printContextAsPrefix();
        print(programName);
        print("(");
        // A field-checking program takes only f, so both its declared parameters and any init
        // values are left out of the signature.
        if (isProgramChecksField()) {
            print("f");
        }
        else {
            if (hasContext()) {
                print("ns"); // eigener Namespace
                // With a context ns comes first, and a comma follows only when parameters or init
                // values come after it, e.g. no parameters gives (ns) and one parameter p gives
                // (ns, p).
                if ((aProgram.numberOfParameters() > 0) 
                    || ((initValues != null) && (initValues.size() > 0))) {
                    print(", ");
                }
            }
            // Init values replace the declared parameters entirely; e.g. init values [a, b] with a
            // context give (ns, a, b), each printed with the escaped name.
            if ((initValues != null) && (initValues.size() > 0)) {
                for (Iterator it = initValues.iterator(); it.hasNext(); ) {
                    print(StringHelper.getEscapedName((String)it.next()));
                    if (it.hasNext()) {
                        print(", ");
                    }
                }
            }
            else {
                // Each parameter goes through visitProgramParameter, which defines it as a local
                // variable before printing its name, so later accesses to it are printed as plain
                // JavaScript names.
                for (Iterator it = aProgram.parameters(); it.hasNext();) {
                    ((MetaElement)it.next()).accept(this);
                    if (it.hasNext()) {
                         print(", ");
                    }
                }
            }
        }
        print(")");
        openBlock();
        // Each init value parameter is written into the variable store under its key, so later
        // reads through getVarValue in the body find it.
        if ((initValues != null) && (initValues.size() > 0)) {
            for (Iterator it = initValues.iterator(); it.hasNext(); ) {
                printSetVarValue((String)it.next());
            }
        }
        // Plausi programs collect error objects in the local array e; referencedFields is assigned
        // without var, so it names a variable outside the generated function.
        if (isProgramPerformsPlausi()) {
            indentNewLine();
            print("var ");
            print("e");
            print(" = new Array();");
            indentNewLine();
            print("referencedFields = new Array();"); 
        }
        // Pruefungen (ohne Initwerte, anders als Ablaeufe) und Merkmalspruefungen melden einen
        // Laufzeitfehler wie die Java-Plausi als ihren Fehler mit dem Infotyp 0.
        boolean reportsRuntimeErrors = isProgramPerformsPlausi()
            && (isProgramChecksField() || initValues == null);
        // Example: with the plausi flag on, field-check off and init values null, the body is
        // wrapped; with init values given as an empty list it is not, because the list is not
        // null.
        if (reportsRuntimeErrors) {
            indentNewLine();
            print("try");
            openBlock();
        }
        // The statements go inside the try block when reportsRuntimeErrors is set, otherwise
        // directly into the function body.
        aProgram.statements().accept(this);
        if (reportsRuntimeErrors) {
            closeBlock();
            indentNewLine();
            print("catch (ex)");
            openBlock();
            indentNewLine();
            // The catch pushes the program's own error using the same argument forms as
            // visitErrorStatement: (f, 0) in field-check mode, (ns) with a context, and ()
            // otherwise.
            print("e.push(err_");
            printContextAsPrefix();
            print(programName);
            print(isProgramChecksField() ? "(f, 0)" : hasContext() ? "(ns)" : "()");
            print(");");
            closeBlock();
        }
        if (isProgramPerformsPlausi()) {
            // Rueckgabe der Fehlermeldungen:
            indentNewLine();
            print("return ");
            print("e");
            print(";");
        }
        // Closes the function block; a program without the plausi flag returns nothing unless its
        // own return statements do.
        closeBlock();
    }
    
    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitProgramParameter(
     * MetaProgramParameter)
     */
    public void visitProgramParameter(MetaProgramParameter aParameter) {
        // The parameter must be defined as local before later statements are printed, because
        // isLocalVariable decides from that definition between a plain name and a getter or setter
        // call.
        defineLocalVariable(aParameter.name());
        aParameter.name().accept(this);
    }
    
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        // Statements are visited in order and each prints its own lines; an empty sequence prints
        // nothing.
        visitElements(aSequence.statements());
    }
    
    public void visitReturnStatement(MetaReturnStatement aStatement) {
        indentNewLine();
        print("return ");
        // The return value is printed with the current flags, normally getValueAccess true, so
        // fields in it are read through getter calls.
        aStatement.returnValue().accept(this);
        print(";");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitVarDeclaration(
     * MetaVarDeclaration)
     */    
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        // Each identifier gets its own var line and is registered as local, e.g. two identifiers
        // produce two var lines.
        for (Iterator it = aDeclaration.identifiers(); it.hasNext();) {
            declareLocalVariable((MetaIdentifier) it.next());
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitSingleAssignment(
     * MetaSingleAssignment)
     */    
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        // A local target becomes the plain assignment x = value; any other target becomes a setter
        // call such as setValueInteger(key, value) whose extra arguments come after the value.
        boolean localVariable = isLocalVariable(anAssignment.leftValue());
 
        indentNewLine();
        boolean oldGetValueAccess = getValueAccess;
        // The left side is printed with getValueAccess false so the access prints only its key or
        // name and no getter; the flag is restored before the right side so that side is read as
        // values.
        getValueAccess = false;
        if (!localVariable) {
            // ...Value(
            printValueAccessFunctionName(anAssignment.leftValue());
            print("(");
        }
        // <programname> "." <varname>
        anAssignment.leftValue().accept(this);
        getValueAccess = oldGetValueAccess;
        if (localVariable) {
            print(" = ");
        }
        else {
            // , <Wert>
            print(", ");
        }
        anAssignment.rightValue().accept(this);
        // The .firstValue() suffix is added only when the right side's value is a factor that
        // adapts a material access; every other expression is assigned exactly as printed.
        if (anAssignment.rightValue().value() instanceof MetaFactor
            && ((MetaFactor)anAssignment.rightValue().value()).adaptedObject()
                instanceof MetaMaterialAccess) {
            // zugewiesen wird der erste Wert des Materials (wie in Java)
            print(".firstValue()");
        }
        // Extra arguments such as a date mask follow the value and come from the same resolution
        // of the target that chose the setter name.
        if (!localVariable) {
            // )
            printValueAccessFunctionAdditionalParameter(
                anAssignment.leftValue());
            print(")");
        }
        print(";");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitMultiAssignment(
     * MetaMultiAssignment)
     */    
    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
        // Die linken Werte erhalten der Reihe nach die Werte der rechten Seite.
        String iteratorVar = printIteratorDeclaration(anAssignment.rightValue());
        // Each left value is guarded by hasNext, so with three targets and a two-element source
        // the third target keeps its old value and no error occurs.
        for (int i = 0; i < anAssignment.numberOfLeftValues(); i++) {
            indentNewLine();
            print("if (" + iteratorVar + ".hasNext())");
            openBlock();
            // printAssignment assigns the JavaScript text __itN.next() using the same
            // local-or-setter choice as a single assignment.
            printAssignment(anAssignment.leftValueAt(i), iteratorVar + ".next()");
            closeBlock();
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitWhileLoop(
     * MetaWhileLoop)
     */    
    public void visitWhileLoop(MetaWhileLoop aStatement) {
        indentNewLine();
        print("while (");
        // The condition is printed as an expression of runtime helper calls and is used directly
        // as the JavaScript while condition.
        aStatement.condition().accept(this);
        print(")");
        openBlock();
        aStatement.loopBody().accept(this);
        closeBlock();
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitForNextLoop(de.welmetia.pleditor.generator.meta.MetaForNextLoop)
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        // A for-next loop becomes the start assignment followed by while (true) { if (end) break;
        // body; i = plus(i, step); }, so the end condition is tested before each pass and the body
        // runs only while it is false.
        aStatement.startAssignment().accept(this);
        indentNewLine();
        print("while (true)");
        openBlock();
        indentNewLine();
        print("if (");
        aStatement.endCondition().accept(this);
        print(")");
        openBlock();
        indentNewLine();
        print("break;");
        closeBlock();
        aStatement.loopBody().accept(this);

        
        // The increment mirrors visitSingleAssignment: a local counter gets i = plus(i, step); and
        // a field counter gets a setter call whose value is plus(getter, step).
        boolean localVariable = isLocalVariable(
            aStatement.startAssignment().leftValue());
        
        boolean oldGetValueAccess = getValueAccess;
        getValueAccess = false;
        indentNewLine();
        
        if (!localVariable) {
            printValueAccessFunctionName(aStatement.startAssignment().leftValue());
            print("(");
        }
        
        aStatement.startAssignment().leftValue().accept(this);
        
        if (localVariable) {
            print(" = ");
        }
        else {
            print(", ");
        }
        
        print("plus(");
        // getValueAccess is restored before the counter is printed a second time, so inside plus
        // it is read as a value rather than printed as a key.
        getValueAccess = oldGetValueAccess;
        aStatement.startAssignment().leftValue().accept(this);
        print(", ");
        aStatement.stepExpression().accept(this);
        print(")");
        
        if (!localVariable) {
            print(")");
        }
        print(";");
        closeBlock();
    }

    /** 
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitForEachLoop(
     * de.welmetia.pleditor.generator.meta.MetaForEachLoop)
     */
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        // Every non-null restriction records an error, but the loop is still printed without it;
        // null entries are accepted.
        for (Iterator it = aStatement.restrictions().iterator(); it.hasNext();) {
            if (it.next() != null) {
                error(aStatement, "Einschr\u00e4nkungen der Schleifenwerte werden in JavaScript nicht unterst\u00fctzt.");
            }
        }
        // The loop runs while the iterator has values; in each pass the loop variables take the
        // next values in order, e.g. two variables over a, b, c, d get a, b and then c, d.
        String iteratorVar = printIteratorDeclaration(aStatement.value());
        indentNewLine();
        print("while (" + iteratorVar + ".hasNext())");
        openBlock();
        for (int i = 0; i < aStatement.numberOfVariables(); i++) {
            MetaIdentifier variable = aStatement.variableAt(i);
            // A variable not yet defined in the current namespace is declared with var inside the
            // loop block and registered as local; an already defined name is assigned through
            // printAssignment, which picks a plain or setter form from the scope.
            if (!hvScope().isDefined(variable, hvNamespace())) {
                declareLocalVariable(variable);
            }
            // Wrapping the identifier in a new MetaFieldAccess lets printAssignment treat the loop
            // variable like any other left value.
            printAssignment(new MetaFieldAccess(variable), iteratorVar + ".next()");
        }
        aStatement.loopBody().accept(this);
        closeBlock();
    }

    /**
     * Gibt "var __it&lt;n&gt; = iteratorFor(&lt;Wert&gt;);" aus.
     *
     * @return der Name der Iteratorvariablen
     */
    private String printIteratorDeclaration(MetaElement aValue) {
        // Pre-increment makes the first name __it1; the counter is shared with the __i index names
        // of field checks, so nested loops and checks in one program never reuse a name.
        String iteratorVar = "__it" + (++iteratorCounter);
        indentNewLine();
        print("var " + iteratorVar + " = iteratorFor(");
        // The value is printed with the current flags, so a field used as loop source is read
        // through its getter before iteratorFor wraps it.
        aValue.accept(this);
        print(");");
        return iteratorVar;
    }

    /**
     * Gibt die Zuweisung eines JavaScript-Ausdrucks an einen linken Wert aus, wie
     * visitSingleAssignment.
     */
    private void printAssignment(MetaValueAccess leftValue, String rightValue) {
        // Same shape as visitSingleAssignment, but the right side is ready JavaScript text, so no
        // .firstValue() is added and no node is visited for it.
        boolean localVariable = isLocalVariable(leftValue);
        indentNewLine();
        boolean oldGetValueAccess = getValueAccess;
        getValueAccess = false;
        if (!localVariable) {
            printValueAccessFunctionName(leftValue);
            print("(");
        }
        leftValue.accept(this);
        getValueAccess = oldGetValueAccess;
        print(localVariable ? " = " : ", ");
        print(rightValue);
        if (!localVariable) {
            printValueAccessFunctionAdditionalParameter(leftValue);
            print(")");
        }
        print(";");
    }
    
    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitConditionalStatement(
     * MetaConditionalStatement)
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {

        indentNewLine();
        print("if (");
        aStatement.condition().accept(this);
        print(")");
        openBlock();
        aStatement.ifTrue().accept(this);
        closeBlock();
        // The else branch is printed only when the false sequence holds at least one statement, so
        // an empty else block never appears.
        if (aStatement.ifFalse().numberOfStatements() > 0) {
            indentNewLine();
            print("else");
            openBlock();
            aStatement.ifFalse().accept(this);
            closeBlock();
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitBreakStatement(
     * MetaBreakStatement)
     */
    public void visitBreakStatement(MetaBreakStatement aStatement) {
        // Leaves the innermost JavaScript loop; for-next loops are printed as while (true), so
        // break leaves them as well.
        indentNewLine();
        print("break;");
    }


    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitFunctionCall(
     * MetaFunctionCall)
     */
    public void visitFunctionCall(MetaFunctionCall aStatement) {
        // The resolver visits the function reference and yields its symbol descriptor, identifier,
        // parent topic and structured access, which all later naming and argument decisions use.
        SymbolDescriptorResolver symbolDescriptorResolver =
                    new SymbolDescriptorResolver(this);
        aStatement.function().accept(symbolDescriptorResolver);
        SymbolDescriptor function = symbolDescriptorResolver.getSymbolDescriptor();
        if (function != null) {
            if (function.isFunction()) {
                
                // Standalone calls are printed as statements on their own line ending in a
                // semicolon; nested calls are printed inline as expressions.
                if (aStatement.isStandalone()) {
                    indentNewLine();
                }
                // Internal functions print only their name; a non-internal identifier that the
                // plausi scope defines under the Kontext namespace is general and gets prg_
                // without a prefix; all others get prg_ plus the parent topic or context prefix.
                boolean internal = InternalFunctions.instance().identifiesInternalFunction(
                    aStatement.function());
                boolean general;
                if (!internal) {
                    if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
                        if (context.getPlausiScope().isDefined(
                            (MetaIdentifier)aStatement.function().adaptedObject(),
                            "Kontext")) {
                            general = true;
                        }
                        else {
                            general = false;
                        }
                    }
                    else {
                        general = false;
                    }
                }
                else {
                    general = false;
                }
                // Example: a non-internal, non-general call with parent topic T prints prg_
                // followed by the escaped context name of T, an underscore and the escaped
                // function name.
                if (!internal) {
                    // prg_<Name>
                    print("prg_");
                    if (!general) {
                        if (symbolDescriptorResolver.getParentTopic() != null) {
                            // <ParentTopicName>_<Name>
                            print(StringHelper.getEscapedName(
                                context.getContextNameFor(
                                    symbolDescriptorResolver.getParentTopic())));
                            print("_");
                        }
                        else {
                            // <Kontext>_<Name>
                            printContextAsPrefix();
                        }
                    }
                }
                
                // <Name>
                symbolDescriptorResolver.getIdentifier().accept(this);
                
                // A wrong argument count is recorded as an error, but the call is still printed
                // with the arguments given.
                if (function.numberOfFunctionParameters()
                    != aStatement.numberOfParameters()) {
                    error(aStatement, "Falsche Anzahl von Parametern ("
                        + function.numberOfFunctionParameters() + " erwartet, "
                        + aStatement.numberOfParameters() + " bekommen)");
                }
                print("(");
                boolean hasParameter = false;
                // Only non-internal, non-general calls receive a leading namespace argument: the
                // structured access printed as a key with getValueAccess false, or ns when there
                // is a context.
                if (!internal && !general) {
                    // (<StrukturedAccess>)
                    if (symbolDescriptorResolver.getStructuredAccess() != null) {
                        boolean oldGetValueAccess = getValueAccess;
                        getValueAccess = false;
                        symbolDescriptorResolver.getStructuredAccess().accept(this);
                        getValueAccess = oldGetValueAccess;
                        hasParameter = true;
                    }
                    else if (hasContext()) {
                        print("ns");
                        hasParameter = true;
                    }
                }
                // hasParameter makes a comma appear only after an earlier argument, e.g. ns with
                // arguments a and b gives (ns, a, b) and an internal call without arguments gives
                // ().
                for (Iterator iter = aStatement.parameters(); iter.hasNext();) {
                    if (hasParameter) {
                        print(", ");
                    }
                    ((MetaElement)iter.next()).accept(this);
                    hasParameter = true;
                }
                print(")");
                if (aStatement.isStandalone()) {
                    print(";");
                }
            }
            else {
                // A resolved symbol that is not a function, like an unresolved one, only records
                // an error and prints nothing.
                error(aStatement, "Das verwendete Element ("
                    + aStatement.function() + ") ist keine Funktion.");
            }
        }
        else {
            error(aStatement, "Das verwendete Element ("
                + aStatement.function() + ") ist nicht definiert.");
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitAblaufStatement(
     * MetaAblaufStatement)
     */
    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
        // A flow call is always a statement that appends its returned error array with e =
        // e.concat(prg_...(...)); visitProgram declares e only when the plausi flag is set.
        SymbolDescriptorResolver symbolDescriptorResolver =
            new SymbolDescriptorResolver(this);
        aStatement.function().accept(symbolDescriptorResolver);
        SymbolDescriptor flow = symbolDescriptorResolver.getSymbolDescriptor();
        if (flow != null) {
            if (flow.isAblauf()) {
                indentNewLine();
                print("e"); // err Array vorbereiten
                print(" = ");
                print("e");
                print(".concat(");
                // prg_<Name>
                print("prg_");

                // The name prefix is the parent topic's escaped context name plus an underscore,
                // or else the program's own context prefix, exactly as for functions.
                if (symbolDescriptorResolver.getParentTopic() != null) {
                    // <ParentTopicName>_<Name>
                    print(StringHelper.getEscapedName(context.getContextNameFor(
                            symbolDescriptorResolver.getParentTopic())));
                    print("_");
                }
                else {
                    // <Kontext>_<Name>
                    printContextAsPrefix();
                }

                // <Name>
                symbolDescriptorResolver.getIdentifier().accept(this);
                // A wrong argument count is recorded, but the call is still printed with the
                // arguments given.
                if (flow.numberOfFunctionParameters()
                    != aStatement.numberOfParameters()) {
                    error(aStatement, "Falsche Anzahl von Parametern ("
                        + flow.numberOfFunctionParameters() + " erwartet, "
                        + aStatement.numberOfParameters() + " bekommen)");
                }
                print("(");
                boolean hasParameter = false;
                // Unlike functions, a flow call always gets the namespace argument when a
                // structured access or a context exists; there is no internal or general
                // exception.
                if (symbolDescriptorResolver.getStructuredAccess() != null) {
                    boolean oldGetValueAccess = getValueAccess;
                    getValueAccess = false;
                    symbolDescriptorResolver.getStructuredAccess().accept(this);
                    getValueAccess = oldGetValueAccess;
                    hasParameter = true;
                }
                else if (hasContext()) {
                    print("ns");
                    hasParameter = true;
                }

                for (Iterator iter = aStatement.parameters(); iter.hasNext();) {
                    if (hasParameter) {
                        print(", ");
                    }
                    ((MetaElement)iter.next()).accept(this);
                    hasParameter = true;
                }
                // Closes both the flow call and the concat call before ending the statement.
                print("));");
            }
            else {
                error(aStatement, "Das verwendete Element ("
                    + aStatement.function() + ") ist kein Ablauf.");
            }
        }
        else {
            error(aStatement, "Das verwendete Element ("
                + aStatement.function() + ") ist nicht definiert.");
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitPruefeStatement(
     * MetaPruefeStatement)
     */
    public void visitPruefeStatement(MetaPruefeStatement aStatement) {
        SymbolDescriptorResolver symbolDescriptorResolver =
            new SymbolDescriptorResolver(this);
        aStatement.function().accept(symbolDescriptorResolver);
        SymbolDescriptor check = symbolDescriptorResolver.getSymbolDescriptor();
        if (check != null) {
            if (check.isPruefung()) {
                // Standalone, a check prints e = e.concat(prg_...(ns)); nested, it prints e.length
                // < (e = e.concat(...)).length, which is true only when errors were added because
                // the left length is read before the assignment; e.g. 2 entries plus 1 new gives 2
                // < 3.
                if (aStatement.isStandalone()) {
                    indentNewLine();
                }
                else {
                    print("e"); // err Array vorbereiten
                    print(".length < (");
                }
                print("e");
                print(" = ");
                print("e");
                print(".concat(");
                // prg_<Name>

                print("prg_");

                if (symbolDescriptorResolver.getParentTopic() != null) {
                    // <ParentTopicName>_<Name>
                    print(StringHelper.getEscapedName(context.getContextNameFor(
                            symbolDescriptorResolver.getParentTopic())));
                    print("_");
                }
                else {
                    // <Kontext>_<Name>
                    printContextAsPrefix();
                }

                // <Name>
                symbolDescriptorResolver.getIdentifier().accept(this);
                // Only the namespace argument is printed; the statement's own parameters are never
                // visited, so a check call takes at most one argument.
                print("(");
                // Pruefungen bekommen nur den strukturierten Zugriff bzw. den
                // eigenen Namespace als Parameter:
                if (symbolDescriptorResolver.getStructuredAccess() != null) {
                    boolean oldGetValueAccess = getValueAccess;
                    getValueAccess = false;
                    symbolDescriptorResolver.getStructuredAccess().accept(this);
                    getValueAccess = oldGetValueAccess;
                }
                else if (hasContext()) {
                    print("ns");
                }
                // Closes the call and the concat; the nested form then reads the new length to
                // finish the comparison.
                print("))");
                if (aStatement.isStandalone()) {
                    print(";");
                }
                else {
                    print(").length");
                }
            }
            else {
                error(aStatement, "Das verwendete Element ("
                    + aStatement.function() + ") ist keine Pruefung.");
            }
        }
        else {
            error(aStatement, "Das verwendete Element ("
                + aStatement.function() + ") ist nicht definiert.");
        }
    }

    /**
     * The field is resolved to its symbol descriptor, whose merkmal name selects the generated
     * check function prg_Merkmal_<merkmal> or prg_MA_Merkmal_<merkmal>.
     */
    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
        SymbolDescriptorResolver symbolDescriptorResolver =
            new SymbolDescriptorResolver(this);
        aStatement.field().accept(symbolDescriptorResolver);
        SymbolDescriptor merkmalDesc = symbolDescriptorResolver.getSymbolDescriptor();
        if (merkmalDesc != null) {
            // Only a whole list that is neither multiple-answer nor indexed is checked element by
            // element; an indexed access or a multiple-answer list is passed as one value.
            boolean isArrayAccess = merkmalDesc.isArray()
                && !merkmalDesc.isMehrfachantwort()
                && !isIndexedAccess(aStatement.field());
            
            if (isArrayAccess) {
                // The element loop is a statement and cannot stand inside an expression, so a
                // nested use records an error and prints nothing.
                if (!aStatement.isStandalone()) {
                    error(aStatement, "Merkmalspr\u00fcfung der Listenfelder darf " + 
                        "nur im Standalone-Modus aufgerufen werden.");
                }
                else {
                    // jedes Element der Liste wird geprueft:
                    // for (var __i<n> = 0; __i<n> < <Groesse>; __i<n>++) e = e.concat(prg_Merkmal_<Name>(<Feld>[__i<n>]));
                    String indexVar = "__i" + (++iteratorCounter);
                    boolean oldGetValueAccess = getValueAccess;
                    getValueAccess = false;
                    indentNewLine();
                    print("for (var " + indexVar + " = 0; " + indexVar + " < ");
                    // A first dimension of zero or more is printed as a fixed bound; a negative
                    // one makes the bound the runtime call getSizeOf(key).
                    if (merkmalDesc.dimension(0) >= 0) {
                        print(merkmalDesc.dimension(0));
                    }
                    else {
                        print("getSizeOf(");
                        aStatement.field().accept(this);
                        print(")");
                    }
                    print("; " + indexVar + "++)");
                    openBlock();
                    indentNewLine();
                    // The field is printed as a quoted key because getValueAccess is false here,
                    // so the index suffix is concatenated to it, e.g. prg_Merkmal_M(ns + ".feld" +
                    // getIndicesAsString(__i1)) with a context.
                    print("e = e.concat(prg_Merkmal_" + StringHelper.getEscapedName(merkmalDesc.getMerkmal()) + "(");
                    aStatement.field().accept(this);
                    print(" + getIndicesAsString(" + indexVar + ")));");
                    closeBlock();
                    getValueAccess = oldGetValueAccess;
                }
            }
            else {
                // The single-value form uses the same standalone and nested shapes as a check
                // statement.
                if (aStatement.isStandalone()) {
                    indentNewLine();
                }
                else {
                    print("e"); // err Array vorbereiten
                    print(".length < (");
                }
                print("e");
                print(" = ");
                print("e");
                print(".concat(");
                // prg_[MA_]Merkmal_<MerkmalName>
    
                print("prg_");

                // Multiple-answer fields are checked by a separate generated function marked with
                // the MA_ prefix.
                if (merkmalDesc.isMehrfachantwort()) {
                    print("MA_");
                }
                print("Merkmal_");
                print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
                
                print("(");
                // The field is passed as its key, not its value, so the check function receives
                // the field's location.
                boolean oldGetValueAccess = getValueAccess;
                getValueAccess = false;
                aStatement.field().accept(this);
                getValueAccess = oldGetValueAccess;
                print("))");
                if (aStatement.isStandalone()) {
                    print(";");
                }
                else {
                    print(").length");
                }
            }
        }
        else {
            error(aStatement, "Das verwendete Element ("
                + aStatement.field() + ") ist nicht definiert.");
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitErrorStatement(
     * MetaErrorStatement)
     */
    public void visitErrorStatement(MetaErrorStatement aStatement) {
        // Writes the program's own error object into slot 0 of e and returns e at once, so
        // statements after it in the same run do not execute.
        indentNewLine();
        print("e");
        print("[0] = ");
        // err_<Name>
        print("err_");
        printContextAsPrefix();
        print(programName);
        
        print("(");
        // The arguments match the catch block: f and the statement's error number in field-check
        // mode, ns with a context, and nothing otherwise.
        if (isProgramChecksField()) {
            print("f");
            print(", ");
            print(aStatement.errorNumber());
        }
        else {
            if (hasContext()) {
                print("ns"); // eigener Namespace
            }
        }
        print(");");
        indentNewLine();
        print("return ");
        print("e");
        print(";");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitPrintStatement(
     * MetaPrintStatement)
     */
    public void visitPrintStatement(MetaPrintStatement aStatement) {
        // With a left value the texts are appended to it, e.g. x = asString(x) + asString(a) +
        // asString(b); for a local; without one the texts go to trace(...).
        boolean localVariable = false;
        indentNewLine();
        
        boolean oldGetValueAccess;
        if (aStatement.leftValue() != null) {
            localVariable = isLocalVariable(aStatement.leftValue());
            oldGetValueAccess = getValueAccess;
            getValueAccess = false;
            if (!localVariable) {
                // ...Value(
                printValueAccessFunctionName(aStatement.leftValue());
                print("(");
            }
            
            // The left value is printed twice: first as a key or name with getValueAccess false,
            // then, after the flag is restored, as the current value read inside asString.
            aStatement.leftValue().accept(this);
            getValueAccess = oldGetValueAccess;
            if (localVariable) {
                print(" = ");
            }
            else {
                // , <Wert>
                print(", ");
            }
            // die Texte werden an den bisherigen Wert angehaengt
            print("asString(");
            aStatement.leftValue().accept(this);
            print(") + ");
        }
        else {
            print("trace(");
        }
                
        // Each printed item is wrapped in asString and joined with +, e.g. two items give
        // asString(a) + asString(b).
        for (Iterator iter = aStatement.toPrint(); iter.hasNext();) {
            // Text wie in Java (asString), z.B. "" statt "null" fuer LEER
            print("asString(");
            ((MetaElement)iter.next()).accept(this);
            print(")");
            if (iter.hasNext()) {
                // " + <next>"
                print(" + ");
            }
        }
        // The closing part depends on the same choice made at the start: a setter call gets its
        // extra arguments and paren, a local gets nothing, and trace gets its paren.
        if (aStatement.leftValue() != null) {
            if (!localVariable) {
                // )
                printValueAccessFunctionAdditionalParameter(aStatement.leftValue());
                print(")");
            }
        }
        else {
            print(")");
        }
        print(";");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitTestingOperator(
     * MetaTestingOperator)
     */
    public void visitTestingOperator(MetaTestingOperator anOperator) {
        // Type codes map to runtime comparison helpers, e.g. type 2 prints lt(a, b); type 7 prints
        // contains, or containsClassification when the second operand adapts a classification
        // reference.
        switch (anOperator.type()) {
            case 1: print("eq"); break;
            case 2: print("lt"); break;
            case 3: print("gt"); break;
            case 4: print("ne"); break;
            case 5: print("le"); break;
            case 6: print("ge"); break;
            case 7: 
                print("contains"); 
                if (anOperator.secondOperand().adaptedObject()
                    instanceof MetaClassificationReference) {
                    print("Classification");
                }
                break;
        }
        print("(");
        anOperator.firstOperand().accept(this);
        print(", ");
        anOperator.secondOperand().accept(this);
        print(")");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitUnaryBoolOperator(
     * MetaUnaryBoolOperator)
     */
    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
        // Negation uses the runtime not helper around the operand rather than the JavaScript
        // operator.
        print("not(");
        anOperator.operand().accept(this);
        print(")");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitBooleanOperator(
     * MetaBooleanOperator)
     */
    public void visitBooleanOperator(MetaBooleanOperator anOperator) {
        // Type 1 joins with && and type 2 with ||, always in parentheses, so nested operators keep
        // their grouping in the printed text.
        print("(");
        anOperator.firstOperand().accept(this);
        switch (anOperator.type()) {
            case 1: print(" && "); break;
            case 2: print(" || "); break;
        }
        anOperator.secondOperand().accept(this);
        print(")");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitMathOperator(
     * MetaMathOperator)
     */
    public void visitMathOperator(MetaMathOperator anOperator) {
        // Type 1 prints plus, 2 minus, 3 div and 4 mult, each as a call with both operands, e.g.
        // type 3 gives div(a, b).
        switch (anOperator.type()) {
            case 1: print("plus"); break;
            case 2: print("minus"); break;
            case 3: print("div"); break;
            case 4: print("mult"); break;
        }
        print("(");
        anOperator.firstOperand().accept(this);
        print(", ");
        anOperator.secondOperand().accept(this);
        print(")");
    }

    /**
     * {@inheritDoc}
     */
    public void visitSignOperator(MetaSignOperator anOperator) {
        // Literal operands go to the inherited handling; other operands with type 2 become mult(x,
        // -1), and any other type prints the operand unchanged.
        if (anOperator.operand().adaptedObject() instanceof MetaLiteralAccess) {
            // Hier erfolgt eine Pruefung auf Konstante, um die Ausgabe der
            // Funktion mult(Wert, -1) zu vermeiden.
            super.visitSignOperator(anOperator);
        }
        else {
            if (anOperator.type() == 2) {
                print("mult(");
            }
            anOperator.operand().accept(this);
            if (anOperator.type() == 2) {
                print(", -1)");
            }
        }
    }
    
    /**
     * Prints a list size: a literal when the declaration fixes it, otherwise getSizeOf(key).
     */
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        final MetaValueAccess operand;
        // For a structure access the namespace is moved into each structure part before the
        // selected element is looked up, since that element's symbol lives in the structure's
        // sub-namespace.
        if (anOperator.operand().adaptedObject()
            instanceof MetaStructureAccess) {
            MetaStructureAccess structureAccess = 
                (MetaStructureAccess)anOperator.operand().adaptedObject();
            // The anonymous visitor enters one sub-namespace per field or list access in the
            // chain, recursing into nested structure accesses, e.g. for a.b.c it enters a and then
            // b.
            structureAccess.structureAccess().accept(new AbstractElementVisitor() {
                public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
                    namespaceHelper.enterSubNamespace(
                        aFieldAccess.accessedField().value());
                }
                public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
                    namespaceHelper.enterSubNamespace(
                        anArrayAccess.accessedArray().value());
                }
                public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
                    aStructureAccess.structureAccess().accept(this);
                    aStructureAccess.selectedElement().accept(this);
                }
            });
            operand = structureAccess.selectedElement();         
        }
        else {
            operand = (MetaValueAccess)anOperator.operand().adaptedObject();
        }
        
        final Integer size;
        // For a list access the size is that of the first dimension not covered by the indices,
        // e.g. declared sizes 3 and 4 with one index give 4; with as many indices as dimensions
        // the operand is one value and the size is 1.
        if (operand instanceof MetaArrayAccess) {
            MetaArrayAccess arrayAccess = (MetaArrayAccess)operand;
            SymbolDescriptor sd = hvScope().symbolDescriptor(
                arrayAccess.accessedArray(), hvNamespace());
            if (sd.dimensions() > arrayAccess.numberOfIndices()) {
                int sizeOfCurrentDimension = sd.dimension(
                    arrayAccess.numberOfIndices());
                if (sizeOfCurrentDimension >= 0) {
                    size = new Integer(sizeOfCurrentDimension);
                }
                else {
                    size = null;
                }
            }
            else {
                size = new Integer(1);
            }
        }
        else {
            // Any other operand is cast to a field access; a list field gives its first dimension,
            // a single field gives 1, and a negative dimension leaves the size to be found at
            // runtime.
            MetaFieldAccess fieldAccess = (MetaFieldAccess)operand;
            SymbolDescriptor sd = hvScope().symbolDescriptor(
                fieldAccess.accessedField(), hvNamespace());
            if (sd.isArray()) {
                int sizeOfFirstDimension = sd.dimension(0);
                if (sizeOfFirstDimension >= 0) {
                    size = new Integer(sizeOfFirstDimension);
                }
                else {
                    size = null;
                }
            }
            else {
                size = new Integer(1);
            }
        }
        // The same walk leaves exactly the sub-namespaces entered above, so later lookups use the
        // enclosing namespace again.
        if (anOperator.operand().adaptedObject()
            instanceof MetaStructureAccess) {
            MetaStructureAccess structureAccess = 
                (MetaStructureAccess)anOperator.operand().adaptedObject();
            structureAccess.structureAccess().accept(new AbstractElementVisitor() {
                public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
                    namespaceHelper.leaveSubNamespace();
                }
                public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
                    namespaceHelper.leaveSubNamespace();
                }
                public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
                    aStructureAccess.structureAccess().accept(this);
                    aStructureAccess.selectedElement().accept(this);
                }
            });         
        }
        // A known size is printed as a number, e.g. 3; otherwise the operand is printed as a key
        // with getValueAccess false inside getSizeOf.
        if (size != null) {
            print(size.intValue());
        }
        else {
            print("getSizeOf(");
            boolean oldGetValueAccess = getValueAccess;
            getValueAccess = false;
            anOperator.operand().accept(this);
            getValueAccess = oldGetValueAccess;
            print(")");
        }
    }

    /**
     * With a context this prints the position of the current namespace from getIndexOf(ns) plus
     * one, counting from 1 like the indices that visitArrayAccess lowers by one; without a context
     * it is always 1.
     */
    public void visitIndexOperator(MetaIndexOperator anOperator) {
        if (hasContext()) {
            print("(getIndexOf(");
            print("ns"); // eigener Namespace
            print(") + 1)");
        }
        else {
            print("1");
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitTypeCheck(
     * de.welmetia.pleditor.generator.meta.MetaTypeCheck)
     */
    public void visitTypeCheck(MetaTypeCheck anOperator) {
        // Types 1, 3, 4 and 5 keep a mask argument when the operator has one; types 2, 6 and 7 all
        // print isValueString and drop any mask, e.g. type 3 with mask m prints
        // isValueDateMask(value, m).
        boolean hasMask = (anOperator.maske() != null);
        switch (anOperator.type()) { 
            case 1:
                print("isValueReal");
                break;
            case 2:
                print("isValueString");
                hasMask = false;
                break;
            case 3:
            case 4:
                print("isValueDate");
                break;
            case 5:
                print("isValueInteger");
                break;
            case 6:
                print("isValueString");
                hasMask = false;
                break;
            case 7:
                print("isValueString");
                hasMask = false;
                break;
        }
        if (hasMask) {
            print("Mask");
        }
        print("(");
        
        // The value is printed with getValueAsString set, so a table field operand is read with
        // getValueString and the runtime tests its text; the old flag is restored afterwards.
        boolean wasGetValueAsString = getValueAsString;
        getValueAsString = true;
        anOperator.value().accept(this);
        getValueAsString = wasGetValueAsString;
        if (hasMask) {
            print(", ");
            // The mask is printed as an ordinary expression after the value.
            anOperator.maske().accept(this);
        }
        print(")");
    }
    
    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitMissingValueCheck(de.welmetia.pleditor.generator.meta.MetaMissingValueCheck)
     */
    public void visitMissingValueCheck(MetaMissingValueCheck anOperator) {
        // Precondition: the operand refers to a table field whose class is a merkmal; any other
        // referred element makes these casts throw ClassCastException.
        MetaElement fieldReference = (MetaElement)anOperator.operand().adaptedObject();
        MetaTBFeld referencedField = (MetaTBFeld)fieldReference.referredElement();
        MetaMerkmal merkmal = (MetaMerkmal)referencedField.getKlasse();

        // A merkmal with a missing-value class tests membership with containsClassification(value,
        // cls_<class>); without such a class the check is the constant false.
        if (merkmal.getKlasseFehlwerte() != null) {
            out.print("containsClassification(");
            
            anOperator.operand().accept(this);
            
            out.print(", ");
            // cls_<Fehlwertklasse>
            print("cls_");
            print(StringHelper.getEscapedName(merkmal.getKlasseFehlwerte().getName()));
            out.print(")");
        }
        else {
            out.print("false");
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitMaterialAccess(
     * de.welmetia.pleditor.generator.meta.MetaMaterialAccess)
     */
    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
        // new Material("<Material>", [["<Feld>", "<Operator>", <Wert>], ...], ["<Feld>", ...])
        MetaElement material = anAccess.referredElement();
        // A material reference is first unwrapped to its description; anything that is not then a
        // material records an error and prints nothing.
        if (material instanceof MetaTBMaterialReferenz) {
            material = ((MetaTBMaterialReferenz)material).getMaterialbeschreibung();
        }
        if (!(material instanceof MetaPLMaterial)) {
            error(anAccess, "Das Material " + anAccess.material().value()
                + " ist nicht definiert.");
            return;
        }
        print("new Material(\"");
        print(StringHelper.getEscapedStringValue(((MetaPLMaterial)material).getName()));
        print("\", [");
        // Each selection condition becomes ["field", "op", value], e.g. a type 2 condition on
        // field a with value 5 gives ["a", "lt", 5].
        for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
            MetaTestingOperator condition = (MetaTestingOperator)it.next();
            print("[\"");
            print(materialFieldName(
                (MetaValueAccess)condition.firstOperand().adaptedObject()));
            print("\", \"");
            // Only types 1 to 6 have selection names; a higher type such as 7 records an error and
            // leaves the operator string empty, giving ["a", "", 5].
            if (condition.type() > SELECTION_OPERATORS.length) {
                error(condition, "Der Operator " + condition + " ist hier nicht erlaubt.");
            }
            else {
                print(SELECTION_OPERATORS[condition.type() - 1]);
            }
            print("\", ");
            condition.secondOperand().accept(this);
            print("]");
            if (it.hasNext()) {
                print(", ");
            }
        }
        print("], [");
        // The selected fields are printed as a list of quoted names, with structure parts joined
        // by dots.
        for (Iterator it = anAccess.selectedFields(); it.hasNext();) {
            print("\"");
            print(materialFieldName((MetaValueAccess)it.next()));
            print("\"");
            if (it.hasNext()) {
                print(", ");
            }
        }
        print("])");
    }

    /** Vergleiche der Satzauswahl eines Materials nach dem Typ des Operators. */
    private static final String[] SELECTION_OPERATORS =
        {"eq", "lt", "gt", "ne", "le", "ge"};

    /**
     * Liefert den Namen eines Materialfeldes, bei Strukturen mit Punkten verbunden.
     */
    private String materialFieldName(MetaValueAccess access) {
        // Structure accesses are joined recursively with dots, e.g. a.b.c; a list access records
        // an error and contributes an empty string.
        if (access instanceof MetaStructureAccess) {
            MetaStructureAccess structureAccess = (MetaStructureAccess)access;
            return materialFieldName(structureAccess.structureAccess()) + "."
                + materialFieldName(structureAccess.selectedElement());
        }
        if (!(access instanceof MetaFieldAccess)) {
            error(access, "Listenelemente eines Materials werden nicht unterst\u00fctzt.");
            return "";
        }
        return StringHelper.getEscapedStringValue(
            ((MetaFieldAccess)access).accessedField().value());
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitFieldAccess(
     * MetaFieldAccess)
     */
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        // In field-check mode every field read is getValueString(f); the field's own name is not
        // printed.
        if (isProgramChecksField()) {
            printValueAccessFunctionName(aFieldAccess);
            print("(");
            print("f");
            print(")");
        }
        else {
            // A non-local field outside a structure is printed as a quoted key, ns + ".name" with
            // a context or "name" without, wrapped in a getter when getValueAccess is set, e.g.
            // getValueInteger(ns + ".x"); locals and structure parts print only the name.
            boolean localVariable = isLocalVariable(aFieldAccess);
            if (!localVariable && !withinStructureAccess) {
                if (getValueAccess) {
                    // ...Value(
                    printValueAccessFunctionName(aFieldAccess);
                    print("(");
                }
                if (hasContext()) {
                    print("ns"); // eigener Namespace
                    print(" + ");
                }
                print("\"");
                if (hasContext()) {
                    print(".");
                }
            }
            // The name goes through visitIdentifier, so table field names appear unescaped inside
            // the key.
            aFieldAccess.accessedField().accept(this);
            if (!localVariable && !withinStructureAccess) {
                print("\"");
                if (getValueAccess) {
                    // )
                    printValueAccessFunctionAdditionalParameter(aFieldAccess);
                    print(")");
                }
            }
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitArrayAccess(
     * MetaArrayAccess)
     */
    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
        // The key becomes "name" + getIndicesAsString(i - 1) + "", turning the 1-based source
        // indices into 0-based ones, e.g. l[2] read as real in a context gives getValueReal(ns +
        // ".l" + getIndicesAsString(2 - 1) + "").
        boolean localVariable = isLocalVariable(anArrayAccess);
        if (!localVariable && !withinStructureAccess) {
            if (getValueAccess) {
                // ...Value(
                printValueAccessFunctionName(anArrayAccess);
                print("(");
            }
            if (hasContext()) {
                print("ns"); // eigener Namespace
                print(" + ");
            }
            print("\"");
            if (hasContext()) {
                print(".");
            }
        }
        anArrayAccess.accessedArray().accept(this);
        // Index expressions are always full values: structure mode and string mode are switched
        // off and getter mode on while they print, so an index inside an assignment target is
        // still read.
        boolean wasWithinStructureAccess = withinStructureAccess;
        withinStructureAccess = false;
        boolean wasGetValueAsString = getValueAsString;
        getValueAsString = false;
        // Indizes werden gelesen, auch wenn die Liste geschrieben wird
        boolean wasGetValueAccess = getValueAccess;
        getValueAccess = true;
        
        // Neuen Namespace erzeugen:
        // + getIndicesAsString(<Index1>, <Index2>) + 
        
        namespaceHelper.startNewNamespace();
        // The indices print between startNewNamespace and leaveThisNamespace; the two calls must
        // stay paired so the namespace after the access equals the one before it.
        print("\" + getIndicesAsString(");
        // More than one index is wrapped in new Array(...), e.g. m[1, 2] gives
        // getIndicesAsString(new Array(1 - 1, 2 - 1)); a single index is passed bare.
        if (anArrayAccess.numberOfIndices() > 1) {
            print("new Array(");
        }        
        for (Iterator it = anArrayAccess.indices(); it.hasNext();) {
            ((MetaElement)it.next()).accept(this);
            print(" - 1");
            if (it.hasNext()) {
                print(", ");
            }
        }
        if (anArrayAccess.numberOfIndices() > 1) {
            print(")");
        }
        print(") + \"");
        namespaceHelper.leaveThisNamespace();
        
        // The saved flags are restored before the closing part, so the outer access decides
        // whether to close the key and the getter call.
        withinStructureAccess = wasWithinStructureAccess;
        getValueAsString = wasGetValueAsString;
        getValueAccess = wasGetValueAccess;
        if (!localVariable && !withinStructureAccess) {
            print("\"");
            if (getValueAccess) {
                // )
                printValueAccessFunctionAdditionalParameter(anArrayAccess);
                print(")");
            }
        }
    }

    public void visitSetStatement(MetaSetStatement aSetStatement) {
        indentNewLine();
        // APPEND, INSERT and DELETE map to appendSubset, insertSubset and removeSubset; any other
        // type throws IllegalStateException and stops generation instead of recording an error.
        int type = aSetStatement.getType();
        if (type == MetaSetStatement.APPEND) {
            out.print("appendSubset");
        }
        else if (type == MetaSetStatement.INSERT) {
            out.print("insertSubset");
        }
        else if (type == MetaSetStatement.DELETE) {
            out.print("removeSubset");
        }
        else {
            throw new IllegalStateException("Unbekannter Typ: " + type);
        }
        out.print("(");
        
        // The factor is passed as a key with getValueAccess false, not read as a value.
        boolean oldGetValueAccess = getValueAccess;
        getValueAccess = false;
        aSetStatement.getFactor().accept(this);
        getValueAccess = oldGetValueAccess;
        
        out.print(");");
    }

    /**
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitStructureAccess(
     * MetaStructureAccess)
     */
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        // Only the outermost structure access opens the quoted key and the getter call; nested
        // ones see withinStructureAccess and add only their name pieces.
        boolean wasWithinStructureAccess = withinStructureAccess;
        if (! wasWithinStructureAccess) {
            if (getValueAccess) {
                // ...Value(
                printValueAccessFunctionName(aStructureAccess);
                print("(");
            }
            if (hasContext()) {
                print("ns");
                print(" + ");
            }
            print("\"");
            if (hasContext()) {
                print(".");
            }
        }
        withinStructureAccess = true;
        // Each structure part prints its name, plus an index suffix for lists, enters its
        // sub-namespace so the next part resolves, and adds a dot; e.g. s.x in a context gives ns
        // + ".s.x".
        aStructureAccess.structureAccess().accept(new AbstractElementVisitor() {
            public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
                aFieldAccess.accept(ProgramCodeGenerator.this);
                namespaceHelper.enterSubNamespace(
                    aFieldAccess.accessedField().value());
                ProgramCodeGenerator.this.print(".");
            }
            public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
                anArrayAccess.accept(ProgramCodeGenerator.this);
                namespaceHelper.enterSubNamespace(
                    anArrayAccess.accessedArray().value());
                ProgramCodeGenerator.this.print(".");
            }
            public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
                aStructureAccess.structureAccess().accept(this);
                aStructureAccess.selectedElement().accept(this);
            }
        });
        // The selected element is printed while the structure's sub-namespaces are entered, so its
        // scope lookups resolve inside the structure.
        aStructureAccess.selectedElement().accept(this);
        // The leave walk mirrors the enter walk one for one, so the namespace is back to its
        // former state.
        aStructureAccess.structureAccess().accept(new AbstractElementVisitor() {
            public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
                namespaceHelper.leaveSubNamespace();
            }
            public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
                namespaceHelper.leaveSubNamespace();
            }
            public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
                aStructureAccess.structureAccess().accept(this);
                aStructureAccess.selectedElement().accept(this);
            }
        });
        // The closing quote and the getter's extra arguments are printed only at the outermost
        // level, after the flag is restored.
        withinStructureAccess = wasWithinStructureAccess;
        if (!withinStructureAccess) {
            print("\"");
            if (getValueAccess) {
                // )
                printValueAccessFunctionAdditionalParameter(aStructureAccess);
                print(")");
            }            
        }
    }

    /**
     * {@inheritDoc}
     */
    public void visitIdentifier(MetaIdentifier anIdentifier) {
        String name;
        // Identifiers whose descriptor marks a table field are printed unchanged; every other
        // identifier, including unresolved ones, is escaped with getEscapedName.
        if (isField(anIdentifier)) {
            // Felder werden unveraendert ausgegeben:
            name = anIdentifier.value();
        }
        else {
            name = StringHelper.getEscapedName(anIdentifier.value());
        }
        print(name);
    }

    /** 
     * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitClassificationReference(
     * de.welmetia.pleditor.generator.meta.MetaClassificationReference)
     */
    public void visitClassificationReference(MetaClassificationReference aReference) {
        // A custom classification value is printed as the first range of the right side of the
        // first statement of its code specification, which must be a single assignment of a range
        // series or the casts throw; any other reference prints cls_ plus its first level.
        MetaElement referredElement = aReference.referredElement();
        if (referredElement instanceof MetaCustomAuspraegung) {
            MetaCustomAuspraegung classification = 
                (MetaCustomAuspraegung)aReference.referredElement();
            MetaProgram program = classification.getKodeSpezifikation();
            // <irgendwas> = <Space>;
            MetaSingleAssignment singleAssignment = 
                (MetaSingleAssignment)program.statements().statementAt(0);
            // <Space>
            MetaRangeSeries rangeSeries = (MetaRangeSeries)
                singleAssignment.rightValue().value();
            // <MinCode Ziel>
            rangeSeries.rangeAt(0).accept(this);
        }
        else {
            // cls_<erste Ebene>
            
            print("cls_");
            ((MetaElement)aReference.levels().next()).accept(this);
        }

    }

    /**
     * Abfrage nach dem Vorhandensein von Plausibilisierungen.
     *
     * @return ob Plausis vorhanden sind
     */
    protected boolean isProgramPerformsPlausi() {
        // Read from the context on every call; a missing entry counts as false.
        Boolean programPerformsPlausi =
            (Boolean) context.getContextInfo(PROGRAM_PERFORMS_PLAUSI_KEY);
        boolean result;
        if (programPerformsPlausi != null) {
            result = programPerformsPlausi.booleanValue();
        }
        else {
            result = false;
        }
        return result;
    }
    
    /**
     * Abfrage nach dem Vorhandensein von Pruefungen ueber ein 
     * (Formular-)Feld.
     *
     * @return ob Pruefungen auf Felder vorhanden sind
     */
    protected boolean isProgramChecksField() {
        // Read from the context on every call by many visit methods; a missing entry counts as
        // false.
        Boolean programChecksField =
            (Boolean) context.getContextInfo(PROGRAM_CHECKS_FIELD_KEY);
        boolean result;
        if (programChecksField != null) {
            result = programChecksField.booleanValue();
        }
        else {
            result = false;
        }
        return result;
    }
    
    /**
     * Gibt die Anweisung "var <name>;" aus und definiert in Scope/Namespace 
     * die Variable als lokale Variable.
     * @param identifier
     */
    protected void declareLocalVariable(MetaIdentifier identifier) {
        // The var line is printed before the name is defined as local, so if define rejects it the
        // error is recorded after the line was already printed.
        String name = StringHelper.getEscapedName(identifier.value());
        indentNewLine();
        print("var ");
        print(name);
        print(";");

        defineLocalVariable(identifier);
    }

    /**
     * Definiert in Scope/Namespace, dass die uebergebene Variable
     * lokal ist. 
     * @param identifier
     */
    protected void defineLocalVariable(MetaIdentifier identifier) {
        // Defines a generic-typed local descriptor under the current namespace; an
        // IllegalArgumentException from define becomes a recorded error with its message instead
        // of stopping generation.
        try {
            GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
            sd.setHasGenericType(true);
            sd.setIsLokaleVariable(true);
            hvScope().define(identifier, hvNamespace(), sd);
        }
        catch (IllegalArgumentException exc) {
            error(identifier, exc.getMessage());
        }
    }
    
    /**
     * Gibt <code>true</code> zurueck, wenn es sich bei identifier um ein 
     * Feld handelt.
     * @param identifier
     * @return ob identifier ein Feld ist
     */
    protected boolean isField(MetaIdentifier identifier) {
        // A null identifier, a missing descriptor and a lookup that throws
        // IllegalArgumentException all give false.
        boolean field = false;
        if (identifier != null) {
            try {
                SymbolDescriptor sd = hvScope().symbolDescriptor(
                    identifier, hvNamespace());
                if (sd != null) {
                    field = sd.isTbField();
                }
            }
            catch (IllegalArgumentException e) {
                // Nicht aufloesbare Bezeichner gelten nicht als Feld.
            }
        }
        return field;
    }
    
    /**
     * Gibt <code>true</code> zurueck, wenn es sich bei dem enthaltenen 
     * identifier um eine lokale Variable handelt.
     * 
     * @param access
     * @return ob eine lokale Variable angesprochen wird
     */
    protected boolean isLocalVariable(MetaValueAccess access) {
        // Only field and list accesses are looked up; structure accesses and every other kind
        // count as non-local, so they always use getter or setter calls.
        boolean localVariable = false;
        MetaIdentifier identifier;
        if (access instanceof MetaFieldAccess) {
            identifier = ((MetaFieldAccess)access).accessedField();
        }
        else if (access instanceof MetaArrayAccess) {
            identifier = ((MetaArrayAccess)access).accessedArray();
        }
        else {
            identifier = null;
        }
        
        if (identifier != null) {
            SymbolDescriptor sd = hvScope().symbolDescriptor(
                identifier, hvNamespace());
            if (sd != null) {
                localVariable = sd.isLokaleVariable();
            }
        }
        
        return localVariable;
    }
    
    /**
     * Gibt, je nachdem, ob programChecksField gesetzt ist, 
     * "getValueString" oder "get|setValue..." bzw. "get|setVarValue" aus. 
     *
     * @param access
     */
    protected void printValueAccessFunctionName(MetaValueAccess access) {
        // Field-check mode always reads with getValueString, whatever the merkmal type or the
        // flags.
        if (isProgramChecksField()) {
            print("getValueString");
        }
        else {
            SymbolDescriptorResolver resolver = new SymbolDescriptorResolver(this);
            access.accept(resolver);
            
            SymbolDescriptor symbolDescriptor = resolver.getSymbolDescriptor();
            // Helper variables and init values use the variable store: getVarValue, plus Array for
            // a whole-list read, or setVarValue when writing.
            if (symbolDescriptor != null && (symbolDescriptor.isHilfsvariable() || symbolDescriptor.isInitwert())) {
                if (getValueAccess) {
                    print("getVarValue");
                    if (symbolDescriptor.isArray() && !isIndexedAccess(access)) {
                        // ganze Liste
                        print("Array");
                    }
                }
                else {
                    print("setVarValue");
                }
            }
            else {
                // All other symbols must resolve to a table field; when none is found an error is
                // recorded and no name is printed.
                MetaTBFeld referencedField =
                    (MetaTBFeld)resolver.getReferredElement();
                if (referencedField == null) {
                    error(access, "Referenziertes Element konnte nicht " 
                        + "ermittelt werden.");
                    return;
                }
                // <GetValue | SetValue>
                if (getValueAccess) {
                    print("getValue");
                }
                else {
                    print("setValue");
                }
                if (getValueAccess && getValueAsString) {
                    print("String");
                }
                else {
                    // bsp. <Integer>
                    MetaMerkmal merkmal =
                        (MetaMerkmal)referencedField.getKlasse();
                    // Merkmal type 1 gives Real, 3 gives Date (with Mask when a non-empty mask is
                    // set), 5 gives Integer, and any other type gives String.
                    switch (merkmal.getTyp()) {
                        case 1:
                            print("Real");
                            break;
                        case 3:
                            print("Date");
                            if (merkmal.getMaske() != null 
                                && merkmal.getMaske().length() > 0) {
                                print("Mask");
                            }
                            break;
                        case 5:
                            print("Integer");
                            break;
                        default:
                            print("String");
                            break;
                    }
                }
                // bsp. + <Array>
                // Die Liste wird jedoch nicht ausgegeben, wenn der Zugriff 
                // indiziert war.
                boolean isArrayReadAccess = 
                    getValueAccess 
                    && symbolDescriptor.isArray() 
                    && !isIndexedAccess(access);
                // Array is added only on reads; a write to a whole list uses the plain setter
                // name.
                if (isArrayReadAccess) {
                    print("Array");
                }
            }
        }
    }
    
    /**
     * @param access
     * @return ob der uebergebene value-Access indiziert war
     */
    private boolean isIndexedAccess(MetaValueAccess access) {
        // A list access, or a structure access whose selected element is a list access, counts as
        // indexed; indexing an earlier part of the structure does not.
        if (access instanceof MetaArrayAccess) {
            return true;
        }
        else if (access instanceof MetaStructureAccess
            && ((MetaStructureAccess)access).selectedElement() 
                instanceof MetaArrayAccess) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Gibt - soweit notwendig - den Masken-Parameter bzw.
     * den Parameter fuer die Listengroesse aus.
     *
     * @param access
     */
    protected void printValueAccessFunctionAdditionalParameter(
            MetaValueAccess access) {
        // Prints the extra arguments that match the name chosen by printValueAccessFunctionName;
        // field-check mode has none.
        if (!isProgramChecksField()) {
            SymbolDescriptorResolver resolver = new SymbolDescriptorResolver(this);
            access.accept(resolver);

            SymbolDescriptor symbolDescriptor = resolver.getSymbolDescriptor();
            // A whole-list read of a helper variable or init value passes the declared first
            // dimension, e.g. getVarValueArray("l", 3) without a context.
            if (symbolDescriptor != null && (symbolDescriptor.isHilfsvariable() || symbolDescriptor.isInitwert())) {
                // Zusatzparameter nur beim Lesen einer ganzen Liste: ", <Groesse>"
                if (getValueAccess && symbolDescriptor.isArray() && !isIndexedAccess(access)) {
                    print(", ");
                    print(symbolDescriptor.dimension(0));
                }
            }             
            else {
                MetaTBFeld referencedField = (MetaTBFeld)
                    resolver.getReferredElement();
                // When no table field is found, the extra arguments are skipped and an error is
                // recorded.
                if (referencedField != null) {
                    // bsp. ", \"dd.MM.yyyy\""
                    MetaMerkmal merkmal =
                        (MetaMerkmal)referencedField.getKlasse();
                    // Only merkmal type 3 can add a mask argument, and only when the mask is
                    // non-empty, matching the Mask suffix in the name.
                    if (merkmal.getTyp() == 3) {
                        // Nur Kalenderdatum hat ein Maske gesetzt, aber eben 
                        // nicht immer.
                        if (merkmal.getMaske() != null
                            && merkmal.getMaske().length() > 0) {
                            print(", \"");
                            print(StringHelper.getEscapedStringValue(
                                merkmal.getMaske()));
                            print("\"");
                        }
                    }
                    // bsp. ", 3" (nur, falls eine Liste ausgegeben werden soll)
                    // Die Liste wird jedoch nicht ausgegeben, wenn der Zugriff 
                    // indiziert war.
                    boolean isArrayReadAccess = 
                        getValueAccess 
                        && symbolDescriptor.isArray() 
                        && !isIndexedAccess(access);
                    
                    // A whole-list read passes the declared first dimension after any mask, e.g.
                    // getValueIntegerArray("l", 3).
                    if (isArrayReadAccess) {
                        // Zugriff auf ganze Liste:
                        print(", ");
                        print(symbolDescriptor.dimension(0));
                    }
                }
                else {
                    error(access, "Referenziertes Element konnte nicht " 
                        + "ermittelt werden.");
                }
            }
        }
    }
    
    /**
     * Copies one init value parameter into the variable store so getVarValue reads in the body
     * find it.
     */
    private void printSetVarValue(String initValue) {
        indentNewLine();
        // setVarValue([ns + ]"[.]<varname>", <varname>);
        print("setVarValue(");
        if (hasContext()) {
            print("ns"); // eigener Namespace
            print(" + ");
        }
        print("\"");
        if (hasContext()) {
            print(".");
        }
        // The key uses the raw init value name, while the value uses the escaped parameter name
        // printed in the function header.
        print(initValue);
        print("\"");
        print(", ");
        print(StringHelper.getEscapedName(initValue));
        print(");");
    }

}
