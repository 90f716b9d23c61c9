package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;

/**
 * Initialisierungswert mit Dimensionen und Rueckverweis auf seinen Themenbereich.
 */
public class MetaCustomInitwert extends MetaPLInitwert {

	private int[] dimensions = null;
	private MetaCustomThemenbereich themenbereich = null;

	/**
	 * Dimensionen des Werts (N = -1), null fuer einen skalaren Wert.
	 */
	public int[] dimensions() {
		return dimensions;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
	}

	public MetaCustomThemenbereich getThemenbereich() {
		return themenbereich;
	}

	public void setThemenbereich(MetaCustomThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}
}
