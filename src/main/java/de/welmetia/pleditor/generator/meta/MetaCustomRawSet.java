package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

/**
 * Rohdaten-Satz mit dem Namen seiner Quelle in der DSB.
 */
public class MetaCustomRawSet extends MetaRawSet {

	private String dSBName = null;

	public void setDSBName(String name) {
		dSBName = name;
	}
}
