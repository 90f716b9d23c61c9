package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wandelt hierarchischen PL-Code in flachen PL-Code um.
 * <p>
 * Hierarchische Operatoren (IDENTISCH, MIN, MAX, SUMME, MITTEL, MEDIAN,
 * VARIANZ, STABW), EXISTIERT und ANZAHL VON über Listen mit den Indizes
 * <code>[ALLE]</code>, <code>[MIT ...]</code> oder einer Wertereihe werden in
 * Schleifen über die Elemente aufgelöst, deren Ergebnis in einer generierten
 * Variablen steht; hierarchische Schleifen (<code>FUER a[ALLE] ... ENDE</code>)
 * werden zu diesen Schleifen, ihr Rumpf steht im Namensraum des jeweiligen
 * Elements. Alles andere wird wie vom PrettyPrinter ausgegeben.
 * <p>
 * Jede Anweisung wird von einem eigenen Unter-Konverter erzeugt, dessen
 * übergeordneter Konverter die Anweisungsfolge schreibt: Code, der vor der
 * Anweisung ausgeführt werden muss, schreibt der Unter-Konverter mit den
 * <code>super...</code>-Methoden in den übergeordneten Konverter, bevor
 * dieser die Anweisung selbst ausgibt.
 */
public class HierarchicalCodeConverter extends PrettyPrinter {

	/** Präfix der generierten Variablen */
	private static final String GENERATED_VARIABLE_PREFIX = "__hk";

	/** Konverter, in den der vorab auszuführende Code geschrieben wird */
	private HierarchicalCodeConverter superConverter;

	/** Strukturpfad, vor den Feldzugriffe gestellt werden ("" = keiner) */
	private String namespace;

	/** Zähler der generierten Variablen (nur im obersten Konverter) */
	private int generatedVariables = 0;

	/** Namen lokaler Variablen und Parameter (nur im obersten Konverter) */
	private Set localVariables = new HashSet();

	/** false für die ausgewählten Elemente eines Strukturzugriffs */
	private boolean prefixAllowed = true;

	/** true, wenn der nächste Bezeichner eine aufgerufene Funktion im Namensraum ist */
	private boolean prefixCallee = false;

	public HierarchicalCodeConverter() {
		this(null, "");
	}

	/**
	 * @param superConverter
	 *            Konverter, in den vorab auszuführender Code geschrieben wird
	 * @param namespace
	 *            Strukturpfad, in dem Feldzugriffe aufgelöst werden
	 */
	public HierarchicalCodeConverter(HierarchicalCodeConverter superConverter, String namespace) {
		this.superConverter = superConverter;
		this.namespace = namespace;
	}

	public String generate(MetaElement element) {
		if (superConverter == null && element instanceof MetaProgram) {
			collectLocalVariables((MetaProgram) element);
		}
		return super.generate(element);
	}

	public String getNamespace() {
		return namespace;
	}

	public HierarchicalCodeConverter getSuperConverter() {
		return superConverter;
	}

	/**
	 * @return einen im ganzen Programm eindeutigen Variablennamen
	 */
	public String getNextGeneratedVariable() {
		HierarchicalCodeConverter root = root();
		root.generatedVariables++;
		String name = GENERATED_VARIABLE_PREFIX + root.generatedVariables;
		root.localVariables.add(name);
		return name;
	}

	public void superPrint(String text) {
		target().print(text);
	}

	public void superIndent() {
		target().indent();
	}

	public void superNewLine() {
		target().newLine();
	}

	public void superIndentNewLine() {
		target().indentNewLine();
	}

	public void superIncreaseIndentLevel() {
		target().increaseIndentLevel();
	}

	public void superDecreaseIndentLevel() {
		target().decreaseIndentLevel();
	}

	/**
	 * Der oberste Konverter schreibt vorab auszuführenden Code in seine eigene
	 * Ausgabe.
	 */
	private HierarchicalCodeConverter target() {
		return superConverter != null ? superConverter : this;
	}

