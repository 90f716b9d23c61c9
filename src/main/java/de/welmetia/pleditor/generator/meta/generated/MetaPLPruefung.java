/*
 * Holds one Prüfung: key, running number, several short codes, a condition, error and correction
 * texts, an instruction, and three ordered lists. The lists hold used materials, used components
 * and the main reference field. They are created with the object and never reassigned, so they are
 * never null. The hauptBezugsfeld list and the hauptBezugsfeldIndex string are stored
 * independently. accept hands the object to visitPLPruefung.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/** Prüfung **/
public class MetaPLPruefung extends MetaWelmetiaObjekt {
	private String pruefschluessel = null;
	/**
	 * Long with default 0; nothing here checks its sign or compares it with other Prüfungen.
	 */
	private long lfdNr = 0;
	/**
	 * This and the following short codes accept any value from -32768 to 32767 without validation;
	 * 0 is both their default and a value that can be stored.
	 */
	private short methodenKategorieID = 0;
	private short pruefungsart = 0;
	private short fehlergewicht = 0;
	private String bedingung = null;
	private String fehlertextKurz = null;
	private String fehlertextLang = null;
	private String korrekturhinweis = null;
	private short status = 0;
	private short korrekturart = 0;
	private String anweisung = null;
	private Vector verwendeteMaterialien = new Vector();
	private Vector verwendeteKomponenten = new Vector();
	/**
	 * Held as a list of MetaTBFeld, so callers decide how many entries it has; an empty list is
	 * its initial state.
	 */
	private Vector hauptBezugsfeld = new Vector();
	/**
	 * Stored beside the list; nothing in this class relates it to a position in hauptBezugsfeld or
	 * updates it when entries are added or removed.
	 */
	private String hauptBezugsfeldIndex = null;

	public String getPruefschluessel() {
		return pruefschluessel;
	}
	public void setPruefschluessel(String pruefschluessel) {
		this.pruefschluessel = pruefschluessel;
	}
	public long getLfdNr() {
		return lfdNr;
	}
	public void setLfdNr(long lfdNr) {
		this.lfdNr = lfdNr;
	}
	public short getMethodenKategorieID() {
		return methodenKategorieID;
	}
	public void setMethodenKategorieID(short methodenKategorieID) {
		this.methodenKategorieID = methodenKategorieID;
	}
	public short getPruefungsart() {
		return pruefungsart;
	}
	public void setPruefungsart(short pruefungsart) {
		this.pruefungsart = pruefungsart;
	}
	public short getFehlergewicht() {
		return fehlergewicht;
	}
	public void setFehlergewicht(short fehlergewicht) {
		this.fehlergewicht = fehlergewicht;
	}
	public String getBedingung() {
		return bedingung;
	}
	public void setBedingung(String bedingung) {
		this.bedingung = bedingung;
	}
	public String getFehlertextKurz() {
		return fehlertextKurz;
	}
	public void setFehlertextKurz(String fehlertextKurz) {
		this.fehlertextKurz = fehlertextKurz;
	}
	public String getFehlertextLang() {
		return fehlertextLang;
	}
	public void setFehlertextLang(String fehlertextLang) {
		this.fehlertextLang = fehlertextLang;
	}
	public String getKorrekturhinweis() {
		return korrekturhinweis;
	}
	public void setKorrekturhinweis(String korrekturhinweis) {
		this.korrekturhinweis = korrekturhinweis;
	}
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}
	public short getKorrekturart() {
		return korrekturart;
	}
	public void setKorrekturart(short korrekturart) {
		this.korrekturart = korrekturart;
	}
	public String getAnweisung() {
		return anweisung;
	}
	public void setAnweisung(String anweisung) {
		this.anweisung = anweisung;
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

	/**
	 * Returns an iterator over the live list. Changing the list through addToHauptBezugsfeld or
	 * removeFromHauptBezugsfeld during iteration can make it throw
	 * ConcurrentModificationException.
	 */
	public Iterator getHauptBezugsfeld() {
		return this.hauptBezugsfeld.iterator();
	}
	public int sizeOfHauptBezugsfeld() {
		return this.hauptBezugsfeld.size();
	}
	/**
	 * Throws ArrayIndexOutOfBoundsException for a position outside 0..sizeOfHauptBezugsfeld()-1,
	 * so on the initial empty list every position fails.
	 */
	public MetaTBFeld getFromHauptBezugsfeld(int position) {
		return (MetaTBFeld)this.hauptBezugsfeld.elementAt(position);
	}
	public void addToHauptBezugsfeld(MetaTBFeld anElement) {
		this.hauptBezugsfeld.add(anElement);
	}
	public MetaTBFeld removeFromHauptBezugsfeld(int position) {
		return (MetaTBFeld)this.hauptBezugsfeld.remove(position);
	}
	/**
	 * This accessor pair uses a lowercase b, unlike the field and the list accessors. Bean
	 * introspection therefore reports the property as hauptbezugsfeldIndex.
	 */
	public String getHauptbezugsfeldIndex() {
		return hauptBezugsfeldIndex;
	}
	public void setHauptbezugsfeldIndex(String hauptBezugsfeldIndex) {
		this.hauptBezugsfeldIndex = hauptBezugsfeldIndex;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLPruefung(this);
	}
}
