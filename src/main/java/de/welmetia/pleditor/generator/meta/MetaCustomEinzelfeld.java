package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import java.util.Iterator;
import java.util.Vector;

/**
 * DSB-Einzelfeld; ein Strukturfeld haelt seine direkten Unterfelder, die der
 * DSBStructureBuilder aus den flachen Feldlisten (Stufennummern) eintraegt.
 */
public class MetaCustomEinzelfeld extends MetaEinzelfeld {

	private Vector compList = new Vector();

	public Iterator getCompList() {
		return compList.iterator();
	}

	public int sizeOfCompList() {
		return compList.size();
	}

	public void addToCompList(MetaDsbFeld anElement) {
		compList.add(anElement);
	}

	public MetaDsbFeld removeFromCompList(int position) {
		return (MetaDsbFeld) compList.remove(position);
	}
}
