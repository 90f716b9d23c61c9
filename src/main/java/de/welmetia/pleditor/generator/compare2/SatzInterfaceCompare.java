package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SatzInterfaceCompare {
    public static final int WITH_DIFFERENCE_ONLY = 1;
    public static final int WITH_VALUE_ONLY = 2;
    public static final int ALL_FIELDS = 0;

    private int displayOption;
    private List ignoredFields = new ArrayList();

    public SatzInterfaceCompare() {
        this.displayOption = ALL_FIELDS;
    }

    /**
     * Optionale Einstellung, welche Felder angezeigt werden sollen. Standardeinstellung: {@link #ALL_FIELDS}
     * @param displayOption die Einstellung.
     */
    public void setDisplayOption(int displayOption) {
        this.displayOption = displayOption;
    }

    /**
     * Gibt die Einstellung zurück, welche Felder angezeigt werden sollen. Standardeinstellung: {@link #ALL_FIELDS}
     * @return die Einstellung.
     */
    public int getDisplayOption() {
        return this.displayOption;
    }

    /**
     * Liste von Feldern, die ignoriert werden sollen.
     * @return Liste von Feldnamen vom Typ <code>String</code>.
     * @see SatzInterfaceCompare#setIgnoredFields(List)
     */
    public List getIgnoredFields() {
        return ignoredFields;
    }

    /**
     * Liste von Feldern, die ignoriert werden sollen. Hat also zur Folge, dass Werte dieser Felder nicht in die Vergleiche einfließen.
     * @param ignoredFields Liste von Feldnamen vom Typ <code>String</code>.
     */
    public void setIgnoredFields(List ignoredFields) {
        this.ignoredFields = ignoredFields;
    }

    /**
     * Vergleicht die übergebenen SatzInterfaces miteinander.
     * @param plausi
     * @param hauptsatz Satz, der als Hauptsatz in den Vergleich einfließt.
     * @param vergleichsatz Satz, der als Vergleichssatz in den Vergleich einfließt.
     * @return Ergebnis der Vergleiche.
     */
    public CompareResult compare(MetaCustomPlausibilisierung plausi, SatzInterface hauptsatz, SatzInterface vergleichsatz) {
        return compare(plausi, hauptsatz, Arrays.asList(new SatzInterface[] { vergleichsatz }));
    }

    /**
     * Vergleicht die übergebenen SatzInterfaces miteinander.
     * @param plausi
     * @param hauptsatz Satz, der als Hauptsatz in den Vergleich einfließt.
     * @param vergleichsaetze Liste von Sätzen, die als Vergleichssätze in den Vergleich einfließen.<BR>
     * @return Ergebnis der Vergleiche.
     */
    public CompareResult compare(MetaCustomPlausibilisierung plausi, SatzInterface hauptsatz, List vergleichsaetze) {
        Comparator comp = new Comparator();
        if ((ignoredFields != null) && !ignoredFields.isEmpty()) {
            comp.setIgnoredFields(ignoredFields);
        }
        ComparedNode comparedNode = comp.build(plausi, hauptsatz, vergleichsaetze, displayOption);
        CompareResult compareResult;
        if (comparedNode != null) {
            compareResult = new CompareResult(comparedNode);
        }
        else
            compareResult = null;
        return compareResult;
    }
}
