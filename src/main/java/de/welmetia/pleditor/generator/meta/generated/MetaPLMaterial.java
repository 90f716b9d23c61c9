/*
 * Holds one Material: an external name, the strings eVASNr and bZR, and single references to a
 * MetaThemenbereich, a MetaDsbObjekt and a MetaMapping. It has no lists. Each reference starts
 * null and is replaced as a whole by its setter, and accept hands the object to visitPLMaterial.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/** Material **/
public class MetaPLMaterial extends MetaWelmetiaObjekt {
	private String externerName = null;
	private String eVASNr = null;
	private String bZR = null;
	private MetaThemenbereich themenbereich = null;
	/**
	 * Bean introspection takes property names from the accessors, not the fields. It reports these
	 * as DSB, EVASNr and BZR.
	 */
	private MetaDsbObjekt dSB = null;
	private MetaMapping mapping = null;

	public String getExternerName() {
		return externerName;
	}
	public void setExternerName(String externerName) {
		this.externerName = externerName;
	}
	public String getEVASNr() {
		return eVASNr;
	}
	public void setEVASNr(String eVASNr) {
		this.eVASNr = eVASNr;
	}
	public String getBZR() {
		return bZR;
	}
	public void setBZR(String bZR) {
		this.bZR = bZR;
	}
	public MetaThemenbereich getThemenbereich() {
		return themenbereich;
	}
	public void setThemenbereich(MetaThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}
	public MetaDsbObjekt getDSB() {
		return dSB;
	}
	public void setDSB(MetaDsbObjekt dSB) {
		this.dSB = dSB;
	}
	public MetaMapping getMapping() {
		return mapping;
	}
	public void setMapping(MetaMapping mapping) {
		this.mapping = mapping;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPLMaterial(this);
	}
}
