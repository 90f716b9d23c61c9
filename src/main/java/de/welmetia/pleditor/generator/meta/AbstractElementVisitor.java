/*
 * Provides a do-nothing visitor over the meta elements, plus visitElements, which hands each
 * element of an iterator this visitor through accept. Subclasses override only the cases they
 * need. No default body visits children, so an override must itself call visitElements or accept
 * on child elements to traverse deeper.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;

import de.welmetia.pleditor.generator.meta.generated.*;

/**
 * Basis-Implementierung von <code>MetaElementVisitor</code>, die nichts tut.
 * Unterklassen ueberschreiben nur die Faelle, die sie brauchen.
 */
public class AbstractElementVisitor extends AbstractTechnicalElementVisitor implements MetaElementVisitor {

	/**
	 * Laesst jedes Element des Iterators diesen Besucher annehmen; null-Elemente
	 * und ein null-Iterator werden uebergangen.
	 */
	protected void visitElements(Iterator anIterator) {
		// A null iterator is treated like an empty one.
		if (anIterator == null) {
			return;
		}
		while (anIterator.hasNext()) {
			// The cast throws ClassCastException if the iterator yields something that is not a
			// MetaElement.
			MetaElement element = (MetaElement) anIterator.next();
			if (element != null) {
				// Passes this visitor, so the element's accept can call back into a subclass's
				// overrides.
				element.accept(this);
			}
		}
	}

	/**
	 * Each visit method below has an empty body, so an element type that a subclass does not
	 * override is silently skipped, together with anything nested in it.
	 */
	@Override
	public void visitAblaufStatement(MetaAblaufStatement anObject) {}

	@Override
	public void visitArrayAccess(MetaArrayAccess anObject) {}

	@Override
	public void visitBoolean(MetaBoolean anObject) {}

	@Override
	public void visitBooleanOperator(MetaBooleanOperator anObject) {}

	@Override
	public void visitBreakStatement(MetaBreakStatement anObject) {}

	@Override
	public void visitCheckFeldStatement(MetaCheckFeldStatement anObject) {}

	@Override
	public void visitClassificationReference(MetaClassificationReference anObject) {}

	/**
	 * Conditional statements are not descended into here; a subclass that needs their nested parts
	 * must override this.
	 */
	@Override
	public void visitConditionalStatement(MetaConditionalStatement anObject) {}

	@Override
	public void visitContextOperator(MetaContextOperator anObject) {}

	@Override
	public void visitDate(MetaDate anObject) {}

	@Override
	public void visitErrorStatement(MetaErrorStatement anObject) {}

	@Override
	public void visitFieldAccess(MetaFieldAccess anObject) {}

	@Override
	public void visitForEachCheck(MetaForEachCheck anObject) {}

	/**
	 * The method name says Operand but the parameter is a MetaForEachIndexOperator; search for
	 * both when looking for overrides.
	 */
	@Override
	public void visitForEachIndexOperand(MetaForEachIndexOperator anObject) {}

	/**
	 * Loop bodies are not visited by default, so code inside a for-each loop is missed unless a
	 * subclass overrides this.
	 */
	@Override
	public void visitForEachLoop(MetaForEachLoop anObject) {}

	@Override
	public void visitForNextLoop(MetaForNextLoop anObject) {}

	@Override
	public void visitFunctionCall(MetaFunctionCall anObject) {}

