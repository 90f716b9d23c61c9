/*
 * Links elements of a meta-element tree that refer to each other by name, in two phases. First,
 * elements record the references they hold through registerForResolve, keyed by target class and
 * name. Then doResolve walks the tree with this visitor, and at each element that can be a target
 * it hands every waiting referring element to a small solver visitor bound to that target. The
 * solver sets the link, choosing the setter by the reference's usage hint. Entries are removed as
 * they are solved, so checkSolved sees only what was never reached and reports the required ones
 * in one ResolveException.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Entries must be registered before the traversal reaches their target; once a target's entry has
 * been taken from the table, later registrations under the same class and name stay unresolved.
 */
public class Resolver extends AbstractElementVisitor {

    /**
     * Maps a target class to a Hashtable from reference name to a Vector of Reference. Lookups use
     * the exact Class object a visit method passes, usually the target's runtime getClass(), so a
     * registration under a superclass or interface does not match.
     */
    private Hashtable referenceTable = new Hashtable();
    private boolean useIDasRef = true;

    /**
     * Usage hints are stored with each Reference and compared with equals by the solvers to pick
     * which link on the referring element is set.
     */
    public static String USAGE_STANDARD = "standard";
    public static String USAGE_APG = "auspraegungsgruppe";
    public static String USAGE_MISSING_VALUES = "fehlwerte";
    public static String USAGE_MAPPING = "mapping";
    public static String USAGE_RAW_MAPPING = "raw_mapping";
    public static String USAGE_RAW_MAPPING_CORE = "raw_mapping_core";
    public static String USAGE_RAW_MAPPING_IDEV = "raw_mapping_idev";
    /**
     * The four KONTEXT hints are the only ones the Themenbereich, Ablauf and DsbObjekt solvers
     * accept for PLMaterial references; any other hint there throws IllegalArgumentException.
     */
    public static String USAGE_KONTEXT_PL = "PLAUSI";
    public static String USAGE_KONTEXT_IDEV = "IDEV";
    public static String USAGE_KONTEXT_CORE = "CORE";
    public static String USAGE_KONTEXT_APPLICATION = "APPLICATION";
    /**
     * Traversal must come first because it consumes the table; checkSolved then judges only the
     * leftovers.
     */
    public void doResolve(MetaElement rootElement) throws ILParseException {
        rootElement.accept(this);
        checkSolved();
    }

    /**
     * Uses the standard hint and marks the reference as required.
     */
    public void registerForResolve(MetaElement referingElement, String refName, String refRealName, Class refClass) {
        registerForResolve(referingElement, refName, refRealName, refClass, USAGE_STANDARD, true);
    }

    public void registerForResolve(MetaElement referingElement, String refName, String refRealName, Class refClass,
            boolean resolveRequired) {
        registerForResolve(referingElement, refName, refRealName, refClass, USAGE_STANDARD, resolveRequired);
    }

    /**
     * refName is the lookup key and must equal the target's getId(); refRealName appears only in
     * the error text. Registering the same name twice appends a second Reference, and both are
     * solved by the same target. A null refName or refClass fails with NullPointerException, as
     * Hashtable rejects null keys.
     */
    public void registerForResolve(MetaElement referingElement, String refName, String refRealName, Class refClass,
            String usageHint, boolean resolveRequired) {
        Hashtable names = (Hashtable) referenceTable.get(refClass);
        if (names == null) {
            names = new Hashtable();
            referenceTable.put(refClass, names);
        }

        Vector references = (Vector) names.get(refName);
        if (references == null) {
            references = new Vector();
            names.put(refName, references);
        }

        references.add(new Reference(referingElement, resolveRequired, refName, refRealName, usageHint, refClass));
    }

