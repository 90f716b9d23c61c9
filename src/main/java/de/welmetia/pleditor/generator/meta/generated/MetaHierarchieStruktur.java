/*
 * Groups an ordered list of MetaHierarchieEbene levels, a list of MetaHierarchieEinheit units, a
 * list of MetaEinzelfeld fields, a string oFString and a link to a MetaDsbSpezComps. Each list is
 * a private Vector with its own iterator, size, get, add and remove methods, and the three lists
 * are independent, so their sizes need not match and no index in one refers to an entry in
 * another. oFString is stored apart from hierarchieOFList and is neither derived from it nor
 * updated with it. accept dispatches to visitHierarchieStruktur and leaves descent into the parts
 * to the visitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Vector;

public class MetaHierarchieStruktur extends MetaWelmetiaObjekt {
    private Vector hierarchieEbenenList = new Vector();
    private Vector hierarchieEinheitenList = new Vector();
    /**
     * Kept in insertion order; the same MetaEinzelfeld can be added more than once.
     */
    private Vector hierarchieOFList = new Vector();
    private String oFString;
    /**
     * Held by reference, so a MetaDsbSpezComps attached here and changed elsewhere shows the
     * change through getSpezComps.
     */
    private MetaDsbSpezComps spezComps;
    
    public java.util.Iterator getHierarchieEbenenList() {
        return hierarchieEbenenList.iterator();
    }
    
    public int sizeOfHierarchieEbenenList() {
        return hierarchieEbenenList.size();
    }
    
    public MetaHierarchieEbene getFromHierarchieEbenenList(int position) {
        return (MetaHierarchieEbene)hierarchieEbenenList.elementAt(position);
    }
    
    public void addToHierarchieEbenenList(MetaHierarchieEbene anElement) {
        hierarchieEbenenList.add(anElement);
    }
    
    public MetaHierarchieEbene removeFromHierarchieEbenenList(int position) {
        return (MetaHierarchieEbene)hierarchieEbenenList.remove(position);
    }
    
    public java.util.Iterator getHierarchieEinheitenList() {
        return hierarchieEinheitenList.iterator();
    }
    
    public int sizeOfHierarchieEinheitenList() {
        return hierarchieEinheitenList.size();
    }
    
    public MetaHierarchieEinheit getFromHierarchieEinheitenList(int position) {
        return (MetaHierarchieEinheit)hierarchieEinheitenList.elementAt(position);
    }
    
    public void addToHierarchieEinheitenList(MetaHierarchieEinheit anElement) {
        hierarchieEinheitenList.add(anElement);
    }
    
    public MetaHierarchieEinheit removeFromHierarchieEinheitenList(int position) {
        return (MetaHierarchieEinheit)hierarchieEinheitenList.remove(position);
    }
    
    public java.util.Iterator getHierarchieOFList() {
        return hierarchieOFList.iterator();
    }
    
    public int sizeOfHierarchieOFList() {
        return hierarchieOFList.size();
    }
    
    public MetaEinzelfeld getFromHierarchieOFList(int position) {
        return (MetaEinzelfeld)hierarchieOFList.elementAt(position);
    }
    
    public void addToHierarchieOFList(MetaEinzelfeld anElement) {
        hierarchieOFList.add(anElement);
    }
    
    public MetaEinzelfeld removeFromHierarchieOFList(int position) {
        return (MetaEinzelfeld)hierarchieOFList.remove(position);
    }
    
    public String getOFString() {
        return oFString;
    }
    
    public void setOFString(String oFString) {
        this.oFString = oFString;
    }
    
    public MetaDsbSpezComps getSpezComps() {
        return spezComps;
    }
    
    public void setSpezComps(MetaDsbSpezComps spezComps) {
        this.spezComps = spezComps;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitHierarchieStruktur(this);
    }
}
