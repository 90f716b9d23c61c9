package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Bezeichnet ein Material (eine Referenzdatei).
 */
public interface MaterialDeskriptorInterface {

    public String getMaterialName();

    public void setMaterialName(String materialName);
}
