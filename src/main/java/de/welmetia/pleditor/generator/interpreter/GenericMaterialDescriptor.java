package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;

/**
 * Beschreibt ein Material, auf das der Interpreter über seinen Namen zugreift.
 */
public class GenericMaterialDescriptor implements MaterialDeskriptorInterface {

	private String materialName;

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
}
