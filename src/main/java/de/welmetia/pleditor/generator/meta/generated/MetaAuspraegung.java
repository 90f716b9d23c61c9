package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Eine einzelne Auspr#228;gung innerhalb einer Auspr#228;gungsgruppe.
 */
public class MetaAuspraegung extends MetaBaseWelmetiaObjekt {

    /**
     * Zugeh#246;rige Nummer.
     */
    private long nr = 0L;
    /**
     * Der Name der Auspr#228;gung.
     */
    private String name = null;
    /**
     * Fachschl#252;ssel.
     */
    private String fachschluessel = null;
    /**
     * Langtext der Auspr#228;gung.
     */
    private String langtext = null;
    /**
     * Kurztext der Auspr#228;gung.
     */
    private String kurztext = null;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaAuspraegung(){
        super();
    }

    /**
     * Gets the nr.
     *
     * @return the nr.
     */
    public long getNr() {
        return nr;
    }
    
    /**
     * Sets the nr.
     *
     * @param nr The nr to set
     */
    public void setNr(long nr) {
        this.nr = nr;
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
     * Gets the fachschluessel.
     *
     * @return the fachschluessel.
     */
    public String getFachschluessel() {
        return fachschluessel;
    }
    
    /**
     * Sets the fachschluessel.
     *
     * @param fachschluessel The fachschluessel to set
     */
    public void setFachschluessel(String fachschluessel) {
        this.fachschluessel = fachschluessel;
    }
    /**
     * Gets the langtext.
     *
     * @return the langtext.
     */
    public String getLangtext() {
        return langtext;
    }
    
    /**
     * Sets the langtext.
     *
     * @param langtext The langtext to set
     */
    public void setLangtext(String langtext) {
        this.langtext = langtext;
    }
    /**
     * Gets the kurztext.
     *
     * @return the kurztext.
     */
    public String getKurztext() {
        return kurztext;
    }
    
    /**
     * Sets the kurztext.
     *
     * @param kurztext The kurztext to set
     */
    public void setKurztext(String kurztext) {
        this.kurztext = kurztext;
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitAuspraegung</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitAuspraegung(MetaAuspraegung)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitAuspraegung(this);
    }

}
