package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Ein Einzelfeld einer DSB:
 * <ul>
 * <li>Name				Name
 * <li>Typ					Typ
 * <li>Typ (intern)		interner Typ
 * <li>Inhalt				Inhalt des Feldes
 * <li>Stufennummer	Stufennummer
 * <li>Satz von			Wert f#252;r Satz von
 * <li>Satz bis			Wert f#252;r Satz bis
 * <li>Satzanzahl		Wert f#252;r Satzanzahl
 * <li>Userflag
 * <li>Seitenwechsel		Gibt an, ob vor diesem Feld f#252;r den Ausdruck eine neue Seite beginnt
 * <li>EF Statisch		Statisch
 * <li>Unterfeldstart	Beginn eines Unterfeldes
 * </ul>
 */
public class MetaEinzelfeld extends MetaDsbFeld {

    /**
     * Name des Feldes.
     */
    private String name = null;
    /**
     * Typ-String.
     */
    private String typ = null;
    /**
     * Wert des Attributs typ (intern).
     */
    private String typIntern = null;
    /**
     * Inhalt des Feldes.
     */
    private String inhalt = null;
    /**
     * Wert von Stufennummer.
     */
    private short stufenNr = 0;
    /**
     * Wert von Satz von.
     */
    private long satzVon = 0L;
    /**
     * Wert von Satz bis.
     */
    private long satzBis = 0L;
    /**
     * Wert von Satzanzahl.
     */
    private long satzAnz = 0L;
    /**
     * Wert von Userflag.
     */
    private boolean userFlag = false;
    /**
     * Gibt an, ob vor diesem Feld für den Ausdruck eine neue Seite beginnt.
     */
	private boolean seitenwechsel = false;
	/**
	 * Wert von EF Statisch.
	 */
    private boolean efStatisch = false;
    /**
     * Wert von Unterfeldstart.
     */
    private boolean unterfeldStart = false;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaEinzelfeld(){
        super();
    }

    /**
     * Gets the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name.
     *
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Gets the typ.
     *
     * @return the typ.
     */
    public String getTyp() {
        return typ;
    }
    
    /**
     * Sets the typ.
     *
     * @param typ The typ to set
     */
    public void setTyp(String typ) {
        this.typ = typ;
    }
    /**
     * Gets the typIntern.
     *
     * @return the typIntern.
     */
    public String getTypIntern() {
        return typIntern;
    }
    
    /**
     * Sets the typIntern.
     *
     * @param typIntern The typIntern to set
     */
    public void setTypIntern(String typIntern) {
        this.typIntern = typIntern;
    }
    /**
     * Gets the inhalt.
     *
     * @return the inhalt.
     */
    public String getInhalt() {
        return inhalt;
    }
    
    /**
     * Sets the inhalt.
     *
     * @param inhalt The inhalt to set
     */
    public void setInhalt(String inhalt) {
        this.inhalt = inhalt;
    }
    /**
     * Gets the stufenNr.
     *
     * @return the stufenNr.
     */
    public short getStufenNr() {
        return stufenNr;
    }
    
    /**
     * Sets the stufenNr.
     *
     * @param stufenNr The stufenNr to set
     */
    public void setStufenNr(short stufenNr) {
        this.stufenNr = stufenNr;
    }
    /**
     * Gets the satzVon.
     *
     * @return the satzVon.
     */
    public long getSatzVon() {
        return satzVon;
    }
    
    /**
     * Sets the satzVon.
     *
     * @param satzVon The satzVon to set
     */
    public void setSatzVon(long satzVon) {
        this.satzVon = satzVon;
    }
    /**
     * Gets the satzBis.
     *
     * @return the satzBis.
     */
    public long getSatzBis() {
        return satzBis;
    }
    
    /**
     * Sets the satzBis.
     *
     * @param satzBis The satzBis to set
     */
    public void setSatzBis(long satzBis) {
        this.satzBis = satzBis;
    }
    /**
     * Gets the satzAnz.
     *
     * @return the satzAnz.
     */
    public long getSatzAnz() {
        return satzAnz;
    }
    
    /**
     * Sets the satzAnz.
     *
     * @param satzAnz The satzAnz to set
     */
    public void setSatzAnz(long satzAnz) {
        this.satzAnz = satzAnz;
    }
    /**
     * Gets the userFlag.
     *
     * @return the userFlag.
     */
    public boolean getUserFlag() {
        return userFlag;
    }
    
    /**
     * Sets the userFlag.
     *
     * @param userFlag The userFlag to set
     */
    public void setUserFlag(boolean userFlag) {
        this.userFlag = userFlag;
    }
    /**
     * Gets the seitenwechsel.
     *
     * @return the seitenwechsel.
     */
    public boolean getSeitenwechsel() {
        return seitenwechsel;
    }
    
    /**
     * Sets the seitenwechsel.
     *
     * @param seitenwechsel The seitenwechsel to set
     */
    public void setSeitenwechsel(boolean seitenwechsel) {
        this.seitenwechsel = seitenwechsel;
    }
    /**
     * Gets the efStatisch.
     *
     * @return the efStatisch.
     */
    public boolean getEfStatisch() {
        return efStatisch;
    }
    
    /**
     * Sets the efStatisch.
     *
     * @param efStatisch The efStatisch to set
     */
    public void setEfStatisch(boolean efStatisch) {
        this.efStatisch = efStatisch;
    }
    /**
     * Gets the unterfeldStart.
     *
     * @return the unterfeldStart.
     */
    public boolean getUnterfeldStart() {
        return unterfeldStart;
    }
    
    /**
     * Sets the unterfeldStart.
     *
     * @param unterfeldStart The unterfeldStart to set
     */
    public void setUnterfeldStart(boolean unterfeldStart) {
        this.unterfeldStart = unterfeldStart;
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitEinzelfeld</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitEinzelfeld(MetaEinzelfeld)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitEinzelfeld(this);
    }

}
