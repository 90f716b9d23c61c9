/*
 * Builds a tree of ComparedNode objects that compares two records field by field, following the
 * structure of a Plausibilisierung. build stores the records, the display option and a descriptor
 * factory in fields, then walks the root Themenbereich through the visitor callbacks. visitTBFeld
 * and handleDimension hang new nodes under currentNode and restore it afterwards, so each callback
 * sees the right parent. visitMerkmal reads the two values at a leaf. Each callback removes nodes
 * that the display option filters out, so the tree is pruned while it is built.
 */
package de.welmetia.pleditor.generator.compare;

import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsklasse zum Vergleich von 2 Saetzen.
 * 
 */
public class Comparator extends AbstractElementVisitor {

    /**
     * Values for displayOption: ALL_FIELDS keeps every node, the other two let the visit methods
     * remove nodes without values or without differences.
     */
    public static final int WITH_DIFFERENCE_ONLY = 1;

    public static final int WITH_VALUE_ONLY = 2;

    public static final int ALL_FIELDS = 0;

    // gibt an, ob der Baum alle Felder (ALL_FIELDS), nur Werte (WITH_VALUE_ONLY) oder nur
    // Unterschiede (WITH_DIFFERENCE_ONLY) enthalten soll
    private int displayOption;

    /**
     * Root of the tree returned by build.
     */
    private ComparedNode comparedNode;

    /**
     * Node that new nodes are attached to; every visit method that changes it restores the
     * previous node before returning.
     */
    private ComparedNode currentNode;

    private SatzInterface satz1;

    private SatzInterface satz2;

    private TBFieldDescriptorFactory fieldDescriptorFactory;

    /**
     * Field paths without array indices; ignoreCurrentField compares them with the current
     * descriptor path after its indices are stripped.
     */
    private List ignoredFields = new ArrayList();

    public List getIgnoredFields() {
        return ignoredFields;
    }

    public void setIgnoredFields(final List ignoredFields) {
        this.ignoredFields = ignoredFields;
    }

