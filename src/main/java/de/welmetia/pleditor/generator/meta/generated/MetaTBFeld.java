/*
 * Holds the settings of one MetaTBFeld as a MetaWelmetiaObjekt. It adds a type code, a reference
 * to another object in klasse, list and multiple-answer flags, and status and type codes. It also
 * adds display texts such as label, tooltip, explanations, error texts and correction hint. It has
 * no collections and no logic, and every setter stores its argument unchanged. accept passes the
 * object to visitTBFeld.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaTBFeld extends MetaWelmetiaObjekt {

	/**
	 * art, status and merkmalFeldTyp are shorts that start at 0. This class gives them no meaning
	 * and accepts any short, so 0 also means never set.
	 */
	private short art = 0;
	/**
	 * Typed as MetaWelmetiaObjekt, so it can hold any subclass, such as a MetaPlausibilisierung or
	 * another MetaTBFeld. The setter keeps the given reference and does not copy it, and the field
	 * is null until set.
	 */
	private de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt klasse = null;
	/**
	 * Independent of dimensionLaenge: setting liste neither fills nor checks dimensionLaenge.
	 */
	private boolean liste = false;
	/**
	 * Kept as a String, not a number, so any text is accepted. Code needing a length must parse it
	 * and handle null or non-numeric content.
	 */
	private java.lang.String dimensionLaenge = null;
	private short status = 0;
	private java.lang.String belegung = null;
	private boolean mehrfachantworten = false;
	private short merkmalFeldTyp = 0;
	/**
	 * The display texts from here down to kurzbezeichnung are plain Strings that default to null,
	 * so code rendering them must handle a missing value.
	 */
	private java.lang.String bezeichnung = null;
	private java.lang.String tooltip = null;
	private java.lang.String erlaeuterungen = null;
	private java.lang.String regieanweisung = null;
	/**
	 * Free text; nothing here checks that it forms a valid link.
	 */
	private java.lang.String infolink = null;
	private java.lang.String infotext = null;
	private java.lang.String fehlertextKurz = null;
	private java.lang.String fehlertextLang = null;
	private java.lang.String korrekturhinweis = null;
	private boolean freiwilligeFrage = false;
	private java.lang.String kurzbezeichnung = null;

	public short getArt()
	{
	      return art;
	}

	public void setArt(short art)
	{
	      this.art= art;
	}

	public de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt getKlasse()
	{
	      return klasse;
	}

	public void setKlasse(de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt klasse)
	{
	      this.klasse= klasse;
	}

	/**
	 * Boolean getters here are named getX rather than isX, a form that JavaBeans introspection
	 * also recognises as a read method.
	 */
	public boolean getListe()
	{
	      return liste;
	}

	public void setListe(boolean liste)
	{
	      this.liste= liste;
	}

	public java.lang.String getDimensionLaenge()
	{
	      return dimensionLaenge;
	}

	public void setDimensionLaenge(java.lang.String dimensionLaenge)
	{
	      this.dimensionLaenge= dimensionLaenge;
	}

	public short getStatus()
	{
	      return status;
	}

	public void setStatus(short status)
	{
	      this.status= status;
	}

	public java.lang.String getBelegung()
	{
	      return belegung;
	}

	public void setBelegung(java.lang.String belegung)
	{
	      this.belegung= belegung;
	}

	public boolean getMehrfachantworten()
	{
	      return mehrfachantworten;
	}

	public void setMehrfachantworten(boolean mehrfachantworten)
	{
	      this.mehrfachantworten= mehrfachantworten;
	}

	public short getMerkmalFeldTyp()
	{
	      return merkmalFeldTyp;
	}

	public void setMerkmalFeldTyp(short merkmalFeldTyp)
	{
	      this.merkmalFeldTyp= merkmalFeldTyp;
	}

	public java.lang.String getBezeichnung()
	{
	      return bezeichnung;
	}

	public void setBezeichnung(java.lang.String bezeichnung)
	{
	      this.bezeichnung= bezeichnung;
	}

	public java.lang.String getTooltip()
	{
	      return tooltip;
	}

	public void setTooltip(java.lang.String tooltip)
	{
	      this.tooltip= tooltip;
	}

	public java.lang.String getErlaeuterungen()
	{
	      return erlaeuterungen;
	}

	public void setErlaeuterungen(java.lang.String erlaeuterungen)
	{
	      this.erlaeuterungen= erlaeuterungen;
	}

	public java.lang.String getRegieanweisung()
	{
	      return regieanweisung;
	}

	public void setRegieanweisung(java.lang.String regieanweisung)
	{
	      this.regieanweisung= regieanweisung;
	}

	public java.lang.String getInfolink()
	{
	      return infolink;
	}

	public void setInfolink(java.lang.String infolink)
	{
	      this.infolink= infolink;
	}

	public java.lang.String getInfotext()
	{
	      return infotext;
	}

	public void setInfotext(java.lang.String infotext)
	{
	      this.infotext= infotext;
	}

	public java.lang.String getFehlertextKurz()
	{
	      return fehlertextKurz;
	}

	public void setFehlertextKurz(java.lang.String fehlertextKurz)
	{
	      this.fehlertextKurz= fehlertextKurz;
	}

	public java.lang.String getFehlertextLang()
	{
	      return fehlertextLang;
	}

	public void setFehlertextLang(java.lang.String fehlertextLang)
	{
	      this.fehlertextLang= fehlertextLang;
	}

	public java.lang.String getKorrekturhinweis()
	{
	      return korrekturhinweis;
	}

	public void setKorrekturhinweis(java.lang.String korrekturhinweis)
	{
	      this.korrekturhinweis= korrekturhinweis;
	}

	public boolean getFreiwilligeFrage()
	{
	      return freiwilligeFrage;
	}

	public void setFreiwilligeFrage(boolean freiwilligeFrage)
	{
	      this.freiwilligeFrage= freiwilligeFrage;
	}

	public java.lang.String getKurzbezeichnung()
	{
	      return kurzbezeichnung;
	}

	public void setKurzbezeichnung(java.lang.String kurzbezeichnung)
	{
	      this.kurzbezeichnung= kurzbezeichnung;
	}

    /**
     * Only visitTBFeld is called; the visitor reads the inherited MetaWelmetiaObjekt values
     * through the getters.
     */
    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitTBFeld(this);
    }
}
