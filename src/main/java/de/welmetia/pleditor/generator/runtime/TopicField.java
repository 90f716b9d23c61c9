package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.util.PlGeneratorUtil;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Basis der generierten Themenbereichsklassen. Deren oeffentliche Attribute sind die Felder
 * des Themenbereichs (FeatureVariable, FeatureArray, Themenbereiche und TopicArray).
 */
public abstract class TopicField extends FeldDeskriptorImpl {

    public TopicField(FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indizes) {
        super(parent, feldDeskriptor, indizes);
    }

    /**
     * @return ein Exemplar desselben Themenbereichs an den angegebenen Indizes
     */
    public abstract TopicField getInstance(int[] indizes);

    /**
     * Nimmt die Fehlwerte der Felder dieses Themenbereichs in den Vektor auf. Ueberschrieben in
     * Themenbereichen, deren Merkmale Fehlwerte haben.
     */
    public void addFehlwerte(PlausiRuntimeContext context, Vector fehlwerte) {
    }

    /**
     * Liefert ein Feld ueber seinen hierarchischen Namen, z.B. <code>person[2].alter</code>;
     * die Indizes zaehlen ab 1.
     *
     * @throws RuntimeException wenn es das Feld nicht gibt
     */
    public Variable getField(PlausiRuntimeContext context, String hierarchicalName) {
        Object current = this;
        String[] teile = hierarchicalName.split("\\.");
        for (int i = 0; i < teile.length; i++) {
            String name = teile[i];
            int[] indizes = null;
            int klammer = name.indexOf('[');
            if (klammer >= 0) {
                indizes = PlGeneratorUtil.parseExternalIndex(name.substring(klammer));
                name = name.substring(0, klammer);
            }
            try {
                Field field = current.getClass().getField(StringHelper.getEscapedName(name));
                current = field.get(current);
            } catch (Exception e) {
                throw new RuntimeException("Kein Feld " + name + " im Feldnamen " + hierarchicalName + ".", e);
            }
            if (indizes != null) {
                current = ((Array) current).getElement(context, indizes);
            }
        }
        if (!(current instanceof Variable)) {
            throw new RuntimeException(hierarchicalName + " bezeichnet kein einzelnes Feld.");
        }
        return (Variable) current;
    }
}
