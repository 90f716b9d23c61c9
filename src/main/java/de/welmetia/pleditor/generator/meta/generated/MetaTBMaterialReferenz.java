/*
 * Bean linking a subject area to a material. It holds name, description and comment text plus a
 * reference to the MetaPLMaterial that describes the material, and accept dispatches to
 * visitTBMaterialReferenz.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/** Verweis eines Themenbereichs auf ein Material **/
public class MetaTBMaterialReferenz extends MetaBaseWelmetiaObjekt {
	private String name = null;
	private String beschreibung = null;
	private String kommentar = null;
	/**
	 * Holds the object itself. setMaterialbeschreibung stores the reference it receives, so later
	 * changes to that MetaPLMaterial are visible through this bean.
	 */
	private MetaPLMaterial materialbeschreibung = null;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBeschreibung() {
		return beschreibung;
	}
	public void setBeschreibung(String beschreibung) {
		this.beschreibung = beschreibung;
	}
	public String getKommentar() {
		return kommentar;
	}
	public void setKommentar(String kommentar) {
		this.kommentar = kommentar;
	}
	public MetaPLMaterial getMaterialbeschreibung() {
		return materialbeschreibung;
	}
	public void setMaterialbeschreibung(MetaPLMaterial materialbeschreibung) {
		this.materialbeschreibung = materialbeschreibung;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitTBMaterialReferenz(this);
	}
}
