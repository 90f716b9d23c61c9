/*
 * Bundles a name, a MetaDatBObjekt, a short linkTyp code and a bausteine string with plain getters
 * and setters, and enters a visitor through visitProgrammLink.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaProgrammLink extends MetaBaseWelmetiaObjekt {
	
	private String name;
	/**
	 * Stored as a reference, not a copy, and null until setDatbObjekt runs; nothing stops the same
	 * MetaDatBObjekt from also sitting in a program's datBObjekte list.
	 */
	private MetaDatBObjekt datbObjekt;
	private short linkTyp;
	private String bausteine;
	public MetaProgrammLink() {
		super();
	}
	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

	public MetaDatBObjekt getDatbObjekt() {
		return datbObjekt;
	}

	public void setDatbObjekt(MetaDatBObjekt newDatbObjekt) {
		datbObjekt = newDatbObjekt;
	}

	public short getLinkTyp() {
		return linkTyp;
	}

	public void setLinkTyp(short newLinkTyp) {
		linkTyp = newLinkTyp;
	}

	public String getBausteine() {
		return bausteine;
	}

	public void setBausteine(String newBausteine) {
		bausteine = newBausteine;
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgrammLink(this);
	}
}
