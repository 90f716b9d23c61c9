package de.welmetia.pleditor.generator.runtime.test;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Werte von Feldern eines Testfalls (Init-, Ein- oder Ausgabewerte oder ein Satz einer
 * Referenzdatei), in der Reihenfolge, in der sie gesetzt wurden. Die Reihenfolge zählt bei den
 * Initwerten, denn diese werden der Plausibilität nach ihrer Position übergeben.
 */
public class FieldValues {

    /**
     * Die Werte unter ihrem Feldnamen, z.B. "Quartal[0].Beschaeftigte".
     */
    private Map values = new LinkedHashMap();

    /**
     * Setzt den Wert eines Feldes.
     *
     * @param field der Feldname.
     * @param value der Wert als Text.
     */
    public void setValue(String field, String value) {
        values.put(field, value);
    }

    /**
     * Liefert den Wert eines Feldes.
     *
     * @param field der Feldname.
     * @return der Wert oder <code>null</code>, wenn das Feld keinen Wert hat.
     */
    public String getValue(String field) {
        return (String) values.get(field);
    }

    /**
     * Liefert die Feldnamen in der Reihenfolge, in der sie gesetzt wurden.
     *
     * @return ein Iterator über die Feldnamen (String).
     */
    public Iterator getFields() {
        return values.keySet().iterator();
    }

    /**
     * Liefert die Anzahl der Werte.
     *
     * @return die Anzahl der Werte.
     */
    public int getValuesCount() {
        return values.size();
    }
}
