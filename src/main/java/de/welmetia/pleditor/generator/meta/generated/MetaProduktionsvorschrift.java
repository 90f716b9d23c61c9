/*
 * Holds an ordered list of MetaPvObjekt entries together with pvKode, a short status, kommentar, a
 * sichtbar flag and the string pvXml. The list is a private Vector filled only through
 * addToObjektListe, and pvXml is a separate string that is neither built from the list nor kept in
 * step with it, so changing one leaves the other as it was. accept dispatches to
 * visitProduktionsvorschrift.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Vector;

public class MetaProduktionsvorschrift extends MetaWelmetiaObjekt {
    private Vector objektListe = new Vector();
    private String pvKode;
    private short status;
    private String kommentar;
    private boolean sichtbar;
    private String pvXml;
    
    /**
     * The returned iterator reads the live Vector, so its remove deletes from objektListe itself.
     */
    public java.util.Iterator getObjektListe() {
        return objektListe.iterator();
    }
    
    public int sizeOfObjektListe() {
        return objektListe.size();
    }
    
    public MetaPvObjekt getFromObjektListe(int position) {
        return (MetaPvObjekt)objektListe.elementAt(position);
    }
    
    public void addToObjektListe(MetaPvObjekt anElement) {
        objektListe.add(anElement);
    }
    
    public MetaPvObjekt removeFromObjektListe(int position) {
        return (MetaPvObjekt)objektListe.remove(position);
    }
    
    public String getPvKode() {
        return pvKode;
    }
    
    public void setPvKode(String pvKode) {
        this.pvKode = pvKode;
    }
    
    public short getStatus() {
        return status;
    }
    
    public void setStatus(short status) {
        this.status = status;
    }
    
    public String getKommentar() {
        return kommentar;
    }
    
    public void setKommentar(String kommentar) {
        this.kommentar = kommentar;
    }
    
    public boolean getSichtbar() {
        return sichtbar;
    }
    
    public void setSichtbar(boolean sichtbar) {
        this.sichtbar = sichtbar;
    }
    
    public String getPvXml() {
        return pvXml;
    }
    
    public void setPvXml(String pvXml) {
        this.pvXml = pvXml;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitProduktionsvorschrift(this);
    }
}
