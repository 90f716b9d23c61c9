package de.welmetia.pleditor.generator.runtime.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inhalt einer Referenzdatei (eines Materials) für einen Testfall: ein {@link FieldValues} je
 * Satz.
 */
public class MaterialValues {

    /**
     * Name des Materials, wie ihn der Referenzdateizugriff erfragt.
     */
    private String materialName;

    /**
     * Die Sätze der Referenzdatei.
     */
    private List fieldValues = new ArrayList();

    /**
     * Erzeugt eine leere Referenzdatei.
     *
     * @param materialName Name des Materials.
     */
    public MaterialValues(String materialName) {
        this.materialName = materialName;
    }

    /**
     * Liefert den Namen des Materials.
     *
     * @return Name des Materials.
     */
    public String getMaterialName() {
        return materialName;
    }

    /**
     * Fügt einen Satz hinzu.
     *
     * @param values die Werte des Satzes.
     */
    public void addFieldValues(FieldValues values) {
        fieldValues.add(values);
    }

    /**
     * Liefert die Sätze.
     *
     * @return ein Iterator, welcher {@link FieldValues} enthält.
     */
    public Iterator getFieldValues() {
        return fieldValues.iterator();
    }
}
