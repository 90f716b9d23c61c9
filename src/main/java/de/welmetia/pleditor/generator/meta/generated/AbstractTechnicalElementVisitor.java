package de.welmetia.pleditor.generator.meta.generated;

/**
 * A base-implementation of <code>MetaTechnicalElementVisitor</code>. 
 * This implementation does nothing at all - 
 * but may serve as a base to subclass 
 * to implement only special cases. 
 * 
 */
public class AbstractTechnicalElementVisitor implements MetaTechnicalElementVisitor {

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLAuspraegung(MetaPLAuspraegung)
 */
@Override
public void visitPLAuspraegung(MetaPLAuspraegung anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLPruefung(MetaPLPruefung)
 */
@Override
public void visitPLPruefung(MetaPLPruefung anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitDsbObjekt(MetaDsbObjekt)
 */
@Override
public void visitDsbObjekt(MetaDsbObjekt anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitEinzelfeld(MetaEinzelfeld)
 */
@Override
public void visitEinzelfeld(MetaEinzelfeld anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitRawField(MetaRawField)
 */
@Override
public void visitRawField(MetaRawField anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps)
 */
@Override
public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLAblauf(MetaPLAblauf)
 */
@Override
public void visitPLAblauf(MetaPLAblauf anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitAuspraegung(MetaAuspraegung)
 */
@Override
public void visitAuspraegung(MetaAuspraegung anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitDsbFeld(MetaDsbFeld)
 */
@Override
public void visitDsbFeld(MetaDsbFeld anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitWelmetiaKomponente(MetaWelmetiaKomponente)
 */
@Override
public void visitWelmetiaKomponente(MetaWelmetiaKomponente anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitDsbMultiKommentar(MetaDsbMultiKommentar)
 */
@Override
public void visitDsbMultiKommentar(MetaDsbMultiKommentar anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPlausibilisierung(MetaPlausibilisierung)
 */
@Override
public void visitPlausibilisierung(MetaPlausibilisierung anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLInitwert(MetaPLInitwert)
 */
@Override
public void visitPLInitwert(MetaPLInitwert anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitWelmetiaObjekt(MetaWelmetiaObjekt)
 */
@Override
public void visitWelmetiaObjekt(MetaWelmetiaObjekt anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLEigenschaft(MetaPLEigenschaft)
 */
@Override
public void visitPLEigenschaft(MetaPLEigenschaft anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitDsbKommentar(MetaDsbKommentar)
 */
@Override
public void visitDsbKommentar(MetaDsbKommentar anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitTBFeld(MetaTBFeld)
 */
@Override
public void visitTBFeld(MetaTBFeld anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitRawSet(MetaRawSet)
 */
@Override
public void visitRawSet(MetaRawSet anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitRawDataSet(MetaRawDataSet)
 */
@Override
public void visitRawDataSet(MetaRawDataSet anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitAuspraegungsgruppe(MetaAuspraegungsgruppe)
 */
@Override
public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLVariable(MetaPLVariable)
 */
@Override
public void visitPLVariable(MetaPLVariable anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitDsbZeilenKommentar(MetaDsbZeilenKommentar)
 */
@Override
public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitRawFieldGroup(MetaRawFieldGroup)
 */
@Override
public void visitRawFieldGroup(MetaRawFieldGroup anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLFunktion(MetaPLFunktion)
 */
@Override
public void visitPLFunktion(MetaPLFunktion anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLMaterial(MetaPLMaterial)
 */
@Override
public void visitPLMaterial(MetaPLMaterial anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitMerkmal(MetaMerkmal)
 */
@Override
public void visitMerkmal(MetaMerkmal anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitSatzart(MetaSatzart)
 */
@Override
public void visitSatzart(MetaSatzart anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitPLParameter(MetaPLParameter)
 */
@Override
public void visitPLParameter(MetaPLParameter anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitMapping(MetaMapping)
 */
@Override
public void visitMapping(MetaMapping anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitMappingElement(MetaMappingElement)
 */
@Override
public void visitMappingElement(MetaMappingElement anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitDsbComps(MetaDsbComps)
 */
@Override
public void visitDsbComps(MetaDsbComps anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitRefAuspraegung(MetaRefAuspraegung)
 */
@Override
public void visitRefAuspraegung(MetaRefAuspraegung anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitTBMaterialReferenz(MetaTBMaterialReferenz)
 */
@Override
public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {}

/**
 * 
 * @see MetaTechnicalElementVisitor#visitThemenbereich(MetaThemenbereich)
 */
@Override
public void visitThemenbereich(MetaThemenbereich anObject) {}

}
