/*
 * Holds one node of a tree that compares two records field by field. Each node pairs a meta
 * element with a field descriptor and reads the field's raw and display value from both records.
 * It derives whether the node exists in each record by walking up through its parents.
 * changeValue1/2 push one record's values into the other over a whole subtree. copyValue1/2 append
 * a new association entry and fill it from the other record. Nodes link themselves into their
 * parent when constructed and renumber their siblings' indices when removed. readValues must run
 * before values are displayed or compared, since every value starts out null.
 */
package de.welmetia.pleditor.generator.compare;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Knoten eines Baums zum Vergleichen von zwei Datensätzen.
 * 
 * @see de.welmetia.pleditor.generator.compare.CompareResult
 */
public class ComparedNode {
    /**
     * Used only to create new field descriptors when nodes are copied.
     */
    private Comparator comparator;
    /**
     * Every node of one tree shares the same two records, and copies are always built with this
     * node's records.
     */
    private SatzInterface satz1;
    private SatzInterface satz2;
    /**
     * Raw strings read from the records. They stay null until readValue1/readValue2 finds the node
     * present in that record, and they are what hasDifferentValues compares.
     */
    private String value1;
    private String value2;
    /**
     * Text shown to the user. It equals the raw value unless the field's feature has a
     * classification group; then it is that group's short text for the code, or an empty string
     * when no entry matches.
     */
    private String value1Display;
    private String value2Display;

    /**
     * Gibt an, ob der Node geändert wurde. Der Node muss weder anderen Wert in Satz 1
     * und Satz 2 haben noch aus einem anderen Satz kopiert worden sein. Wenn das Flag
     * gesetzt ist, wurde der Node in mindestens einem der Sätze geändert (entweder
     * geändert, kopiert oder es wurde eine Assoziationsgruppe gelöscht).
     */
    private boolean changed;
    /**
     * Null only for the root. Any node whose element is not a MetaThemenbereich calls getParent()
     * without a null check in hasSatz1/2 and hasDifferentValues, so such a node needs a parent.
     */
    private ComparedNode parent;
    /**
     * Raw list holding only ComparedNode instances; getChild casts each entry.
     */
    private List children;
    /**
     * Either a MetaThemenbereich or a MetaTBFeld. Whenever the element is not a MetaThemenbereich,
     * the code casts it to MetaTBFeld without checking.
     */
    private MetaElement element;
    private FeldDeskriptorImpl feldDeskriptor;
    /**
     * Virtual nodes only group other nodes. getRealParent skips over them, copyNode anchors new
     * descriptors at the nearest non-virtual ancestor, and the change methods delete a virtual
     * node once it has no children left.
     */
    private boolean virtual;

    /**
     * Erzeugt einen Knoten und hängt ihn, falls vorhanden, beim Vaterknoten ein.
     */
    public ComparedNode(ComparedNode parent, MetaElement element, FeldDeskriptorImpl feldDeskriptor,
                        boolean virtual, SatzInterface satz1, SatzInterface satz2,
                        Comparator comparator) {
        // Sets no values here; the values are filled only by readValues or by the change and copy
        // methods.
        this.parent = parent;
        this.children = new ArrayList();
        this.element = element;
        this.feldDeskriptor = feldDeskriptor;
        this.virtual = virtual;
        this.satz1 = satz1;
        this.satz2 = satz2;
        this.comparator = comparator;
        this.value1 = null;
        this.value2 = null;
        this.value1Display = null;
        this.value2Display = null;
        this.changed = false;

        // Creating a node is enough to insert it: it lands at the end of the parent's child list.
        // Copies made by copyValue and copyNode rely on this.
        if (this.parent != null) {
            this.parent.addChild(this);
        }
    }

    public ComparedNode getParent() {
        return this.parent;
    }

