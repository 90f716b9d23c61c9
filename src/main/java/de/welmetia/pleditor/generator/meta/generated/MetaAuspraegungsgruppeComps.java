/*
 * Holds the ordered list of MetaAuspraegung entries of a value group and offers iteration, a
 * count, and read, append and removal by position. accept passes only this container to the
 * visitor; it does not visit the contained entries itself.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaAuspraegungsgruppeComps extends MetaBaseWelmetiaObjekt {

    private Vector auspraegungen = new Vector();

    /**
     * Null-Arg-Constructor. 
     */
    public MetaAuspraegungsgruppeComps(){
        super();
    }

    /**
     * The iterator walks the live Vector, so adding or removing entries while iterating makes it
     * throw ConcurrentModificationException.
     */
    public Iterator getAuspraegungen() {
        return auspraegungen.iterator();
        }
    
    public int sizeOfAuspraegungen() {
        return auspraegungen.size();
        }
    
    /**
     * Positions are zero-based; elementAt throws ArrayIndexOutOfBoundsException outside 0 to size
     * minus 1. The cast holds because addToAuspraegungen accepts only MetaAuspraegung.
     */
    public MetaAuspraegung getFromAuspraegungen(int position){
        return (MetaAuspraegung) auspraegungen.elementAt(position);
    }
    
    public void addToAuspraegungen(MetaAuspraegung anElement) {
        auspraegungen.add(anElement);
        }
    
    /**
     * Later entries shift down: removing position 0 from [a, b, c] returns a and leaves b at
     * position 0.
     */
    public MetaAuspraegung removeFromAuspraegungen(int position){
        return (MetaAuspraegung) auspraegungen.remove(position);
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitAuspraegungsgruppeComps</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitAuspraegungsgruppeComps(this);
    }

}
