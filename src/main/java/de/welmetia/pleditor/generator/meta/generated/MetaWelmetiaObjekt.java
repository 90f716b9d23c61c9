/*
 * Common base for named objects such as MetaPlausibilisierung and MetaTBFeld. It holds a name,
 * freigabeStatus and Standort codes, user and date strings for creation, change and Freigabe, a
 * description, a comment and three flags. Every getter returns the stored value and every setter
 * stores its argument unchanged. Subclasses add their own values and override accept, so a visitor
 * receives the most specific visit method.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaWelmetiaObjekt extends MetaBaseWelmetiaObjekt {

	private java.lang.String name = null;
	/**
	 * These three codes are shorts starting at 0 with no range check; an object never assigned one
	 * also reports 0.
	 */
	private short freigabeStatus = 0;
	private short standortId = 0;
	private short creationStandortID = 0;
	private java.lang.String createUser = null;
	/**
	 * Dates are kept as Strings without parsing or format checks, so comparing or sorting them
	 * depends on the format the caller stored.
	 */
	private java.lang.String createDate = null;
	private java.lang.String changeUser = null;
	private java.lang.String changeDate = null;
	private java.lang.String freigabeUser = null;
	private java.lang.String freigabeDate = null;
	/**
	 * A single String, not a list: setFreigabeLog replaces the whole log rather than appending to
	 * it.
	 */
	private java.lang.String freigabeLog = null;
	private java.lang.String beschreibung = null;
	/**
	 * MetaPlausibilisierung overrides getKommentar and setKommentar with its own field, so for
	 * that subclass those calls never reach this one.
	 */
	private java.lang.String kommentar = null;
	/**
	 * Flags default to false. Setting passwortschutz only stores the flag, and no getter here
	 * checks it before returning a value.
	 */
	private boolean passwortschutz = false;
	private boolean verbundobjekt = false;
	private boolean dokumentiert = false;

	public java.lang.String getName()
	{
	      return name;
	}

	public void setName(java.lang.String name)
	{
	      this.name= name;
	}

	public short getFreigabeStatus()
	{
	      return freigabeStatus;
	}

	public void setFreigabeStatus(short freigabeStatus)
	{
	      this.freigabeStatus= freigabeStatus;
	}

	public short getStandortId()
	{
	      return standortId;
	}

	public void setStandortId(short standortId)
	{
	      this.standortId= standortId;
	}

	public short getCreationStandortID()
	{
	      return creationStandortID;
	}

	public void setCreationStandortID(short creationStandortID)
	{
	      this.creationStandortID= creationStandortID;
	}

	public java.lang.String getCreateUser()
	{
	      return createUser;
	}

	public void setCreateUser(java.lang.String createUser)
	{
	      this.createUser= createUser;
	}

	public java.lang.String getCreateDate()
	{
	      return createDate;
	}

	public void setCreateDate(java.lang.String createDate)
	{
	      this.createDate= createDate;
	}

	public java.lang.String getChangeUser()
	{
	      return changeUser;
	}

	public void setChangeUser(java.lang.String changeUser)
	{
	      this.changeUser= changeUser;
	}

	public java.lang.String getChangeDate()
	{
	      return changeDate;
	}

	public void setChangeDate(java.lang.String changeDate)
	{
	      this.changeDate= changeDate;
	}

	public java.lang.String getFreigabeUser()
	{
	      return freigabeUser;
	}

	public void setFreigabeUser(java.lang.String freigabeUser)
	{
	      this.freigabeUser= freigabeUser;
	}

	public java.lang.String getFreigabeDate()
	{
	      return freigabeDate;
	}

	public void setFreigabeDate(java.lang.String freigabeDate)
	{
	      this.freigabeDate= freigabeDate;
	}

	public java.lang.String getFreigabeLog()
	{
	      return freigabeLog;
	}

	public void setFreigabeLog(java.lang.String freigabeLog)
	{
	      this.freigabeLog= freigabeLog;
	}

	public java.lang.String getBeschreibung()
	{
	      return beschreibung;
	}

	public void setBeschreibung(java.lang.String beschreibung)
	{
	      this.beschreibung= beschreibung;
	}

	public java.lang.String getKommentar()
	{
	      return kommentar;
	}

	public void setKommentar(java.lang.String kommentar)
	{
	      this.kommentar= kommentar;
	}

	public boolean getPasswortschutz()
	{
	      return passwortschutz;
	}

	public void setPasswortschutz(boolean passwortschutz)
	{
	      this.passwortschutz= passwortschutz;
	}

	public boolean getVerbundobjekt()
	{
	      return verbundobjekt;
	}

	public void setVerbundobjekt(boolean verbundobjekt)
	{
	      this.verbundobjekt= verbundobjekt;
	}

	public boolean getDokumentiert()
	{
	      return dokumentiert;
	}

	public void setDokumentiert(boolean dokumentiert)
	{
	      this.dokumentiert= dokumentiert;
	}

    /**
     * Overrides of accept in subclasses do not call this one. visitWelmetiaObjekt is reached only
     * for plain MetaWelmetiaObjekt instances and for subclasses that do not override accept.
     */
    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitWelmetiaObjekt(this);
    }
}
