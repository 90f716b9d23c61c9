/*
 * Carries the settings of one file description as plain fields: names and login strings, format
 * codes held as short, lengths and key values as long, flags, and links to a MetaDsbObjekt and a
 * MetaDatbOrgComps. Each setter stores its argument unchanged and each getter returns it, with no
 * check of ranges or of how fields relate, so any consistency between, say, keyPosition, keyLaenge
 * and satzlaenge has to be kept by callers. Unset numbers read as 0, flags as false and references
 * as null. accept dispatches to visitDatBObjekt on a MetaElementVisitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDatBObjekt extends MetaWelmetiaObjekt {
	private String apcDatName;
	private String hostName;
	private String userId;
	private String accountNr;
	private String passwort;
	private String hostDatName;
	/**
	 * The short fields from here on hold codes whose meaning is fixed outside this class; any
	 * short value is stored, negative ones included.
	 */
	private short datZugriff;
	private short dateityp;
	private short satzformat;
	/**
	 * Lengths, block values and key values are long with no bound check, so zero or negative
	 * values are kept as set.
	 */
	private long satzlaenge;
	private short speicherform;
	private short datentraeger;
	private String datentraegerNr;
	private long blockLaenge;
	private long blockFaktor;
	/**
	 * The linked MetaDsbObjekt is held by reference, not copied.
	 */
	private MetaDsbObjekt dsbObjekt;
	private String feldtrenner;
	private String dezimalpunkt;
	private short gldKommaStellen;
	private short kodetabelle;
	private String dateiKennwort;
	private long keyPosition;
	private long keyLaenge;
	private boolean compressed;
	/**
	 * Holds the per-user list and the global file settings; getOrgComps returns null until
	 * setOrgComps is called, so callers walking on to the user list have to check for null first.
	 */
	private MetaDatbOrgComps orgComps;
	/**
	 * verteilungsDaten and verteilungsDateiName are independent fields: setting the flag neither
	 * requires nor fills in the file name, and clearing it leaves the name stored.
	 */
	private boolean verteilungsDaten;
	private String verteilungsDateiName;

	public String getApcDatName() {
		return apcDatName;
	}

	public void setApcDatName(String apcDatName) {
		this.apcDatName = apcDatName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountNr() {
		return accountNr;
	}

	public void setAccountNr(String accountNr) {
		this.accountNr = accountNr;
	}

	public String getPasswort() {
		return passwort;
	}

	public void setPasswort(String passwort) {
		this.passwort = passwort;
	}

	public String getHostDatName() {
		return hostDatName;
	}

	public void setHostDatName(String hostDatName) {
		this.hostDatName = hostDatName;
	}

	public short getDatZugriff() {
		return datZugriff;
	}

	public void setDatZugriff(short datZugriff) {
		this.datZugriff = datZugriff;
	}

	public short getDateityp() {
		return dateityp;
	}

	public void setDateityp(short dateityp) {
		this.dateityp = dateityp;
	}

	public short getSatzformat() {
		return satzformat;
	}

	public void setSatzformat(short satzformat) {
		this.satzformat = satzformat;
	}

	public long getSatzlaenge() {
		return satzlaenge;
	}

	public void setSatzlaenge(long satzlaenge) {
		this.satzlaenge = satzlaenge;
	}

	public short getSpeicherform() {
		return speicherform;
	}

	public void setSpeicherform(short speicherform) {
		this.speicherform = speicherform;
	}

	public short getDatentraeger() {
		return datentraeger;
	}

	public void setDatentraeger(short datentraeger) {
		this.datentraeger = datentraeger;
	}

	public String getDatentraegerNr() {
		return datentraegerNr;
	}

	public void setDatentraegerNr(String datentraegerNr) {
		this.datentraegerNr = datentraegerNr;
	}

	public long getBlockLaenge() {
		return blockLaenge;
	}

	public void setBlockLaenge(long blockLaenge) {
		this.blockLaenge = blockLaenge;
	}

	public long getBlockFaktor() {
		return blockFaktor;
	}

	public void setBlockFaktor(long blockFaktor) {
		this.blockFaktor = blockFaktor;
	}

	public MetaDsbObjekt getDsbObjekt() {
		return dsbObjekt;
	}

	public void setDsbObjekt(MetaDsbObjekt dsbObjekt) {
		this.dsbObjekt = dsbObjekt;
	}

	public String getFeldtrenner() {
		return feldtrenner;
	}

	public void setFeldtrenner(String feldtrenner) {
		this.feldtrenner = feldtrenner;
	}

	public String getDezimalpunkt() {
		return dezimalpunkt;
	}

	public void setDezimalpunkt(String dezimalpunkt) {
		this.dezimalpunkt = dezimalpunkt;
	}

	public short getGldKommaStellen() {
		return gldKommaStellen;
	}

	public void setGldKommaStellen(short gldKommaStellen) {
		this.gldKommaStellen = gldKommaStellen;
	}

	public short getKodetabelle() {
		return kodetabelle;
	}

	public void setKodetabelle(short kodetabelle) {
		this.kodetabelle = kodetabelle;
	}

	public String getDateiKennwort() {
		return dateiKennwort;
	}

	public void setDateiKennwort(String dateiKennwort) {
		this.dateiKennwort = dateiKennwort;
	}

	public long getKeyPosition() {
		return keyPosition;
	}

	public void setKeyPosition(long keyPosition) {
		this.keyPosition = keyPosition;
	}

	public long getKeyLaenge() {
		return keyLaenge;
	}

	public void setKeyLaenge(long keyLaenge) {
		this.keyLaenge = keyLaenge;
	}

	public boolean getCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public MetaDatbOrgComps getOrgComps() {
		return orgComps;
	}

	public void setOrgComps(MetaDatbOrgComps orgComps) {
		this.orgComps = orgComps;
	}

	public boolean getVerteilungsDaten() {
		return verteilungsDaten;
	}

	public void setVerteilungsDaten(boolean verteilungsDaten) {
		this.verteilungsDaten = verteilungsDaten;
	}

	public String getVerteilungsDateiName() {
		return verteilungsDateiName;
	}

	public void setVerteilungsDateiName(String verteilungsDateiName) {
		this.verteilungsDateiName = verteilungsDateiName;
	}

	/**
	 * accept itself does not pass the visitor on to dsbObjekt or orgComps; descending into them is
	 * left to the visitor's own method.
	 */
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitDatBObjekt(this);
	}
}
