/*
 * Builds lookup tables of classification trees from a plausibilisation model by visiting all of
 * its Auspraegungsgruppen once, in the constructor. Each group becomes a ClassificationGroup tree.
 * The code of each Auspraegung comes from running its code specification through a
 * ProgramInterpreter whose context catches the assignment to myVal. Each finished tree is
 * registered under '#name', and every node is registered under a dotted path twice, once by code
 * and once by quoted value. getClassificationByCode and getClassificationByValue resolve such
 * paths. During the visit, currentClassificationGroup is saved and restored around nested groups
 * so that children attach to the right parent.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.RangeSeries;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * ClassificationFactory für Plausibilisierungen.
 * 
 */
public class PlausiClassificationFactory extends AbstractElementVisitor implements
        ClassificationFactory {
    /**
     * Maps '#G' and dotted code paths such as '#G.c1.c2' to the group or Classification at that
     * path. The map uses raw types, so values are cast on read.
     */
    private HashMap classificationsByCode = new HashMap();

    /**
     * Holds the same nodes keyed by quoted display value. The root is stored under the bare '#G'
     * in both maps.
     */
    private HashMap classificationsByValue = new HashMap();
    
    /**
     * The group to which visited Auspraegungen are added. It is null outside
     * visitAuspraegungsgruppe.
     */
    private ClassificationGroup currentClassificationGroup;
    
    private ProgramInterpreter programInterpreter = new ProgramInterpreter();
    
    /**
     * A minimal interpreter context. Only the name myVal counts as declared, and every assignment,
     * whatever its name or indices, lands in currentMyVal. visitPLAuspraegung reads a
     * specification's result from there.
     */
    private InterpreterContext context = new InterpreterContext() {
        public boolean isVariableDeclared(String name) {
            return name.equals("myVal");
        }
        public void setVariableValue(String name, int[] indicies,
                Value value) {
            currentMyVal = value;
        }
    };
    
    /**
     * The last value assigned by the executed code specification. It is reset to null before each
     * run, so a specification that never assigns yields a null code.
     */
    private Value currentMyVal;
    
    /**
     * All groups are visited here, so every lookup is ready once the constructor returns. A null
     * iterator means there are no groups.
     */
    public PlausiClassificationFactory(MetaCustomPlausibilisierung plausi) {
        Iterator iter = plausi.getAuspraegungsgruppen();
        if (iter != null) {
            while (iter.hasNext()) {
                ((MetaElement)iter.next()).accept(this);
            }
        }
    }
    
    /**
     * Stores the group under '#' plus the name in both maps, then every descendant below it. A
     * later group with the same name overwrites the earlier keys.
     */
    public void registerClassificationGroup(String name,
            ClassificationGroup classificationGroup) {
        String reference = "#" + name;
        classificationsByCode.put(reference, classificationGroup);
        classificationsByValue.put(reference, classificationGroup);
        
        registerClassificationsRecursive(reference, reference, 
                classificationGroup);
    }

    public boolean isClassificationRegistered(String reference) {
        return classificationsByCode.containsKey(reference)
                || classificationsByValue.containsKey(reference);
    }

    /**
     * Builds one group tree. The root uses the group name as both code and value,
     * visitPLAuspraegung adds the children, and the tree is registered before the current group is
     * cleared.
     */
    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe auspraegungsgruppe) {
        // Starte bei Wurzel
        currentClassificationGroup =
            new ClassificationGroup(
                    ValueFactory.instance().valueFor(auspraegungsgruppe.getName()), 
                    ValueFactory.instance().valueFor(auspraegungsgruppe.getName()));
        
        // Setze Besuch von Auspraegungen fort
        Iterator iter = auspraegungsgruppe.getAuspraegungsComps().getAuspraegungen();
        if (iter != null) {
            while (iter.hasNext()) {
                ((MetaElement)iter.next()).accept(this);
            }
        }
        
        // Registration must come after all children are attached, because
        // registerClassificationsRecursive walks the tree as it stands at this moment.
        registerClassificationGroup(auspraegungsgruppe.getName(), currentClassificationGroup);
        
        currentClassificationGroup = null;
    }

    /**
     * Computes this node's code by executing its code specification, then either opens a nested
     * group or adds a leaf to the current group. The cast fails with ClassCastException unless the
     * Auspraegung is a MetaCustomAuspraegung.
     */
    public void visitPLAuspraegung(MetaPLAuspraegung auspraegung) {
        MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung)auspraegung;
        currentMyVal = null;
        // Execution reports its result only through context.setVariableValue, which fills
        // currentMyVal.
        programInterpreter.execute(myClassi.getKodeSpezifikation(), context);
        Value codeValue = currentMyVal;
        // Sonderbehandlung: Wertebereich mit genau einem Wert
        if (codeValue != null && codeValue instanceof RangeSeries) {
            // A RangeSeries with exactly one element is unwrapped to that element, so a range
            // holding only 5 becomes the value 5. With two or more elements the series is kept. An
            // empty series leaves singleRangeValue null, so the code becomes null.
            try {
                RangeSeries rangeSeries = (RangeSeries)codeValue;
                Value singleRangeValue = null;
                Iterator iter = rangeSeries.iterator();
                if (iter.hasNext()) {
                    singleRangeValue = (Value)iter.next();
                }
                // entpacken
                if (!iter.hasNext()) {
                    codeValue = singleRangeValue;
                }
            } catch(Exception e) {
                // keine Sonderbehandlung
                codeValue = currentMyVal;
            }
        }
        // Child Auspraegungen make this node a group. The parent is saved and restored around the
        // child visits so that later siblings attach to the parent, not to this group.
        if (auspraegung.sizeOfAuspraegungen() > 0) {
            // Gruppe gefunden
            ClassificationGroup parentGroup = 
                currentClassificationGroup;
            currentClassificationGroup =
                new ClassificationGroup(
                        codeValue, 
                        ValueFactory.instance().valueFor(auspraegung.getName()));
            Iterator iter = auspraegung.getAuspraegungen();
            if (iter != null) {
                while (iter.hasNext()) {
                    ((MetaElement)iter.next()).accept(this);
                }
            }
            // The subgroup is attached only after its own children have been filled in.
            parentGroup.addClassfication(currentClassificationGroup);
            currentClassificationGroup = parentGroup;
        } else {
            // Blatt gefunden
            currentClassificationGroup.addClassfication(
                    new Classification(
                            codeValue,
                            ValueFactory.instance().valueFor(auspraegung.getName())));            
        }
    }

    /**
     * An unknown reference throws, and the message shows the reference minus its first character.
     * An empty string makes substring(1) throw StringIndexOutOfBoundsException instead. Stored
     * entries are cast to Value.
     */
    public Value getClassificationByCode(String referenceByCode) {
        if (!isClassificationRegistered(referenceByCode)) {
            throw new RuntimeException("Die Ausprägungsgruppe " + 
                    referenceByCode.substring(1) + " ist nicht definiert.");
         }        
        return (Value)classificationsByCode.get(referenceByCode);
    }

    /**
     * Performs the same check as the code lookup, then casts the entry to Classification.
     */
    public Classification getClassificationByValue(String referenceByValue) {
        if (!isClassificationRegistered(referenceByValue)) {
           throw new RuntimeException("Die Ausprägungsgruppe " + 
                    referenceByValue.substring(1) + " ist nicht definiert.");
        }
        return (Classification)classificationsByValue.get(referenceByValue);
    }

    /**
     * Registers depth-first. Each child gets the key code path plus '.' plus its code in the code
     * map, and code path plus ".'" plus its value plus "'" in the value map. Subgroups recurse
     * with the code path as prefix. Example: under #G, a subgroup with code 1 and value A holding
     * a leaf with code 2 and value B yields #G.1.2, #G.1.'B', #G.1 and #G.'A'.
     */
    private void registerClassificationsRecursive(String referenceByCode, String referenceByValue,
            ClassificationGroup classificationGroup) {
        
        Iterator iter = classificationGroup.getClassifications();
        
        while (iter.hasNext()) {
            Classification classification = 
                (Classification)iter.next();
            
            // A subgroup's descendants are registered before the subgroup itself. Siblings with
            // equal codes or values share a key, and the later one wins.
            if (classification instanceof ClassificationGroup) {
                registerClassificationsRecursive(
                        referenceByCode + "." + classification.code(), 
                        referenceByCode + ".'" + classification.value() + "'",
                        (ClassificationGroup)classification);
            }
            
            classificationsByCode.put(
                    referenceByCode + "." + classification.code(), 
                    classification);
            classificationsByValue.put(
                    referenceByCode + ".'" + classification.value() + "'", 
                    classification);
        }
    }
}
