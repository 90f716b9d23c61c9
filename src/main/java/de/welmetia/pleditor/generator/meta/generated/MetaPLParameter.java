/*
 * Bean describing one function parameter. It holds name, type code, length, list flag, dimension
 * text and description, each with a getter and setter, and accept routes the node to
 * visitPLParameter. Fields that are never set stay null, 0 or false.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/** Parameter einer Funktion **/
public class MetaPLParameter extends MetaBaseWelmetiaObjekt {
	private String name = null;
	/**
	 * Short type code, stored as given without a range check.
	 */
	private short typ = 0;
	private long laenge = 0;
	private boolean liste = false;
	/**
	 * Dimension held as a string; nothing here parses it.
	 */
	private String dimension = null;
	private String beschreibung = null;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public short getTyp() {
		return typ;
	}
	public void setTyp(short typ) {
		this.typ = typ;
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
	public String getBeschreibung() {
		return beschreibung;
	}
	public void setBeschreibung(String beschreibung) {
		this.beschreibung = beschreibung;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLParameter(this);
	}
}
