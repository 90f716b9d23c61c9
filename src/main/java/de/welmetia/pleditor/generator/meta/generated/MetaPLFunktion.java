/*
 * Holds one Funktion: art, a short return-type code, an ordered parameter list, the anweisungen
 * text, a status, and lists of the materials and components it uses. Parameter order is the order
 * of addToParameter calls. removeFromParameter shifts later parameters down, so positions change
 * after a removal. All three lists are created with the object and never reassigned, and accept
 * hands the object to visitPLFunktion.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/** Funktion **/
public class MetaPLFunktion extends MetaWelmetiaObjekt {
	private String art = null;
	/**
	 * Short code with no range check; 0 is both the default and a value that can be stored.
	 */
	private short rueckgabeTyp = 0;
	/**
	 * Ordered by insertion: after addToParameter(p1) and addToParameter(p2), getFromParameter(0)
	 * is p1 and getFromParameter(1) is p2. Removing position 0 then makes p2 position 0.
	 */
	private Vector parameter = new Vector();
	/**
	 * Statement text stored as one string and not parsed here.
	 */
	private String anweisungen = null;
	private short status = 0;
	private Vector verwendeteMaterialien = new Vector();
	private Vector verwendeteKomponenten = new Vector();

	public String getArt() {
		return art;
	}
	public void setArt(String art) {
		this.art = art;
	}
	public short getRueckgabeTyp() {
		return rueckgabeTyp;
	}
	public void setRueckgabeTyp(short rueckgabeTyp) {
		this.rueckgabeTyp = rueckgabeTyp;
	}

	/**
	 * Iterator over the live list, not a copy. Changes through addToParameter or
	 * removeFromParameter during iteration can make it throw ConcurrentModificationException.
	 */
	public Iterator getParameter() {
		return this.parameter.iterator();
	}
	public int sizeOfParameter() {
		return this.parameter.size();
	}
	public MetaPLParameter getFromParameter(int position) {
		return (MetaPLParameter)this.parameter.elementAt(position);
	}
	public void addToParameter(MetaPLParameter anElement) {
		this.parameter.add(anElement);
	}
	public MetaPLParameter removeFromParameter(int position) {
		return (MetaPLParameter)this.parameter.remove(position);
	}
	public String getAnweisungen() {
		return anweisungen;
	}
	public void setAnweisungen(String anweisungen) {
		this.anweisungen = anweisungen;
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
		aVisitor.visitPLFunktion(this);
	}
}
