/*
 * Adds two strings, formel and splvKode, to what MetaAuspraegung holds, and its accept calls
 * visitGliederungAuspraegung so a visitor sees this specific type.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaGliederungAuspraegung extends MetaAuspraegung {
    private String formel;
    private String splvKode;
    
    public String getFormel() {
        return formel;
    }
    
    public void setFormel(String formel) {
        this.formel = formel;
    }
    
    public String getSplvKode() {
        return splvKode;
    }
    
    public void setSplvKode(String splvKode) {
        this.splvKode = splvKode;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitGliederungAuspraegung(this);
    }
}
