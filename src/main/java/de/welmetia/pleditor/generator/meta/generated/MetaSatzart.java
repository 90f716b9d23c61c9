/*
 * Describes one Satzart through these values: a name and key, a single MetaEinzelfeld in ef and an
 * ordered list of MetaDsbFeld entries in felder. It also holds a status, a record length, two
 * prefixes and a typen code. All values are stored exactly as set, with no checks or derivation
 * between them. accept hands the object to visitSatzart without walking felder.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaSatzart extends MetaBaseWelmetiaObjekt {

	private java.lang.String name = null;
	private java.lang.String key = null;
	/**
	 * A single field reference separate from felder: it is null until set, and setting it does not
	 * add it to felder.
	 */
	private de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld ef = null;
	private java.util.Vector felder = new java.util.Vector() ;
	/**
	 * status and typen are shorts that default to 0; no code here gives their values a meaning or
	 * limits their range.
	 */
	private short status = 0;
	/**
	 * A plain stored number that no code here computes from felder or compares with them, so
	 * adding or removing fields leaves it unchanged until setSatzlaenge is called.
	 */
	private long satzlaenge = 0;
	private java.lang.String praefix = null;
	private java.lang.String kopfPraefix = null;
	private short typen = 0;

	public java.lang.String getName()
	{
	      return name;
	}

	public void setName(java.lang.String name)
	{
	      this.name= name;
	}

	public java.lang.String getKey()
	{
	      return key;
	}

	public void setKey(java.lang.String key)
	{
	      this.key= key;
	}

	public de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld getEf()
	{
	      return ef;
	}

	public void setEf(de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld ef)
	{
	      this.ef= ef;
	}

	public java.util.Iterator getFelder()
	{
	      return felder.iterator();
	}

	public int sizeOfFelder()
	{
	      return felder.size();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for any position outside 0 to sizeOfFelder() - 1.
	 */
	public MetaDsbFeld getFromFelder(int position)
	{
	    return (MetaDsbFeld) felder.elementAt(position);
	}

	public void addToFelder(MetaDsbFeld anElement)
	{
	      felder.add(anElement);
	}

	public MetaDsbFeld removeFromFelder(int position)
	{
	    return (MetaDsbFeld) felder.remove(position);
	}

	public short getStatus()
	{
	      return status;
	}

	public void setStatus(short status)
	{
	      this.status= status;
	}

	public long getSatzlaenge()
	{
	      return satzlaenge;
	}

	public void setSatzlaenge(long satzlaenge)
	{
	      this.satzlaenge= satzlaenge;
	}

	public java.lang.String getPraefix()
	{
	      return praefix;
	}

	public void setPraefix(java.lang.String praefix)
	{
	      this.praefix= praefix;
	}

	public java.lang.String getKopfPraefix()
	{
	      return kopfPraefix;
	}

	public void setKopfPraefix(java.lang.String kopfPraefix)
	{
	      this.kopfPraefix= kopfPraefix;
	}

	public short getTypen()
	{
	      return typen;
	}

	public void setTypen(short typen)
	{
	      this.typen= typen;
	}

    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSatzart(this);
    }
}
