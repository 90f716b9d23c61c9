package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;

/**
 * Hilfsvariable mit Dimensionen, geparster Belegung und Rueckverweis auf ihren
 * Themenbereich.
 */
public class MetaCustomVariable extends MetaPLVariable {

	private int[] dimensions = null;
	private MetaProgram metaBelegung = null;
	private MetaCustomThemenbereich themenbereich = null;

	/**
	 * Dimensionen der Variablen (N = -1), null fuer eine skalare Variable.
	 */
	public int[] dimensions() {
		return dimensions;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
	}

	public MetaProgram getMetaBelegung() {
		return metaBelegung;
	}

	public void setMetaBelegung(MetaProgram metaBelegung) {
		this.metaBelegung = metaBelegung;
	}

	public MetaCustomThemenbereich getThemenbereich() {
		return themenbereich;
	}

	public void setThemenbereich(MetaCustomThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}
}
