/*
 * Walks a MetaProgram tree as a visitor and prints C++ source for it to the inherited out stream,
 * producing one function named prg_ plus the escaped program name. generate sets the enclosing
 * scope and the error settings, then visitProgram prints the signature, an optional error-weight
 * guard, a try/catch wrapper and the body by sending every statement and expression back to this
 * visitor. Expressions become nested calls to runtime Functions:: helpers and context factory
 * methods, while field, array, literal and classification accesses are handed to whichever
 * value-access strategy the caller last chose with setValueAccess. State is shared across calls:
 * the block scope stack, the namespace stacks, the loop depth, the size flag and a static id
 * counter. Every enter or start call must therefore be matched by its leave or end counterpart.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.ForEachCheckIterator;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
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
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.util.Iterator;
import java.util.Stack;

/**
 * Relies on inherited members not declared here: the out stream, indentNewLine,
 * openBlock/closeBlock, startNewSection/leaveCurrentSection, error and checkForErrors.
 */
public class CppProgramCodeGenerator extends CppCodeGenerator {

	/**
	 * Suffixes appended after a printed Value* expression to turn it into a native C++ value. For
	 * example, conditions end with ->asBool() so the emitted if or while tests a plain bool.
	 */
	public static final String INVOKE_AS_STRING_METHOD = "->asString()";
	public static final String INVOKE_AS_BOOLEAN_METHOD = "->asBool()";
	public static final String INVOKE_AS_INTEGER_METHOD = "->asInteger()";
	public static final String INVOKE_AS_REAL_METHOD = "->asReal()";

	/**
	 * Each prefix opens a call and passes context first, so the caller must print the operands
	 * separated by ", " and then a closing ")". For example, a + b becomes
	 * Functions::plus(context, a, b).
	 */
	public static final String FUNCTION_PLUS = "Functions::plus(context, ";
	public static final String FUNCTION_MINUS = "Functions::minus(context, ";
	public static final String FUNCTION_MULT = "Functions::mult(context, ";
	public static final String FUNCTION_DIV = "Functions::div(context, ";
	public static final String FUNCTION_NEG = "Functions::neg(context, ";
	public static final String FUNCTION_EQ = "Functions::eq(context, ";
	public static final String FUNCTION_NE = "Functions::ne(context, ";
	public static final String FUNCTION_GT = "Functions::gt(context, ";
	public static final String FUNCTION_GE = "Functions::ge(context, ";
	public static final String FUNCTION_LT = "Functions::lt(context, ";
	public static final String FUNCTION_LE = "Functions::le(context, ";
	public static final String FUNCTION_CONTAINS = "Functions::contains(context, ";
	public static final String FUNCTION_NOT = "Functions::not(context, ";
	

	/**
	 * Strategies are created once in the constructor and each receives this generator, so they can
	 * print through it. They decide how an accessed element is written: as the start of a set
	 * call, as a node reference, as a value, as an array reference or as a method name.
	 */
	private final CppSetValueStrategy SET_STRATEGY;
	private final CppGetValueStrategy GET_NODEREF_STRATEGY;
	private final CppGetValueStrategy GET_VALUE_STRATEGY;
	private final CppGetArrayRefStrategy GET_ARRAY_REF_STRATEGY;
	private final CppTranslateToMethodStrategy TRANSLATE_TO_METHOD_STRATEGY;
	/**
	 * Used only while printing the leading parts of a dotted structure access; it prints the
	 * prefix and pushes each part onto the namespace stack.
	 */
	private final MetaElementVisitor STRUCTURE_ACCESS_HELPER = new StructureAccessHelper();
	/**
	 * Static, so it keeps counting across every generator instance and is never reset here. Its
	 * value is appended to temporary names such as __loop_iterator3 or __return_value4, so no two
	 * temporaries in one output share a name.
	 */
	private static long uniqueIdCounter = 0;  

	
// Attributes (Input)
	private Stack scopeStack = new Stack();
	/**
	 * Starts as the superScope given to generate. startBlock replaces it with a child ScopeImpl
	 * and endBlock restores it from scopeStack.
	 */
	private Scope scope = null;
	/**
	 * Holds name segments that namespace() joins into a lookup key such as "Kontext.Mat.Feld".
	 * Every scope lookup and definition uses that key.
	 */
	private Stack namespace = new Stack(); // of Strings 
	/**
	 * Saves outer namespace stacks while array index expressions are resolved from an empty
	 * namespace.
	 */
	private Stack namespaces = new Stack(); // of Stacks of Strings 
	/**
	 * Nesting depth of loop bodies; a break is accepted only while it is above zero.
	 */
	private int loopCount = 0;
	/**
	 * Parts of a nested structure access. The selected elements are pushed from the right and the
	 * base is pushed last, so popping yields the leftmost part first.
	 */
	private Stack structureHelpStack = new Stack();
	/**
	 * Used in the function name, in the log messages of the catch blocks and in the prb_
	 * error-report call.
	 */
	private String escapedProgramName = null;
	// TODO: umbenennen in fieldreference oder so
	boolean programChecksField = false; 
	
// Errors/error statements	
	private boolean errorStatementAllowed = false;
	/**
	 * When non-null, the whole body is wrapped in a comparison of this weight against
	 * context->getProblemWeightLevel().
	 */
	private Short errorWeight = null;

	/**
	 * Visitor applied to field, array, literal and classification accesses. Visit methods set it
	 * right before each operand, because visiting nested expressions overwrites it.
	 */
	private MetaElementVisitor valueAccessStrategy;
	
	/**
	 * Set by visitSizeOfOperator. The first array access that sees it prints getSize instead of
	 * getElement and clears it, which tells visitSizeOfOperator that no getSize suffix is still
	 * needed.
	 */
	private boolean willGetSize = false;
	
	
	/**
	 * The two CppGetValueStrategy instances differ only in their first constructor argument.
	 * Values are the default access until a visit method switches.
	 */
	public CppProgramCodeGenerator() {
		TRANSLATE_TO_METHOD_STRATEGY = new CppTranslateToMethodStrategy(this);
		GET_ARRAY_REF_STRATEGY = new CppGetArrayRefStrategy(this);
		GET_NODEREF_STRATEGY = new CppGetValueStrategy(0, this);
		GET_VALUE_STRATEGY = new CppGetValueStrategy(1, this);
		SET_STRATEGY = new CppSetValueStrategy(this);
		
		setValueAccess(GET_VALUE_STRATEGY);
	}

	
	// =============================================================================================

	
	public void generate(MetaProgram aProgram, Scope superScope, boolean isErrorStatementAllowed) {
		// Passes a null weight, so no error-weight guard is printed.
		generate(aProgram, superScope, isErrorStatementAllowed, null);
	}

