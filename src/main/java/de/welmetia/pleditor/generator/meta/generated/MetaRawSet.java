/*
 * A named, ordered list of MetaRawField entries held in a private Vector and changed only by
 * appending or by removing at an index, after which later entries shift down by one. Entries may
 * be MetaRawFieldGroup objects, so the list can nest.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaRawSet extends MetaBaseWelmetiaObjekt {

	private java.lang.String name = null;
	private java.util.Vector listOfRawField = new java.util.Vector() ;

	public java.lang.String getName()
	{
	      return name;
	}

	public void setName(java.lang.String name)
	{
	      this.name= name;
	}

	public java.util.Iterator getListOfRawField()
	{
	      return listOfRawField.iterator();
	}

	public int sizeOfListOfRawField()
	{
	      return listOfRawField.size();
	}

	public MetaRawField getFromListOfRawField(int position)
	{
	    return (MetaRawField) listOfRawField.elementAt(position);
	}

	public void addToListOfRawField(MetaRawField anElement)
	{
	      listOfRawField.add(anElement);
	}

	public MetaRawField removeFromListOfRawField(int position)
	{
	    return (MetaRawField) listOfRawField.remove(position);
	}

    /**
     * Dispatches to visitRawSet; the fields are not visited from here.
     */
    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitRawSet(this);
    }
}
