package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;

/**
 * Funktionsparameter mit Dimensionen.
 */
public class MetaCustomParameter extends MetaPLParameter {

	private int[] dimensions = null;

	/**
	 * Dimensionen eines Listenparameters (N = -1), sonst null.
	 */
	public int[] dimensions() {
		return dimensions;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
	}
}
