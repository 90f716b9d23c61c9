package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Kommentar innerhalb einer Satzart:
 * <ul>
 * <li>Inhalt				Inhalt (Text)
 * <li>UserFlag
 * <li>Seitenwechsel	Gibt an, ob direkt vor diesem Eintrag ein Seitenwechsel
 * 						für den Ausdruck einzuf#252;gen ist
 * </ul>
 */
public class MetaDsbKommentar extends MetaDsbFeld {

    /**
     * Zugeh#246;riger Inhalt.
     */
    private String inhalt = null;
    /**
     * Wert von UserFlag.
     */
    private boolean userFlag = false;
    /**
     * Wert von Seitenwechsel.
     */
    private boolean seitenwechsel = false;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaDsbKommentar(){
        super();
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
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitDsbKommentar</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitDsbKommentar(MetaDsbKommentar)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitDsbKommentar(this);
    }

}