    /**
     * Erzeugt einen Strukturbaum mit der uebergebenen Plausibilisierung und vergleicht die Werte
     * welche in satz1 und satz2 gesetzt sind.
     * 
     * @param satz1
     *            erster Satz, darf <code>null</code> sein
     * @param satz2
     *            zweiter Satz, darf <code>null</code> sein
     * @param displayOption
     *            mit ALL_FIELDS,WITH_VALUE_ONLY oder WITH_DIFFERENCE_ONLY
     * @param plausi
     *            die Plausibilisierung, mit der der Strukturbaum erzeugt werden soll
     * @return Strukturbaum
     */
    public synchronized ComparedNode build(final MetaCustomPlausibilisierung plausi,
            final SatzInterface satz1, final SatzInterface satz2, final int displayOption) {
        // All state for the walk lives in fields, so build is synchronized to keep two calls from
        // mixing records and nodes.
        this.displayOption = displayOption;
        this.fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi);
        this.satz1 = satz1;
        this.satz2 = satz2;
        this.comparedNode = new ComparedNode(null, plausi.rootThemenbereich(), null, false,
                this.satz1, this.satz2, this);
        this.currentNode = comparedNode;
        visitElements(plausi.rootThemenbereich().getFelder());
        return comparedNode;
    }

    /**
     * Only usable after build, because fieldDescriptorFactory is created there.
     */
    public FeldDeskriptorImpl createFeldDeskriptor(final String name, final int[] indices,
            final FeldDeskriptorImpl parent) throws NoSuchFieldException {
        return fieldDescriptorFactory.getFieldDecriptor(name, indices, parent);
    }

    @Override
    public void visitThemenbereich(final MetaThemenbereich tb) {

        // A Themenbereich for which neither record is present is removed unless all fields are
        // shown, but its fields are still visited.
        if (displayOption != Comparator.ALL_FIELDS && !currentNode.hasSatz1()
                && !currentNode.hasSatz2()) {
            // nur Felder mit Diff bzw Wert, aber diese TB hat leere Werte
            currentNode.removeFromParent();
        }
        visitElements(tb.getFelder());
    }

    @Override
    public void visitTBFeld(final MetaTBFeld feld) {

        ComparedNode previousNode = this.currentNode;

        // An array field is one with a non-empty dimensions array, and this decides the fourth
        // constructor argument below.
        int[] dimensions = ((MetaCustomTBFeld) feld).dimensions();
        try {
            // The field descriptor has no indices and takes the descriptor of the enclosing node
            // as its parent.
            this.currentNode = new ComparedNode(this.currentNode, feld, fieldDescriptorFactory
                    .getFieldDecriptor(feld.getName(), null, this.currentNode
                            .getFeldDeskriptor()), dimensions != null && dimensions.length > 0,
                    this.satz1, this.satz2, this);
        } catch (NoSuchFieldException e) {
            // tritt nicht auf
            throw new RuntimeException(e);
        }

        if (!ignoreCurrentField()) {
            if (dimensions == null || dimensions.length == 0) {
                feld.getKlasse().accept(this);
            } else {
                // The parent descriptor comes from previousNode because currentNode is already the
                // new array node; the element nodes are attached under that array node.
                handleDimension(previousNode.getFeldDeskriptor(), feld, dimensions, null);
                // An array whose elements were all filtered away is removed as well.
                if (displayOption != ALL_FIELDS && currentNode.getChildCount() == 0) {
                    currentNode.removeFromParent();
                }
            }
        } else {
            currentNode.removeFromParent();
        }
        this.currentNode = previousNode;
    }

    @Override
    public void visitMerkmal(final MetaMerkmal merkmal) {

        // readValues must run before the hasValue and hasDifferentValues checks below.
        currentNode.readValues();
        if (displayOption == WITH_VALUE_ONLY) {
            // nur Felder anzeigen, die einen Wert haben
            if (!currentNode.hasValue1() && !currentNode.hasValue2()) {
                currentNode.removeFromParent();
            }
        } else if (displayOption == WITH_DIFFERENCE_ONLY) {
            // nur Unterschiede anzeigen
            if (!currentNode.hasDifferentValues()) {
                currentNode.removeFromParent();
            }
        }
    }

    private void handleDimension(final FeldDeskriptorImpl parentFeldDeskriptor,
            final MetaTBFeld feld, final int[] dimensions, final int[] indices) {

        try {
            FeldDeskriptorImpl feldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(feld
                    .getName(), null, parentFeldDeskriptor);

            // The number of indices already fixed picks the dimension to expand; null means the
            // first one.
            int numOfDimension = 0; // i-te Dimension (die zu behandelnde)
            if (indices != null) {
                numOfDimension = indices.length;
            }

            // Dimensionsgroesse feststellen
            int size = dimensions[numOfDimension];
            // bei negativer Groesse muss die Dimension aus den Saetzen ermittelt werden
            int size1 = size;
            int size2 = size;
            // A negative size is resolved from the records and the larger length is used. For
            // example, lengths 3 and 5 give 5 element nodes, so elements present in only one
            // record still appear. A size for a missing record stays negative, and if both records
            // are missing no elements are created.
            if (size < 0) {
                // kein Wert angegeben, feststellen
                if (currentNode.hasSatz1()) {
                    size1 = feldDeskriptor.getLaenge(satz1, indices);
                }
                if (currentNode.hasSatz2()) {
                    size2 = feldDeskriptor.getLaenge(satz2, indices);
                }

                if (size1 >= size2) {
                    size = size1;
                } else if (size1 < size2) {
                    size = size2;
                }
            }

            ComparedNode previousNode = this.currentNode;
            for (int i = 0; i < size; i++) {
                // The index prefix is copied and i is appended, so indices {2} with i = 0 give {2,
                // 0}.
                int[] currentIndices = new int[numOfDimension + 1];
                if (numOfDimension > 0) {
                    for (int j = 0; j < indices.length; j++) {
                        currentIndices[j] = indices[j];
                    }
                }
                currentIndices[currentIndices.length - 1] = i;

                FeldDeskriptorImpl currentFeldDeskriptor = fieldDescriptorFactory
                        .getFieldDecriptor(feld.getName(), currentIndices, parentFeldDeskriptor);

                // The node is marked as dimensioned while further dimensions remain below it.
                this.currentNode = new ComparedNode(previousNode, feld, currentFeldDeskriptor,
                        currentIndices.length < dimensions.length, this.satz1, this.satz2, this);
                // Once every dimension has an index, the element is visited as a leaf class;
                // otherwise the next dimension is expanded recursively.
                if (currentIndices.length == dimensions.length) {
                    feld.getKlasse().accept(this);
                } else {
                    handleDimension(parentFeldDeskriptor, feld, dimensions, currentIndices);
                    if (displayOption != ALL_FIELDS && currentNode.getChildCount() == 0) {
                        currentNode.removeFromParent();
                    }
                }
            }
            // Restoring the node makes the next field attach to the same parent.
            this.currentNode = previousNode;
        } catch (NoSuchFieldException e) {
            // tritt nicht auf
            throw new RuntimeException(e);
        }

    }

    private boolean ignoreCurrentField() {

        boolean ignore = false;
        if (this.ignoredFields != null && !this.ignoredFields.isEmpty()) {

            // Removing bracketed indices such as [3] lets one ignoredFields entry match every
            // element of an array.
            String descriptorAsString = currentNode.getFeldDeskriptor().hierarchyAsString();
            //Indizes entfernen
            descriptorAsString = descriptorAsString.replaceAll("\\[[0-9]*\\]", "");
            ignore = this.ignoredFields.contains(descriptorAsString);
        }

        return ignore;
    }
}
