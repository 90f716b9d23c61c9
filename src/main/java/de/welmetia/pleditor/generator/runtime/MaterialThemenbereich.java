package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;

/**
 * Basis der generierten Klassen, die ein Material (eine Referenzdatei) ueber einen
 * Themenbereich beschreiben. Ihre oeffentlichen Attribute sind die Felder der Referenzdatei.
 */
public abstract class MaterialThemenbereich extends FeldDeskriptorImpl implements MaterialDeskriptorInterface {

    private String materialName;
    private String materialDSBName;

    public MaterialThemenbereich(FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indizes,
        String materialName, String materialDSBName) {
        super(parent, feldDeskriptor, indizes);
        this.materialName = materialName;
        this.materialDSBName = materialDSBName;
    }

    /**
     * @return ein Exemplar desselben Materials an den angegebenen Indizes
     */
    public abstract MaterialThemenbereich getInstance(int[] indizes);

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    /**
     * @return Name der Datensatzbeschreibung des Materials
     */
    public String getMaterialDSBName() {
        return materialDSBName;
    }
}
