/*
 * Wraps one ordered list of MetaAuspraegung elements with iterator, size, indexed read, append and
 * indexed removal, and passes itself to visitSpezComps in accept.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaSpezComps extends MetaBaseWelmetiaObjekt {
	
	private Vector posList = new Vector();
	public MetaSpezComps() {
		super();
	}
	public Iterator getPosList() {
		return posList.iterator();
	}
		
	public int sizeOfPosList() {
		return posList.size();
	}
		
	public MetaAuspraegung getFromPosList(int position) {
		return (MetaAuspraegung) posList.elementAt(position);
	}

	public void addToPosList(MetaAuspraegung anElement) {
		posList.add(anElement);
	}
	/**
	 * Removing shifts later elements down one index: for a list [a, b, c], removeFromPosList(1)
	 * returns b and leaves c at index 1. A position outside the list throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MetaAuspraegung removeFromPosList(int position) {
		return (MetaAuspraegung) posList.remove(position);
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSpezComps(this);
	}
}
