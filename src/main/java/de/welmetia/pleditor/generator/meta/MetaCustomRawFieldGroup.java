package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;

/**
 * Rohdaten-Feldgruppe mit Quelle in der DSB, Dimensionen und dem umgebenden
 * Element (wie <code>MetaCustomRawField</code>).
 */
public class MetaCustomRawFieldGroup extends MetaRawFieldGroup {

	private String dSBName = null;
	private int[] dimensions = null;
	private MetaElement rawParent = null;

	public String getDSBName() {
		return dSBName;
	}

	public void setDSBName(String name) {
		dSBName = name;
	}

	/**
	 * Dimensionen der Gruppe (N = -1), null ohne Angabe.
	 */
	public int[] dimensions() {
		return dimensions;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
	}

	MetaElement getRawParent() {
		return rawParent;
	}

	public void setRawParent(MetaElement parent) {
		rawParent = parent;
	}

	/**
	 * Der Namenspfad der Gruppe ueber Satz und umgebende Feldgruppen.
	 */
	public String hierarchyAsString() {
		return MetaCustomRawField.hierarchyAsString(getName(), rawParent);
	}
}
