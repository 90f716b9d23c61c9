package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;

/**
 * Ablauf mit geparster Spezifikation und Rueckverweis auf seinen Themenbereich.
 */
public class MetaCustomAblauf extends MetaPLAblauf {

	private MetaProgram metaSpezifikation = null;
	private MetaCustomThemenbereich themenbereich = null;
	private boolean kompilierbar = true;

	public MetaProgram getMetaSpezifikation() {
		return metaSpezifikation;
	}

	public void setMetaSpezifikation(MetaProgram metaSpezifikation) {
		this.metaSpezifikation = metaSpezifikation;
	}

	public MetaCustomThemenbereich getThemenbereich() {
		return themenbereich;
	}

	public void setThemenbereich(MetaCustomThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}

	/**
	 * false, wenn sich die Spezifikation nicht parsen liess (der Parser setzt
	 * dann ein leeres Ersatzprogramm).
	 */
	public boolean istKompilierbar() {
		return kompilierbar;
	}

	public void setKompilierbar(boolean kompilierbar) {
		this.kompilierbar = kompilierbar;
	}
}