	private HierarchicalCodeConverter root() {
		return superConverter != null ? superConverter.root() : this;
	}

	private boolean isLocalVariable(String name) {
		return root().localVariables.contains(name);
	}

	/**
	 * Merkt sich die Namen der Variablen und Parameter des Programms, die nie
	 * in einen Strukturpfad gestellt werden.
	 */
	private void collectLocalVariables(MetaProgram program) {
		for (int i = 0; i < program.numberOfParameters(); i++) {
			localVariables.add(program.parameterAt(i).name().value());
		}
		program.accept(new Traverser() {
			public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
				for (Iterator it = aDeclaration.identifiers(); it.hasNext();) {
					localVariables.add(((MetaIdentifier) it.next()).value());
				}
			}

			public void visitForEachLoop(MetaForEachLoop aStatement) {
				for (Iterator it = aStatement.variables(); it.hasNext();) {
					localVariables.add(((MetaIdentifier) it.next()).value());
				}
				super.visitForEachLoop(aStatement);
			}

			public void visitForEachCheck(MetaForEachCheck aStatement) {
				for (Iterator it = aStatement.variables(); it.hasNext();) {
					localVariables.add(((MetaIdentifier) it.next()).value());
				}
				super.visitForEachCheck(aStatement);
			}
		});
	}

	//
	// Anweisungen
	//

	/**
	 * Jede Anweisung wird von einem Unter-Konverter erzeugt, der vorab
	 * auszuführenden Code in diesen Konverter schreibt.
	 */
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		Iterator iter = aSequence.statements();
		while (iter != null && iter.hasNext()) {
			HierarchicalCodeConverter statementConverter = new HierarchicalCodeConverter(this, namespace);
			statementConverter.setIndentLevel(indentLevel());
			String statement = statementConverter.generate((MetaElement) iter.next());
			indent();
			print(statement.trim());
			if (iter.hasNext()) {
				newLine();
			}
		}
	}

	/**
	 * Hierarchische Schleife: die Schleifen über die Elemente, der Rumpf im
	 * Namensraum des jeweiligen Elements.
	 */
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		HierarchicalCodeConverter loopConverter = new HierarchicalCodeConverter(this, namespaceFor(aStatement.value()));
		HierarchicalStructureConverter loops = new HierarchicalStructureConverter(loopConverter);
		MetaElement access = accessOf(aStatement.value());
		loops.enterStructure(access);
		String outerNamespace = namespace;
		namespace = loops.getStructureField();
		if (aStatement.loopBody().numberOfStatements() > 0) {
			aStatement.loopBody().accept(this);
			newLine();
		}
		namespace = outerNamespace;
		loops.leaveStructure(access);
	}

	/**
	 * Eine hierarchische Bedingung wird in jedem Durchlauf neu berechnet:
	 * <code>WIEDERHOLE SOLANGE WAHR ... WENN NICHT (bedingung) DANN ABBRUCH ENDE ...</code>.
	 */
	public void visitWhileLoop(MetaWhileLoop aStatement) {
		StringWriter preCode = new StringWriter();
		PrintWriter statementOut = out;
		out = new PrintWriter(preCode);
		increaseIndentLevel();
		String condition = new HierarchicalCodeConverter(this, namespace).generate(aStatement.condition());
		decreaseIndentLevel();
		out.flush();
		out = statementOut;

		if (preCode.toString().length() == 0) {
			super.visitWhileLoop(aStatement);
			return;
		}
		print("WIEDERHOLE SOLANGE WAHR");
		increaseIndentLevel();
		newLine();
		print(preCode.toString());
		indent();
		print("WENN NICHT (" + condition + ") DANN ABBRUCH ENDE");
		if (aStatement.loopBody().numberOfStatements() > 0) {
			newLine();
			aStatement.loopBody().accept(this);
		}
		decreaseIndentLevel();
		indentNewLine();
		print("ENDE");
	}

	/**
	 * Ein Ablauf im Namensraum wird über den Strukturpfad aufgerufen.
	 */
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		if (namespace.length() > 0 && aStatement.function().adaptedObject() instanceof MetaIdentifier) {
			print("THEMENBEREICH " + namespace + " MIT ABLAUF ");
			aStatement.function().accept(this);
			printParameter(aStatement.parameters());
		} else {
			super.visitAblaufStatement(aStatement);
		}
	}

	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		prefixCallee = namespace.length() > 0 && aStatement.function().adaptedObject() instanceof MetaIdentifier;
		super.visitPruefeStatement(aStatement);
	}

	public void visitFunctionCall(MetaFunctionCall aStatement) {
		prefixCallee = namespace.length() > 0 && aStatement.function().adaptedObject() instanceof MetaIdentifier
				&& !InternalFunctions.instance().identifiesInternalFunction(aStatement.function());
		super.visitFunctionCall(aStatement);
	}

	public void visitIdentifier(MetaIdentifier anIdentifier) {
		if (prefixCallee) {
			prefixCallee = false;
			print(namespace + ".");
		}
		super.visitIdentifier(anIdentifier);
	}

	//
	// Zugriffe
	//

	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		printNamespacePrefix(aFieldAccess.accessedField());
		super.visitFieldAccess(aFieldAccess);
	}

	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		for (Iterator it = anArrayAccess.indices(); it != null && it.hasNext();) {
			if (isHierarchicalIndex((MetaFactor) it.next())) {
				throw new IllegalStateException("Die Indizes [ALLE], [MIT ...] und [Reihe] von "
						+ anArrayAccess.accessedArray().value()
						+ " duerfen nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
			}
		}
		printNamespacePrefix(anArrayAccess.accessedArray());
		super.visitArrayAccess(anArrayAccess);
	}

	protected void printStructureSelectedElement(MetaStructureAccess aStructureAccess) {
		boolean outerPrefixAllowed = prefixAllowed;
		prefixAllowed = false;
		super.printStructureSelectedElement(aStructureAccess);
		prefixAllowed = outerPrefixAllowed;
	}

	protected void printIndex(MetaFactor index) {
		boolean outerPrefixAllowed = prefixAllowed;
		prefixAllowed = true;
		super.printIndex(index);
		prefixAllowed = outerPrefixAllowed;
	}

	/**
	 * Stellt den Namensraum vor den ersten Bezeichner eines Zugriffs, sofern
	 * er keine lokale Variable ist.
	 */
	private void printNamespacePrefix(MetaIdentifier anIdentifier) {
		if (prefixAllowed && namespace.length() > 0 && !isLocalVariable(anIdentifier.value())) {
			print(namespace + ".");
		}
	}

	/**
	 * GLOBAL: der Operand wird ohne Namensraum ausgegeben.
	 */
	public void visitContextOperator(MetaContextOperator anOperator) {
		if (anOperator.type() == 1) {
			String outerNamespace = namespace;
			namespace = "";
			anOperator.operand().accept(this);
			namespace = outerNamespace;
		} else {
			anOperator.operand().accept(this);
		}
	}

	/**
	 * Das Material und seine Felder stehen nicht im Namensraum, die
	 * Vergleichswerte der Bedingungen schon.
	 */
	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		boolean outerPrefixAllowed = prefixAllowed;
		print("MATERIAL ");
		anAccess.material().accept(this);
		print("(");
		for (Iterator iter = anAccess.selectionConditions(); iter.hasNext();) {
			MetaTestingOperator condition = (MetaTestingOperator) iter.next();
			prefixAllowed = false;
			printFactor(condition.firstOperand());
			prefixAllowed = outerPrefixAllowed;
			printTestingOperator(condition.type());
			printFactor(condition.secondOperand());
			print(iter.hasNext() ? ", " : "; ");
		}
		prefixAllowed = false;
		for (Iterator iter = anAccess.selectedFields(); iter.hasNext();) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}
		prefixAllowed = outerPrefixAllowed;
		print(")");
	}

	//
	// hierarchische Ausdrücke
	//

	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		if (!CodegenUtil.containsHierarchicalCode(anOperator.operand())) {
			super.visitSizeOfOperator(anOperator);
			return;
		}
		String count = declareVariable();
		generateCount(anOperator.operand(), count);
		print(count);
	}

	/**
	 * EXISTIERT [MINDESTENS|GENAU|HOECHSTENS n] liste: Vergleich der Anzahl
	 * der Elemente mit n.
	 */
	public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
		String count = declareVariable();
		generateCount(anOperator.secondOperand(), count);
		print("(" + count);
		switch (anOperator.type()) {
		case 1:
			print(" >= ");
			break;
		case 2:
			print(" = ");
			break;
		case 3:
			print(" <= ");
			break;
		}
		printFactor(anOperator.firstOperand());
		print(")");
	}

	public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
		MetaFactor operand = anOperator.operand();
		String result = declareVariable();
		switch (anOperator.type()) {
		case 1:
			generateIdentical(operand, result);
			break;
		case 2:
			generateMinMax(operand, result, " < ");
			break;
		case 3:
			generateMinMax(operand, result, " > ");
			break;
		case 4:
			generateSum(operand, result);
			break;
		case 5:
			generateMean(operand, result);
			break;
		case 6:
			generateMedian(operand, result);
			break;
		case 7:
			generateVariance(operand, result, false);
			break;
		case 8:
			generateVariance(operand, result, true);
			break;
		}
		print(result);
	}

	/**
	 * Zählt die Elemente; ohne hierarchische Indizes ist das ANZAHL VON.
	 */
	private void generateCount(MetaFactor operand, String count) {
		if (CodegenUtil.containsHierarchicalCode(operand)) {
			superLine(count + " := 0");
			HierarchicalStructureConverter loops = enterElements(operand);
			superLine(count + " := " + count + " + 1");
			leaveElements(loops, operand);
		} else {
			HierarchicalStructureConverter loops = enterElements(operand);
			superLine(count + " := ANZAHL VON " + loops.getStructureField());
			leaveElements(loops, operand);
		}
	}

	private void generateSum(MetaFactor operand, String result) {
		superLine(result + " := 0");
		HierarchicalStructureConverter loops = enterElements(operand);
		superLine(result + " := " + result + " + " + loops.getStructureField());
		leaveElements(loops, operand);
	}

	/**
	 * IDENTISCH: Anzahl der Elemente, deren Wert bei einem anderen Element
	 * ebenfalls vorkommt.
	 */
	private void generateIdentical(MetaFactor operand, String result) {
		String found = declareVariable();
		superLine(result + " := 0");
		HierarchicalStructureConverter loops = enterElements(operand);
		String element = loops.getStructureField();
		String[] indices = indexVariables(loops);
		superLine(found + " := FALSCH");
		HierarchicalStructureConverter otherLoops = enterElements(operand);
		String[] otherIndices = indexVariables(otherLoops);
		StringBuffer sameElement = new StringBuffer();
		for (int i = 0; i < indices.length; i++) {
			sameElement.append(i > 0 ? " UND " : "").append(indices[i]).append(" = ").append(otherIndices[i]);
		}
		superBlock("WENN " + element + " = " + otherLoops.getStructureField()
				+ (indices.length > 0 ? " UND NICHT (" + sameElement + ")" : " UND FALSCH") + " DANN");
		superLine(found + " := WAHR");
		superEnde();
		leaveElements(otherLoops, operand);
		superBlock("WENN " + found + " DANN");
		superLine(result + " := " + result + " + 1");
		superEnde();
		leaveElements(loops, operand);
	}

	private void generateMinMax(MetaFactor operand, String result, String operator) {
		String count = declareVariable();
		superLine(result + " := LEER");
		superLine(count + " := 0");
		HierarchicalStructureConverter loops = enterElements(operand);
		String element = loops.getStructureField();
		superBlock("WENN " + element + " /= LEER DANN");
		superBlock("WENN " + count + " = 0 DANN");
		superLine(result + " := " + element);
		superDecreaseIndentLevel();
		superLine("SONST");
		superIncreaseIndentLevel();
		superBlock("WENN " + element + operator + result + " DANN");
		superLine(result + " := " + element);
		superEnde();
		superEnde();
		superLine(count + " := " + count + " + 1");
		superEnde();
		leaveElements(loops, operand);
	}

	/**
	 * Summe und Anzahl der nicht leeren Werte.
	 */
	private void generateSumAndCount(MetaFactor operand, String sum, String count) {
		superLine(sum + " := 0");
		superLine(count + " := 0");
		HierarchicalStructureConverter loops = enterElements(operand);
		String element = loops.getStructureField();
		superBlock("WENN " + element + " /= LEER DANN");
		superLine(sum + " := " + sum + " + " + element);
		superLine(count + " := " + count + " + 1");
		superEnde();
		leaveElements(loops, operand);
	}

	private void generateMean(MetaFactor operand, String result) {
		String sum = declareVariable();
		String count = declareVariable();
		generateSumAndCount(operand, sum, count);
		superLine(result + " := LEER");
		superBlock("WENN " + count + " > 0 DANN");
		superLine(result + " := " + sum + " / " + count);
		superEnde();
	}

	/**
	 * VARIANZ (der Grundgesamtheit) bzw. STABW als ihre Wurzel.
	 */
	private void generateVariance(MetaFactor operand, String result, boolean standardDeviation) {
		String mean = declareVariable();
		String count = declareVariable();
		String squares = declareVariable();
		generateSumAndCount(operand, mean, count);
		superLine(result + " := LEER");
		superBlock("WENN " + count + " > 0 DANN");
		superLine(mean + " := " + mean + " / " + count);
		superLine(squares + " := 0");
		HierarchicalStructureConverter loops = enterElements(operand);
		String element = loops.getStructureField();
		superBlock("WENN " + element + " /= LEER DANN");
		superLine(squares + " := " + squares + " + (" + element + " - " + mean + ") * (" + element + " - " + mean
				+ ")");
		superEnde();
		leaveElements(loops, operand);
		if (standardDeviation) {
			superLine(result + " := &EXPONENT(" + squares + " / " + count + ", 0.5)");
		} else {
			superLine(result + " := " + squares + " / " + count);
		}
		superEnde();
	}

	/**
	 * MEDIAN: das Mittel aus dem unteren und dem oberen mittleren Wert. Ein
	 * Wert x mit k kleineren und g kleineren oder gleichen Werten ist der
	 * untere mittlere, wenn 2k &lt; n &lt;= 2g, und der obere, wenn 2k &lt;= n
	 * &lt; 2g.
	 */
	private void generateMedian(MetaFactor operand, String result) {
		String sum = declareVariable();
		String count = declareVariable();
		String lower = declareVariable();
		String upper = declareVariable();
		generateSumAndCount(operand, sum, count);
		superLine(lower + " := LEER");
		superLine(upper + " := LEER");
		HierarchicalStructureConverter loops = enterElements(operand);
		String element = loops.getStructureField();
		superBlock("WENN " + element + " /= LEER DANN");
		String less = declareVariable();
		String lessOrEqual = declareVariable();
		superLine(less + " := 0");
		superLine(lessOrEqual + " := 0");
		HierarchicalStructureConverter otherLoops = enterElements(operand);
		String other = otherLoops.getStructureField();
		superBlock("WENN " + other + " /= LEER DANN");
		superBlock("WENN " + other + " < " + element + " DANN");
		superLine(less + " := " + less + " + 1");
		superEnde();
		superBlock("WENN " + other + " <= " + element + " DANN");
		superLine(lessOrEqual + " := " + lessOrEqual + " + 1");
		superEnde();
		superEnde();
		leaveElements(otherLoops, operand);
		superBlock("WENN 2 * " + less + " < " + count + " UND " + count + " <= 2 * " + lessOrEqual + " DANN");
		superLine(lower + " := " + element);
		superEnde();
		superBlock("WENN 2 * " + less + " <= " + count + " UND " + count + " < 2 * " + lessOrEqual + " DANN");
		superLine(upper + " := " + element);
		superEnde();
		superEnde();
		leaveElements(loops, operand);
		superLine(result + " := LEER");
		superBlock("WENN " + count + " > 0 DANN");
		superLine(result + " := (" + lower + " + " + upper + ") / 2");
		superEnde();
	}

	//
	// Hilfsroutinen
	//

	/**
	 * Öffnet die Schleifen über die Elemente des Operanden im übergeordneten
	 * Konverter.
	 */
	private HierarchicalStructureConverter enterElements(MetaFactor operand) {
		HierarchicalCodeConverter converter = this;
		if (!namespace.equals(namespaceFor(operand))) {
			converter = new HierarchicalCodeConverter(superConverter, namespaceFor(operand));
		}
		HierarchicalStructureConverter loops = new HierarchicalStructureConverter(converter);
		loops.enterStructure(accessOf(operand));
		return loops;
	}

	private void leaveElements(HierarchicalStructureConverter loops, MetaFactor operand) {
		loops.leaveStructure(accessOf(operand));
	}

	/**
	 * Der Zugriff eines Operanden (ohne GLOBAL).
	 */
	private static MetaElement accessOf(MetaFactor operand) {
		if (isGlobal(operand)) {
			return accessOf(((MetaContextOperator) operand.adaptedObject()).operand());
		}
		return (MetaElement) operand.adaptedObject();
	}

	private static boolean isGlobal(MetaFactor operand) {
		return operand.adaptedObject() instanceof MetaContextOperator
				&& ((MetaContextOperator) operand.adaptedObject()).type() == 1;
	}

	/**
	 * Namensraum, in dem der Zugriff eines Operanden steht: keiner bei GLOBAL
	 * und bei lokalen Variablen.
	 */
	private String namespaceFor(MetaFactor operand) {
		if (isGlobal(operand)) {
			return "";
		}
		MetaElement access = accessOf(operand);
		while (access instanceof MetaStructureAccess) {
			access = ((MetaStructureAccess) access).structureAccess();
		}
		String name = access instanceof MetaArrayAccess ? ((MetaArrayAccess) access).accessedArray().value()
				: ((MetaFieldAccess) access).accessedField().value();
		return isLocalVariable(name) ? "" : namespace;
	}

	private static boolean isHierarchicalIndex(MetaFactor index) {
		return index.adaptedObject() instanceof MetaForEachIndexOperator
				|| index.adaptedObject() instanceof MetaWithOperator
				|| index.adaptedObject() instanceof MetaRangeSeries;
	}

	private static String[] indexVariables(HierarchicalStructureConverter loops) {
		String[] names = new String[loops.getIndexVariablesCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = loops.getIndexVariable(i);
		}
		return names;
	}

	private String declareVariable() {
		String name = getNextGeneratedVariable();
		superLine("VAR " + name);
		return name;
	}

	private void superLine(String text) {
		superIndent();
		superPrint(text);
		superNewLine();
	}

	private void superBlock(String text) {
		superLine(text);
		superIncreaseIndentLevel();
	}

	private void superEnde() {
		superDecreaseIndentLevel();
		superLine("ENDE");
	}
}
