/*
 * Root node of a parsed program that holds the statement sequence, an ordered parameter list, the
 * message context and four permission flags read by code walking the tree. Parameters are appended
 * with addParameter, and the flags are false until their setters are called.
 * containsHierarchicalFunction walks the whole tree with a Traverser and reports whether any
 * hierarchical construct occurs.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.common.MessageContextInterface;

/**
 * Ein geparstes Spezifikationsprogramm (Wurzel des Syntaxbaums): Anweisungen,
 * Parameter und die Angaben, was das Programm enthalten darf.
 */
public class MetaProgram extends MetaElement {

	private String name;

	private MetaStatementSequence statements;

	/**
	 * Unlike the constructor-supplied fields, the parameter list is created here, so it is never
	 * null and starts out empty.
	 */
	private Vector parameters = new Vector();

	private MessageContextInterface contextInfos;

	private boolean canHaveSelfAccess;

	private boolean canHaveIndexOperator;

	private boolean hasToReturnValue;

	private boolean plausiStatementsAllowed;

	public MetaProgram(String aName, MetaStatementSequence someStatements) {
		name = aName;
		statements = someStatements;
	}

	public String name() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	public MetaStatementSequence statements() {
		return statements;
	}

	public void addParameter(MetaProgramParameter aParameter) {
		parameters.add(aParameter);
	}

	public Iterator parameters() {
		return parameters.iterator();
	}

	public int numberOfParameters() {
		return parameters.size();
	}

	public MetaProgramParameter parameterAt(int index) {
		return (MetaProgramParameter) parameters.get(index);
	}

	public MessageContextInterface contextInfos() {
		return contextInfos;
	}

	public void setContextInfos(MessageContextInterface someContextInfos) {
		contextInfos = someContextInfos;
	}

	/**
	 * Darf das Programm <code>WERT</code> verwenden (Merkmal)?
	 */
	public boolean isCanHaveSelfAccess() {
		return canHaveSelfAccess;
	}

	public void setCanHaveSelfAccess(boolean aFlag) {
		canHaveSelfAccess = aFlag;
	}

	/**
	 * Darf das Programm <code>INDEX</code> verwenden?
	 */
	public boolean isCanHaveIndexOperator() {
		return canHaveIndexOperator;
	}

	public void setCanHaveIndexOperator(boolean aFlag) {
		canHaveIndexOperator = aFlag;
	}

	/**
	 * Muss das Programm einen Wert zurueckgeben (Funktion)?
	 */
	public boolean isHasToReturnValue() {
		return hasToReturnValue;
	}

	public void setHasToReturnValue(boolean aFlag) {
		hasToReturnValue = aFlag;
	}

	/**
	 * Darf das Programm PRUEFE, ABLAUF und FELD verwenden (Ablauf)?
	 */
	public boolean isPlausiStatementsAllowed() {
		return plausiStatementsAllowed;
	}

	public void setPlausiStatementsAllowed(boolean aFlag) {
		plausiStatementsAllowed = aFlag;
	}

	/**
	 * true, wenn das Programm hierarchischen Code enthaelt: EXISTIERT, eine
	 * hierarchische Funktion (SUMME, MIN, ...), eine Schleife <code>FUER pfad</code>
	 * oder einen Array-Index ALLE, MIT ... oder einen Wertebereich.
	 */
	public boolean containsHierarchicalFunction() {
		// A one-element array lets the anonymous Traverser set the result, because a captured
		// local variable cannot be assigned inside it.
		final boolean[] found = new boolean[1];
		// Traversal continues after a hit, and found only ever changes from false to true, so
		// several matches still give a single true.
		accept(new Traverser() {

			// Any one of these three node types makes the result true on its own.
			@Override
			public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
				found[0] = true;
			}

			@Override
			public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
				found[0] = true;
			}

			@Override
			public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aLoop) {
				found[0] = true;
			}

			@Override
			public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
				for (Iterator it = anArrayAccess.indices(); it.hasNext();) {
					// Each index is a MetaFactor whose adapted object tells what kind of index it
					// is; only for-each, with or range series indices count, and a plain
					// expression index does not.
					MetaCanBeFactor index = ((MetaFactor) it.next()).adaptedObject();
					if (index instanceof MetaForEachIndexOperator || index instanceof MetaWithOperator
							|| index instanceof MetaRangeSeries) {
						found[0] = true;
					}
				}
				// Calls super so that the Traverser's default handling of the array access still
				// runs after the index check.
				super.visitArrayAccess(anArrayAccess);
			}
		});
		return found[0];
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgram(this);
	}

	@Override
	public String toString() {
		// Returns the program name, which may be null if none was given.
		return name;
	}
}
