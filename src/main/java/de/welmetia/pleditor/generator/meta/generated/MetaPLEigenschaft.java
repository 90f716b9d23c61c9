/*
 * Holds one Eigenschaft: a bedingung string, a short status, and ordered lists of the objects it
 * uses as materials and as components. The state is mutable and unchecked. The lists exist from
 * construction, start empty and change only through the addTo and removeFrom methods or an
 * iterator's remove. accept hands the object to visitPLEigenschaft.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/** Eigenschaft **/
public class MetaPLEigenschaft extends MetaWelmetiaObjekt {
	/**
	 * Kept as text; this class neither parses it nor checks it against the recorded materials or
	 * components.
	 */
	private String bedingung = null;
	private short status = 0;
	/**
	 * Materials are typed as MetaWelmetiaObjekt and components as MetaWelmetiaKomponente. The cast
	 * in each getFrom or removeFrom relies on adds going only through the matching typed method.
	 */
	private Vector verwendeteMaterialien = new Vector();
	private Vector verwendeteKomponenten = new Vector();

	public String getBedingung() {
		return bedingung;
	}
	public void setBedingung(String bedingung) {
		this.bedingung = bedingung;
	}
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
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
	 * Returns the removed element and moves later positions down by one. A forward loop that
	 * removes by index therefore skips the element after each removed one.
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

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLEigenschaft(this);
	}
}
