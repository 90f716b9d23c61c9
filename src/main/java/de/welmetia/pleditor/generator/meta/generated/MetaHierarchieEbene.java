/*
 * Describes one level entry: the strings vergleichsWert, splvKode and vergleich, a short typ, a
 * short stufe, a komplett flag, a single MetaEinzelfeld and a list of MetaEinzelfeld objects.
 * Nothing here checks that vergleich, vergleichsWert and vergleichsFeld fit together, or that
 * stufe matches a position in the containing structure; values are stored as set. The list is a
 * private Vector filled only through addToGrwList, so its positional cast always yields a
 * MetaEinzelfeld or null. accept dispatches to visitHierarchieEbene.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Vector;

public class MetaHierarchieEbene extends MetaBaseWelmetiaObjekt {
    private String vergleichsWert;
    private String splvKode;
    private String vergleich;
    private short typ;
    private short stufe;
    private boolean komplett;
    /**
     * A single MetaEinzelfeld held by reference and kept apart from grwList; the same field object
     * can sit in both.
     */
    private MetaEinzelfeld vergleichsFeld;
    private Vector grwList = new Vector();
    
    public String getVergleichsWert() {
        return vergleichsWert;
    }
    
    public void setVergleichsWert(String vergleichsWert) {
        this.vergleichsWert = vergleichsWert;
    }
    
    public String getSplvKode() {
        return splvKode;
    }
    
    public void setSplvKode(String splvKode) {
        this.splvKode = splvKode;
    }
    
    public String getVergleich() {
        return vergleich;
    }
    
    public void setVergleich(String vergleich) {
        this.vergleich = vergleich;
    }
    
    public short getTyp() {
        return typ;
    }
    
    public void setTyp(short typ) {
        this.typ = typ;
    }
    
    public short getStufe() {
        return stufe;
    }
    
    public void setStufe(short stufe) {
        this.stufe = stufe;
    }
    
    public boolean getKomplett() {
        return komplett;
    }
    
    public void setKomplett(boolean komplett) {
        this.komplett = komplett;
    }
    
    public MetaEinzelfeld getVergleichsFeld() {
        return vergleichsFeld;
    }
    
    public void setVergleichsFeld(MetaEinzelfeld vergleichsFeld) {
        this.vergleichsFeld = vergleichsFeld;
    }
    
    public java.util.Iterator getGrwList() {
        return grwList.iterator();
    }
    
    public int sizeOfGrwList() {
        return grwList.size();
    }
    
    public MetaEinzelfeld getFromGrwList(int position) {
        return (MetaEinzelfeld)grwList.elementAt(position);
    }
    
    public void addToGrwList(MetaEinzelfeld anElement) {
        grwList.add(anElement);
    }
    
    /**
     * Returns the removed field and moves each later one down by one index, so positions taken in
     * an earlier loop no longer match after a removal.
     */
    public MetaEinzelfeld removeFromGrwList(int position) {
        return (MetaEinzelfeld)grwList.remove(position);
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitHierarchieEbene(this);
    }
}
