/*
 * Holds the header data of one Plausibilisierung as a mutable bean, together with eight ordered
 * child lists: Merkmale, Themenbereiche, Auspraegungsgruppen, Dsbs, Mappings, PLMaterialien,
 * RawDataSets and Funktionen. The header values are year, month and contact and comment strings.
 * Each list is a private Vector reached only through an iterator getter, a sizeOf count, an
 * indexed getFrom, an appending addTo and an indexed removeFrom. Because addTo is the only way in,
 * every element has the type that addTo accepted. The name is not kept here but in the inherited
 * MetaWelmetiaObjekt field. accept hands this object to visitPlausibilisierung and does not
 * descend into any list itself.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaPlausibilisierung extends MetaWelmetiaObjekt {

	private java.lang.String eVASNr = null;
	/**
	 * jahr and monat are primitives that start at 0, so an object never given a year or month
	 * cannot be told apart from one set to 0. Neither setter checks a range, so a month of 13 or a
	 * negative year is stored as given.
	 */
	private long jahr = 0;
	private short monat = 0;
	private java.lang.String dokArt = null;
	private java.lang.String azOrgBereich = null;
	private java.lang.String berichtszeitraum = null;
	private java.lang.String entwicklungsstand = null;
	private java.lang.String generierdatum = null;
	private java.lang.String benutzer = null;
	private java.lang.String amt = null;
	private java.lang.String telefon = null;
	private java.lang.String eMail = null;
	private java.lang.String rechner = null;
	/**
	 * Separate from the private kommentar in MetaWelmetiaObjekt. getKommentar and setKommentar
	 * below override the inherited accessors, so on this class they read and write only this
	 * field, and those calls leave the inherited field untouched.
	 */
	private java.lang.String kommentar = null;
	/**
	 * Every list is created empty at construction and never reassigned, so none is ever null;
	 * Vector accepts null elements and duplicates, and the addTo methods pass both through.
	 */
	private java.util.Vector merkmale = new java.util.Vector() ;
	private java.util.Vector themenbereiche = new java.util.Vector() ;
	private java.util.Vector auspraegungsgruppen = new java.util.Vector() ;
	private java.util.Vector dsbs = new java.util.Vector() ;
	private java.util.Vector mappings = new java.util.Vector() ;
	private java.util.Vector pLMaterialien = new java.util.Vector() ;
	private java.util.Vector rawDataSets = new java.util.Vector() ;
	private java.util.Vector funktionen = new java.util.Vector() ;

	public java.lang.String getEVASNr()
	{
	      return eVASNr;
	}

	public void setEVASNr(java.lang.String eVASNr)
	{
	      this.eVASNr= eVASNr;
	}

	public long getJahr()
	{
	      return jahr;
	}

	public void setJahr(long jahr)
	{
	      this.jahr= jahr;
	}

	public short getMonat()
	{
	      return monat;
	}

	public void setMonat(short monat)
	{
	      this.monat= monat;
	}

	public java.lang.String getDokArt()
	{
	      return dokArt;
	}

	public void setDokArt(java.lang.String dokArt)
	{
	      this.dokArt= dokArt;
	}

	public java.lang.String getAzOrgBereich()
	{
	      return azOrgBereich;
	}

	public void setAzOrgBereich(java.lang.String azOrgBereich)
	{
	      this.azOrgBereich= azOrgBereich;
	}

	/**
	 * Has no field of its own: getPLName and getName return the same inherited value, and
	 * setPLName overwrites whatever setName stored.
	 */
	public java.lang.String getPLName()
	{
	      return getName();
	}

	public void setPLName(java.lang.String pLName)
	{
	      setName(pLName);
	}

	public java.lang.String getBerichtszeitraum()
	{
	      return berichtszeitraum;
	}

	public void setBerichtszeitraum(java.lang.String berichtszeitraum)
	{
	      this.berichtszeitraum= berichtszeitraum;
	}

	public java.lang.String getEntwicklungsstand()
	{
	      return entwicklungsstand;
	}

	public void setEntwicklungsstand(java.lang.String entwicklungsstand)
	{
	      this.entwicklungsstand= entwicklungsstand;
	}

	public java.lang.String getGenerierdatum()
	{
	      return generierdatum;
	}

	public void setGenerierdatum(java.lang.String generierdatum)
	{
	      this.generierdatum= generierdatum;
	}

	public java.lang.String getBenutzer()
	{
	      return benutzer;
	}

	public void setBenutzer(java.lang.String benutzer)
	{
	      this.benutzer= benutzer;
	}

	public java.lang.String getAmt()
	{
	      return amt;
	}

	public void setAmt(java.lang.String amt)
	{
	      this.amt= amt;
	}

	public java.lang.String getTelefon()
	{
	      return telefon;
	}

	public void setTelefon(java.lang.String telefon)
	{
	      this.telefon= telefon;
	}

	public java.lang.String getEMail()
	{
	      return eMail;
	}

	public void setEMail(java.lang.String eMail)
	{
	      this.eMail= eMail;
	}

	public java.lang.String getRechner()
	{
	      return rechner;
	}

	public void setRechner(java.lang.String rechner)
	{
	      this.rechner= rechner;
	}

	public java.lang.String getKommentar()
	{
	      return kommentar;
	}

	public void setKommentar(java.lang.String kommentar)
	{
	      this.kommentar= kommentar;
	}

	/**
	 * Returns a live fail-fast iterator over the Vector, not a copy. Calling addToMerkmale or
	 * removeFromMerkmale while it is in use makes its next call to next() throw
	 * ConcurrentModificationException, while its own remove() deletes from this list.
	 */
	public java.util.Iterator getMerkmale()
	{
	      return merkmale.iterator();
	}

	public int sizeOfMerkmale()
	{
	      return merkmale.size();
	}

	/**
	 * Zero-based; elementAt throws ArrayIndexOutOfBoundsException for a position below 0 or not
	 * below sizeOfMerkmale(). The cast cannot fail, since only addToMerkmale inserts.
	 */
	public MetaMerkmal getFromMerkmale(int position)
	{
	    return (MetaMerkmal) merkmale.elementAt(position);
	}

	/**
	 * Appends at the end: with three elements present, the new one gets position 3.
	 */
	public void addToMerkmale(MetaMerkmal anElement)
	{
	      merkmale.add(anElement);
	}

	/**
	 * Removes and returns the element at position, and every later element shifts down by one.
	 * Removing 0 from [a, b, c] leaves b at 0 and c at 1, so removing several entries by index
	 * must go from the highest index down.
	 */
	public MetaMerkmal removeFromMerkmale(int position)
	{
	    return (MetaMerkmal) merkmale.remove(position);
	}

	/**
	 * This list and the six below work the same way as Merkmale: live iterator, count,
	 * bounds-checked indexed read, append, and shifting removal.
	 */
	public java.util.Iterator getThemenbereiche()
	{
	      return themenbereiche.iterator();
	}

	public int sizeOfThemenbereiche()
	{
	      return themenbereiche.size();
	}

	public MetaThemenbereich getFromThemenbereiche(int position)
	{
	    return (MetaThemenbereich) themenbereiche.elementAt(position);
	}

	public void addToThemenbereiche(MetaThemenbereich anElement)
	{
	      themenbereiche.add(anElement);
	}

	public MetaThemenbereich removeFromThemenbereiche(int position)
	{
	    return (MetaThemenbereich) themenbereiche.remove(position);
	}

	public java.util.Iterator getAuspraegungsgruppen()
	{
	      return auspraegungsgruppen.iterator();
	}

	public int sizeOfAuspraegungsgruppen()
	{
	      return auspraegungsgruppen.size();
	}

	public MetaAuspraegungsgruppe getFromAuspraegungsgruppen(int position)
	{
	    return (MetaAuspraegungsgruppe) auspraegungsgruppen.elementAt(position);
	}

	public void addToAuspraegungsgruppen(MetaAuspraegungsgruppe anElement)
	{
	      auspraegungsgruppen.add(anElement);
	}

	public MetaAuspraegungsgruppe removeFromAuspraegungsgruppen(int position)
	{
	    return (MetaAuspraegungsgruppe) auspraegungsgruppen.remove(position);
	}

	public java.util.Iterator getDsbs()
	{
	      return dsbs.iterator();
	}

	public int sizeOfDsbs()
	{
	      return dsbs.size();
	}

	public MetaDsbObjekt getFromDsbs(int position)
	{
	    return (MetaDsbObjekt) dsbs.elementAt(position);
	}

	public void addToDsbs(MetaDsbObjekt anElement)
	{
	      dsbs.add(anElement);
	}

	public MetaDsbObjekt removeFromDsbs(int position)
	{
	    return (MetaDsbObjekt) dsbs.remove(position);
	}

	public java.util.Iterator getMappings()
	{
	      return mappings.iterator();
	}

	public int sizeOfMappings()
	{
	      return mappings.size();
	}

	public MetaMapping getFromMappings(int position)
	{
	    return (MetaMapping) mappings.elementAt(position);
	}

	public void addToMappings(MetaMapping anElement)
	{
	      mappings.add(anElement);
	}

	public MetaMapping removeFromMappings(int position)
	{
	    return (MetaMapping) mappings.remove(position);
	}

	public java.util.Iterator getPLMaterialien()
	{
	      return pLMaterialien.iterator();
	}

	public int sizeOfPLMaterialien()
	{
	      return pLMaterialien.size();
	}

	public MetaPLMaterial getFromPLMaterialien(int position)
	{
	    return (MetaPLMaterial) pLMaterialien.elementAt(position);
	}

	public void addToPLMaterialien(MetaPLMaterial anElement)
	{
	      pLMaterialien.add(anElement);
	}

	public MetaPLMaterial removeFromPLMaterialien(int position)
	{
	    return (MetaPLMaterial) pLMaterialien.remove(position);
	}

	public java.util.Iterator getRawDataSets()
	{
	      return rawDataSets.iterator();
	}

	public int sizeOfRawDataSets()
	{
	      return rawDataSets.size();
	}

	public MetaRawDataSet getFromRawDataSets(int position)
	{
	    return (MetaRawDataSet) rawDataSets.elementAt(position);
	}

	public void addToRawDataSets(MetaRawDataSet anElement)
	{
	      rawDataSets.add(anElement);
	}

	public MetaRawDataSet removeFromRawDataSets(int position)
	{
	    return (MetaRawDataSet) rawDataSets.remove(position);
	}

	public java.util.Iterator getFunktionen()
	{
	      return funktionen.iterator();
	}

	public int sizeOfFunktionen()
	{
	      return funktionen.size();
	}

	public MetaPLFunktion getFromFunktionen(int position)
	{
	    return (MetaPLFunktion) funktionen.elementAt(position);
	}

	public void addToFunktionen(MetaPLFunktion anElement)
	{
	      funktionen.add(anElement);
	}

	public MetaPLFunktion removeFromFunktionen(int position)
	{
	    return (MetaPLFunktion) funktionen.remove(position);
	}

    /**
     * Does not call super.accept, so the visitor gets visitPlausibilisierung only. It reads
     * inherited values through the getters and must walk the eight lists itself.
     */
    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPlausibilisierung(this);
    }
}
