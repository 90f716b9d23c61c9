/*
 * Holds one Variable: name, description, a short type code, belegung, status, comment, length,
 * dimension, the liste and persistent flags, and lists of the materials and components it uses. It
 * extends MetaBaseWelmetiaObjekt from the meta package instead of MetaWelmetiaObjekt and keeps its
 * own name field. All state is set through plain setters without validation, and accept hands the
 * object to visitPLVariable.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/** Variable **/
public class MetaPLVariable extends MetaBaseWelmetiaObjekt {
	private String name = null;
	private String beschreibung = null;
	/**
	 * Type code with no range check. Nothing here ties it to laenge, liste or dimension, so any
	 * combination is stored as given.
	 */
	private short typ = 0;
	private String belegung = null;
	private short status = 0;
	private String kommentar = null;
	/**
	 * Long with no bound; 0 is both the default and a value that can be stored.
	 */
	private long laenge = 0;
	/**
	 * Independent of dimension: setting liste to true leaves dimension null unless it is set too,
	 * and a non-null dimension does not set liste.
	 */
	private boolean liste = false;
	private String dimension = null;
	private boolean persistent = false;
	/**
	 * Created once and never reassigned, so the sizeOf methods return 0 on a new object instead of
	 * failing. The typed adds accept duplicates and null.
	 */
	private Vector verwendeteMaterialien = new Vector();
	private Vector verwendeteKomponenten = new Vector();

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
	public String getBelegung() {
		return belegung;
	}
	public void setBelegung(String belegung) {
		this.belegung = belegung;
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
	public boolean getPersistent() {
		return persistent;
	}
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public Iterator getVerwendeteMaterialien() {
		return this.verwendeteMaterialien.iterator();
	}
	public int sizeOfVerwendeteMaterialien() {
		return this.verwendeteMaterialien.size();
	}
	public MetaWelmetiaObjekt getFromVerwendeteMaterialien(int position) {
		return (MetaWelmetiaObjekt)this.verwendeteMaterialien.elementAt(position);
	}
	public void addToVerwendeteMaterialien(MetaWelmetiaObjekt anElement) {
		this.verwendeteMaterialien.add(anElement);
	}
	/**
	 * Shifts later entries down: with three materials, removing position 1 returns the second and
	 * the former third becomes position 1. A position outside 0..size-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MetaWelmetiaObjekt removeFromVerwendeteMaterialien(int position) {
		return (MetaWelmetiaObjekt)this.verwendeteMaterialien.remove(position);
	}

	public Iterator getVerwendeteKomponenten() {
		return this.verwendeteKomponenten.iterator();
	}
	public int sizeOfVerwendeteKomponenten() {
		return this.verwendeteKomponenten.size();
	}
	public MetaWelmetiaKomponente getFromVerwendeteKomponenten(int position) {
		return (MetaWelmetiaKomponente)this.verwendeteKomponenten.elementAt(position);
	}
	public void addToVerwendeteKomponenten(MetaWelmetiaKomponente anElement) {
		this.verwendeteKomponenten.add(anElement);
	}
	public MetaWelmetiaKomponente removeFromVerwendeteKomponenten(int position) {
		return (MetaWelmetiaKomponente)this.verwendeteKomponenten.remove(position);
	}

	/**
	 * Does not visit the material or component lists; a visitor that needs them must iterate them
	 * itself.
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLVariable(this);
	}
}
