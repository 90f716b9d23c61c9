/*
 * Turns a procedure's program into a single JavaScript string expression for an error text rather
 * than into statements. Statements are joined with + "\n" +, the items of a print statement with
 * +, and a self reference becomes getValueString(f). For example, two print statements printing a
 * and b yield a + "\n" + b. The generated expression expects a variable named f to be in scope
 * wherever it is evaluated.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;

import java.util.Iterator;

/**
 * Klasse, die zu einem Prozeduraufruf innerhalb einer Plausibilisierung die
 * Fehlertextmethode generiert.
 */
public class ErrorTextProgramCodeGenerator extends ProgramCodeGenerator {

	/**
	 * Geht direkt zur StatementSequence des Programms.
	 */
	public void visitProgram(MetaProgram aProgram) {
		aProgram.statements().accept(this);
	}
	
	/**
	 * Durchlaufe alle Statements in der StatementSequence und gib diese durch einen Zeilenumbruch verkettet aus.
	 */
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		Iterator it = aSequence.statements();
		while (it.hasNext()) {
			((MetaElement) it.next()).accept(this);
			if (it.hasNext()) {
				// Only between statements, so the text neither starts nor ends with a line break.
				out.print(" + \"\\n\" + ");
			}
		}
	}
	
	/**
	 * Gibt die auszugebenden Elemente durch ein + verkettet aus.
	 */
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		Iterator iter = aStatement.toPrint();
		while (iter.hasNext()) {
			// Text wie in Java (asString), z.B. "" statt "null" fuer LEER
			print("asString(");
			((MetaElement) iter.next()).accept(this);
			print(")");
			if (iter.hasNext()) {
				print(" + ");
			}
		}
	}
	
	/**
	 * Wir schreiben in den Fehlertext immer den Wert dieses Feldes.
	 */
	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		// Always reads the variable f, regardless of which field the surrounding code refers to.
		out.print("getValueString(");
		out.print("f");
		out.print(")");
	}
	
}
