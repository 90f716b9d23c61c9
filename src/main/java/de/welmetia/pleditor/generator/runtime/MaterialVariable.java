package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

/**
 * Feld eines Materials. Es beschreibt nur das Feld der Referenzdatei; gelesen wird es ueber
 * einen Materialausdruck ({@link Material}).
 */
public class MaterialVariable extends FeldDeskriptorImpl {

    public MaterialVariable(FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indizes) {
        super(parent, feldDeskriptor, indizes);
    }

    /**
     * @return eine Kopie an den angegebenen Indizes
     */
    public MaterialVariable getVariableAt(int[] indizes) {
        MaterialVariable copy = new MaterialVariable(getVorgaenger(), getFeldDeskriptor(), null);
        copy.setIndizes(indizes);
        return copy;
    }
}
