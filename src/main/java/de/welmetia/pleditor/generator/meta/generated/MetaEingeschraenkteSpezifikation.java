/*
 * Pairs one MetaProgramm with one MetaSpezifikation by reference; both start null and are set
 * independently, so either may be missing when a visitor reaches this object through
 * visitEingeschraenkteSpezifikation.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaEingeschraenkteSpezifikation extends MetaBaseWelmetiaObjekt {
	private MetaProgramm programm;
	private MetaSpezifikation spezifikation;

	public MetaProgramm getProgramm() {
		return programm;
	}

	public void setProgramm(MetaProgramm programm) {
		this.programm = programm;
	}

	public MetaSpezifikation getSpezifikation() {
		return spezifikation;
	}

	public void setSpezifikation(MetaSpezifikation spezifikation) {
		this.spezifikation = spezifikation;
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitEingeschraenkteSpezifikation(this);
	}
}
