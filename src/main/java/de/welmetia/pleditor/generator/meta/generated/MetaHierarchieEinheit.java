/*
 * Stores one unit entry as three strings, name, zuordnung and aspName, plus a short stufe that
 * defaults to 0; aspName is plain text, not a reference to another object. accept dispatches to
 * visitHierarchieEinheit.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaHierarchieEinheit extends MetaBaseWelmetiaObjekt {
    private String name;
    private String zuordnung;
    private String aspName;
    private short stufe;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getZuordnung() {
        return zuordnung;
    }
    
    public void setZuordnung(String zuordnung) {
        this.zuordnung = zuordnung;
    }
    
    public String getAspName() {
        return aspName;
    }
    
    public void setAspName(String aspName) {
        this.aspName = aspName;
    }
    
    public short getStufe() {
        return stufe;
    }
    
    /**
     * Any short value is accepted, including 0 and negative values.
     */
    public void setStufe(short stufe) {
        this.stufe = stufe;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitHierarchieEinheit(this);
    }
}
