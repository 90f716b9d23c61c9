package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

/**
 * Rohdatenfeld mit Quelle in der DSB, Dimensionen und dem umgebenden Element
 * (Feldgruppe, Satz oder Rohdatensatz).
 */
public class MetaCustomRawField extends MetaRawField {

	private String dSBName = null;
	private int[] dimensions = null;
	private MetaElement rawParent = null;

	public String getDSBName() {
		return dSBName;
	}

	public void setDSBName(String name) {
		dSBName = name;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
	}

	public void setRawParent(MetaElement parent) {
		rawParent = parent;
	}

	/**
	 * Der Namenspfad des Felds ueber Satz und Feldgruppen, z.B. "satz.gruppe.feld".
	 */
	public String hierarchyAsString() {
		return hierarchyAsString(getName(), rawParent);
	}

	/**
	 * Setzt den Pfad aus dem Namen und den Namen der umgebenden Feldgruppen und
	 * des Satzes zusammen; der Rohdatensatz selbst gehoert nicht dazu.
	 */
	static String hierarchyAsString(String name, MetaElement parent) {
		StringBuffer hierarchy = new StringBuffer(name);
		while (parent instanceof MetaCustomRawFieldGroup) {
			MetaCustomRawFieldGroup group = (MetaCustomRawFieldGroup) parent;
			hierarchy.insert(0, group.getName() + ".");
			parent = group.getRawParent();
		}
		if (parent instanceof MetaRawSet) {
			hierarchy.insert(0, ((MetaRawSet) parent).getName() + ".");
		}
		return hierarchy.toString();
	}
}
