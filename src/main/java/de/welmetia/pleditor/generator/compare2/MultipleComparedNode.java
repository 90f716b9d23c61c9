/*
 * Represents one multi-answer field in a comparison tree. The main record's values are held as a
 * String array, and each comparison record's values sit in a MultipleComparedCell. Differences are
 * judged by comparing the sets of non-empty entries. The constructor precomputes combo box value
 * lists for the field's classifications and missing-value classifications. These lists, together
 * with the lazily computed dimension, go to MultipleFieldUtil whenever values are written back
 * into the main record. After a write that changes something, readValueOfHauptsatz reloads both
 * the array and its display string from the record.
 */
package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.compare2.ui.ComboBoxValue;
import de.welmetia.pleditor.generator.compare2.ui.MultipleFieldUtil;
import de.welmetia.pleditor.generator.compare2.ui.TreeTable;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

public class MultipleComparedNode extends ComparedNode {
    /**
     * Cached result of dimension(); null means not yet computed, so read it only through
     * dimension().
     */
    private Integer dimension = null;
    /**
     * Null when the field has no classification group; it is handed to MultipleFieldUtil.setValues
     * as it is.
     */
    private final List<ComboBoxValue> valueItems;
    /**
     * Null when the feature is missing or has no missing-value group; like valueItems, it is
     * passed unchanged to setValues.
     */
    private final List<ComboBoxValue> missingValueItems;
    /**
     * Values read from the main record; null when there is no main record, refreshed only by
     * readValueOfHauptsatz.
     */
    private String[] hauptsatzFeldwert;

    public MultipleComparedNode(ComparedNode parent, MetaCustomTBFeld feld, FeldDeskriptorImpl feldDeskriptor, SatzInterface hauptsatz, List<SatzInterface> vergleichssaetze,
            Comparator comparator) {
        super(parent, feld, feldDeskriptor, false, hauptsatz, vergleichssaetze, comparator);
        MetaAuspraegungsgruppe apg = getClassifications();
        valueItems = (apg != null) ? TreeTable.getComboBoxValues(apg, false) : null;
        apg = getMissingValueClassifications();
        missingValueItems = (apg != null) ? TreeTable.getComboBoxValues(apg, false) : null;
    }

