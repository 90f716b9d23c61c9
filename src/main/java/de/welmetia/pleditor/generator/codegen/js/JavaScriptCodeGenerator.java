/*
 * Base for the JavaScript generators. It holds the CodegenContext, writes indented blocks, and
 * turns the literal and range elements of the meta model into JavaScript expressions. The visit
 * methods recurse through accept, so a range series becomes a JS array whose items are printed as
 * Interval, Sequence or plain values by the same methods. hasContext and printContextAsPrefix read
 * the context name that a caller stores under CONTEXT_KEY, so the same subclass code prints names
 * with or without that prefix depending on whether the key is set when it runs.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;

import java.util.Iterator;

/**
 * Basis der JavaScript-Codegeneratoren: Kontext, Bloecke und die Ausgabe der Literale und
 * Bereiche, wie sie die Laufzeitbibliothek plausilib.js versteht.
 */
public abstract class JavaScriptCodeGenerator extends AbstractCodeGenerator {

	/** Schluessel der Kontextinformation mit dem Kontextnamen des aktuellen Themenbereichs. */
	public static final String CONTEXT_KEY = "contextKey";

	/**
	 * Must be set through setCodegenContext before any method that reads it, otherwise hasContext
	 * and the subclasses fail with a NullPointerException.
	 */
	protected CodegenContext context;

	public void setCodegenContext(CodegenContext context) {
		this.context = context;
	}

	/**
	 * @return ob der Code fuer einen Themenbereich unterhalb der Wurzel erzeugt wird.
	 */
	protected boolean hasContext() {
		// The key is put by the caller around the generation of one topic area and reset to null
		// afterwards, so outside that window this returns false.
		return context.getContextInfo(CONTEXT_KEY) != null;
	}

	/**
	 * Gibt "&lt;Kontextname&gt;_" aus, wenn ein Kontext gesetzt ist.
	 */
	protected void printContextAsPrefix() {
		if (hasContext()) {
			// The escaped context name followed by an underscore is printed before the name the
			// caller prints next; without a context nothing is printed.
			print(StringHelper.getEscapedName((String) context.getContextInfo(CONTEXT_KEY)));
			print("_");
		}
	}

	/**
	 * openBlock and closeBlock must be called in pairs: the level raised here is lowered in
	 * closeBlock before its brace, so both braces end up at the same indentation.
	 */
	protected void openBlock() {
		indentNewLine();
		out.print("{");
		increaseIndentLevel();
	}

	protected void closeBlock() {
		decreaseIndentLevel();
		indentNewLine();
		out.print("}");
	}

	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		anAccess.accessedLiteral().accept(this);
	}

	public void visitNumber(MetaNumber aNumber) {
		print(String.valueOf(aNumber.value()));
	}

	public void visitString(MetaString aString) {
		print("\"");
		// The value is passed through StringHelper.getEscapedStringValue before it is put between
		// the double quotes.
		print(StringHelper.getEscapedStringValue(aString.value()));
		print("\"");
	}

	public void visitBoolean(MetaBoolean aBoolean) {
		print(aBoolean.value().booleanValue() ? "true" : "false");
	}

	/**
	 * LEER ist in plausilib.js der ungueltige Wert <code>null</code>.
	 */
	public void visitNoValue(MetaNoValue aValue) {
		print("null");
	}

	public void visitDate(MetaDate aDate) {
		print("new DateValue(");
		aDate.specification().accept(this);
		print(", \"");
		// Without its own format the date gets the default pattern TT.MM.JJJJ.
		print(aDate.format() != null ? StringHelper.getEscapedStringValue(aDate.format()) : "TT.MM.JJJJ");
		print("\")");
	}

	public void visitSignOperator(MetaSignOperator anOperator) {
		// Only type 2 prints a leading minus; for any other type the operand is printed unchanged.
		if (anOperator.type() == 2) {
			print("-");
		}
		anOperator.operand().accept(this);
	}

	public void visitSingleValueRange(MetaSingleValueRange aRange) {
		aRange.value().accept(this);
	}

	public void visitInterval(MetaInterval aRange) {
		print("new Interval(");
		aRange.first().accept(this);
		print(", ");
		aRange.last().accept(this);
		print(", ");
		// The type is printed as it is, as the third constructor argument after both bounds.
		print(aRange.type());
		print(")");
	}

	public void visitSequence(MetaSequence aRange) {
		print("new Sequence(");
		aRange.first().accept(this);
		print(", ");
		aRange.second().accept(this);
		print(", ");
		aRange.last().accept(this);
		print(")");
	}

	/**
	 * Eine Reihe ist ein JavaScript-Array ihrer Bereiche.
	 */
	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		print("[");
		for (Iterator it = aRangeSeries.ranges(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			// The separator goes only between items: three ranges give "[a, b, c]" and an empty
			// series gives "[]".
			if (it.hasNext()) {
				print(", ");
			}
		}
		print("]");
	}

	/**
	 * Gibt die Namen der Parameter einer Funktion durch Kommata getrennt aus.
	 */
	protected void printParameterNames(MetaCustomFunktion function) {
		Iterator parameter = function.getParameter();
		while (parameter.hasNext()) {
			MetaPLParameter aParam = (MetaPLParameter) parameter.next();
			print(StringHelper.getEscapedName(aParam.getName()));
			// Parameters a and b give "a, b"; a function without parameters prints nothing.
			if (parameter.hasNext()) {
				print(", ");
			}
		}
	}

	/**
	 * Gibt einen Parameter einer Funktionssignatur nach dem Namensraum aus.
	 */
	public void visitPLParameter(MetaPLParameter aParameter) {
		// Unlike printParameterNames, the comma comes first, so each parameter follows whatever
		// was printed before it.
		print(", ");
		print(StringHelper.getEscapedName(aParameter.getName()));
	}
}
