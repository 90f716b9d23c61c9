/*
 * Bean holding a field's name, type and dimension, all as strings, with visitor dispatch to
 * visitRawField. The setters store values unchecked.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaRawField extends MetaBaseWelmetiaObjekt {

	private java.lang.String name = null;
	/**
	 * Unlike the other beans, the type here is text rather than a numeric code.
	 */
	private java.lang.String typ = null;
	private java.lang.String dimension = null;

	public java.lang.String getName()
	{
	      return name;
	}

	public void setName(java.lang.String name)
	{
	      this.name= name;
	}

	public java.lang.String getTyp()
	{
	      return typ;
	}

	public void setTyp(java.lang.String typ)
	{
	      this.typ= typ;
	}

	public java.lang.String getDimension()
	{
	      return dimension;
	}

	public void setDimension(java.lang.String dimension)
	{
	      this.dimension= dimension;
	}

    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitRawField(this);
    }
}