	public void generate(MetaProgram aProgram, Scope superScope, boolean isErrorStatementAllowed, Short errorWeight) {
		
		// Programs with hierarchical functions are rewritten by CodegenUtil first, and only the
		// converted tree is visited.
		if (aProgram.containsHierarchicalFunction()) {
			aProgram = CodegenUtil.convertProgramWithHierarchicalCode(aProgram);
		}
		
		// These must be set before accept, because visitProgram reads errorStatementAllowed and
		// errorWeight while printing the signature and the guard.
		scope = superScope;
		this.errorStatementAllowed = isErrorStatementAllowed;
		this.errorWeight = errorWeight;
		
		aProgram.accept(this);
	
		// Runs only after the whole tree has been visited and printed.
		checkForErrors();
	}
	
	
	// =============================================================================================

	
	public void visitProgram(MetaProgram aProgram) {
		escapedProgramName = StringHelper.getEscapedName(aProgram.name());
		// Reset for each program, because it is switched on while the by-reference parameters are
		// printed below.
		programChecksField = false;
		
		indentNewLine();
			
		// The function is PL_VOID only when the program neither returns a value nor may report
		// errors. Otherwise it is Value*, since error paths and the end of the body return
		// createBoolValue results.
		if (!aProgram.isHasToReturnValue() && !errorStatementAllowed) 
			out.print("PL_VOID ");
		else 
			out.print("Value* ");
		
		out.print("prg_"); // prevent id collisions, e.g. Factor
		out.print(escapedProgramName);
		
		out.print("(");
		out.print("RuntimeContext*"); 
		out.print(" context");
		// Three parameter forms are printed. A by-value scalar x becomes Value* param_x. A
		// by-reference parameter becomes Field* aField and switches programChecksField on. A list
		// parameter becomes Value* param_x followed by one [] per dimension, so a 2-dimensional
		// list prints Value* param_x[][].
		for (int i = 0 ; i < aProgram.numberOfParameters() ; i++) {
			MetaProgramParameter aParam = aProgram.parameterAt(i);
			
			if (!aParam.isList()) {
				out.print(", ");
				if (!aParam.byReference()) {
					out.print("Value* param_");
					out.print(StringHelper.getEscapedName(aParam.name().value()));
				}
				else {
					programChecksField = true;
					out.print("Field");
					out.print("* aField");
				}
			}
			else {
				out.print(", ");
				out.print("Value* param_");
				out.print(StringHelper.getEscapedName(aParam.name().value()));
				// TODO: das sollte nicht hart einprogrammiert sein
				int dimsize = aParam.dimensions().length;
				for (int j = 0 ; j < dimsize ; j++) {
					out.print("[]");
				}
			}
		}
		out.print(")");
		// startBlock opens the brace and also pushes a child scope, so parameters defined below
		// belong to the function scope and not to superScope.
		startBlock();
		
		// Nichtausfuehrung wg. Fehlergewicht?
		if (errorWeight != null) {
			// With a weight of 3, this prints if (3 >= context->getProblemWeightLevel()) {. The
			// matching close and the else branch are printed at the end of this method.
			indentNewLine();
			out.print("if (");
			out.print(errorWeight);
			// Pruefung macht Sinn, wenn Parametergewicht >= Fehlerschranke:
			out.print(" >= context->getProblemWeightLevel())");
			openBlock();
		}
		
		// This section has to be left on every exit path: at the normal end when no value is
		// required or errors are allowed, in return statements, in error statements and in the
		// catch blocks.
		startNewSection(aProgram.contextInfos());
		
		if (programChecksField) {
			// A field parameter becomes the runtime's current field and is wrapped in a
			// FeatureField named feld. Each exit path below repeats the reset-and-delete pair.
			indentNewLine();
			out.print("context->setCurrentField(aField);");

			// TODO: kein gutes Vorbild - Kommentar
			//Create legacy Feature Field
			indentNewLine();
			out.print("FeatureField* feld = new FeatureField(aField);");
		} 
		
		indentNewLine();
		out.print("try");
		openBlock();
		

		// Parameters are visited inside the try, so their LocalVariable copies and scope entries
		// exist before any statement refers to them.
		for (int i = 0 ; i < aProgram.numberOfParameters() ; i++) {
			aProgram.parameterAt(i).accept(this);
		}
		
		aProgram.statements().accept(this);

		if (programChecksField) {
			indentNewLine();
			out.print("context->setCurrentField(PL_NULL);");
			
			// TODO: kein gutes Vorbild - Kommentar
			indentNewLine();
			out.print("delete feld;");
		} 
		
		// A program that must return a value and may not report errors leaves the section in
		// visitReturnStatement instead, so the section is not left twice here.
		if (errorStatementAllowed || !aProgram.isHasToReturnValue()) {
			leaveCurrentSection();
		}
		
		// Reaching the end of the body means no error statement fired, so the function returns
		// FALSE.
		if (errorStatementAllowed) {
			indentNewLine();
			out.print("return context->createBoolValue(PL_FALSE);");
		}
		closeBlock();
		
		indentNewLine();
		// A PlausiException is logged. The function then either reports it through prb_ and
		// returns TRUE, or clears the field state, leaves the section and rethrows.
		out.print("catch (PlausiException& e)");
		openBlock();
			indentNewLine();
			out.print("context->getLogger()->error() << \"Fehler w\u00e4hrend Ausf\u00fchrung: " + escapedProgramName + " (\" << e.getMessage() << \")\";");
			
			if (errorStatementAllowed) {
				generateErrorStatement(0, true);
			}
			else {
				if (programChecksField) {
					indentNewLine();
					out.print("context->setCurrentField(PL_NULL);");
					
					// TODO: kein gutes Vorbild - Kommentar
					indentNewLine();
					out.print("delete feld;");
				} 
				leaveCurrentSection();
				indentNewLine();
				out.print("throw;");
			}
		closeBlock();
			
		indentNewLine();
		// Any other exception gets a freshly built PlausiException, used only for the message in
		// the log line and the error report; the handling after that matches the block above.
		out.print("catch (...)");
		openBlock();
			indentNewLine();
			out.print("PlausiException e;");
			indentNewLine();
			out.print("context->getLogger()->error() << \"Fehler w\u00e4hrend Ausf\u00fchrung: " + escapedProgramName + " (\" << e.getMessage() << \")\";");
			
			if (errorStatementAllowed) {
				generateErrorStatement(0, true);
			}
			else {
				if (programChecksField) {
					indentNewLine();
					out.print("context->setCurrentField(PL_NULL);");
					
					// TODO: kein gutes Vorbild - Kommentar
					indentNewLine();
					out.print("delete feld;");
				} 
				leaveCurrentSection();
				indentNewLine();
				out.print("throw;");
			}
		closeBlock();
		
		// Nichtausfuehrung wg. Fehlergewicht?
		if (errorWeight != null) {
			// Closes the guard block. The else branch logs at trace level and returns FALSE.
			closeBlock();
			
			indentNewLine();
			out.print("else");
			openBlock();
				indentNewLine();
				out.print("context->getLogger()->trace() << \"Pruefung wg. Fehlergewichtsschranke ausgelassen: " + escapedProgramName + "\";");
				indentNewLine();
				// TODO: FALSE hat keine Aussagekraft hinsichtl. Nichtausfuehrung
				out.print("return context->createBoolValue(PL_FALSE);");
			closeBlock();
		}
		
		// Closes the function brace and restores the scope to superScope.
		endBlock();
	}

	
	// =============================================================================================

	
	public void visitProgramParameter(MetaProgramParameter aParam) {
		String paramName = StringHelper.getEscapedName(aParam.name().value());
		// A by-value parameter is copied into a local of the same name, for example LocalVariable
		// x(param_x);. By-reference parameters get no local copy.
		if (!aParam.byReference()) {
			indentNewLine();
			out.print("LocalVariable ");
			out.print(paramName);
			out.print("(param_");
			out.print(paramName);
			out.print(");");
		}
		
		// The symbol is defined in the function scope under the current namespace, and only
		// by-value parameters are marked as local variables.
		SymbolDescriptor sd = new GenericSymbolDescriptorFactory().createSymbolDescriptor(aParam);
		if (!aParam.byReference()) {
			((GenericSymbolDescriptor) sd).setIsLokaleVariable(true);
		}
		scope.define(aParam.name(), namespace(), sd);
	}

	
	// =============================================================================================

	
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		// Statements are visited in source order, and each one prints its own leading newline.
		for (Iterator it = aSequence.statements() ; it.hasNext() ;) {
			MetaElement aStatement = (MetaElement)it.next();
			aStatement.accept(this);
		}
	}

	
	// =============================================================================================

	
	public void visitVarDeclaration(MetaVarDeclaration aDecl) {
		// Each identifier gets its own LocalVariable declaration and scope entry.
		for (Iterator it = aDecl.identifiers() ; it.hasNext() ; ) {
			declareLocalVariable((MetaIdentifier)it.next());
		}
	}

	
	// =============================================================================================

	
	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		indentNewLine();
		// SET_STRATEGY prints the target and leaves its call open. The right side is then printed
		// as a value, and this method closes the call with ");". The right side must not be
		// visited with the set strategy still active.
		setValueAccess(SET_STRATEGY);
		anAssignment.leftValue().accept(this);
		setValueAccess(GET_VALUE_STRATEGY);
		anAssignment.rightValue().accept(this);
		// MetaMaterialAccess separat behandeln?
		if ((anAssignment.rightValue().value()) instanceof MetaFactor
				&& ((MetaFactor) (anAssignment.rightValue().value())).adaptedObject() instanceof MetaMaterialAccess) {
			// Only the first value of a material result is assigned to the target.
			out.print("->getFirstValue()");
		}
		out.print(");");
	}

	
	// =============================================================================================

	
	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
		// The right side becomes an iterator, and each target is assigned next() only if hasNext()
		// holds. Three targets with two values therefore leave the third target unchanged.
		String iteratorVar = "__multiassignment_iterator" + Long.toString(uniqueIdCounter++);
		indentNewLine();
		out.print("ValueIterator");
		out.print("* ");
		out.print(iteratorVar);
		out.print(" = context->createIterator(");
		setValueAccess(GET_VALUE_STRATEGY);
		anAssignment.rightValue().accept(this);
		out.print(");");
		for (int i = 0 ; i < anAssignment.numberOfLeftValues() ; i++) {
			indentNewLine();
			out.print("if (");
			out.print(iteratorVar);
			out.print("->hasNext())");
			openBlock();
				indentNewLine();
				// The set strategy leaves its call open, so the iterator's next() becomes the
				// value argument.
				setValueAccess(SET_STRATEGY);
				anAssignment.leftValueAt(i).accept(this);
				out.print(iteratorVar);
				out.print("->next());");
			closeBlock();
		}
	}

	
	// =============================================================================================

	
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		indentNewLine();
		// With a target, each element is appended through one statement of the form target =
		// KONKATENIEREN(target, element). Without a target, all elements are streamed into one
		// info log line.
		if (aStatement.leftValue() != null) {
			for (Iterator iter = aStatement.toPrint() ; iter.hasNext() ;) {
					// Strategies are set again on every pass, because visiting the target and the
					// element switches them.
					setValueAccess(SET_STRATEGY);
					aStatement.leftValue().accept(this);
					out.print("Functions::KONKATENIEREN(context, ");
					setValueAccess(GET_VALUE_STRATEGY);
					aStatement.leftValue().accept(this);
					out.print(", ");
					((MetaElement) iter.next()).accept(this);
					out.print("));");
				// A newline is needed only between statements, since the first statement follows
				// the newline printed above.
				if (iter.hasNext()) {
					indentNewLine();
				}
			}
		}
		else {
			out.print("context->getLogger()->info() << ");
			printPrintStatementText(aStatement);
			out.print(";");
		}
	}

	
	// =============================================================================================

	
	public void visitConditionalStatement(MetaConditionalStatement aStatement) {
		// for-each checks inside the condition are first expanded into loops that fill their
		// result variables. visitForEachCheck then prints only resultVar.get(context) inside the
		// if.
		generateForEachChecks(aStatement.condition());
		
		indentNewLine();
		out.print("if (");
		setValueAccess(GET_VALUE_STRATEGY);
		aStatement.condition().accept(this);
		out.print(INVOKE_AS_BOOLEAN_METHOD);
		out.print(")");
		// Each branch gets its own block scope, so variables declared in one branch are not
		// defined in the other or after the if.
		startBlock();
		aStatement.ifTrue().accept(this);
		endBlock();
			
		// The else part is left out when the false branch holds no statements.
		if (aStatement.ifFalse().numberOfStatements() > 0) {
			indentNewLine();
			out.print("else");
			startBlock();
			aStatement.ifFalse().accept(this);
			endBlock();
		}
	}

	
	// =============================================================================================

	
	public void visitForNextLoop(MetaForNextLoop aStatement) {
		// The loop is printed as while (true): the start assignment runs once, the loop breaks at
		// the top when the end condition holds, then the body runs and the variable is set to
		// plus(variable, step). With a start of 1 and a step of 2, the body sees 1, 3, 5 and so on
		// until the condition is true.
		aStatement.startAssignment().accept(this);
		indentNewLine();
		out.print("while (true)");
		startBlock();
			indentNewLine();
			out.print("if (");
			setValueAccess(GET_VALUE_STRATEGY);
			aStatement.endCondition().accept(this);
			out.print(INVOKE_AS_BOOLEAN_METHOD);
			out.print(")");
			startBlock();
				indentNewLine();
				out.print("break;");
			endBlock();
			
			// Loop depth is raised only around the body, so a break in the body prints break; and
			// leaves the while (true).
			enterLoopBody();
			aStatement.loopBody().accept(this);
			indentNewLine();
			setValueAccess(SET_STRATEGY);
			// The increment is printed inside the body's block scope, after the body's own
			// statements.
			aStatement.startAssignment().leftValue().accept(this);
			out.print(FUNCTION_PLUS);
			setValueAccess(GET_VALUE_STRATEGY);
			aStatement.startAssignment().leftValue().accept(this);
			out.print(", ");
			setValueAccess(GET_VALUE_STRATEGY);
			aStatement.stepExpression().accept(this);
			out.print("));");
			leaveLoopBody();
		endBlock();
	}

	
	// =============================================================================================

	
	public void visitForEachLoop(MetaForEachLoop aStatement) {
		// The iterator is declared before the loop. Loop variables are assigned at the top of each
		// pass through createPerIterationStatements.
		String iterator_var = declareIteratorVariable(aStatement);
		indentNewLine();
		out.print("while (");
		out.print(iterator_var);
		out.print("->hasNext())");
		startBlock();

		createPerIterationStatements(aStatement, iterator_var);
			
		enterLoopBody();
		aStatement.loopBody().accept(this);
		leaveLoopBody();
		endBlock();
	}

	
	// =============================================================================================

	
	public void visitWhileLoop(MetaWhileLoop aStatement) {
		// C++ evaluates the condition again before every pass.
		indentNewLine();
		out.print("while (");
		setValueAccess(GET_VALUE_STRATEGY);
		aStatement.condition().accept(this);
		out.print(INVOKE_AS_BOOLEAN_METHOD);
		out.print(")");
		startBlock();
		enterLoopBody();
		aStatement.loopBody().accept(this);
		leaveLoopBody();
		endBlock();
	}

	
	// =============================================================================================

	
	public void visitBreakStatement(MetaBreakStatement aStatement) {
		// A break outside any loop is reported through error and prints nothing.
		if (!inLoop()) error(aStatement, "nicht ausserhalb von Schleifen erlaubt");
		else {
			indentNewLine();
			out.print("break;");
		}
	}

	
	// =============================================================================================

	
	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		// A pruefe statement becomes a call that passes only context; the standalone form adds the
		// newline and semicolon.
		createMethodCall(aStatement, aStatement.isStandalone());
	}

	
	// =============================================================================================

	
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		// With parameters, an init call carrying the arguments is printed first, then the normal
		// call with only context. A missing descriptor or a parameter-count mismatch reports an
		// error and returns before the main call is printed.
		if (aStatement.numberOfParameters() > 0) {
			indentNewLine();
			
			TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName("init");
			// A plain identifier goes straight to the strategy. Other function forms are visited
			// by this generator with the strategy as value access, so structure access and
			// namespaces are handled here first.
			if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
				aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
			}
			else {
				setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
				aStatement.function().accept(this);
			}
			// The forced name is cleared so later calls print their real method names.
			TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName(null);
				
			SymbolDescriptor ablaufDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
			if (ablaufDesc == null) {
				error(aStatement, "Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
				return;
			}
			if (ablaufDesc.numberOfFunctionParameters() != aStatement.numberOfParameters()) {
				error(aStatement, "falsche Anzahl von Parametern (" 
					  + ablaufDesc.numberOfFunctionParameters() + " erwartet, " 
					  + aStatement.numberOfParameters() + " bekommen)");
				return;
			}
			
			out.print("(context");
			for (int i = 0 ; i < aStatement.numberOfParameters() ; i++) {
				out.print(", ");
				// Array parameters are passed as array references; all others are passed as
				// values.
				if (!ablaufDesc.functionParameterAt(i).isArray()) {
					setValueAccess(GET_VALUE_STRATEGY);
					aStatement.parameterAt(i).accept(this);
				}
				else {
					setValueAccess(GET_ARRAY_REF_STRATEGY);
					aStatement.parameterAt(i).accept(this);
				}
			}
			out.print(");");
		}
		
		createMethodCall(aStatement, true);
	}

	 	
	// =============================================================================================

	
	public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
		// The characteristic descriptor is resolved from the field access by a separate visitor.
		// When it is null, nothing is printed.
		CppGetMerkmalFromAccess merkmalGetter = new CppGetMerkmalFromAccess(this);
		aStatement.field().accept(merkmalGetter);
		SymbolDescriptor merkmalDesc = merkmalGetter.merkmal();
		
		if (merkmalDesc != null) {
			setValueAccess(GET_NODEREF_STRATEGY);
			// An array that is not multiple-answer is walked with a FieldArrayIterator, calling
			// prg_Merkmal_<name> once per element. Since this expands into several statements, it
			// is accepted only in standalone position.
			if (merkmalDesc.isArray() && !merkmalDesc.isMehrfachantwort()) {
				// TODO: "Listenfelder" ist nicht das richtige Wort. Gemeint sind hier Merkmalsgruppen-Arrays.
				if (!aStatement.isStandalone()) {
					error(aStatement, "Merkmalspr\u00fcfung der Listenfelder darf nur im Standalone-Modus aufgerufen werden.");
				}
				else {
					String iterator_var = "__array_iterator" + Long.toString(uniqueIdCounter++);
					indentNewLine();
					out.print("FieldArrayIterator");
					out.print(" ");
					out.print(iterator_var);
					out.print("(");
					out.print("context");
					out.print(", ");
					aStatement.field().accept(this);
					out.print(");");
					indentNewLine();
					out.print("while (");
					out.print(iterator_var);
					out.print(".hasNext())");
					openBlock();
						indentNewLine();
						out.print("prg_");
						out.print("Merkmal_");
						out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
						out.print("(");
						out.print("context");
						out.print(", ");
						out.print(iterator_var);
						out.print(".next());");
					closeBlock();
				}
			}
			else {
				// Otherwise a single call expression is printed. The newline and semicolon are
				// added only when standalone, so the call can also serve as an operand.
				if (aStatement.isStandalone()) {
					indentNewLine();
				}
				out.print("prg_");
				out.print("Merkmal_");
				out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal())); 
				out.print("(");
				out.print("context");
				out.print(", ");
				aStatement.field().accept(this);
				out.print(")");
				if(aStatement.isStandalone()){
					out.print(";");
				}
			}
		}
	}
	
	// =============================================================================================

	
	public void visitFunctionCall(MetaFunctionCall aStatement) {
		if (aStatement.isStandalone()) {
			indentNewLine();
		}

		SymbolDescriptor functionDesc = null;
		
		// Internal functions print as Functions::<name> and take their descriptor from the scope.
		// All others go through TRANSLATE_TO_METHOD_STRATEGY, which records the descriptor it
		// resolved.
		if (InternalFunctions.instance().identifiesInternalFunction(aStatement.function())) {
			MetaIdentifier functionId = (MetaIdentifier)aStatement.function().adaptedObject();
			functionDesc = scope.symbolDescriptor(functionId, namespace());
			out.print("Functions::");
			out.print(functionId.value());
		}
		else {
			if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
				aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
			}
			else {
				setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
				aStatement.function().accept(this);
			}
			functionDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
		}
		if (functionDesc == null) {
			error(aStatement, "Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
			return;
		}

		if (functionDesc.numberOfFunctionParameters() != aStatement.numberOfParameters()) {
			error(aStatement, "falsche Anzahl von Parametern (" 
				  + functionDesc.numberOfFunctionParameters() + " erwartet, " 
				  + aStatement.numberOfParameters() + " bekommen)");
			return;
		}
		
		// context is always the first argument, so f(a, b) prints as <method>(context, a, b).
		out.print("(context");
		for (int i = 0 ; i < aStatement.numberOfParameters() ; i++) {
			out.print(", ");
			if (!functionDesc.functionParameterAt(i).isArray()) {
				setValueAccess(GET_VALUE_STRATEGY);
				aStatement.parameterAt(i).accept(this);
			}
			else {
				setValueAccess(GET_ARRAY_REF_STRATEGY);
				aStatement.parameterAt(i).accept(this);
			}
		}
		out.print(")");
		
		if (aStatement.isStandalone()) out.print(";");
	}

	
	// =============================================================================================

	
	public void visitErrorStatement(MetaErrorStatement aStatement) {
		// An explicit error statement passes no exception message, unlike the catch blocks.
		generateErrorStatement(aStatement.errorNumber(), false);
	}


	// =============================================================================================


	public void visitReturnStatement(MetaReturnStatement aStatement) {
		// The section is left before the return value is evaluated. The value goes into a
		// temporary such as __return_value5, so field cleanup can run after evaluation but before
		// the return.
		leaveCurrentSection();
		String returnVar = "__return_value" + Long.toString(uniqueIdCounter++);
		indentNewLine();
		out.print("Value* " + returnVar + " = ");
		setValueAccess(GET_VALUE_STRATEGY);
		aStatement.returnValue().accept(this);
		out.print(";");
		if (programChecksField) {
			indentNewLine();
			out.print("context->setCurrentField(PL_NULL);");
			indentNewLine();
			out.print("delete feld;");
		}
		indentNewLine();
		out.print("return " + returnVar + ";");
	}

	

	// =============================================================================================

	
	public void visitFieldAccess(MetaFieldAccess anAccess) {
		// Field accesses are printed entirely by the current strategy.
		anAccess.accept(valueAccessStrategy);
	}

	
	// =============================================================================================

	
	public void visitArrayAccess(MetaArrayAccess anAccess) {
		// Prints name->getElement(context, n, PL_NUMBER(i1->asInteger() - 1), ...), turning each
		// 1-based index into a 0-based one. For example, a[2, 3] passes 2, then PL_NUMBER(2 - 1)
		// and PL_NUMBER(3 - 1).
		if (!scope.isDefined(anAccess.accessedArray(), namespace())) {
			error(anAccess, anAccess.accessedArray().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert");
		}
		else {
			out.print(StringHelper.getEscapedName(anAccess.accessedArray().value()));
			out.print("->");
			// Consuming the flag here means only the first array access after a size-of prints
			// getSize.
			if (willGetSize) {
				out.print("getSize");
				willGetSize = false;
			}
			else {
				out.print("getElement");
			}
			out.print("(");
			out.print("context");
			out.print(", ");
			out.print(anAccess.numberOfIndices());
			out.print(", ");
			// The caller's strategy is saved because the index expressions must be printed as
			// values. It is restored afterwards and then visits the same access, adding whatever
			// it prints after the element call.
			MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
			setValueAccess(GET_VALUE_STRATEGY);
			for (int i = 0 ; i < anAccess.numberOfIndices() ; i++) {
				// Each index expression is resolved from an empty namespace rather than the
				// structure namespace the array sits in.
				startNewNamespace();
				out.print("PL_NUMBER");
				out.print("(");
				anAccess.indexAt(i).accept(this);
				out.print(INVOKE_AS_INTEGER_METHOD);
				out.print(" - 1)");
				if (i < anAccess.numberOfIndices()-1) out.print(", ");
				leaveThisNamespace();
			}
			out.print(")");
			setValueAccess(oldAccessStrategy);
			anAccess.accept(valueAccessStrategy);
		}
	}
	

	// =============================================================================================

	
	public void visitClassificationReference(MetaClassificationReference anAccess) {
		anAccess.accept(valueAccessStrategy);
	}
	
	
	// =============================================================================================

	
	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		anAccess.accept(valueAccessStrategy);
	}

	
	// =============================================================================================

	
	public void visitStructureAccess(MetaStructureAccess anAccess) {
		// For a.b.c, visiting (a.b).c pushes c, and visiting a.b pushes b and a. Popping a and
		// then b prints their prefixes with the helper and enters their namespaces. c is then
		// printed with the caller's strategy under "Kontext.a.b", and two namespaces are left
		// again.
		if (anAccess.structureAccess() instanceof MetaStructureAccess) {
			structureHelpStack.push(anAccess.selectedElement());
			anAccess.structureAccess().accept(this);
		}
		else {
			structureHelpStack.push(anAccess.selectedElement());
			structureHelpStack.push(anAccess.structureAccess());
			MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
			setValueAccess(STRUCTURE_ACCESS_HELPER);
			// The size flag is cleared while the prefix is printed, so array parts there do not
			// consume it, and restored for the final element.
			boolean tmpWillGetSize = willGetSize;
			willGetSize = false;
			int namespaceCount = 0;
			// The loop stops with one element left, the last selected element, which is printed
			// with the caller's own strategy.
			while (structureHelpStack.size() > 1) {
				namespaceCount++;
				((MetaElement) structureHelpStack.pop()).accept(this);
			}
			setValueAccess(oldAccessStrategy);
			willGetSize = tmpWillGetSize;
			((MetaElement) structureHelpStack.pop()).accept(this);
			for (int i = 0 ; i < namespaceCount ; i++) leaveSubNamespace();
		}
	}

	
	// =============================================================================================

	
	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		// Prints context->createMaterial(__material_<name>, conditions, fields, ...). Each
		// condition follows as material->field, operator type, value, and each selected field
		// follows as material->field.
		if (!scope.isDefined(anAccess.material(), namespace())) {
			error(anAccess, "kein Material mit dem Namen '" + anAccess.material().value() + "' in diesem Gueltigkeitsbereich definiert");
		}
		else {
			String materialAttribut = StringHelper.getEscapedName("__material_" + anAccess.material().value());
				out.print("context->createMaterial(");
				out.print(materialAttribut);
				out.print(", ");
				out.print(anAccess.numberOfSelectionConditions());
				out.print(", ");
				out.print(anAccess.numberOfSelectedFields());
			for (Iterator it = anAccess.selectionConditions();  it.hasNext() ;) {
				MetaTestingOperator condition = (MetaTestingOperator) it.next();
				out.print(", ");
				out.print(materialAttribut);
				out.print("->");
				setValueAccess(GET_NODEREF_STRATEGY);
				// The material namespace is entered only around the condition's field, so the
				// compared value resolves in the outer namespace.
				enterSubNamespace(anAccess.material().value());
				condition.firstOperand().accept(this);
				leaveSubNamespace();
				out.print(", ");
				out.print(CppSettings.getRuntimeOperatorType(condition.type()));
				out.print(", ");
				setValueAccess(GET_VALUE_STRATEGY);
				condition.secondOperand().accept(this);
			}
			enterSubNamespace(anAccess.material().value());
			for (int i = 0 ; i < anAccess.numberOfSelectedFields() ; i++) {
				out.print(", ");
				out.print(materialAttribut);
				out.print("->");
				setValueAccess(GET_NODEREF_STRATEGY);
				anAccess.selectedFieldAt(i).accept(this);
			}
			leaveSubNamespace();
			out.print(")");
		}
	}

	
	// =============================================================================================

	
	public void visitBoolean(MetaBoolean aBoolean) {
		// Bare literals are reported as errors here; literal values reach the output through
		// visitLiteralAccess and the strategy.
		error(aBoolean, "unerwarteter bool-Wert");
	}

	
	// =============================================================================================

	
	public void visitNumber(MetaNumber aNumber) {
		error(aNumber, "unerwarteter numerischer Wert");
	}

	
	// =============================================================================================

	
	public void visitString(MetaString aString) {
		error(aString, "unerwartete Zeichenkette");
	}

	
	// =============================================================================================

	
	public void visitDate(MetaDate aDate) {
		// The date is built from the specification's string form, plus an escaped format string
		// when a format is given.
		out.print("context->createDateValue(");
		setValueAccess(GET_VALUE_STRATEGY);
		aDate.specification().accept(this);
		out.print(INVOKE_AS_STRING_METHOD);
		if (aDate.format() != null) {
			out.print(", \"");
			out.print(StringHelper.getEscapedStringValue(aDate.format()));
			out.print("\"");
		}
		out.print(")");
	}
	
	
	// =============================================================================================

	
	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		// A single range is printed on its own. Several ranges are wrapped, for example
		// createRangeSeries(2, r1, r2).
		if (aRangeSeries.numberOfRanges() > 1) {
			out.print("context->createRangeSeries(");
			out.print(aRangeSeries.numberOfRanges());
			out.print(", ");
		}
		for (Iterator it = aRangeSeries.ranges() ; it.hasNext() ; ) {
			((MetaElement)it.next()).accept(this);
			if (it.hasNext()) out.print(", ");
		}	
		if (aRangeSeries.numberOfRanges() > 1) {
			out.print(")");
		}
	}

	
	// =============================================================================================

	
	public void visitSingleValueRange(MetaSingleValueRange aRange) {
		aRange.value().accept(this);
	}

	
	// =============================================================================================

	
	public void visitInterval(MetaInterval aRange) {
		// The bounds are printed with whatever strategy the caller left active, since this method
		// does not set one.
		out.print("context->createIntervalRange(");
		aRange.first().accept(this);
		out.print(", ");
		aRange.last().accept(this);
		out.print(", ");
		out.print(CppSettings.getRuntimeIntervalType(aRange.type()));
		out.print(")");
	}

	
	// =============================================================================================

	
	public void visitSequence(MetaSequence aRange) {
		// Arguments follow the order first, second, last.
		out.print("context->createSequenceRange(");
		aRange.first().accept(this);
		out.print(", ");
		aRange.second().accept(this);
		out.print(", ");
		aRange.last().accept(this);
		out.print(")");
	}

	
	// =============================================================================================

	
	public void visitBooleanOperator(MetaBooleanOperator anOperator) {
		// The operation is evaluated natively as createBoolValue(a->asBool() && b->asBool()), so
		// C++ short-circuiting applies. Type 1 is and, type 2 is or. For an unknown type, an error
		// is reported and the operands are still printed without an operator.
		out.print("context->createBoolValue(");
		anOperator.firstOperand().accept(this);
		out.print(INVOKE_AS_BOOLEAN_METHOD);
		switch (anOperator.type()) {
			case 1:
				out.print(" && "); 
				break;
			case 2:
				out.print(" || "); 
				break;
			default:
				error(anOperator, "unbekannter Operator " + anOperator.toString());
		}
		anOperator.secondOperand().accept(this);
		out.print(INVOKE_AS_BOOLEAN_METHOD);
		out.print(")");
	}

	
	// =============================================================================================

	
	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
		// Only type 1 (not) is mapped to a helper.
		switch (anOperator.type()) {
			case 1:
				out.print(FUNCTION_NOT); 
				break;
			default:
				error(anOperator, "unbekannter Operator " + anOperator.toString());
		}
		setValueAccess(GET_VALUE_STRATEGY);
		anOperator.operand().accept(this);
		out.print(")");
	}
	
	
	// =============================================================================================

	
	public void visitTestingOperator(MetaTestingOperator anOperator) {
		MetaElement leftOperand = null;
		MetaElement rightOperand = null;
		
		// bei "enthalten in" werden die Operanden vertauscht
		if (anOperator.type() == 7) {
			// For type 7, "x enthalten in R" prints Functions::contains(context, R, x).
			leftOperand = anOperator.secondOperand();
			rightOperand = anOperator.firstOperand();
		}
		else {
			leftOperand = anOperator.firstOperand();
			rightOperand = anOperator.secondOperand();
		}
		
		// Type codes map as follows: 1 eq, 2 lt, 3 gt, 4 ne, 5 le, 6 ge, 7 contains.
		switch (anOperator.type()) {
			case 1:
				out.print(FUNCTION_EQ); 
				break;
			case 2:
				out.print(FUNCTION_LT); 
				break;
			case 3:
				out.print(FUNCTION_GT); 
				break;
			case 4:
				out.print(FUNCTION_NE); 
				break;
			case 5:
				out.print(FUNCTION_LE); 
				break;
			case 6:
				out.print(FUNCTION_GE); 
				break;
			case 7:
				out.print(FUNCTION_CONTAINS); 
				break;
			default:
				error(anOperator, "unbekannter Operator " + anOperator.toString());
		}
		setValueAccess(GET_VALUE_STRATEGY);
		leftOperand.accept(this);
		out.print(", ");
		setValueAccess(GET_VALUE_STRATEGY);
		rightOperand.accept(this);
		out.print(")");
	}
	
	
	// =============================================================================================

	
	public void visitTypeCheck(MetaTypeCheck typeCheck) {
		// The runtime field type constant comes from CppSettings, and the mask is added as an
		// escaped string only when present.
		out.print("Functions::isTypeConform(context, ");
		setValueAccess(GET_VALUE_STRATEGY);
		typeCheck.value().accept(this);
		out.print(", ");
		out.print(CppSettings.getRuntimeFieldType(typeCheck.type()));
		if (typeCheck.maske() != null) {
			out.print(", \"");
			out.print(StringHelper.getEscapedStringValue(typeCheck.maske().value()));
			out.print("\"");
		}
		out.print(")");
	}
	
	public void visitMissingValueCheck(MetaMissingValueCheck operator) {
		// The operand must refer to a MetaTBFeld whose class is a MetaMerkmal. If that class has a
		// missing-value classification, this prints contains(classification "#<name>", value);
		// otherwise it prints a constant FALSE. An unresolved reference is reported as an error.
		MetaElement fieldReference = (MetaElement)operator.operand().adaptedObject();
		MetaTBFeld referencedField = (MetaTBFeld) fieldReference.referredElement();

		if(referencedField != null) {
			MetaMerkmal merkmal = (MetaMerkmal) referencedField.getKlasse();
			if (merkmal.getKlasseFehlwerte() != null) {
				out.print(FUNCTION_CONTAINS);
				out.print("context->getClassificationByCode(\"");
				out.print("#");
				out.print(merkmal.getKlasseFehlwerte().getName());
				out.print("\"), ");
				setValueAccess(GET_VALUE_STRATEGY);
				operator.operand().accept(this);
				out.print(")");
			} else {
				// TODO: Muss eigentlich eine Warnung sein
				out.print("context->createBoolValue(PL_FALSE)");
			}
		} else {
			error(fieldReference, "Referenziertes Element konnte nicht ermittelt werden.");	
		}
		
	}
	
	// =============================================================================================

	
	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		// The flag is set before the operand is visited. If an array access consumed it, getSize
		// was already printed; otherwise ->getSize(context, 0) is appended here. Either way the
		// flag ends up cleared.
		willGetSize = true;
		out.print("context->createNumberValue(");
		setValueAccess(GET_ARRAY_REF_STRATEGY);
		anOperator.operand().accept(this);
		if (willGetSize) {
			// Hinweis: Fuer Feldzugriffe wurde bereits size() eingesetzt, bei
			// Arrays muss dies hier getan werden
			out.print("->getSize(");
			out.print("context");
			out.print(", ");
			out.print(0);
			out.print(")");
			willGetSize = false;
		}
		out.print(")");
	}
	
	
	// =============================================================================================

	
	public void visitIndexOperator(MetaIndexOperator anOperator) {
		// Adds 1 to getIndex(), mirroring the - 1 applied to array indices.
		out.print("context->createNumberValue(");
		out.print("getIndex() + 1");
		out.print(")");
	}

	
	// =============================================================================================

	
	public void visitForEachCheck(MetaForEachCheck aCheck) {
		// ein Verweis auf das Ergebnis dieser Pruefung
		out.print(StringHelper.getEscapedName(aCheck.resultVar().value()));
		// The result variable was filled earlier by the loop that generateForEachChecks printed.
		out.print(".get(context)");
	}

	
	// =============================================================================================

	
	public void visitMathOperator(MetaMathOperator anOperator) {
		// Type codes map as follows: 1 plus, 2 minus, 3 div, 4 mult.
		switch (anOperator.type()) {
			case 1:
				out.print(FUNCTION_PLUS); 
				break;
			case 2:
				out.print(FUNCTION_MINUS); 
				break;
			case 3:
				out.print(FUNCTION_DIV); 
				break;
			case 4:
				out.print(FUNCTION_MULT); 
				break;
			default:
				error(anOperator, "unbekannter Operator " + anOperator.toString());
		}
		setValueAccess(GET_VALUE_STRATEGY);
		anOperator.firstOperand().accept(this);
		out.print(", ");
		setValueAccess(GET_VALUE_STRATEGY);
		anOperator.secondOperand().accept(this);
		out.print(")");
	}

	
	// =============================================================================================

	
	public void visitSignOperator(MetaSignOperator anOperator) {
		// Only type 2 wraps the operand in neg; any other sign prints the operand unchanged.
		if (anOperator.type() == 2) {
			out.print(FUNCTION_NEG); 
		}
		setValueAccess(GET_VALUE_STRATEGY);
		anOperator.operand().accept(this);
		if (anOperator.type() == 2) {
			out.print(")");
		}
	}

	
	// =============================================================================================

	
	public void visitIdentifier(MetaIdentifier anIdentifier) {
		out.print(StringHelper.getEscapedName(anIdentifier.value()));
	}


	// =============================================================================================

	
	public Scope hvScope() {
		// These accessors expose the current scope and namespace key, both of which change as
		// blocks and sub-namespaces are entered and left.
		return scope;
	}
	
	public String hvNamespace() {
		return namespace();
	}
	
	
	// =============================================================================================

	
	protected void printPrintStatementText(MetaPrintStatement aStatement) {
		// Each element is converted with asString and chained with << into the log stream.
		for (Iterator it = aStatement.toPrint(); it.hasNext();) {
			setValueAccess(GET_VALUE_STRATEGY);
			((MetaElement) it.next()).accept(this);
			out.print(INVOKE_AS_STRING_METHOD);
			if (it.hasNext()) {
				out.print(" << ");
			}
		}
	}

	/**
	 * Prints prb_<name>(context, problem type [, e.getMessage()]), then the field cleanup, then
	 * leaves the section and returns TRUE. TRUE marks a reported error, in contrast to the FALSE
	 * returned at the normal end.
	 */
	private void generateErrorStatement(int errorNum, boolean becauseOfException) {
		indentNewLine();
		out.print("prb_");
		out.print(escapedProgramName);
		out.print("(context, ");
		out.print(CppSettings.getRuntimeProblemInfoType(errorNum));
		if (becauseOfException) out.print(", e.getMessage()");
		
		out.print(");");
		
		if (programChecksField) {
			indentNewLine();
			out.print("context->setCurrentField(PL_NULL);");
			
			// TODO: kein gutes Vorbild - Kommentar
			indentNewLine();
			out.print("delete feld;");
		} 
		
		leaveCurrentSection();
		indentNewLine();
		out.print("return context->createBoolValue(PL_TRUE);");
	}

	/**
	 * A plain identifier goes straight to the method strategy, while qualified forms are visited
	 * here first; either way the call passes only context.
	 */
	private void createMethodCall(MetaCallStatement call, boolean isStandalone) {
		if (isStandalone) {
			indentNewLine();
		}
		
		if (call.function().adaptedObject() instanceof MetaIdentifier) {
			call.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
		}
		else {
			setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
			call.function().accept(this);
		}
		out.print("(context)");
		
		if (isStandalone) out.print(";");
	}


	private void declareLocalVariable(MetaIdentifier id) {
		// The C++ declaration is printed even when defining the symbol fails; in that case the
		// IllegalArgumentException message is reported through error.
		String varName = StringHelper.getEscapedName(id.value());
		indentNewLine();
		out.print("LocalVariable ");
		out.print(varName);
		out.print(";");
		try {
			GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
			sd.setIsLokaleVariable(true);
			sd.setHasGenericType(true);
			scope.define(id, namespace(), sd);
		}
		catch (IllegalArgumentException exc) {
			error(id, exc.getMessage());
		}
	}

	
	private String declareIteratorVariable(MetaForEachStatement aStatement) {

		// With restrictions, the iterator is an ArrayValueIterator and gets one setRestriction per
		// dimension. Null entries are skipped but still advance the dimension, so restrictions
		// [null, r] print only setRestriction(1, r).
		String iterator_var = "__loop_iterator" + Long.toString(uniqueIdCounter++);
		indentNewLine();
		if (aStatement.restrictions().size() > 0) {
			out.print("ArrayValueIterator");
		}
		else {
			out.print("ValueIterator");
		}
		out.print("* ");
		out.print(iterator_var);
		out.print(" = ");
		
		// The iterated value is printed through a fresh CppGetIteratorValueStrategy, not one of
		// the shared strategies.
		CppGetValueStrategy s = new CppGetIteratorValueStrategy(this);
		setValueAccess(s);
		out.print("context->createIterator(");
		// der Wert, ueber den iteriert werden soll:
		aStatement.value().accept(this);
		out.print(");");
		if(aStatement.restrictions().size() > 0) {
			int dimension = 0;
			for (Iterator it = aStatement.restrictions().iterator(); it.hasNext();) {
				MetaElement aRestriction = (MetaElement)it.next();
				if(aRestriction != null) {
					indentNewLine();
					out.print(iterator_var);
					out.print("->setRestriction(");
					out.print(dimension);
					out.print(", ");
					
					setValueAccess(GET_NODEREF_STRATEGY);
					aRestriction.accept(this);
					out.print(");");
				}
				dimension++;
			} // end for
		} // end if
		return iterator_var;
	}
	
	private void createPerIterationStatements(MetaForEachStatement aStatement, String iteratorVar) {
		// Loop variables not yet defined are declared on first use. Each variable takes the next
		// value in turn, so two variables consume two values per pass.
		for (int i = 0 ; i < aStatement.numberOfVariables() ; i++) {
			if (!scope.isDefined(aStatement.variableAt(i), namespace())) {
				declareLocalVariable(aStatement.variableAt(i));
			}
			indentNewLine();
			out.print(StringHelper.getEscapedName(aStatement.variableAt(i).value()));
			out.print(".set(context, ");
			out.print(iteratorVar);
			out.print("->next());");
		}
	}
	
	/**
	 * For each check, prints: result = TRUE, a loop setting result to the condition, and a break
	 * once the result is not true. Over [1, 5, 2] with condition x < 3, the result is TRUE, then
	 * FALSE at 5, and the loop stops. An empty collection leaves TRUE.
	 */
	private void generateForEachChecks(MetaElement anElement) {
		// Captured because this inside the anonymous CodeBlock refers to the block and not to the
		// generator.
		final CppProgramCodeGenerator prgCodeGen = this;
		ForEachCheckIterator it = new ForEachCheckIterator(anElement);
		it.eachCheck(new ForEachCheckIterator.CodeBlock() {
			public void doForCheck(MetaForEachCheck aCheck) {
				declareLocalVariable(aCheck.resultVar());
				String resultVarName = StringHelper.getEscapedName(aCheck.resultVar().value());
				
				indentNewLine();
				out.print(resultVarName);
				out.print(".set(context->createBoolValue(");
				out.print("PL_TRUE));");

				String iteratorVar = declareIteratorVariable(aCheck);
				
				indentNewLine();
				out.print("while (" + iteratorVar + "->hasNext())");
				startBlock();
				
				indentNewLine();
				createPerIterationStatements(aCheck, iteratorVar);
				
				indentNewLine();
				out.print(resultVarName + ".set(context, ");
				setValueAccess(GET_VALUE_STRATEGY);
				aCheck.condition().accept(prgCodeGen);
				out.print(");");

				indentNewLine();
				out.print("if (");
				out.print(FUNCTION_NOT);
				// Prints if (Functions::not(context, res.get(context))->asBool()).
				out.print(resultVarName + ".get(context))");
				out.print(INVOKE_AS_BOOLEAN_METHOD);
				out.print(")");
				startBlock();
				indentNewLine();
				out.print("break;");
				endBlock();
				
				endBlock();
			}
		});
	}
	
	
	// =============================================================================================

	
	private void startBlock() {
		// Braces and scopes are paired, so every startBlock needs a matching endBlock or later
		// lookups use the wrong scope.
		Scope blockScope = new ScopeImpl(scope);
		scopeStack.push(scope);
		scope = blockScope;
		
		openBlock();
	}
	
	private void endBlock() {
		scope = (Scope) scopeStack.pop();
	
		closeBlock();
	}
	
	
	// =============================================================================================

	
	private void setValueAccess(MetaElementVisitor strategy) {
		// Callers set a strategy before every operand, because nested visits overwrite this field.
		valueAccessStrategy = strategy;
	}
	
	
	// =============================================================================================

	
	private void enterSubNamespace(String subNamespace) {
		namespace.push(subNamespace);
	}
	
	private String leaveSubNamespace() {
		return (String) namespace.pop();
	}

	/**
	 * Saves the current namespace stack and starts an empty one; leaveThisNamespace restores the
	 * saved stack.
	 */
	private void startNewNamespace() {
		namespaces.push(namespace);
		namespace = new Stack();
	}
	
	private void leaveThisNamespace() {
		namespace = (Stack) namespaces.pop();
	}

	private String namespace() {
		// A stack holding [Mat, Feld] gives "Kontext.Mat.Feld", and an empty stack gives
		// "Kontext".
		StringBuffer ns = new StringBuffer("Kontext");
		for (Iterator it = namespace.iterator(); it.hasNext() ; ) {
			ns.append(".");
			ns.append((String) it.next());
		}
		return ns.toString();
	}
	
	
	// =============================================================================================

	
	private boolean inLoop() {
		return loopCount > 0;
	}
		
	private void enterLoopBody() {
		loopCount++;
	}

	private void leaveLoopBody() {
		loopCount--;
		// A negative depth means a leave without a matching enter, and it aborts generation with a
		// CodegenException.
		if (loopCount < 0) throw new CodegenException("Fataler Fehler: Inkonsitenz, Schleifen-Tiefe kleiner 0");
	}
	
	
	// =============================================================================================

	
	private class StructureAccessHelper extends AbstractElementVisitor {

		/**
		 * A field prefix prints name-> and enters the field's namespace, so the following parts
		 * resolve inside it.
		 */
		public void visitFieldAccess(MetaFieldAccess anAccess) {
			out.print(StringHelper.getEscapedName(anAccess.accessedField().value()));
			out.print("->");
			enterSubNamespace(anAccess.accessedField().value());
		}

		
		public void visitArrayAccess(MetaArrayAccess anAccess) {
			// An array prefix enters its namespace and prints only "->".
			enterSubNamespace(anAccess.accessedArray().value());
			out.print("->");
		}

		
		public void visitLiteralAccess(MetaLiteralAccess anAccess) {
			CppProgramCodeGenerator.this.error(anAccess, "Literale koennen nicht Elemente einer Struktur sein.");
		}

		
		public void visitStructureAccess(MetaStructureAccess anAccess) {
			// visitStructureAccess flattens nesting into structureHelpStack, so a structure access
			// reaching this helper aborts generation.
			throw new CodegenException("Fataler Fehler: Inkonsitenz, Struktur innerhalb einer Struktur?");
		}
				
	}

}