    public List getChildren() {
        return this.children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public int getChildCount() {
        int childCount = 0;

        childCount = this.children.size();

        return childCount;
    }

    public ComparedNode getChild(int index) {
        return (ComparedNode) this.children.get(index);
    }

    public void addChild(ComparedNode child) {
        this.children.add(child);
    }

    public void removeChild(ComparedNode child) {
        this.children.remove(child);
    }

    public boolean hasChild(ComparedNode child) {
        return this.children.contains(child);
    }

    /**
     * True once removeFromParent has taken the node out of its parent's list. The node keeps its
     * parent reference, so this check tells a detached node apart from a root.
     */
    public boolean isRemoved() {
        return this.getParent() != null && !this.getParent().hasChild(this);
    }

    public MetaElement getElement() {
        return this.element;
    }

    public FeldDeskriptorImpl getFeldDeskriptor() {
        return this.feldDeskriptor;
    }

    public void setFeldDeskriptor(FeldDeskriptorImpl aDescriptor) {
        this.feldDeskriptor = aDescriptor;
    }

    /**
     * Returns a feature only when the element is a MetaTBFeld whose class is a MetaCustomMerkmal.
     * Topic areas and other fields yield null.
     */
    public MetaCustomMerkmal getFeature() {
        MetaCustomMerkmal feature = null;

        if (this.element instanceof MetaTBFeld
            && ((MetaTBFeld) this.element).getKlasse() instanceof MetaCustomMerkmal) {
            feature = (MetaCustomMerkmal) ((MetaTBFeld) this.element).getKlasse();
        }

        return feature;
    }

    /**
     * A null result makes readValue1/readValue2 show the raw value unchanged.
     */
    public MetaAuspraegungsgruppe getClassifications() {
        MetaCustomMerkmal feature = this.getFeature();
        MetaAuspraegungsgruppe classifications = null;

        if (feature != null) {
            classifications = feature.getKlasseWertebereich();
        }

        return classifications;
    }

    /**
     * Each read is skipped for a record that does not contain the node.
     */
    public void readValues() {
        this.readValue1();
        this.readValue2();
    }

    /**
     * Returns the display text, not the raw value. A classified code therefore shows as its short
     * text, or as an empty string when it is unknown.
     */
    public String getValue1() {
        return this.value1Display;
    }

    public String getValue2() {
        return this.value2Display;
    }

    /**
     * Reports a difference at the highest node where the records diverge. Example: both parents
     * are present and the field reads "A" in record 1 and "" in record 2. hasValue2 is then false,
     * so the result is true. With "A" in both records the result is false.
     */
    public boolean hasDifferentValues() {
        boolean result = false;

        // Bei Themenbereichen(i.A. Wurzelknoten) ist kein Unterschied vorhanden
        if (this.element instanceof MetaThemenbereich) {
            result = false;
        }

        // Vergleich auf Unterschiedlichkeit, wenn beide Parants ungleich sind, darf kein Untervergleich
        // vorgenommen werden.
        else if (this.getParent().hasSatz1() != this.getParent().hasSatz2()) {
            result = false;
        } else {
            boolean hasSatz1 = this.hasSatz1();
            boolean hasSatz2 = this.hasSatz2();
            MetaTBFeld field = (MetaTBFeld) this.element;

            // Vergleiche, wenn der Element-Node ein Thema ist
            if (field.getKlasse() instanceof MetaThemenbereich) {
                // For an association entry only presence counts: the node differs when it exists
                // in exactly one record.
                result = hasSatz1 != hasSatz2;
            }
            // Vergleiche, wenn der Element ein Feld ist
            else if (hasSatz1 && hasSatz2) {
                // Wenn in beiden Sätzen Werte vorhanden sind, werden die Werte verglichen.
                // Ansonsten wird nur der Unterschied zwischen vorhanden und nicht vorhanden
                // erkannt.
                boolean hasValue1 = this.hasValue1();
                boolean hasValue2 = this.hasValue2();

                if (hasValue1 && hasValue2) {
                    // Compares raw codes, not display texts, so two codes that share a short text
                    // still count as different.
                    result = !this.value1.equals(this.value2);
                } else {
                    result = hasValue1 != hasValue2;
                }
            } else {
                // A plain field mirrors its parent's presence, and the parents agree here, so this
                // branch means the field is absent from both records.
                result = false;
            }
        }

        return result;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return this.changed;
    }

    /**
     * Presence in record 1. Topic areas always exist. A plain field inherits its parent's
     * presence. An association entry also needs its last index below the association's length in
     * record 1. Example: indices [0,2] give base indices [0]; a length of 3 means present, because
     * 3 > 2, while a length of 2 means absent.
     */
    public boolean hasSatz1() {
        boolean result;

        if (this.element instanceof MetaThemenbereich) {
            result = true;
        } else {
            MetaTBFeld field = (MetaTBFeld) this.element;

            if (field.getKlasse() instanceof MetaThemenbereich) {
                // An unindexed entry cannot be out of range, so only the parent decides.
                if (this.getFeldDeskriptor().getIndizes() != null) {
                    int[] basisIndizes = this.getBasisIndizes(this.getFeldDeskriptor().getIndizes());
                    result = this.getParent().hasSatz1()
                             && this.getFeldDeskriptor().getLaenge(this.satz1, basisIndizes) > this.getFeldDeskriptor().getIndizes()[this.getFeldDeskriptor().getIndizes().length - 1];
                } else {
                    result = this.getParent().hasSatz1();
                }
            } else {
                result = this.getParent().hasSatz1();
            }
        }

        return result;
    }

    /**
     * Same rule as hasSatz1, applied to record 2.
     */
    public boolean hasSatz2() {
        boolean result;

        if (this.element instanceof MetaThemenbereich) {
            result = true;
        } else {
            MetaTBFeld field = (MetaTBFeld) this.element;

            if (field.getKlasse() instanceof MetaThemenbereich) {
                if (this.getFeldDeskriptor().getIndizes() != null) {
                    int[] basisIndizes = this.getBasisIndizes(this.getFeldDeskriptor().getIndizes());
                    result = this.getParent().hasSatz2()
                             && this.getFeldDeskriptor().getLaenge(this.satz2, basisIndizes) > this.getFeldDeskriptor().getIndizes()[this.getFeldDeskriptor().getIndizes().length - 1];
                } else {
                    result = this.getParent().hasSatz2();
                }
            } else {
                result = this.getParent().hasSatz2();
            }
        }

        return result;
    }

    public boolean isVirtual() {
        return this.virtual;
    }

    /**
     * An empty string counts as no value, so null against "" is not reported as a difference.
     */
    public boolean hasValue1() {
        return (this.value1 != null) && (this.value1.length() > 0);
    }

    public boolean hasValue2() {
        return (this.value2 != null) && (this.value2.length() > 0);
    }

    @Override
    public String toString() {
        String result;

        if (this.element instanceof MetaThemenbereich) {
            result = ((MetaThemenbereich) this.element).getName();
        } else {
            StringBuffer buffer = new StringBuffer();
            MetaTBFeld field = (MetaTBFeld) this.element;

            // Prefers the label and falls back to the technical name when the label is null or
            // empty.
            if (field.getBezeichnung() != null && field.getBezeichnung().length() > 0) {
                buffer.append(field.getBezeichnung());
            } else {
                buffer.append(field.getName());
            }

            if (this.feldDeskriptor.getIndizes() != null
                && this.feldDeskriptor.getIndizes().length > 0) {
                buffer.append(' ');

                for (int i = 0; i < this.feldDeskriptor.getIndizes().length; i++) {
                    buffer.append('[');
                    // Shows indices 1-based. Example: indices [0,2] append " [1][3]" to the name.
                    buffer.append(this.feldDeskriptor.getIndizes()[i] + 1);
                    buffer.append(']');
                }
            }

            result = buffer.toString();
        }

        return result;
    }

    /**
     * Returns the nodes from the root at position 0 down to this node in the last position.
     */
    public ComparedNode[] getPath() {
        return this.getPathToRoot(this, 0);
    }

    /**
     * Protected helper method for getPath(). Recursively creates the path...
     */
    protected ComparedNode[] getPathToRoot(ComparedNode aNode, int depth) {
        ComparedNode[] retNodes;

        /*
         * Oberhalb der Wurzel angekommen: Array in der Laenge des Pfades anlegen.
         * Bei einem null-Knoten ohne Tiefe gibt es keinen Pfad.
         */
        if (aNode == null) {
            // A depth of 0 means the starting node itself was null, so there is no path.
            if (depth == 0) {
                return null;
            }

            retNodes = new ComparedNode[depth];
        } else {
            // Each frame keeps its own incremented depth, so the frames count up while descending
            // toward the root.
            depth++;
            retNodes = this.getPathToRoot(aNode.getParent(), depth);
            // Example: for C under B under root A, the array has length 3. A's frame has depth 3
            // and fills slot 0, B fills slot 1 and C fills slot 2.
            retNodes[retNodes.length - depth] = aNode;
        }

        return retNodes;
    }

    /**
     * Walks the classification group. Entries with sub-entries are descended into, and leaf
     * entries are matched by their key against the code. The first match's short text is the
     * result; with no match the result is an empty string.
     */
    public String getClassificationText(MetaAuspraegungsgruppe classifications, final String code) {
        final StringBuffer result = new StringBuffer();

        Traverser traverser = new Traverser() {
            public void visitPLAuspraegung(MetaPLAuspraegung classification) {
                if (classification.sizeOfAuspraegungen() > 0) {
                    visitElements(classification.getAuspraegungen());
                } else {
                    if (classification.getFachschluessel().equals(code)) {
                        result.append(classification.getKurztext());
                        // Aborts the whole traversal at the first match, because the visit method
                        // offers no other way to stop the Traverser.
                        throw new BreakException();
                    }
                }
            }
        };

        try {
            classifications.accept(traverser);
        } catch (BreakException e) {
            // Klasse gefunden
        }

        return result.toString();
    }

    /**
     * Makes record 1 match record 2 throughout this subtree and marks the nodes that were written
     * as changed.
     */
    public void changeValue1() {
        this.doChangeValue1(true);
    }

    public void changeValue2() {
        this.doChangeValue2(true);
    }

    /**
     * Appends a new association entry in record 1 next to this one and fills it with this entry's
     * record-2 values. Returns the new node.
     */
    public ComparedNode copyValue1() throws NoSuchFieldException {
        return this.copyValue(true);
    }

    public ComparedNode copyValue2() throws NoSuchFieldException {
        return this.copyValue(false);
    }

    /**
     * Unchecked, so it can leave the Traverser's visit method; it is used only to end
     * getClassificationText's search.
     */
    private class BreakException extends RuntimeException {
    }

    /**
     * Copies a source node into the new entry tree under parentNode. Only sources present in the
     * record being read from are copied. Leaf custom features have their value written into the
     * target record; other fields recurse into their children.
     */
    private void copyNode(ComparedNode quelle, ComparedNode parentNode, boolean copyInSatz1)
                   throws NoSuchFieldException {
        boolean hasSatz;

        if (copyInSatz1) {
            hasSatz = quelle.hasSatz2();
        } else {
            hasSatz = quelle.hasSatz1();
        }

        if (hasSatz) {
            // Gives the new descriptor its own index array rather than the source's. A null or
            // empty index array stays null.
            int[] indizes_orig = quelle.getFeldDeskriptor().getIndizes();
            int[] indizes_copy = null;

            if (indizes_orig != null && indizes_orig.length > 0) {
                indizes_copy = new int[indizes_orig.length];
                System.arraycopy(indizes_orig, 0, indizes_copy, 0, indizes_orig.length);
            }

            FeldDeskriptorImpl parentFeldDeskriptor;

            // A virtual parent is skipped, so the new descriptor hangs under the descriptor of the
            // nearest non-virtual ancestor.
            if (parentNode.isVirtual()) {
                parentFeldDeskriptor = parentNode.getRealParent().getFeldDeskriptor();
            } else {
                parentFeldDeskriptor = parentNode.getFeldDeskriptor();
            }

            FeldDeskriptorImpl feldDeskriptorNeu = comparator.createFeldDeskriptor(quelle.getFeldDeskriptor()
                                                                                          .getFeldNameTB(),
                                                                                   indizes_copy,
                                                                                   parentFeldDeskriptor);
            ComparedNode copy = new ComparedNode(parentNode, quelle.getElement(), feldDeskriptorNeu,
                                   quelle.isVirtual(), this.satz1, this.satz2, this.comparator);

            // Only MetaTBFeld sources carry values or get their children copied; for any other
            // element only the node itself is created.
            if (quelle.getElement() instanceof MetaTBFeld) {
                if (((MetaTBFeld) quelle.getElement()).getKlasse() instanceof MetaCustomMerkmal
                    && quelle.getChildCount() == 0) {
                    if (copyInSatz1) {
                        Value value = quelle.getFeldDeskriptor().getValueFrom(this.satz2);

                        copy.getFeldDeskriptor().setValueWith(this.satz1, value);
                        // Rereads the value so that the copy's raw and display values reflect what
                        // was just written.
                        copy.readValue1();
                    } else {
                        Value value = quelle.getFeldDeskriptor().getValueFrom(this.satz1);

                        copy.getFeldDeskriptor().setValueWith(this.satz2, value);
                        copy.readValue2();
                    }
                } else if (quelle.getChildCount() > 0) {
                    for (int i = 0; i < quelle.getChildCount(); i++) {
                        ComparedNode quelleChild = quelle.getChild(i);

                        this.copyNode(quelleChild, copy, copyInSatz1);
                    }
                }
            }
        }
    }

    /**
     * Walks up past virtual parents. It must not be called on the root, which has no parent.
     */
    public ComparedNode getRealParent() {
        ComparedNode result;

        if (this.getParent().isVirtual()) {
            result = this.getParent().getRealParent();
        } else {
            result = this.getParent();
        }

        return result;
    }

    /**
     * Detaches this node and renumbers the remaining indexed siblings. Example: siblings have
     * indices [0], [1] and [2], and [1] is removed. The snapshot holds 1, 2, 3; the survivors at
     * positions 0 and 1 receive 1-1 = 0 and 2-1 = 1. The old [2] thus becomes [1].
     */
    public void removeFromParent() {
        if (this.getParent() != null) {
            ComparedNode parent = this.getParent();

            // Create Array for indizes in the Assoziation
            int[] indices = new int[parent.getChildCount()];

            // Set current indizes of the Assoziation
            if (this.getFeldDeskriptor().getIndizes() != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    int[] in = parent.getChild(i).getFeldDeskriptor().getIndizes();

                    if (in != null) {
                        int l = parent.getChild(i).getFeldDeskriptor().getIndizes().length;

                        for (int j = 0; j < l; j++) {
                            indices[i] = parent.getChild(i).getFeldDeskriptor().getIndizes()[j]
                                         + 1;
                        }
                    }
                }
            }

            // Removal happens between snapshot and renumbering. Every sibling after the removed
            // one shifts down a position and picks up its predecessor's old index.
            parent.removeChild(this);

            // Set new indizes down to one of the removed element
            if (this.getFeldDeskriptor().getIndizes() != null) {
                int[] newIndices = new int[1];

                for (int i = 0; i < parent.getChildCount(); i++) {
                    newIndices[0] = indices[i] - 1;

                    if (newIndices != null) {
                        parent.getChild(i).getFeldDeskriptor().setIndizes(newIndices);
                    }
                }
            }
        }
    }

