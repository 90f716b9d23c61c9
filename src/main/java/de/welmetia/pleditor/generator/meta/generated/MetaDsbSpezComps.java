/*
 * Holds two separate ordered lists, one of MetaSpezifikation and one of
 * MetaEingeschraenkteSpezifikation, each in its own Vector with the same set of iterator, size,
 * get, add and remove methods. The lists are not linked: adding to spezList adds nothing to
 * eingSpezList, and an entry of eingSpezList may point to a specification absent from spezList.
 * Removing from one list leaves the other untouched. accept dispatches to visitDsbSpezComps.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Vector;

public class MetaDsbSpezComps extends MetaBaseWelmetiaObjekt {
    private Vector spezList = new Vector();
    private Vector eingSpezList = new Vector();
    
    public java.util.Iterator getSpezList() {
        return spezList.iterator();
    }
    
    public int sizeOfSpezList() {
        return spezList.size();
    }
    
    public MetaSpezifikation getFromSpezList(int position) {
        return (MetaSpezifikation)spezList.elementAt(position);
    }
    
    public void addToSpezList(MetaSpezifikation anElement) {
        spezList.add(anElement);
    }
    
    public MetaSpezifikation removeFromSpezList(int position) {
        return (MetaSpezifikation)spezList.remove(position);
    }
    
    public java.util.Iterator getEingSpezList() {
        return eingSpezList.iterator();
    }
    
    public int sizeOfEingSpezList() {
        return eingSpezList.size();
    }
    
    /**
     * The index runs from 0 to sizeOfEingSpezList()-1; outside that range Vector.elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public MetaEingeschraenkteSpezifikation getFromEingSpezList(int position) {
        return (MetaEingeschraenkteSpezifikation)eingSpezList.elementAt(position);
    }
    
    public void addToEingSpezList(MetaEingeschraenkteSpezifikation anElement) {
        eingSpezList.add(anElement);
    }
    
    public MetaEingeschraenkteSpezifikation removeFromEingSpezList(int position) {
        return (MetaEingeschraenkteSpezifikation)eingSpezList.remove(position);
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitDsbSpezComps(this);
    }
}
