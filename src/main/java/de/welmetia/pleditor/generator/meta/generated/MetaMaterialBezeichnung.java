/*
 * Holds two strings, bezeichnung and archDauer; archDauer is kept as text with no parsing or
 * format check, and accept dispatches to visitMaterialBezeichnung.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaMaterialBezeichnung extends MetaBaseWelmetiaObjekt {
    private String bezeichnung;
    private String archDauer;
    
    public String getBezeichnung() {
        return bezeichnung;
    }
    
    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }
    
    public String getArchDauer() {
        return archDauer;
    }
    
    public void setArchDauer(String archDauer) {
        this.archDauer = archDauer;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitMaterialBezeichnung(this);
    }
}
