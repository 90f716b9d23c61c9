/*
 * Bean for an initialization value. It has plain getters and setters over name, description, type
 * code, status, comment, length, list flag and dimension, and accept dispatches to
 * visitPLInitwert. Each field keeps its default (null, 0 or false) until its setter is called, and
 * no setter checks or converts its argument.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/** Initialisierungswert **/
public class MetaPLInitwert extends MetaBaseWelmetiaObjekt {
	private String name = null;
	private String beschreibung = null;
	/**
	 * Numeric type code, stored as given without a range check; it stays 0 until setTyp is called.
	 */
	private short typ = 0;
	private short status = 0;
	private String kommentar = null;
	/**
	 * Length as a long, stored unchecked; it is 0 until set.
	 */
	private long laenge = 0;
	private boolean liste = false;
	/**
	 * The dimension is kept as text and is not parsed here.
	 */
	private String dimension = null;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBeschreibung() {
		return beschreibung;
	}
	public void setBeschreibung(String beschreibung) {
		this.beschreibung = beschreibung;
	}
	public short getTyp() {
		return typ;
	}
	public void setTyp(short typ) {
		this.typ = typ;
	}
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}
	public String getKommentar() {
		return kommentar;
	}
	public void setKommentar(String kommentar) {
		this.kommentar = kommentar;
	}
	public long getLaenge() {
		return laenge;
	}
	public void setLaenge(long laenge) {
		this.laenge = laenge;
	}
	public boolean getListe() {
		return liste;
	}
	public void setListe(boolean liste) {
		this.liste = liste;
	}
	public String getDimension() {
		return dimension;
	}
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLInitwert(this);
	}
}