	@Override
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop anObject) {}

	@Override
	public void visitHierarchicalOperator(MetaHierarchicalOperator anObject) {}

	@Override
	public void visitIdentifier(MetaIdentifier anObject) {}

	@Override
	public void visitIndexOfOperator(MetaIndexOfOperator anObject) {}

	@Override
	public void visitIndexOperator(MetaIndexOperator anObject) {}

	@Override
	public void visitInterval(MetaInterval anObject) {}

	@Override
	public void visitLiteralAccess(MetaLiteralAccess anObject) {}

	@Override
	public void visitMapStatement(MetaMapStatement anObject) {}

	@Override
	public void visitMaterialAccess(MetaMaterialAccess anObject) {}

	@Override
	public void visitMathOperator(MetaMathOperator anObject) {}

	@Override
	public void visitMissingValueCheck(MetaMissingValueCheck anObject) {}

	@Override
	public void visitMultiAssignment(MetaMultiAssignment anObject) {}

	@Override
	public void visitNoValue(MetaNoValue anObject) {}

	@Override
	public void visitNumber(MetaNumber anObject) {}

	@Override
	public void visitPrintStatement(MetaPrintStatement anObject) {}

	/**
	 * Visiting a whole program does nothing by default; a subclass must override this to start a
	 * traversal from the program element.
	 */
	@Override
	public void visitProgram(MetaProgram anObject) {}

	@Override
	public void visitProgramParameter(MetaProgramParameter anObject) {}

	@Override
	public void visitPruefeStatement(MetaPruefeStatement anObject) {}

	@Override
	public void visitRangeSeries(MetaRangeSeries anObject) {}

	@Override
	public void visitReturnStatement(MetaReturnStatement anObject) {}

	@Override
	public void visitSelfAccess(MetaSelfAccess anObject) {}

	@Override
	public void visitSequence(MetaSequence anObject) {}

	@Override
	public void visitSetStatement(MetaSetStatement anObject) {}

	@Override
	public void visitSignOperator(MetaSignOperator anObject) {}

	@Override
	public void visitSingleAssignment(MetaSingleAssignment anObject) {}

	@Override
	public void visitSingleValueRange(MetaSingleValueRange anObject) {}

	@Override
	public void visitSizeOfOperator(MetaSizeOfOperator anObject) {}

	@Override
	public void visitSizeTestingOperator(MetaSizeTestingOperator anObject) {}

	/**
	 * Statement sequences are not walked by default; an override has to walk them itself, for
	 * example via visitElements.
	 */
	@Override
	public void visitStatementSequence(MetaStatementSequence anObject) {}

	@Override
	public void visitString(MetaString anObject) {}

	@Override
	public void visitStructureAccess(MetaStructureAccess anObject) {}

	@Override
	public void visitTestingOperator(MetaTestingOperator anObject) {}

	@Override
	public void visitTypeCheck(MetaTypeCheck anObject) {}

	@Override
	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anObject) {}

	@Override
	public void visitVarDeclaration(MetaVarDeclaration anObject) {}

	@Override
	public void visitWhileLoop(MetaWhileLoop anObject) {}

	@Override
	public void visitWithOperator(MetaWithOperator anObject) {}

	/**
	 * The remaining cases, from MetaArbeitsspeicher to MetaZitierbibliothek, are likewise empty
	 * defaults.
	 */
	@Override
	public void visitArbeitsspeicher(MetaArbeitsspeicher anObject) {}

	@Override
	public void visitDatBObjekt(MetaDatBObjekt anObject) {}

	@Override
	public void visitDatbOrgComps(MetaDatbOrgComps anObject) {}

	@Override
	public void visitDatbUserInfo(MetaDatbUserInfo anObject) {}

	@Override
	public void visitDsbHierarchieComps(MetaDsbHierarchieComps anObject) {}

	@Override
	public void visitDsbSpezComps(MetaDsbSpezComps anObject) {}

	@Override
	public void visitEingeschraenkteSpezifikation(MetaEingeschraenkteSpezifikation anObject) {}

	@Override
	public void visitGliederungAuspraegung(MetaGliederungAuspraegung anObject) {}

	@Override
	public void visitHierarchieEbene(MetaHierarchieEbene anObject) {}

	@Override
	public void visitHierarchieEinheit(MetaHierarchieEinheit anObject) {}

	@Override
	public void visitHierarchieStruktur(MetaHierarchieStruktur anObject) {}

	@Override
	public void visitMaterialBezeichnung(MetaMaterialBezeichnung anObject) {}

	@Override
	public void visitProduktionsvorschrift(MetaProduktionsvorschrift anObject) {}

	@Override
	public void visitProgramData(MetaProgramData anObject) {}

	/**
	 * visitProgramm and visitProgram handle different element types, so overriding one does not
	 * cover the other.
	 */
	@Override
	public void visitProgramm(MetaProgramm anObject) {}

	@Override
	public void visitProgrammLink(MetaProgrammLink anObject) {}

	@Override
	public void visitPvObjekt(MetaPvObjekt anObject) {}

	@Override
	public void visitSpezComps(MetaSpezComps anObject) {}

	@Override
	public void visitSpezifikation(MetaSpezifikation anObject) {}

	/**
	 * Last empty default; a new element type added to the visitor interface needs a matching
	 * method here or in a superclass, since this class is not abstract.
	 */
	@Override
	public void visitZitierbibliothek(MetaZitierbibliothek anObject) {}

}
