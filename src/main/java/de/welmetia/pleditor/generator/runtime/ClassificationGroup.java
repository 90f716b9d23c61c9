/*
 * Represents a code list group that is itself a Classification and holds child classifications in
 * insertion order. Adding a child also records this group as that child's parent, which fullCode
 * uses. Lookup by value and containment both ask each child's contains in order.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.Vector;

// ............................. Eine Auspraegungsgruppe ...............
public class ClassificationGroup extends Classification {
    private Vector<Classification> classifications = new Vector<Classification>();

    // --------------------------------- Konstruktion
    // --------------------------------

    public ClassificationGroup(Value code, Value value) {
        super(code, value);
    }

    // ------------------------------------ Untergeordnete Auspraegungen
    // ---------------------------------------------

    public void addClassfication(Classification aClassification) {
        // The parent link is set before the child is stored. With assertions enabled, a child that
        // already has a group fails here and is not added.
        aClassification.setGroup(this);
        classifications.add(aClassification);
    }

    public int sizeOfClassifications() {
        return classifications.size();
    }

    public Iterator<Classification> getClassifications() {
        return classifications.iterator();
    }

    public Classification getFromClassifications(int i) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // sizeOfClassifications()-1.
        return classifications.get(i);
    }

    public Classification getFromClassifications(Value aValue) {
        Classification result = null;
        Iterator<Classification> it = classifications.iterator();
        // The loop stops at the first child whose contains matches, so earlier-added children win.
        // It returns null if none matches or the group is empty.
        while (it.hasNext() && result == null) {
            Classification classification = it.next();
            if (classification.contains(aValue)) {
                result = classification;
            }
        }
        return result;
    }

    // ---------------------------------- Implementierung der Vergleichsfunktionen
    // -----------------------------

    protected boolean containsImpl(Value aValue) {
        // This overrides Classification's code-based test, so the group's own code is not compared
        // here. An empty group contains nothing.
        boolean rc = false;

        Iterator<Classification> it = classifications.iterator();
        while (it.hasNext() && rc == false) {
            Classification classification = it.next();
            if (classification.contains(aValue)) {
                rc = true;
            }
        }
        return rc;
    }
}
