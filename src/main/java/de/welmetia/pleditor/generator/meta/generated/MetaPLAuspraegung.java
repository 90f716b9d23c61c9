/*
 * Holds one Ausprägung: kode, a hierarchy-level string, splvKode, label, tooltip and an ordered
 * list of child MetaAuspraegung entries. This class is itself a MetaAuspraegung, so instances can
 * be nested in each other's lists to any depth. accept only calls visitPLAuspraegung and does not
 * visit the children; descending is left to the visitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/** Ausprägung **/
public class MetaPLAuspraegung extends MetaAuspraegung {
	private String kode = null;
	/**
	 * Kept as text, separate from the actual nesting in auspraegungen; nothing here checks that
	 * the two agree.
	 */
	private String hierarchieebene = null;
	private Vector auspraegungen = new Vector();
	private String splvKode = null;
	private String bezeichnung = null;
	private String tooltip = null;

	public String getKode() {
		return kode;
	}
	public void setKode(String kode) {
		this.kode = kode;
	}
	public String getHierarchieebene() {
		return hierarchieebene;
	}
	public void setHierarchieebene(String hierarchieebene) {
		this.hierarchieebene = hierarchieebene;
	}

	public Iterator getAuspraegungen() {
		return this.auspraegungen.iterator();
	}
	public int sizeOfAuspraegungen() {
		return this.auspraegungen.size();
	}
	/**
	 * Position must lie in 0..sizeOfAuspraegungen()-1, otherwise Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException, which means any position fails on a new object.
	 */
	public MetaAuspraegung getFromAuspraegungen(int position) {
		return (MetaAuspraegung)this.auspraegungen.elementAt(position);
	}
	public void addToAuspraegungen(MetaAuspraegung anElement) {
		this.auspraegungen.add(anElement);
	}
	public MetaAuspraegung removeFromAuspraegungen(int position) {
		return (MetaAuspraegung)this.auspraegungen.remove(position);
	}
	public String getSplvKode() {
		return splvKode;
	}
	public void setSplvKode(String splvKode) {
		this.splvKode = splvKode;
	}
	public String getBezeichnung() {
		return bezeichnung;
	}
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLAuspraegung(this);
	}
}