    @Override
    public boolean hasHauptsatzValue() {
        boolean result = false;
        // True only if at least one entry is non-null and non-empty, so ["", null, "3"] gives
        // true, while null, [] or ["", null] give false.
        if (hauptsatzFeldwert != null && hauptsatzFeldwert.length > 0) {
            for (String tmp : hauptsatzFeldwert) {
                if (tmp != null && tmp.length() > 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean setHauptsatzValue(Object value, boolean markAsChanged) {
        // Any other type, including null, is rejected with IllegalArgumentException.
        if (!(value instanceof String[])) {
            throw new IllegalArgumentException("Typ des Wertes ist unbekannt");
        }
        // setValues reports whether the record changed; when it did not, neither the changed flag
        // nor the cached values are touched.
        boolean changed = MultipleFieldUtil.setValues((String[])value, hauptsatzFeldwert, hauptsatz, valueItems, missingValueItems, getFeldDeskriptor(), dimension());
        if (changed) {
            if (markAsChanged) {
                setChanged(true);
            }
            // Re-reading makes hauptsatzFeldwert and the display string match what the record now
            // holds.
            readValueOfHauptsatz();
        }
        return changed;
    }

    public String[] getHauptsatzFeldwert() {
        return hauptsatzFeldwert;
    }

    public String[] getVergleichssatzFeldwert(int indexOfVergleichssatz) {
        // Subtracts one before the cell lookup, unlike readValue and isDifferentValue, which pass
        // the index unchanged; an argument of 1 reads cell 0. A cell that is not a
        // MultipleComparedCell yields null.
        ComparedCell cell = getComparedCell(indexOfVergleichssatz - 1);
        String[] result;

        if (cell instanceof MultipleComparedCell) {
            MultipleComparedCell comparedCell = (MultipleComparedCell) cell;
            result = comparedCell.getMultipleValue();
        }
        else
            result = null;
        return result;
    }

    public MetaAuspraegungsgruppe getMissingValueClassifications() {
        MetaAuspraegungsgruppe classifications;
        MetaCustomMerkmal feature = getFeature();
        if (feature != null) {
            classifications = feature.getKlasseFehlwerte();
        }
        else
            classifications = null;
        return classifications;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        MetaTBFeld field = getMetaTBFeld();
        if (field.getBezeichnung() != null && field.getBezeichnung().length() > 0)
            buffer.append(field.getBezeichnung());
        else
            buffer.append(field.getName());
        // The label is the Bezeichnung if non-empty, else the name, with a star appended, e.g.
        // "Alter" becomes "Alter*".
        buffer.append("*");
        String text = buffer.toString();
        return text;
    }

    @Override
    protected ComparedCell createComparedCell(SatzInterface satz) {
        // Every cell of this node is built with the same cached dimension.
        return new MultipleComparedCell(satz, dimension());
    }

    @Override
    protected void readValueOfHauptsatz() {
        // Without a main record, the values and the display string are cleared and the changed
        // flag is reset.
        if (hasHauptsatz()) {
            hauptsatzFeldwert = MultipleFieldUtil.getSavedValues(getFeldDeskriptor(), dimension(), hauptsatz);
            hauptsatzAnzeigewert = MultipleFieldUtil.getSavedValuesAsString(hauptsatzFeldwert);
        }
        else {
            hauptsatzFeldwert = null;
            hauptsatzAnzeigewert = null;
            setChanged(false);
        }
    }

    @Override
    protected void readValue(int indexOfVergleichssatz) {
        // The cell is read only when a comparison record exists at this index; otherwise it keeps
        // its earlier state.
        if (hasSatzByVergleichssatzIndex(indexOfVergleichssatz)) {
            MetaAuspraegungsgruppe classifications = getClassifications();
            ComparedCell comparedCell = getComparedCell(indexOfVergleichssatz);
            comparedCell.readValue(getFeldDeskriptor(), classifications);
        }
    }

    @Override
    protected boolean isDifferentValue(int indexOfVergleichssatz) {
        // The cast relies on the cells having been made by createComparedCell.
        MultipleComparedCell comparedCell = (MultipleComparedCell) getComparedCell(indexOfVergleichssatz);
        String[] values1 = hauptsatzFeldwert;
        String[] values2 = comparedCell.getMultipleValue();
        boolean isDifferent;
        // Order, duplicates, nulls and empty entries are ignored, so ["a","b",""] and
        // ["b","a","a"] count as equal. If exactly one array is null, the result is different even
        // when the other holds only blanks, e.g. null versus [""].
        if (values1 != null && values2 != null) {
            isDifferent = false;
            ArrayList<String> notEmptyValues1 = getNotEmptyValuesAsList(values1);
            ArrayList<String> notEmptyValues2 = getNotEmptyValuesAsList(values2);
            for (String tmp : notEmptyValues1) {
                if (!notEmptyValues2.contains(tmp)) {
                    isDifferent = true;
                    break;
                }
            }
            if (!isDifferent) {
                for (String tmp : notEmptyValues2) {
                    if (!notEmptyValues1.contains(tmp)) {
                        isDifferent = true;
                        break;
                    }
                }
            }
        }
        else
            if (values1 == null && values2 == null) {
                isDifferent = false;
            }
            else
                isDifferent = true;
        return isDifferent;
    }

    @Override
    protected void setVergleichssatzValueInHauptsatz(ComparedNode quellNode, int indexOfVergleichssatz) {
        // The source node must also be a MultipleComparedNode. Here the result of setValues is
        // ignored, and neither the changed flag nor the cached values are updated.
        MultipleComparedNode multipleComparedNode = (MultipleComparedNode) quellNode;
        MultipleComparedCell comparedCell = (MultipleComparedCell) multipleComparedNode.getComparedCell(indexOfVergleichssatz);
        String[] valueToSet = comparedCell.getMultipleValue();
        MultipleFieldUtil.setValues(valueToSet, hauptsatzFeldwert, hauptsatz, valueItems, missingValueItems, getFeldDeskriptor(), dimension());
    }

    private Integer dimension() {
        if (dimension == null) {
            MetaCustomTBFeld field = getMetaTBFeld();
            // Computed once from the meta field; if the helper returns null, the cache stays empty
            // and the value is recomputed on the next call.
            dimension = CodegenUtil.getMehrfachantwortTbFieldDimension(field);
        }
        return dimension;
    }

    private ArrayList<String> getNotEmptyValuesAsList(String[] values) {
        ArrayList<String> result = new ArrayList<String>();
        for (String tmp : values) {
            if (tmp != null && tmp.length() > 0) {
                // Keeps the first occurrence and drops repeats; contains is a linear scan, so the
                // cost grows with the square of the array length.
                if (!result.contains(tmp))
                    result.add(tmp);
            }
        }
        return result;
    }
}