    public SatzInterface getSatz1() {
        return this.satz1;
    }

    public SatzInterface getSatz2() {
        return this.satz2;
    }

    /**
     * True only when the descriptor's underlying FeldDeskriptorExt has a dimension array whose
     * last entry is negative. It is false without a descriptor or for any other descriptor type.
     */
    public boolean isNDimensional() {
        boolean result = false;

        if (this.getFeldDeskriptor() != null) {
            int[] indizes = null;
            FeldDeskriptor feldDeskriptor = this.getFeldDeskriptor().getFeldDeskriptor();

            if (feldDeskriptor != null && feldDeskriptor instanceof FeldDeskriptorExt) {
                indizes = ((FeldDeskriptorExt) feldDeskriptor).getDimension();
            }

            if (indizes != null && indizes.length > 0 && indizes[indizes.length - 1] < 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Drops the last index, which addresses the entry within its association. Example: [0,2] gives
     * [0]. A null array or an array of length 1 gives null.
     */
    private int[] getBasisIndizes(int[] indizes) {
        int[] basisIndizes = null;

        if (indizes != null && indizes.length > 1) {
            basisIndizes = new int[indizes.length - 1];

            System.arraycopy(indizes, 0, basisIndizes, 0, indizes.length - 1);
        }

        return basisIndizes;
    }

    /**
     * Length of this node's association in the given record. It is 0 for an unindexed node or when
     * the parent is absent from that record. The record is matched by identity, so satz must be
     * this node's own satz1 or satz2.
     */
    private int getLaenge(SatzInterface satz) {
        int laenge = 0;

        if (this.getFeldDeskriptor().getIndizes() != null
            && (satz == this.satz1 ? this.getParent().hasSatz1() : this.getParent().hasSatz2())) {
            int[] basisIndizes = this.getBasisIndizes(this.getFeldDeskriptor().getIndizes());

            laenge = this.getFeldDeskriptor().getLaenge(satz, basisIndizes);
        }

        return laenge;
    }

    /**
     * Does nothing when the node is absent from record 1; value1 and its display text then keep
     * whatever they held before.
     */
    private void readValue1() {
        if (this.hasSatz1()) {
            this.value1 = this.getFeldDeskriptor().getValueFrom(this.satz1, true).asString();
            this.value1Display = this.value1;

            MetaAuspraegungsgruppe classifications = this.getClassifications();

            if (classifications != null) {
                this.value1Display = this.getClassificationText(classifications, this.value1);
            }
        }
    }

    private void readValue2() {
        if (this.hasSatz2()) {
            this.value2 = this.getFeldDeskriptor().getValueFrom(this.satz2, true).asString();
            this.value2Display = this.value2;

            MetaAuspraegungsgruppe classifications = this.getClassifications();

            if (classifications != null) {
                this.value2Display = this.getClassificationText(classifications, this.value2);
            }
        }
    }

    /**
     * Creates a sibling entry at the first index free in both records. Example: with indices
     * [0,1], record 1 holding 2 entries and record 2 holding 4, the copy gets [0,4]. The
     * descriptor must carry indices, since their length is read directly.
     */
    private ComparedNode copyValue(boolean copyInSatz1) throws NoSuchFieldException {
        int[] indezes_orig = this.getFeldDeskriptor().getIndizes();
        int[] indezes_copy = new int[indezes_orig.length];

        // kopiere alle indizes außer der dimension
        System.arraycopy(indezes_orig, 0, indezes_copy, 0, indezes_orig.length - 1);

        // setze dimension auf entsprechende maximumslaenge
        int size1 = this.getLaenge(this.satz1);
        int size2 = this.getLaenge(this.satz2);

        indezes_copy[indezes_orig.length - 1] = (size1 > size2) ? size1 : size2;

        FeldDeskriptorImpl currentFeldDeskriptor = comparator.createFeldDeskriptor(this.getFeldDeskriptor()
                                                                                       .getFeldNameTB(),
                                                                                   indezes_copy,
                                                                                   (FeldDeskriptorImpl) this.getFeldDeskriptor()
                                                                                           .getVorgaenger());
        // Attached to this node's parent, so it appears at the end of the sibling list. It is
        // marked changed as a whole.
        ComparedNode copy = new ComparedNode(this.getParent(), this.element, currentFeldDeskriptor,
                               this.isVirtual(), this.satz1, this.satz2, this.comparator);

        copy.setChanged(true);

        if (this.getChildCount() > 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                ComparedNode child = this.getChild(i);

                // The children are filled from record 2 into record 1, or the other way round,
                // depending on copyInSatz1.
                this.copyNode(child, copy, copyInSatz1);
            }
        }

        return copy;
    }

    /**
     * Brings record 1 in line with record 2. Every loop runs backwards because a child may remove
     * itself from this list during its own call, and counting down keeps the unvisited positions
     * valid.
     */
    private void doChangeValue1(boolean markAsChanged) {
        if (this.getElement() instanceof MetaThemenbereich) {
            for (int i = this.getChildCount(); i > 0; i--) {
                this.getChild(i - 1).doChangeValue1(markAsChanged);
            }
        } else if (this.isVirtual()) {
            for (int i = this.getChildCount(); i > 0; i--) {
                this.getChild(i - 1).doChangeValue1(markAsChanged);
            }

            // A virtual node whose children have all been removed has nothing left to group, so it
            // removes itself.
            if (this.getChildCount() == 0) {
                this.removeFromParent();
            }
        } else {
            if (((MetaTBFeld) this.getElement()).getKlasse() instanceof MetaThemenbereich) {
                if (this.hasSatz2()) {
                    // Captured before the children write into record 1. When the entry was missing
                    // from record 1, only the entry is marked changed, not each child.
                    boolean hasSatz1 = this.hasSatz1();

                    for (int i = this.getChildCount(); i > 0; i--) {
                        this.getChild(i - 1).doChangeValue1(markAsChanged && hasSatz1);
                    }

                    if (markAsChanged && !hasSatz1) {
                        this.setChanged(true);
                    }
                } else {
                    // wenn der Node (oder der Vaternode) nicht in Satz 2 vorhanden ist, muss der
                    // Node in Satz 1
                    // ebenfalls nicht "vorhanden" sein. Also entfernen.
                    if (this.hasSatz1()) {
                        // The entry no longer exists in record 2. It is invalidated in record 1
                        // and detached, which renumbers its siblings.
                        this.getFeldDeskriptor().setValueWith(this.satz1,
                                                              InvalidValue.instance());
                        this.removeFromParent();

                        if (markAsChanged) {
                            this.setChanged(true);
                        }
                    }
                }
            } else {
                if (this.hasSatz2()) {
                    // Uses value1/value2 as last read, so readValues must have run. ValueFactory
                    // rebuilds a value from the raw string of record 2.
                    if (!this.hasSatz1() || this.hasDifferentValues()) {
                        this.getFeldDeskriptor().setValueWith(this.satz1,
                                                              ValueFactory.instance()
                                                                  .valueFor(this.value2));

                        if (markAsChanged) {
                            this.setChanged(true);
                        }
                    }
                } else {
                    if (this.hasSatz1()) {
                        // A field missing from record 2 is cleared in record 1 with an invalid
                        // value.
                        this.getFeldDeskriptor().setValueWith(this.satz1,
                                                              InvalidValue.instance());

                        if (markAsChanged) {
                            this.setChanged(true);
                        }
                    }
                }

                // reread value
                this.readValue1();
            }
        }
    }

    /**
     * Mirror of doChangeValue1: brings record 2 in line with record 1, with the roles of the
     * records swapped in each branch.
     */
    private void doChangeValue2(boolean markAsChanged) {
        if (this.getElement() instanceof MetaThemenbereich) {
            for (int i = this.getChildCount(); i > 0; i--) {
                this.getChild(i - 1).doChangeValue2(markAsChanged);
            }
        } else if (this.isVirtual()) {
            for (int i = this.getChildCount(); i > 0; i--) {
                this.getChild(i - 1).doChangeValue2(markAsChanged);
            }

            if (this.getChildCount() == 0) {
                this.removeFromParent();
            }
        } else {
            if (((MetaTBFeld) this.getElement()).getKlasse() instanceof MetaThemenbereich) {
                if (this.hasSatz1()) {
                    // Captured before the children write into record 2, so an entry that was
                    // missing there is marked changed as a whole.
                    boolean hasSatz2 = this.hasSatz2();

                    for (int i = this.getChildCount(); i > 0; i--) {
                        this.getChild(i - 1).doChangeValue2(markAsChanged && hasSatz2);
                    }

                    if (markAsChanged && !hasSatz2) {
                        this.setChanged(true);
                    }
                } else {
                    // wenn der Node (oder der Vaternode) nicht in Satz 1 vorhanden ist, muss der
                    // Node in Satz 2
                    // ebenfalls nicht "vorhanden" sein. Also entfernen.
                    if (this.hasSatz2()) {
                        // The entry is absent from record 1, so it is invalidated in record 2 and
                        // detached from the tree.
                        this.getFeldDeskriptor().setValueWith(this.satz2,
                                                              InvalidValue.instance());
                        this.removeFromParent();

                        if (markAsChanged) {
                            this.setChanged(true);
                        }
                    }
                }
            } else {
                if (this.hasSatz1()) {
                    if (!this.hasSatz2() || this.hasDifferentValues()) {
                        // Writes the raw string of record 1 into record 2 when the field is
                        // missing there or differs.
                        this.getFeldDeskriptor().setValueWith(this.satz2,
                                                              ValueFactory.instance().valueFor(this.value1));

                        if (markAsChanged) {
                            this.setChanged(true);
                        }
                    }
                } else {
                    if (this.hasSatz2()) {
                        this.getFeldDeskriptor().setValueWith(this.satz2,
                                                              InvalidValue.instance());

                        if (markAsChanged) {
                            this.setChanged(true);
                        }
                    }
                }

                // reread value
                this.readValue2();
            }
        }
    }
}
