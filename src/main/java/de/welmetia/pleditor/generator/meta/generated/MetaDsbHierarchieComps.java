/*
 * Wraps an ordered list of MetaHierarchieStruktur objects in a private Vector, reachable only
 * through the iterator, size, positional get, add and remove methods, so every element stays a
 * MetaHierarchieStruktur or null. accept dispatches to visitDsbHierarchieComps and does not visit
 * the list entries itself.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Vector;

public class MetaDsbHierarchieComps extends MetaBaseWelmetiaObjekt {
    private Vector hierarchieList = new Vector();
    
    /**
     * The iterator is fail-fast: calling addToHierarchieList or removeFromHierarchieList while
     * iterating makes the next step throw ConcurrentModificationException.
     */
    public java.util.Iterator getHierarchieList() {
        return hierarchieList.iterator();
    }
    
    public int sizeOfHierarchieList() {
        return hierarchieList.size();
    }
    
    public MetaHierarchieStruktur getFromHierarchieList(int position) {
        return (MetaHierarchieStruktur)hierarchieList.elementAt(position);
    }
    
    public void addToHierarchieList(MetaHierarchieStruktur anElement) {
        hierarchieList.add(anElement);
    }
    
    public MetaHierarchieStruktur removeFromHierarchieList(int position) {
        return (MetaHierarchieStruktur)hierarchieList.remove(position);
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitDsbHierarchieComps(this);
    }
}
