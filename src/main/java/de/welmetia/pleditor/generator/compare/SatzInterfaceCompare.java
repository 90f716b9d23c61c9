package de.welmetia.pleditor.generator.compare;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zum Vergleichen von zwei Datensaetzen.
 * 
 * @see de.welmetia.pleditor.generator.compare.CompareResult
 */
public class SatzInterfaceCompare {
    public static final int WITH_DIFFERENCE_ONLY = 1;
    public static final int WITH_VALUE_ONLY = 2;
    public static final int ALL_FIELDS = 0;
    private int displayOption;
    private List ignoredFields = new ArrayList();

    public SatzInterfaceCompare() {
        this.displayOption = 0;
    }

    /**
     * Setzt die DisplayOption.
     * 
     * WITH_DIFFERENCE_ONLY: Es wird nur nach geaenderten Feldern traversiert. WITH_VALUE_ONLY:
     * Es wird nur nach Feldern mit Werten traversiert. ALL_FIELDS: Es wird nach allen Feldern
     * traversiert.
     */
    public void setDisplayOption(int displayOption) {
        this.displayOption = displayOption;
    }

    public int getDisplayOption() {
        return this.displayOption;
    }

    public List getIgnoredFields() {
        return this.ignoredFields;
    }

    public void setIgnoredFields(List ignoredFields) {
        this.ignoredFields = ignoredFields;
    }

    /**
     * Vergleicht zwei Datensaetze auf feldweiser Basis und erstellt daraus ein
     * <code>CompareResult</code>-Objekt.
     * 
     * Liefert der Vergleich keinen Baum, wird null zurueckgeliefert.
     * 
     * @param plausi
     *            die zu Grunde liegende Plausibilisierung.
     * @param satz1
     *            Datensatz 1.
     * @param satz2
     *            Datensatz 2.
     * 
     * @return das Vergleichsergebnis oder null.
     */
    public CompareResult compare(MetaCustomPlausibilisierung plausi, SatzInterface satz1,
                                 SatzInterface satz2) {
        Comparator comp = new Comparator();

        if (this.ignoredFields != null && !this.ignoredFields.isEmpty()) {
            comp.setIgnoredFields(this.ignoredFields);
        }

        ComparedNode comparedNode = comp.build(plausi, satz1, satz2, this.displayOption);

        if (comparedNode != null) {
            return new CompareResult(comparedNode);
        } else {
            return null;
        }
    }
}
