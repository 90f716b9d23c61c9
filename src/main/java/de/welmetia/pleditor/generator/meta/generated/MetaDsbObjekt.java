package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDsbObjekt extends MetaWelmetiaObjekt {

    /**
     * Wert des Attributs aspName.
     */
    private String aspName = null;
    /**
     * Wert des Attributs bearbeiter.
     */
    private String bearbeiter = null;
    /**
     * Wert des Attributs dsName.
     */
    private String dsName = null;
    /**
     * Name des Erstellers.
     */
    private String ersteller = null;
    /**
     * Wert des Attributs land.
     */
    private String land = null;
    /**
     * Wert des Attributs pr#228;fix.
     */
    private String praefix = null;
    /**
     * Zugeh#246;riger Zeitraum.
     */
    private String zeitraum = null;
    /**
     * Wert des Attributs index.
     */
    private String index = null;
    /**
     * Datumsangabe.
     */
    private String datum = null;
    /**
     * Wert des Attributs stand.
     */
    private String stand = null;
    /**
     * Wert des Attributs efNameLen.
     */
    private short efNameLen = 0;
    /**
     * Wert des Attributs aspBit.
     */
    private short aspBit = 0;
    /**
     * Wert von Freigegeben.
     */
    private short freigegeben = 0;
    /**
     * Wert von Satzformat.
     */
    private short satzformat = 0;
    /**
     * Wert des Attributs satztyp.
     */
    private short satztyp = 0;
    /**
     * Wert von Satzl#228;nge.
     */
    private long satzlaenge = 0L;
    /**
     * Wert des Attributs datentyp.
     */
    private short datentyp = 0;
    /**
     * Wert von Aufgabe.
     */
    private String aufgabe = null;
    /**
     * Wert von Bemerkung.
     */
    private String bemerkung = null;
    /**
     * Wert des Attributs sort.
     */
    private String sort = null;
    /**
     * Zugeh#246;rige Komponente.
     */
    private MetaDsbComps comps = null;
    /**
     * Wert von DsbStatus.
     */
    private short dsbStatus = 0;
    /**
     * Wert des Attributs dsbTypen.
     */
    private short dsbTypen = 0;
    /**
     * Wert von TabelleDsb.
     */
    private boolean tabelleDsb = false;
    /**
     * Wert des Attributs evasNummer.
     */
    private String evasNummer = null;
    /**
     * Wert von StatistikId.
     */
    private String statistikId = null;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaDsbObjekt(){
        super();
    }

    /**
     * Gets the aspName.
     *
     * @return the aspName.
     */
    public String getAspName() {
        return aspName;
    }
    
    /**
     * Sets the aspName.
     *
     * @param aspName The aspName to set
     */
    public void setAspName(String aspName) {
        this.aspName = aspName;
    }
    /**
     * Gets the bearbeiter.
     *
     * @return the bearbeiter.
     */
    public String getBearbeiter() {
        return bearbeiter;
    }
    
    /**
     * Sets the bearbeiter.
     *
     * @param bearbeiter The bearbeiter to set
     */
    public void setBearbeiter(String bearbeiter) {
        this.bearbeiter = bearbeiter;
    }
    /**
     * Gets the dsName.
     *
     * @return the dsName.
     */
    public String getDsName() {
        return dsName;
    }
    
    /**
     * Sets the dsName.
     *
     * @param dsName The dsName to set
     */
    public void setDsName(String dsName) {
        this.dsName = dsName;
    }
    /**
     * Gets the ersteller.
     *
     * @return the ersteller.
     */
    public String getErsteller() {
        return ersteller;
    }
    
    /**
     * Sets the ersteller.
     *
     * @param ersteller The ersteller to set
     */
    public void setErsteller(String ersteller) {
        this.ersteller = ersteller;
    }
    /**
     * Gets the land.
     *
     * @return the land.
     */
    public String getLand() {
        return land;
    }
    
    /**
     * Sets the land.
     *
     * @param land The land to set
     */
    public void setLand(String land) {
        this.land = land;
    }
    /**
     * Gets the praefix.
     *
     * @return the praefix.
     */
    public String getPraefix() {
        return praefix;
    }
    
    /**
     * Sets the praefix.
     *
     * @param praefix The praefix to set
     */
    public void setPraefix(String praefix) {
        this.praefix = praefix;
    }
    /**
     * Gets the zeitraum.
     *
     * @return the zeitraum.
     */
    public String getZeitraum() {
        return zeitraum;
    }
    
    /**
     * Sets the zeitraum.
     *
     * @param zeitraum The zeitraum to set
     */
    public void setZeitraum(String zeitraum) {
        this.zeitraum = zeitraum;
    }
    /**
     * Gets the index.
     *
     * @return the index.
     */
    public String getIndex() {
        return index;
    }
    
    /**
     * Sets the index.
     *
     * @param index The index to set
     */
    public void setIndex(String index) {
        this.index = index;
    }
    /**
     * Gets the datum.
     *
     * @return the datum.
     */
    public String getDatum() {
        return datum;
    }
    
    /**
     * Sets the datum.
     *
     * @param datum The datum to set
     */
    public void setDatum(String datum) {
        this.datum = datum;
    }
    /**
     * Gets the stand.
     *
     * @return the stand.
     */
    public String getStand() {
        return stand;
    }
    
    /**
     * Sets the stand.
     *
     * @param stand The stand to set
     */
    public void setStand(String stand) {
        this.stand = stand;
    }
    /**
     * Gets the efNameLen.
     *
     * @return the efNameLen.
     */
    public short getEfNameLen() {
        return efNameLen;
    }
    
    /**
     * Sets the efNameLen.
     *
     * @param efNameLen The efNameLen to set
     */
    public void setEfNameLen(short efNameLen) {
        this.efNameLen = efNameLen;
    }
    /**
     * Gets the aspBit.
     *
     * @return the aspBit.
     */
    public short getAspBit() {
        return aspBit;
    }
    
    /**
     * Sets the aspBit.
     *
     * @param aspBit The aspBit to set
     */
    public void setAspBit(short aspBit) {
        this.aspBit = aspBit;
    }
    /**
     * Gets the freigegeben.
     *
     * @return the freigegeben.
     */
    public short getFreigegeben() {
        return freigegeben;
    }
    
    /**
     * Sets the freigegeben.
     *
     * @param freigegeben The freigegeben to set
     */
    public void setFreigegeben(short freigegeben) {
        this.freigegeben = freigegeben;
    }
    /**
     * Gets the satzformat.
     *
     * @return the satzformat.
     */
    public short getSatzformat() {
        return satzformat;
    }
    
    /**
     * Sets the satzformat.
     *
     * @param satzformat The satzformat to set
     */
    public void setSatzformat(short satzformat) {
        this.satzformat = satzformat;
    }
    /**
     * Gets the satztyp.
     *
     * @return the satztyp.
     */
    public short getSatztyp() {
        return satztyp;
    }
    
    /**
     * Sets the satztyp.
     *
     * @param satztyp The satztyp to set
     */
    public void setSatztyp(short satztyp) {
        this.satztyp = satztyp;
    }
    /**
     * Gets the satzlaenge.
     *
     * @return the satzlaenge.
     */
    public long getSatzlaenge() {
        return satzlaenge;
    }
    
    /**
     * Sets the satzlaenge.
     *
     * @param satzlaenge The satzlaenge to set
     */
    public void setSatzlaenge(long satzlaenge) {
        this.satzlaenge = satzlaenge;
    }
    /**
     * Gets the datentyp.
     *
     * @return the datentyp.
     */
    public short getDatentyp() {
        return datentyp;
    }
    
    /**
     * Sets the datentyp.
     *
     * @param datentyp The datentyp to set
     */
    public void setDatentyp(short datentyp) {
        this.datentyp = datentyp;
    }
    /**
     * Gets the aufgabe.
     *
     * @return the aufgabe.
     */
    public String getAufgabe() {
        return aufgabe;
    }
    
    /**
     * Sets the aufgabe.
     *
     * @param aufgabe The aufgabe to set
     */
    public void setAufgabe(String aufgabe) {
        this.aufgabe = aufgabe;
    }
    /**
     * Gets the bemerkung.
     *
     * @return the bemerkung.
     */
    public String getBemerkung() {
        return bemerkung;
    }
    
    /**
     * Sets the bemerkung.
     *
     * @param bemerkung The bemerkung to set
     */
    public void setBemerkung(String bemerkung) {
        this.bemerkung = bemerkung;
    }
    /**
     * Gets the sort.
     *
     * @return the sort.
     */
    public String getSort() {
        return sort;
    }
    
    /**
     * Sets the sort.
     *
     * @param sort The sort to set
     */
    public void setSort(String sort) {
        this.sort = sort;
    }
    /**
     * Gets the comps.
     *
     * @return the comps.
     */
    public MetaDsbComps getComps() {
        return comps;
    }
    
    /**
     * Sets the comps.
     *
     * @param comps The comps to set
     */
    public void setComps(MetaDsbComps comps) {
        this.comps = comps;
    }
    /**
     * Gets the dsbStatus.
     *
     * @return the dsbStatus.
     */
    public short getDsbStatus() {
        return dsbStatus;
    }
    
    /**
     * Sets the dsbStatus.
     *
     * @param dsbStatus The dsbStatus to set
     */
    public void setDsbStatus(short dsbStatus) {
        this.dsbStatus = dsbStatus;
    }
    /**
     * Gets the dsbTypen.
     *
     * @return the dsbTypen.
     */
    public short getDsbTypen() {
        return dsbTypen;
    }
    
    /**
     * Sets the dsbTypen.
     *
     * @param dsbTypen The dsbTypen to set
     */
    public void setDsbTypen(short dsbTypen) {
        this.dsbTypen = dsbTypen;
    }
    /**
     * Gets the tabelleDsb.
     *
     * @return the tabelleDsb.
     */
    public boolean getTabelleDsb() {
        return tabelleDsb;
    }
    
    /**
     * Sets the tabelleDsb.
     *
     * @param tabelleDsb The tabelleDsb to set
     */
    public void setTabelleDsb(boolean tabelleDsb) {
        this.tabelleDsb = tabelleDsb;
    }
    /**
     * Gets the evasNummer.
     *
     * @return the evasNummer.
     */
    public String getEvasNummer() {
        return evasNummer;
    }
    
    /**
     * Sets the evasNummer.
     *
     * @param evasNummer The evasNummer to set
     */
    public void setEvasNummer(String evasNummer) {
        this.evasNummer = evasNummer;
    }
    /**
     * Gets the statistikId.
     *
     * @return the statistikId.
     */
    public String getStatistikId() {
        return statistikId;
    }
    
    /**
     * Sets the statistikId.
     *
     * @param statistikId The statistikId to set
     */
    public void setStatistikId(String statistikId) {
        this.statistikId = statistikId;
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitDsbObjekt</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitDsbObjekt(MetaDsbObjekt)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitDsbObjekt(this);
    }

}
