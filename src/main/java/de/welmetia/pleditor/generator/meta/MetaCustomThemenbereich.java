package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Vector;

/**
 * Themenbereich mit den Feldern, die ihn als Klasse haben, und den Kennzeichen,
 * ob er ein Material beschreibt bzw. von einem Material oder einer Erhebung
 * verwendet wird.
 */
public class MetaCustomThemenbereich extends MetaThemenbereich {

	private Vector referenziertVon = new Vector();
	private boolean root = false;
	private boolean describesMaterial = false;
	private boolean referencedByMaterial = false;
	private boolean referencedByErhebung = false;
	private MetaPLMaterial material = null;

	/**
	 * Merkt ein TB-Feld, dessen Klasse dieser Themenbereich ist.
	 */
	public void addReferenziertVon(MetaTBFeld feld) {
		referenziertVon.add(feld);
	}

	public int countReferenzierendeFelder() {
		return referenziertVon.size();
	}

	/**
	 * Die TB-Felder, deren Klasse dieser Themenbereich ist.
	 */
	Iterator getReferenziertVon() {
		return referenziertVon.iterator();
	}

	/**
	 * true fuer den Wurzel-Themenbereich der Plausibilisierung.
	 */
	boolean isRoot() {
		return root;
	}

	void setRoot(boolean root) {
		this.root = root;
	}

	public boolean describesMaterial() {
		return describesMaterial;
	}

	public void setDescribesMaterial(boolean describesMaterial) {
		this.describesMaterial = describesMaterial;
	}

	public boolean referencedByMaterial() {
		return referencedByMaterial;
	}

	public void setReferencedByMaterial(boolean referencedByMaterial) {
		this.referencedByMaterial = referencedByMaterial;
	}

	/**
	 * true, wenn der Themenbereich von der Erhebung (vom Wurzel-Themenbereich aus)
	 * erreicht wird; gesetzt vom ErhebungsTBReferenceBuilder.
	 */
	public boolean referencedByErhebung() {
		return referencedByErhebung;
	}

	public void setReferencedByErhebung(boolean referencedByErhebung) {
		this.referencedByErhebung = referencedByErhebung;
	}

	public void setMaterial(MetaPLMaterial material) {
		this.material = material;
	}

	/**
	 * true, wenn der Themenbereich eine Referenzfunktion (Art "ref") hat.
	 */
	public boolean hasReferenceFunctions() {
		Iterator it = getFunktionen();
		while (it.hasNext()) {
			if ("ref".equals(((MetaPLFunktion) it.next()).getArt())) {
				return true;
			}
		}
		return false;
	}
}
