package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * Zuordnung zwischen einem Themenbereich und einer DSB.
 */
public class MetaMapping extends MetaWelmetiaObjekt {

    /**
     * Zugeh#246;riger Themenbereich.
     */
    private MetaThemenbereich themenbereich = null;
    /**
     * Zugeh#246;rige DSB.
     */
    private MetaDsbObjekt dSB = null;
    /**
     * Liste der Mapping-Elemente.
     */
    private Vector mappingliste = new Vector();
    /**
     * Wert von Status.
     */
    private short status = 0;
    /**
     * Mapping Liste in XML.
     */
    private String mappinglisteXml = null;
    /**
     * Wert des Attributs sourcePrecode.
     */
    private String sourcePrecode = null;
    /**
     * Wert des Attributs targetPrecode.
     */
    private String targetPrecode = null;
    /**
     * Wert des Attributs sourcePostcode.
     */
    private String sourcePostcode = null;
    /**
     * Wert des Attributs targetPostcode.
     */
    private String targetPostcode = null;

    /**
     * Null-Arg-Constructor. 
     */
    public MetaMapping(){
        super();
    }

    /**
     * Gets the themenbereich.
     *
     * @return the themenbereich.
     */
    public MetaThemenbereich getThemenbereich() {
        return themenbereich;
    }
    
    /**
     * Sets the themenbereich.
     *
     * @param themenbereich The themenbereich to set
     */
    public void setThemenbereich(MetaThemenbereich themenbereich) {
        this.themenbereich = themenbereich;
    }
    /**
     * Gets the dSB.
     *
     * @return the dSB.
     */
    public MetaDsbObjekt getDSB() {
        return dSB;
    }
    
    /**
     * Sets the dSB.
     *
     * @param dSB The dSB to set
     */
    public void setDSB(MetaDsbObjekt dSB) {
        this.dSB = dSB;
    }
    public Iterator getMappingliste() {
        return mappingliste.iterator();
        }
    
    public int sizeOfMappingliste() {
        return mappingliste.size();
        }
    
    public MetaMappingElement getFromMappingliste(int position){
        return (MetaMappingElement) mappingliste.elementAt(position);
    }
    
    public void addToMappingliste(MetaMappingElement anElement) {
        mappingliste.add(anElement);
        }
    
    public MetaMappingElement removeFromMappingliste(int position){
        return (MetaMappingElement) mappingliste.remove(position);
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
    /**
     * Gets the mappinglisteXml.
     *
     * @return the mappinglisteXml.
     */
    public String getMappinglisteXml() {
        return mappinglisteXml;
    }
    
    /**
     * Sets the mappinglisteXml.
     *
     * @param mappinglisteXml The mappinglisteXml to set
     */
    public void setMappinglisteXml(String mappinglisteXml) {
        this.mappinglisteXml = mappinglisteXml;
    }
    /**
     * Gets the sourcePrecode.
     *
     * @return the sourcePrecode.
     */
    public String getSourcePrecode() {
        return sourcePrecode;
    }
    
    /**
     * Sets the sourcePrecode.
     *
     * @param sourcePrecode The sourcePrecode to set
     */
    public void setSourcePrecode(String sourcePrecode) {
        this.sourcePrecode = sourcePrecode;
    }
    /**
     * Gets the targetPrecode.
     *
     * @return the targetPrecode.
     */
    public String getTargetPrecode() {
        return targetPrecode;
    }
    
    /**
     * Sets the targetPrecode.
     *
     * @param targetPrecode The targetPrecode to set
     */
    public void setTargetPrecode(String targetPrecode) {
        this.targetPrecode = targetPrecode;
    }
    /**
     * Gets the sourcePostcode.
     *
     * @return the sourcePostcode.
     */
    public String getSourcePostcode() {
        return sourcePostcode;
    }
    
    /**
     * Sets the sourcePostcode.
     *
     * @param sourcePostcode The sourcePostcode to set
     */
    public void setSourcePostcode(String sourcePostcode) {
        this.sourcePostcode = sourcePostcode;
    }
    /**
     * Gets the targetPostcode.
     *
     * @return the targetPostcode.
     */
    public String getTargetPostcode() {
        return targetPostcode;
    }
    
    /**
     * Sets the targetPostcode.
     *
     * @param targetPostcode The targetPostcode to set
     */
    public void setTargetPostcode(String targetPostcode) {
        this.targetPostcode = targetPostcode;
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitMapping</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitMapping(MetaMapping)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitMapping(this);
    }

}
