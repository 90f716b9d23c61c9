package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * Einzelne Zuordnung eines DSB-Feldes zu Feldern des Themenbereichs.
 */
public class MetaMappingElement extends MetaBaseWelmetiaObjekt {

    /**
     * Zugeh#246;riges DSB-Feld.
     */
    private MetaEinzelfeld feldDSB = null;
    /**
     * Satzart des zu mappenden Feldes.
     */
    private MetaSatzart feldSatzart = null;
    private Vector feldTBListe = new Vector();
    /**
     * Wert von QuellRegel.
     */
    private String quellRegel = null;
    /**
     * Wert von ZielRegel.
     */
    private String zielRegel = null;
    /**
     * Wert von MappingTyp.
     */
    private short mappingTyp = 0;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaMappingElement(){
        super();
    }

    /**
     * Gets the feldDSB.
     *
     * @return the feldDSB.
     */
    public MetaEinzelfeld getFeldDSB() {
        return feldDSB;
    }
    
    /**
     * Sets the feldDSB.
     *
     * @param feldDSB The feldDSB to set
     */
    public void setFeldDSB(MetaEinzelfeld feldDSB) {
        this.feldDSB = feldDSB;
    }
    /**
     * Gets the feldSatzart.
     *
     * @return the feldSatzart.
     */
    public MetaSatzart getFeldSatzart() {
        return feldSatzart;
    }
    
    /**
     * Sets the feldSatzart.
     *
     * @param feldSatzart The feldSatzart to set
     */
    public void setFeldSatzart(MetaSatzart feldSatzart) {
        this.feldSatzart = feldSatzart;
    }
    public Iterator getFeldTBListe() {
        return feldTBListe.iterator();
        }
    
    public int sizeOfFeldTBListe() {
        return feldTBListe.size();
        }
    
    public MetaTBFeld getFromFeldTBListe(int position){
        return (MetaTBFeld) feldTBListe.elementAt(position);
    }
    
    public void addToFeldTBListe(MetaTBFeld anElement) {
        feldTBListe.add(anElement);
        }
    
    public MetaTBFeld removeFromFeldTBListe(int position){
        return (MetaTBFeld) feldTBListe.remove(position);
    }

    /**
     * Gets the quellRegel.
     *
     * @return the quellRegel.
     */
    public String getQuellRegel() {
        return quellRegel;
    }
    
    /**
     * Sets the quellRegel.
     *
     * @param quellRegel The quellRegel to set
     */
    public void setQuellRegel(String quellRegel) {
        this.quellRegel = quellRegel;
    }
    /**
     * Gets the zielRegel.
     *
     * @return the zielRegel.
     */
    public String getZielRegel() {
        return zielRegel;
    }
    
    /**
     * Sets the zielRegel.
     *
     * @param zielRegel The zielRegel to set
     */
    public void setZielRegel(String zielRegel) {
        this.zielRegel = zielRegel;
    }
    /**
     * Gets the mappingTyp.
     *
     * @return the mappingTyp.
     */
    public short getMappingTyp() {
        return mappingTyp;
    }
    
    /**
     * Sets the mappingTyp.
     *
     * @param mappingTyp The mappingTyp to set
     */
    public void setMappingTyp(short mappingTyp) {
        this.mappingTyp = mappingTyp;
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitMappingElement</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitMappingElement(MetaMappingElement)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitMappingElement(this);
    }

}
