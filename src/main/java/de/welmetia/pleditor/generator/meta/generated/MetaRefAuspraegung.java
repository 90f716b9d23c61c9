/*
 * A MetaAuspraegung that refers to others: it points to one MetaAuspraegungsgruppe and keeps an
 * ordered list of MetaAuspraegung entries, and accept dispatches to visitRefAuspraegung.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaRefAuspraegung extends MetaAuspraegung {

	/**
	 * Null until set, so code reading getRefGruppe must expect null.
	 */
	private de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe refGruppe = null;
	/**
	 * Typed as the base MetaAuspraegung, so entries may themselves be MetaRefAuspraegung objects,
	 * and references can nest.
	 */
	private java.util.Vector refAusList = new java.util.Vector() ;

	public de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe getRefGruppe()
	{
	      return refGruppe;
	}

	public void setRefGruppe(de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe refGruppe)
	{
	      this.refGruppe= refGruppe;
	}

	public java.util.Iterator getRefAusList()
	{
	      return refAusList.iterator();
	}

	public int sizeOfRefAusList()
	{
	      return refAusList.size();
	}

	public MetaAuspraegung getFromRefAusList(int position)
	{
	    return (MetaAuspraegung) refAusList.elementAt(position);
	}

	public void addToRefAusList(MetaAuspraegung anElement)
	{
	      refAusList.add(anElement);
	}

	public MetaAuspraegung removeFromRefAusList(int position)
	{
	    return (MetaAuspraegung) refAusList.remove(position);
	}

    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitRefAuspraegung(this);
    }
}
