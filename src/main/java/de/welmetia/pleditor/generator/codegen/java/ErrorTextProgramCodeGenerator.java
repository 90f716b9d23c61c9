/*
 * Turns a program's print statements into a single Java string expression for an error text. The
 * statements are emitted one after another, joined by + "\n" +, so each statement ends up on its
 * own line of the text.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;

import java.util.Iterator;

public class ErrorTextProgramCodeGenerator extends ProgramCodeGenerator {

	/**
	 * Emits only the statement list, with no method or block around it, because the result must
	 * stay one expression.
	 */
	public void visitProgram(MetaProgram aProgram) {		
		aProgram.statements().accept(this);
	}

	public void visitStatementSequence(MetaStatementSequence aSequence) {
		Iterator it = aSequence.statements();
		while (it.hasNext()) {
			MetaElement element = (MetaElement)it.next(); 
			element.accept(this);
			if (it.hasNext()) {
				out.print(" + \"\\n\" + ");
			}
		}
	}


	public void visitPrintStatement(MetaPrintStatement aStatement) {
		this.printPrintStatementText(aStatement);
	}


	/**
	 * A self access reads the value of the runtime context's current field.
	 */
	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		print("((Variable)context.getCurrentField()).get(context)");
	}

}
