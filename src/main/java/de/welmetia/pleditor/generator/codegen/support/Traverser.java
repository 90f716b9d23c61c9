/*
 * Walks the parsed program code and the meta-model by double dispatch: each visit method calls
 * accept(this) on the parts it wants covered, and those parts call back into the matching visit
 * method. The walk starts at a Plausibilisierung's root Themenbereich and goes through its
 * contents to the specification programs of Merkmale, Prüfungen, Abläufe and Funktionen, and from
 * there into their statements and operands. The only shared state is themenbereicheInArbeit, which
 * holds the field classes on the current descent path. It lets a Themenbereich that contains
 * itself, directly or through other ones, end the recursion instead of looping.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaMissingValueCheck;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.HashSet;
import java.util.Set;

/**
 * Durchläuft den Code und das Modell: von der Plausibilisierung über den
 * Haupt-Themenbereich, seine Felder (rekursiv) und die Spezifikationen der
 * Merkmale, Prüfungen, Abläufe und Funktionen bis in deren Code. Referenzen
 * auf andere Elemente (<code>referredElement()</code>) werden nicht verfolgt.
 * Unterklassen überschreiben die Fälle, die sie brauchen.
 */
public class Traverser extends AbstractCodeTraverser {

	/** Themenbereiche, deren Felder gerade durchlaufen werden (Schutz vor Zyklen) */
	private Set themenbereicheInArbeit = new HashSet();

	//
	// Code
	//

	@Override
	public void visitForEachLoop(MetaForEachLoop aStatement) {
		// The loop header (variables, iterated value, restrictions) is visited before the
		// inherited handling of the loop runs.
		visitForEachHeader(aStatement);
		super.visitForEachLoop(aStatement);
	}

	@Override
	public void visitForEachCheck(MetaForEachCheck aStatement) {
		// Same order as for loops: the header first, then the inherited handling.
		visitForEachHeader(aStatement);
		super.visitForEachCheck(aStatement);
	}

	/**
	 * Besuche Laufvariablen, durchlaufenen Wert und Einschränkungen.
	 */
	private void visitForEachHeader(MetaForEachStatement aStatement) {
		visitElements(aStatement.variables());
		// The iterated value is a single element and is dispatched directly, between the variables
		// and the restrictions.
		aStatement.value().accept(this);
		visitElements(aStatement.restrictions().iterator());
	}

	@Override
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		// The inherited handling runs first; the call's parameters follow it.
		super.visitAblaufStatement(aStatement);
		visitElements(aStatement.parameters());
	}

	/**
	 * Only the iterated value and then the body are visited; the inherited handling is not called.
	 */
	@Override
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		aStatement.value().accept(this);
		aStatement.loopBody().accept(this);
	}

	/**
	 * Context, hierarchical, with and missing-value operators each visit only their single
	 * operand.
	 */
	@Override
	public void visitContextOperator(MetaContextOperator anOperator) {
		anOperator.operand().accept(this);
	}

	@Override
	public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
		anOperator.operand().accept(this);
	}

	@Override
	public void visitWithOperator(MetaWithOperator anOperator) {
		anOperator.operand().accept(this);
	}

	@Override
	public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
		// Both operands are visited, first before second.
		anOperator.firstOperand().accept(this);
		anOperator.secondOperand().accept(this);
	}

	@Override
	public void visitMissingValueCheck(MetaMissingValueCheck anOperator) {
		anOperator.operand().accept(this);
	}

	@Override
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		super.visitPrintStatement(aStatement);
		// The left value is optional; without it, only the inherited handling runs.
		if (aStatement.leftValue() != null) {
			aStatement.leftValue().accept(this);
		}
	}

	@Override
	public void visitDate(MetaDate aDate) {
		// A date visits only its specification.
		aDate.specification().accept(this);
	}

	@Override
	public void visitSetStatement(MetaSetStatement aStatement) {
		// Only the factor of a set statement is visited, not the inherited handling.
		aStatement.getFactor().accept(this);
	}

	//
	// Modell
	//

	@Override
	public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
		((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(this);
	}

	@Override
	public void visitThemenbereich(MetaThemenbereich tb) {
		// Contents are visited in a fixed order: fields, variables, initial values, Prüfungen,
		// Abläufe, Funktionen.
		visitElements(tb.getFelder());
		visitElements(tb.getVariablen());
		visitElements(tb.getInitialisierungswerte());
		visitElements(tb.getPruefungen());
		visitElements(tb.getAblaeufe());
		visitElements(tb.getFunktionen());
	}

	/**
	 * Besuche die Klasse des Feldes (Merkmal oder Themenbereich); ein
	 * Themenbereich, der sich selbst (mittelbar) enthält, wird nur einmal
	 * durchlaufen.
	 */
	@Override
	public void visitTBFeld(MetaTBFeld feld) {
		// Set.add returns false when the class is already on the current path, which stops the
		// recursion. Example: A has a field of class B, and B has a field of class A. A→B→A stops
		// at the second A. A field without a class is skipped.
		if (feld.getKlasse() != null && themenbereicheInArbeit.add(feld.getKlasse())) {
			try {
				feld.getKlasse().accept(this);
			} finally {
				// Removal in finally keeps the set equal to the current path even if a visit
				// throws. A class reached again through a sibling field is therefore walked again.
				themenbereicheInArbeit.remove(feld.getKlasse());
			}
		}
	}

	@Override
	public void visitMerkmal(MetaMerkmal merkmal) {
		// The cast to the custom type gives access to the parsed specification. A missing
		// specification is skipped.
		visitProgramIfPresent(((MetaCustomMerkmal) merkmal).getMetaSpezifikation());
	}

	@Override
	public void visitPLPruefung(MetaPLPruefung pruefung) {
		visitProgramIfPresent(((MetaCustomPruefung) pruefung).getMetaSpezifikation());
	}

	@Override
	public void visitPLAblauf(MetaPLAblauf ablauf) {
		visitProgramIfPresent(((MetaCustomAblauf) ablauf).getMetaSpezifikation());
	}

	@Override
	public void visitPLFunktion(MetaPLFunktion funktion) {
		// Parameters are visited before the function's specification.
		visitElements(funktion.getParameter());
		visitProgramIfPresent(((MetaCustomFunktion) funktion).getMetaSpezifikation());
	}

	@Override
	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe gruppe) {
		// A group without a component holder has no Ausprägungen to visit.
		if (gruppe.getAuspraegungsComps() != null) {
			visitElements(gruppe.getAuspraegungsComps().getAuspraegungen());
		}
	}

	@Override
	public void visitPLAuspraegung(MetaPLAuspraegung auspraegung) {
		// Nested Ausprägungen recurse back through this method.
		visitElements(auspraegung.getAuspraegungen());
	}

	@Override
	public void visitPLMaterial(MetaPLMaterial material) {
		// A material without a Themenbereich is skipped; otherwise that Themenbereich's whole
		// content is walked.
		if (material.getThemenbereich() != null) {
			material.getThemenbereich().accept(this);
		}
	}

	@Override
	public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialRef) {
		// A reference without a material description is skipped.
		if (materialRef.getMaterialbeschreibung() != null) {
			materialRef.getMaterialbeschreibung().accept(this);
		}
	}

	private void visitProgramIfPresent(MetaProgram program) {
		if (program != null) {
			program.accept(this);
		}
	}
}
