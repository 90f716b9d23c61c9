package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Gruppe von Auspr#228;gungen.
 */
public class MetaAuspraegungsgruppe extends MetaWelmetiaObjekt {

    /**
     * Klartext-Zusatz.
     */
    private String text = null;
    /**
     * Genesisformel.
     */
    private String genesis = null;
    /**
     * Anzahl der Positionen in der Auspr#228;gungsgruppe.
     */
    private long posAnzahl = 0L;
    /**
     * Auspr#228;gungstyp.
     */
    private short typ = 0;
    /**
     * Status der Auspr#228;gungsgruppe.
     */
    private short status = 0;
    
    private MetaAuspraegungsgruppeComps auspraegungsComps = null;
    /**
     * Wert von GridWidth.
     */
    private String gridWidth = null;	
    /**
     * Wert von Tiefe.
     */
    private String tiefe = null;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaAuspraegungsgruppe(){
        super();
    }

    /**
     * Gets the text.
     *
     * @return the text.
     */
    public String getText() {
        return text;
    }
    
    /**
     * Sets the text.
     *
     * @param text The text to set
     */
    public void setText(String text) {
        this.text = text;
    }
    /**
     * Gets the genesis.
     *
     * @return the genesis.
     */
    public String getGenesis() {
        return genesis;
    }
    
    /**
     * Sets the genesis.
     *
     * @param genesis The genesis to set
     */
    public void setGenesis(String genesis) {
        this.genesis = genesis;
    }
    /**
     * Gets the posAnzahl.
     *
     * @return the posAnzahl.
     */
    public long getPosAnzahl() {
        return posAnzahl;
    }
    
    /**
     * Sets the posAnzahl.
     *
     * @param posAnzahl The posAnzahl to set
     */
    public void setPosAnzahl(long posAnzahl) {
        this.posAnzahl = posAnzahl;
    }
    /**
     * Gets the typ.
     *
     * @return the typ.
     */
    public short getTyp() {
        return typ;
    }
    
    /**
     * Sets the typ.
     *
     * @param typ The typ to set
     */
    public void setTyp(short typ) {
        this.typ = typ;
    }
    /**
     * Gets the status.
     *
     * @return the status.
     */
    public short getStatus() {
        return status;
    }
    
    /**
     * Sets the status.
     *
     * @param status The status to set
     */
    public void setStatus(short status) {
        this.status = status;
    }
    
    public MetaAuspraegungsgruppeComps getAuspraegungsComps() {
        return auspraegungsComps;
    }
    
    /**
     * Sets the auspraegungsComps.
     *
     * @param auspraegungsComps The auspraegungsComps to set
     */
    public void setAuspraegungsComps(MetaAuspraegungsgruppeComps auspraegungsComps) {
        this.auspraegungsComps = auspraegungsComps;
    }
    /**
     * Gets the gridWidth.
     *
     * @return the gridWidth.
     */
    public String getGridWidth() {
        return gridWidth;
    }
    
    /**
     * Sets the gridWidth.
     *
     * @param gridWidth The gridWidth to set
     */
    public void setGridWidth(String gridWidth) {
        this.gridWidth = gridWidth;
    }
    /**
     * Gets the tiefe.
     *
     * @return the tiefe.
     */
    public String getTiefe() {
        return tiefe;
    }
    
    /**
     * Sets the tiefe.
     *
     * @param tiefe The tiefe to set
     */
    public void setTiefe(String tiefe) {
        this.tiefe = tiefe;
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitAuspraegungsgruppe</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitAuspraegungsgruppe(MetaAuspraegungsgruppe)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitAuspraegungsgruppe(this);
    }

}
