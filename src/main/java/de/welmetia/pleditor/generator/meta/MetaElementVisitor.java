/*
 * One visit method per node type of the specification language and per model type of the other
 * version, on top of the technical ones inherited. Each element's accept calls exactly its own
 * method (double dispatch); MetaFactor has no method here and forwards to the object it wraps.
 * Adding a node type therefore means adding a method here and in every implementation.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.*;

/**
 * Besucher aller Meta-Elemente: der technischen Modell-Objekte (geerbt), der Knoten
 * der Spezifikationssprache und der Modell-Objekte der anderen Version.
 */
public interface MetaElementVisitor extends MetaTechnicalElementVisitor {

	// Spezifikationssprache
	public void visitAblaufStatement(MetaAblaufStatement element);
	/**
	 * The interface has no default methods, so a visitor that cares about only a few node types
	 * must still implement every method.
	 */
	public void visitArrayAccess(MetaArrayAccess element);
	public void visitBoolean(MetaBoolean element);
	public void visitBooleanOperator(MetaBooleanOperator element);
	public void visitBreakStatement(MetaBreakStatement element);
	public void visitCheckFeldStatement(MetaCheckFeldStatement element);
	public void visitClassificationReference(MetaClassificationReference element);
	public void visitConditionalStatement(MetaConditionalStatement element);
	public void visitContextOperator(MetaContextOperator element);
	/**
	 * MetaDate.accept calls only this method, so the specification factor inside is visited only
	 * if the implementation descends into it.
	 */
	public void visitDate(MetaDate element);
	public void visitErrorStatement(MetaErrorStatement element);
	/**
	 * The named MetaIdentifier is reached only if the implementation descends into accessedField()
	 * itself.
	 */
	public void visitFieldAccess(MetaFieldAccess element);
	/**
	 * MetaForEachCheck is both a statement and a factor, so this method is reached from statement
	 * sequences and, through MetaFactor forwarding, from inside expressions.
	 */
	public void visitForEachCheck(MetaForEachCheck element);
	/**
	 * This is the method MetaForEachIndexOperator.accept calls, reached through MetaFactor
	 * forwarding for the ALLE index of an array access.
	 */
	public void visitForEachIndexOperand(MetaForEachIndexOperator element);
	public void visitForEachLoop(MetaForEachLoop element);
	public void visitForNextLoop(MetaForNextLoop element);
	public void visitFunctionCall(MetaFunctionCall element);
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop element);
	public void visitHierarchicalOperator(MetaHierarchicalOperator element);
	public void visitIdentifier(MetaIdentifier element);
	public void visitIndexOfOperator(MetaIndexOfOperator element);
	public void visitIndexOperator(MetaIndexOperator element);
	public void visitInterval(MetaInterval element);
	public void visitLiteralAccess(MetaLiteralAccess element);
	public void visitMapStatement(MetaMapStatement element);
	public void visitMaterialAccess(MetaMaterialAccess element);
	public void visitMathOperator(MetaMathOperator element);
	public void visitMissingValueCheck(MetaMissingValueCheck element);
	public void visitMultiAssignment(MetaMultiAssignment element);
	public void visitNoValue(MetaNoValue element);
	public void visitNumber(MetaNumber element);
	public void visitPrintStatement(MetaPrintStatement element);
	/**
	 * Reached for each parsed program the model holds, such as a Pruefung's specification and
	 * error-text programs or a variable's Belegung.
	 */
	public void visitProgram(MetaProgram element);
	public void visitProgramParameter(MetaProgramParameter element);
	public void visitPruefeStatement(MetaPruefeStatement element);
	public void visitRangeSeries(MetaRangeSeries element);
	public void visitReturnStatement(MetaReturnStatement element);
	public void visitSelfAccess(MetaSelfAccess element);
	public void visitSequence(MetaSequence element);
	public void visitSetStatement(MetaSetStatement element);
	public void visitSignOperator(MetaSignOperator element);
	public void visitSingleAssignment(MetaSingleAssignment element);
	public void visitSingleValueRange(MetaSingleValueRange element);
	public void visitSizeOfOperator(MetaSizeOfOperator element);
	public void visitSizeTestingOperator(MetaSizeTestingOperator element);
	public void visitStatementSequence(MetaStatementSequence element);
	public void visitString(MetaString element);
	public void visitStructureAccess(MetaStructureAccess element);
	public void visitTestingOperator(MetaTestingOperator element);
	public void visitTypeCheck(MetaTypeCheck element);
	public void visitUnaryBoolOperator(MetaUnaryBoolOperator element);
	public void visitVarDeclaration(MetaVarDeclaration element);
	public void visitWhileLoop(MetaWhileLoop element);
	public void visitWithOperator(MetaWithOperator element);

	// Modell-Objekte der anderen Version
	public void visitArbeitsspeicher(MetaArbeitsspeicher element);
	public void visitDatBObjekt(MetaDatBObjekt element);
	public void visitDatbOrgComps(MetaDatbOrgComps element);
	public void visitDatbUserInfo(MetaDatbUserInfo element);
	public void visitDsbHierarchieComps(MetaDsbHierarchieComps element);
	public void visitDsbSpezComps(MetaDsbSpezComps element);
	public void visitEingeschraenkteSpezifikation(MetaEingeschraenkteSpezifikation element);
	public void visitGliederungAuspraegung(MetaGliederungAuspraegung element);
	public void visitHierarchieEbene(MetaHierarchieEbene element);
	public void visitHierarchieEinheit(MetaHierarchieEinheit element);
	public void visitHierarchieStruktur(MetaHierarchieStruktur element);
	public void visitMaterialBezeichnung(MetaMaterialBezeichnung element);
	public void visitProduktionsvorschrift(MetaProduktionsvorschrift element);
	public void visitProgramData(MetaProgramData element);
	public void visitProgramm(MetaProgramm element);
	public void visitProgrammLink(MetaProgrammLink element);
	public void visitPvObjekt(MetaPvObjekt element);
	public void visitSpezComps(MetaSpezComps element);
	public void visitSpezifikation(MetaSpezifikation element);
	public void visitZitierbibliothek(MetaZitierbibliothek element);
}
