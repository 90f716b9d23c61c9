/*
 * Keeps two independent ordered lists for one DSB: fields, including their Einzelfeld and
 * Kommentar subclasses, and record types as MetaSatzart. Both lists have the same accessors: an
 * iterator, a size, and zero-based read, append and removal. accept passes only this container to
 * the visitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * Felder und Satzarten einer DSB.
 */
public class MetaDsbComps extends MetaBaseWelmetiaObjekt {

    /**
     * Entries stay in insertion order. The list can hold a MetaEinzelfeld, a MetaDsbKommentar and
     * its subclasses side by side.
     */
    private Vector compList = new Vector();
    /**
     * The index of a record type here has no link to any index in compList.
     */
    private Vector satzList = new Vector();

    /**
     * Null-Arg-Constructor. 
     */
    public MetaDsbComps(){
        super();
    }

    public Iterator getCompList() {
        return compList.iterator();
        }
    
    public int sizeOfCompList() {
        return compList.size();
        }
    
    /**
     * elementAt throws ArrayIndexOutOfBoundsException for a position outside 0 to size minus 1.
     * The cast holds because addToCompList accepts only MetaDsbFeld.
     */
    public MetaDsbFeld getFromCompList(int position){
        return (MetaDsbFeld) compList.elementAt(position);
    }
    
    public void addToCompList(MetaDsbFeld anElement) {
        compList.add(anElement);
        }
    
    /**
     * Later fields shift down, so when removing several, go from the highest position down.
     */
    public MetaDsbFeld removeFromCompList(int position){
        return (MetaDsbFeld) compList.remove(position);
    }

    public Iterator getSatzList() {
        return satzList.iterator();
        }
    
    public int sizeOfSatzList() {
        return satzList.size();
        }
    
    public MetaSatzart getFromSatzList(int position){
        return (MetaSatzart) satzList.elementAt(position);
    }
    
    public void addToSatzList(MetaSatzart anElement) {
        satzList.add(anElement);
        }
    
    /**
     * Same shifting as compList: removing position 1 from [s0, s1, s2] returns s1 and moves s2 to
     * position 1.
     */
    public MetaSatzart removeFromSatzList(int position){
        return (MetaSatzart) satzList.remove(position);
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitDsbComps</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitDsbComps(MetaDsbComps)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitDsbComps(this);
    }

}
