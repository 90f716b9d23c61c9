/*
 * Declares the visitor contract for the generated meta elements: one void visit method per
 * concrete element type, each receiving that element. An element's accept method calls the method
 * named after its own type. An implementation thus gets statically typed handling for every kind
 * of node without instanceof chains. It decides for itself whether to descend into an element's
 * children, and in which order. Every method must be implemented, so a visitor that cares about
 * only a few kinds still has to supply empty bodies for all the others.
 */
package de.welmetia.pleditor.generator.meta.generated;

/**
 * Adding a method for a new element type stops every implementing class from compiling until it
 * supplies that method, which keeps all visitors complete. Renaming or removing a method breaks
 * every element whose accept method calls it. The order of the declarations carries no meaning,
 * and each method returns nothing, so any result has to be collected in the visitor's own state.
 */
public interface MetaTechnicalElementVisitor
{
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLAuspraegung(MetaPLAuspraegung element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLPruefung(MetaPLPruefung element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitDsbObjekt(MetaDsbObjekt element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitEinzelfeld(MetaEinzelfeld element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitRawField(MetaRawField element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLAblauf(MetaPLAblauf element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitAuspraegung(MetaAuspraegung element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitDsbFeld(MetaDsbFeld element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitWelmetiaKomponente(MetaWelmetiaKomponente element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitDsbMultiKommentar(MetaDsbMultiKommentar element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPlausibilisierung(MetaPlausibilisierung element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLInitwert(MetaPLInitwert element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitWelmetiaObjekt(MetaWelmetiaObjekt element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLEigenschaft(MetaPLEigenschaft element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitDsbKommentar(MetaDsbKommentar element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitTBFeld(MetaTBFeld element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitRawSet(MetaRawSet element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitRawDataSet(MetaRawDataSet element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLVariable(MetaPLVariable element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitRawFieldGroup(MetaRawFieldGroup element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLFunktion(MetaPLFunktion element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLMaterial(MetaPLMaterial element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitMerkmal(MetaMerkmal element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitSatzart(MetaSatzart element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitPLParameter(MetaPLParameter element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitMapping(MetaMapping element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitMappingElement(MetaMappingElement element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitDsbComps(MetaDsbComps element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitRefAuspraegung(MetaRefAuspraegung element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitTBMaterialReferenz(MetaTBMaterialReferenz element);
    /**
	 * Der Besucher besucht ein Element.
	 */
    public void visitThemenbereich(MetaThemenbereich element);
}