    /**
     * The Plausibilisierung is not a target itself; it only fixes the order in which target
     * collections are visited, with PLMaterialien last.
     */
    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
        visitElements(plausi.getMerkmale());
        visitElements(plausi.getThemenbereiche());
        visitElements(plausi.getAuspraegungsgruppen());
        visitElements(plausi.getDsbs());
        visitElements(plausi.getRawDataSets());
        // With a used mapping already set, only that mapping is visited, so references naming any
        // other mapping, or its mapping elements, stay in the table.
        if (((MetaCustomPlausibilisierung) plausi).hasUsedMappings()) {
            ((MetaCustomPlausibilisierung) plausi).usedMappings().accept(this);
        } else {
            visitElements(plausi.getMappings());
        }
        visitElements(plausi.getPLMaterialien());
    }

    public void visitThemenbereich(MetaThemenbereich tb) {
        // References to the Themenbereich are solved before its children are visited; several of
        // those children are targets in turn.
        solveReference(new ThemenbereichSolver(tb), tb.getId(), tb.getClass());
        visitElements(tb.getAblaeufe());
        visitElements(tb.getEigenschaften());
        visitElements(tb.getFelder());
        visitElements(tb.getInitialisierungswerte());
        visitElements(tb.getFunktionen());
        visitElements(tb.getPruefungen());
    }

    public void visitPLPruefung(MetaPLPruefung pruefung) {
        solveReference(new PLPruefungSolver(pruefung), pruefung.getId(), pruefung.getClass());
    }
    
    public void visitTBFeld(MetaTBFeld tbFeld) {
        solveReference(new TBFeldSolver(tbFeld), tbFeld.getId(), tbFeld.getClass());
    }

    public void visitMerkmal(MetaMerkmal merkmal) {
        solveReference(new MerkmalSolver(merkmal), merkmal.getId(), merkmal.getClass());
    }

    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe auspraegungsgruppe) {
        solveReference(new AuspraegungsgruppeSolver(auspraegungsgruppe), auspraegungsgruppe.getId(),
                auspraegungsgruppe.getClass());
    }

    public void visitDsbObjekt(MetaDsbObjekt dsb) {
        solveReference(new DsbObjektSolver(dsb), dsb.getId(), dsb.getClass());
        // Satzarten are not dispatched through accept; each one is resolved here under its own
        // class, and its fields are visited so that Einzelfeld references are solved. A null satz
        // iterator skips this step.
        visitElements(dsb.getComps().getCompList());
        Iterator it = dsb.getComps().getSatzList();
        while ((it != null) && it.hasNext()) {
            MetaSatzart sa = (MetaSatzart) it.next();
            solveReference(new SatzartSolver(sa), sa.getId(), sa.getClass());
            visitElements(sa.getFelder());
        }
    }

    public void visitEinzelfeld(MetaEinzelfeld einzelfeld) {
        solveReference(new EinzelfeldSolver(einzelfeld), einzelfeld.getId(), einzelfeld.getClass());
    }

    public void visitMapping(MetaMapping mapping) {
        solveReference(new MappingSolver(mapping), mapping.getId(), mapping.getClass());
        visitElements(mapping.getMappingliste());
    }
    
    public void visitPLMaterial(MetaPLMaterial material) {
        solveReference(new PLMaterialSolver(material), material.getId(), material.getClass());
    }

    public void visitPLAblauf(MetaPLAblauf ablauf) {
        solveReference(new PLAblaufSolver(ablauf), ablauf.getId(), ablauf.getClass());
    }

    public void visitRawDataSet(MetaRawDataSet rawDataSet) {
        solveReference(new RawDataSetSolver(rawDataSet), rawDataSet.getId(), rawDataSet.getClass());
        visitElements(rawDataSet.getListOfRawField());
        visitElements(rawDataSet.getListOfRawSet());
    }

    public void visitRawField(MetaRawField feld) {
        solveReference(new RawFieldSolver(feld), feld.getId(), feld.getClass());
    }

    public void visitRawFieldGroup(MetaRawFieldGroup group) {
        // A group is looked up under MetaCustomRawField.class, not under its own class, so
        // references to a group must be registered with that class. It is solved with the
        // RawFieldSolver, and the mapping element receives the group as its raw field.
        solveReference(new RawFieldSolver(group), group.getId(), MetaCustomRawField.class);
        visitElements(group.getListOfRawField());     
    }
    
    public void visitRawSet(MetaRawSet set) {
            solveReference(new RawSetSolver(set), set.getId(), set.getClass());
            visitElements(set.getListOfRawField());
    }
    
    // Hands every element registered for this name and class to the solver and drops them from the table.
    private void solveReference(SolverElementVisitor solver, String refName, Class refClass) {
        // No table for the class means nothing refers to a target of this type.
        Hashtable names = (Hashtable) referenceTable.get(refClass);
        if (names == null) {
            return;
        }

        // remove rather than get, so each entry is solved once and anything still in the table
        // after traversal counts as unresolved.
        Vector references = (Vector) names.remove(refName);
        if (references == null) {
            return;
        }

        Iterator it = references.iterator();
        while (it.hasNext()) {
            Reference ref = (Reference) it.next();
            // One solver serves every reference to this target, so the hint is reset before each
            // dispatch. References to one name may carry different hints.
            solver.setUsageHint(ref.usageHint);
            // The referring element's accept picks the solver method for its own type, which then
            // writes the link into that element.
            ref.referringElement.accept(solver);
        }

        // Emptied class tables are dropped, so checkSolved only walks classes that still hold
        // entries.
        if (names.size() == 0) {
            referenceTable.remove(refClass);
        }
    }

    /**
     * Collects every leftover reference whose resolveRequired flag is set. Optional leftovers are
     * ignored. For example, an unresolved required reference to Merkmal "M1" from a TBFeld with ID
     * 7 adds a line naming 'M1', type Merkmal, referenced by TBFeld, and ID 7, plus the Name if
     * the referrer is a MetaWelmetiaObjekt.
     */
    private void checkSolved() throws ILParseException {
        StringBuffer message = new StringBuffer("");

        Iterator classes = referenceTable.keySet().iterator();
        while (classes.hasNext()) {
            Class aClass = (Class) classes.next();
            Hashtable nameTable = (Hashtable) referenceTable.get(aClass);
            if (nameTable == null) {
                continue;
            }

            Iterator names = nameTable.keySet().iterator();
            while (names.hasNext()) {
                String aName = (String) names.next();
                Vector referencesVector = (Vector) nameTable.get(aName);
                if (referencesVector == null) {
                    continue;
                }

                Iterator references = referencesVector.iterator();
                while (references.hasNext()) {
                    Reference aReference = (Reference) references.next();
                    if (aReference.resolveRequired) {
                        message.append("\nReferenz auf '");
                        message.append(aReference.realName);
                        message.append("' vom Typ ");
                        message.append(getNameForClass(aReference.refClass));
                        message.append(" nicht gefunden (");
                        message.append("referenziert von ");
                        message.append(getNameForClass(aReference.referringElement.getClass()));

                        MetaElement refElement = aReference.referringElement;
                        // Only MetaWelmetiaObjekt referrers have a name to add; every referrer
                        // contributes its ID.
                        if (refElement instanceof MetaWelmetiaObjekt) {
                            message.append(", Name: ");
                            message.append(((MetaWelmetiaObjekt) refElement).getName());
                        }
                        message.append(", ID: ");
                        message.append(refElement.getId());
                        message.append(")");
                    }
                }
            }
        }
        // Thrown only if at least one required reference is left; each one adds its own line to
        // the message.
        if (message.length() > 0) {
            throw new ResolveException("Es existieren nicht aufloesbare Referenzen:" + message.toString());
        }
    }

    /**
     * Holds one registration. refName is the lookup key, realName is the text for errors, and
     * refClass is the target class used in the error text.
     */
    private class Reference {
        public MetaElement referringElement;

        public boolean resolveRequired;

        public String refName;

        public String realName;

        public String usageHint;

        public Class refClass;

        /**
         * This constructor leaves usageHint null. A solver that checks the KONTEXT hints would
         * then throw IllegalArgumentException for a PLMaterial referrer.
         */
        public Reference(MetaElement referringElement, boolean resolveRequired, String refName, String realName,
                Class refClass) {
            this.referringElement = referringElement;
            this.resolveRequired = resolveRequired;
            this.refName = refName;
            this.realName = realName;
            this.refClass = refClass;
        }

        public Reference(MetaElement referringElement, boolean resolveRequired, String refName, String realName,
                String usageHint, Class refClass) {
            this.referringElement = referringElement;
            this.resolveRequired = resolveRequired;
            this.refName = refName;
            this.realName = realName;
            this.usageHint = usageHint;
            this.refClass = refClass;
        }

    }

    /**
     * Casts its target to MetaCustomThemenbereich, so the Themenbereich objects in the tree must
     * be of that type.
     */
    private class ThemenbereichSolver extends SolverElementVisitor {
        private MetaCustomThemenbereich myTb = null;

        public ThemenbereichSolver(MetaThemenbereich tb) {
            myTb = (MetaCustomThemenbereich) tb;
        }

        public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
            ((MetaCustomPlausibilisierung) plausi).setRootThemenbereich(this.myTb);
        }
        
        public void visitTBFeld(MetaTBFeld feld) {
            // Sets the field's class link and also records the field on the Themenbereich as a
            // back reference.
            feld.setKlasse(myTb);
            myTb.addReferenziertVon(feld);
        }
        
        public void visitMapping(MetaMapping mapping) {
            mapping.setThemenbereich(this.myTb);
        }
        
        /**
         * Materials that are not MetaCustomPLMaterial are ignored. PL and APPLICATION share the
         * base setter, while CORE and IDEV have their own.
         */
        public void visitPLMaterial(MetaPLMaterial material) {
            if (material instanceof MetaCustomPLMaterial) {
                if (USAGE_KONTEXT_CORE.equals(this.getUsageHint())) {
                    ((MetaCustomPLMaterial) material).setThemenbereichCORE(this.myTb);
                } else if (USAGE_KONTEXT_IDEV.equals(this.getUsageHint())) {
                    ((MetaCustomPLMaterial) material).setThemenbereichIDEV(this.myTb);
                } else if (USAGE_KONTEXT_PL.equals(this.getUsageHint())) {
                    material.setThemenbereich(this.myTb);
                } else if (USAGE_KONTEXT_APPLICATION.equals(this.getUsageHint())) {
                    material.setThemenbereich(this.myTb);
                } else {
                    throw new IllegalArgumentException("Unbekannter Verweis");
                }
                // Reached only for an accepted hint; the unknown-hint branch throws before the
                // Themenbereich is marked as describing a material.
                this.myTb.setDescribesMaterial(true);
                this.myTb.setMaterial(material);
            }
        }
    }
        
    /**
     * CORE keeps a single Ablauf, while IDEV, PL and APPLICATION add to lists, so a material that
     * references several Ablaeufe under those hints collects all of them.
     */
    private class PLAblaufSolver extends SolverElementVisitor {
            private MetaCustomAblauf myAblauf = null;

            public PLAblaufSolver(MetaPLAblauf ablauf) {
                this.myAblauf = (MetaCustomAblauf) ablauf;
            }
            
            public void visitPLMaterial(MetaPLMaterial material) {
                if (material instanceof MetaCustomPLMaterial) {
                    if (USAGE_KONTEXT_CORE.equals(this.getUsageHint())) {
                        ((MetaCustomPLMaterial) material).setCoreAblauf(this.myAblauf);
                    } else if (USAGE_KONTEXT_IDEV.equals(this.getUsageHint())) {
                        ((MetaCustomPLMaterial) material).addToAblaeufeIDEV(this.myAblauf);
                    } else if (USAGE_KONTEXT_PL.equals(this.getUsageHint())) {
                        ((MetaCustomPLMaterial) material).addToAblaeufePL(this.myAblauf);
                    } else if (USAGE_KONTEXT_APPLICATION.equals(this.getUsageHint())) {
                        ((MetaCustomPLMaterial) material).addToAblaeufe(this.myAblauf);
                    } else {
                        throw new IllegalArgumentException("Unbekannter Verweis");
                    }
                }
            }
    }
    
    private class TBFeldSolver extends SolverElementVisitor {
            private MetaTBFeld myTBFeld = null;

            public TBFeldSolver(MetaTBFeld tbFeld) {
                this.myTBFeld = tbFeld;
            }
    
            /**
             * The Pruefung must be a MetaCustomPruefung because the cast is unconditional; each
             * TBFeld that references it is added as a Hauptbezugsfeld.
             */
            public void visitPLPruefung(MetaPLPruefung pruefung) {
	                ((MetaCustomPruefung)pruefung).fuegeHauptBezugsfeldItemHinzu(this.myTBFeld);
            }

            /**
             * Mapping elements of another type are left untouched.
             */
            public void visitMappingElement(MetaMappingElement mappingElement) {
                if (mappingElement instanceof  MetaCustomMappingElement) {
                	((MetaCustomMappingElement)mappingElement).fuegeTBFeldHinzu(this.myTBFeld);
                }
            }
    }
        
    /**
     * Overrides no visit method, so the effect on a referrer comes only from
     * AbstractElementVisitor's defaults. The references are still removed from the table and so
     * never reported by checkSolved.
     */
    private class PLPruefungSolver extends SolverElementVisitor {

            private MetaPLPruefung myPruefung = null;

            public PLPruefungSolver(MetaPLPruefung pruefung) {
                this.myPruefung = pruefung;
            }

    }

        private class MerkmalSolver extends SolverElementVisitor {

            private MetaMerkmal myMerkmal = null;

            public MerkmalSolver(MetaMerkmal merkmal) {
                this.myMerkmal = merkmal;
            }

            /**
             * Uses the same setKlasse as ThemenbereichSolver but records no back reference on the
             * Merkmal.
             */
            public void visitTBFeld(MetaTBFeld feld) {
                feld.setKlasse(this.myMerkmal);
            }

            
        }

        private class AuspraegungsgruppeSolver extends SolverElementVisitor {

            private MetaAuspraegungsgruppe myAuspraegungsgruppe = null;

            public AuspraegungsgruppeSolver(MetaAuspraegungsgruppe auspraegungsgruppe) {
                this.myAuspraegungsgruppe = auspraegungsgruppe;
            }
            
            
            /**
             * Only the missing-values hint sets the Fehlwerte group. Every other hint, including
             * the standard one, sets the Wertebereich group.
             */
            public void visitMerkmal(MetaMerkmal merkmal) {
                if (USAGE_MISSING_VALUES.equals(this.getUsageHint())) {
                    merkmal.setKlasseFehlwerte(this.myAuspraegungsgruppe);
                } else {
                    merkmal.setKlasseWertebereich(this.myAuspraegungsgruppe);
                }
            }
        }

        private class DsbObjektSolver extends SolverElementVisitor {

            private MetaDsbObjekt myDsbObjekt = null;

            public DsbObjektSolver(MetaDsbObjekt dsbObjekt) {
                this.myDsbObjekt = dsbObjekt;
            }

            public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
                ((MetaCustomPlausibilisierung) plausi).setUsedDsbObjekt(this.myDsbObjekt);
            }
            

            public void visitMapping(MetaMapping mapping) {
                mapping.setDSB(this.myDsbObjekt);
            }
            
            /**
             * CORE and IDEV both fill the same DsbDaten link, and PL and APPLICATION both use
             * setDSB; any other hint throws.
             */
            public void visitPLMaterial(MetaPLMaterial material) {
                if (material instanceof MetaCustomPLMaterial) {
                    if (USAGE_KONTEXT_CORE.equals(this.getUsageHint())) {
                        ((MetaCustomPLMaterial) material).setDsbDaten(this.myDsbObjekt);
                    } else if (USAGE_KONTEXT_IDEV.equals(this.getUsageHint())) {
                        ((MetaCustomPLMaterial) material).setDsbDaten(this.myDsbObjekt);
                    } else if (USAGE_KONTEXT_PL.equals(this.getUsageHint())) {
                        material.setDSB(this.myDsbObjekt);
                    } else if (USAGE_KONTEXT_APPLICATION.equals(this.getUsageHint())) {
                        material.setDSB(this.myDsbObjekt);
                    } else {
                        throw new IllegalArgumentException("Unbekannter Verweis");
                    }
                }
            }
            
        }

        private class EinzelfeldSolver extends SolverElementVisitor {

            private MetaEinzelfeld myEinzelfeld = null;

            public EinzelfeldSolver(MetaEinzelfeld einzelfeld) {
                this.myEinzelfeld = einzelfeld;
            }

            /**
             * Links a Satzart to its Einzelfeld. The Satzart was registered as the referrer, while
             * the Einzelfeld is reached through the DsbObjekt's components.
             */
            public void visitSatzart(MetaSatzart satzart) {
                satzart.setEf(this.myEinzelfeld);
            }

            /**
             * Mapping elements that are not MetaCustomMappingElement are left untouched.
             */
            public void visitMappingElement(MetaMappingElement mappingElement) {
                if (mappingElement instanceof  MetaCustomMappingElement) {
                    ((MetaCustomMappingElement)mappingElement).setFeldDSB(myEinzelfeld);
                }
            }
        }

        private class RawFieldSolver extends SolverElementVisitor {

            private MetaRawField myRawfield = null;

            public RawFieldSolver(MetaRawField rawfield) {
                this.myRawfield = rawfield;
            }
            
            /**
             * Also used for raw field groups, so setFeldRaw may receive a group.
             */
            public void visitMappingElement(MetaMappingElement mappingElement) {
                if (mappingElement instanceof  MetaCustomMappingElement) {
                    ((MetaCustomMappingElement)mappingElement).setFeldRaw(myRawfield);
                }
            }
        }

        
        private class SatzartSolver extends SolverElementVisitor {

            private MetaSatzart mySatzart = null;

            public SatzartSolver(MetaSatzart satzart) {
                this.mySatzart = satzart;
            }

            /**
             * Uses the base setter, so this applies to any MetaMappingElement.
             */
            public void visitMappingElement(MetaMappingElement mappingElement) {
                mappingElement.setFeldSatzart(mySatzart);
            }
        }

        
        private class RawSetSolver extends SolverElementVisitor {

            private MetaRawSet myRawSet = null;

            public RawSetSolver(MetaRawSet set) {
                this.myRawSet = set;
            }
            
            /**
             * Unlike the other mapping element solvers, this one has no type check. The referring
             * element must be a MetaCustomMappingElement or a ClassCastException ends the resolve.
             */
            public void visitMappingElement(MetaMappingElement mappingElement) {
                ((MetaCustomMappingElement)mappingElement).setRawSet(this.myRawSet);
            }

        }
        
        private class MappingSolver extends SolverElementVisitor {

            private MetaMapping myMapping = null;

            public MappingSolver(MetaMapping mapping) {
                this.myMapping = mapping;
            }    

            /**
             * The raw_mapping hint sets the raw mapping; any other hint sets the used mapping that
             * visitPlausibilisierung later checks.
             */
            public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
                if (USAGE_RAW_MAPPING.equals(this.getUsageHint())) {
                    ((MetaCustomPlausibilisierung) plausi).setRawMapping(this.myMapping);
                } else {
                    ((MetaCustomPlausibilisierung) plausi).setUsedMappings(this.myMapping);                    
                }
            }

            /**
             * The three raw hints need a MetaCustomPLMaterial. Any other hint, including standard,
             * uses the base setMapping.
             */
            public void visitPLMaterial(MetaPLMaterial material) {
                if (USAGE_RAW_MAPPING.equals(this.getUsageHint())) {
                    ((MetaCustomPLMaterial) material).setUsedRawMapping(this.myMapping);
                } else if (USAGE_RAW_MAPPING_CORE.equals(this.getUsageHint())) {
                    ((MetaCustomPLMaterial) material).setUsedRawMappingCORE(this.myMapping);
                } else if (USAGE_RAW_MAPPING_IDEV.equals(this.getUsageHint())) {
                    ((MetaCustomPLMaterial) material).setUsedRawMappingIDEV(this.myMapping);
                } else {
                    material.setMapping(this.myMapping);
                }
            }
        }

        /**
         * Each of its visit methods casts to the custom subtype, so Plausibilisierung, PLMaterial
         * and Mapping referrers must be of those types.
         */
        private class RawDataSetSolver extends SolverElementVisitor {

            private MetaRawDataSet myRawDataSet = null;

            public RawDataSetSolver(MetaRawDataSet rawDataSet) {
                this.myRawDataSet = rawDataSet;
            }    

            public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
                ((MetaCustomPlausibilisierung) plausi).setRawDataSet(this.myRawDataSet);                    
            }

            public void visitPLMaterial(MetaPLMaterial material) {
                ((MetaCustomPLMaterial) material).setRawDataSet(this.myRawDataSet);
            }

            public void visitMapping(MetaMapping mapping) {
                ((MetaCustomMapping) mapping).setRawDataSet(this.myRawDataSet);                    
            }

        }

        private class PLMaterialSolver extends SolverElementVisitor {

            private MetaPLMaterial myMaterial = null;
            
            public PLMaterialSolver(MetaPLMaterial material) {
                this.myMaterial = material;
            }
            
            /**
             * Gives a Themenbereich's material reference its PLMaterial description.
             */
            public void visitTBMaterialReferenz(MetaTBMaterialReferenz ref) {
                ref.setMaterialbeschreibung(this.myMaterial);
            }
        }
        
        /**
         * Common base for the solvers. solveReference sets the usage hint before each dispatch,
         * and the subclasses read it to choose among their setters.
         */
        private class SolverElementVisitor extends AbstractElementVisitor {

            private String usageHint = null;

            public String getUsageHint() {
                return usageHint;
            }

            public void setUsageHint(String usageHint) {
                this.usageHint = usageHint;
            }

        }
    


    public boolean isUseIDasRef() {
        return useIDasRef;
    }

    public void setUseIDasRef(boolean b) {
        useIDasRef = b;
    }
    
    // Simple class name without the "Meta" and "Custom" prefixes, for error messages.
    private String getNameForClass(Class klasse) {
        // A null class yields "Unbekannt".
        String erg = "Unbekannt";
        if (klasse != null) {
            StringTokenizer eintraege = null;
            eintraege = new StringTokenizer(klasse.getName(), ".");
            String k_name = klasse.getName();
            // Keeps the last dot-separated token, which is the simple name for a top-level class.
            while ((eintraege != null) && eintraege.hasMoreTokens()) {
                k_name = eintraege.nextToken();
            }
            // "Custom" is stripped only after "Meta". For example,
            // de.welmetia.pleditor.generator.meta.MetaCustomRawField becomes RawField, and
            // MetaMerkmal becomes Merkmal.
            if ((k_name != null) && k_name.startsWith("Meta")) {
                k_name = k_name.substring("Meta".length());
            }
            if ((k_name != null) && k_name.startsWith("Custom")) {
                k_name = k_name.substring("Custom".length());
            }
            erg = k_name;
        }
        return erg;        
    }
}
