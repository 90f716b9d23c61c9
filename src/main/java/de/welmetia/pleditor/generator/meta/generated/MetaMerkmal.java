/*
 * Holds the definition of one Merkmal as a plain mutable bean. It stores texts, numeric format
 * settings, the leer, verweigerung and nichtWissen flags, and two MetaAuspraegungsgruppe
 * references. Each setter stores its argument unchanged and each getter returns it. The only
 * behaviour is accept, which hands the object to visitMerkmal. Fields can be set in any order;
 * unset fields keep null, 0 or false.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/** Merkmal **/
public class MetaMerkmal extends MetaWelmetiaObjekt {
	private String bezeichnung = null;
	private String tooltip = null;
	/**
	 * Stored without any bounds check, so a negative value is kept as given. An explicit 0 looks
	 * the same as a length that was never set.
	 */
	private long laenge = 0;
	/**
	 * Free-text value range kept apart from klasseWertebereich; nothing in this class keeps the
	 * string and the referenced group in agreement.
	 */
	private String wertebereich = null;
	private boolean leer = false;
	private boolean verweigerung = false;
	private boolean nichtWissen = false;
	private String frage = null;
	private String fehlertextKurz = null;
	private String fehlertextLang = null;
	private String korrekturhinweis = null;
	private boolean vorzeichen = false;
	/**
	 * Both digit counts accept any short from -32768 to 32767, and nothing relates them to laenge.
	 * For example, laenge 5 with vorkommastellen 7 and nachkommastellen 2 is stored as is.
	 */
	private short vorkommastellen = 0;
	private short nachkommastellen = 0;
	private boolean fuehrendeNullen = false;
	private short typ = 0;
	/**
	 * Both group references start null and change only through their setters, so callers of
	 * getKlasseWertebereich and getKlasseFehlwerte must handle null.
	 */
	private MetaAuspraegungsgruppe klasseWertebereich = null;
	private MetaAuspraegungsgruppe klasseFehlwerte = null;
	private String maske = null;
	private short status = 0;

	public String getBezeichnung() {
		return bezeichnung;
	}
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}
	public long getLaenge() {
		return laenge;
	}
	public void setLaenge(long laenge) {
		this.laenge = laenge;
	}
	public String getWertebereich() {
		return wertebereich;
	}
	public void setWertebereich(String wertebereich) {
		this.wertebereich = wertebereich;
	}
	public boolean getLeer() {
		return leer;
	}
	public void setLeer(boolean leer) {
		this.leer = leer;
	}
	public boolean getVerweigerung() {
		return verweigerung;
	}
	public void setVerweigerung(boolean verweigerung) {
		this.verweigerung = verweigerung;
	}
	public boolean getNichtWissen() {
		return nichtWissen;
	}
	public void setNichtWissen(boolean nichtWissen) {
		this.nichtWissen = nichtWissen;
	}
	public String getFrage() {
		return frage;
	}
	public void setFrage(String frage) {
		this.frage = frage;
	}
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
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
	public boolean getVorzeichen() {
		return vorzeichen;
	}
	public void setVorzeichen(boolean vorzeichen) {
		this.vorzeichen = vorzeichen;
	}
	public short getVorkommastellen() {
		return vorkommastellen;
	}
	public void setVorkommastellen(short vorkommastellen) {
		this.vorkommastellen = vorkommastellen;
	}
	public short getNachkommastellen() {
		return nachkommastellen;
	}
	public void setNachkommastellen(short nachkommastellen) {
		this.nachkommastellen = nachkommastellen;
	}
	public boolean getFuehrendeNullen() {
		return fuehrendeNullen;
	}
	public void setFuehrendeNullen(boolean fuehrendeNullen) {
		this.fuehrendeNullen = fuehrendeNullen;
	}
	public short getTyp() {
		return typ;
	}
	public void setTyp(short typ) {
		this.typ = typ;
	}
	public MetaAuspraegungsgruppe getKlasseWertebereich() {
		return klasseWertebereich;
	}
	public void setKlasseWertebereich(MetaAuspraegungsgruppe klasseWertebereich) {
		this.klasseWertebereich = klasseWertebereich;
	}
	public MetaAuspraegungsgruppe getKlasseFehlwerte() {
		return klasseFehlwerte;
	}
	public void setKlasseFehlwerte(MetaAuspraegungsgruppe klasseFehlwerte) {
		this.klasseFehlwerte = klasseFehlwerte;
	}
	public String getMaske() {
		return maske;
	}
	public void setMaske(String maske) {
		this.maske = maske;
	}
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	/**
	 * The visitor method is chosen by this concrete class, not by the reference type. It does not
	 * visit the referenced groups; a visitor that needs them must fetch them itself.
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitMerkmal(this);
	}
}
