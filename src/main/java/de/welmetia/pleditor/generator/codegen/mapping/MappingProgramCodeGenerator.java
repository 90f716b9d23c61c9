/*
 * Generates the text of a mapping program that copies values between a TB structure and either a
 * raw data set or a DSB structure, in one of four directions. Each public createMappingProgram
 * overload validates the direction, creates a fresh inner visitor, feeds it a Plausibilisierung, a
 * PL material or a mapping, and returns the generated text. The visitor collects the mapping
 * elements, builds field hierarchies for both sides, and those hierarchies register one loop index
 * variable per repeating structure in the outer maps targetVARNames and sourceVARNames. It then
 * writes the variable declarations, followed by assignments and loops nested by source path.
 */
package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;


public class MappingProgramCodeGenerator {

    /**
     * Direction codes accepted by checkMappingDirection; every direction has TB on one side, and
     * setMappingDirection turns each code into a source and a target format.
     */
    public static final int RAW_TO_TB = 100;
    public static final int TB_TO_RAW = 101;
    public static final int DSB_TO_TB = 102;
    public static final int TB_TO_DSB = 103;

    /**
     * Map from an encoded list path to its index variable name, filled by the hierarchies built
     * from isSource=false. Each MappingCodeGenerator constructor replaces both maps, so the
     * generator created last on this instance owns them.
     */
    private HashMap targetVARNames;
    private HashMap sourceVARNames;

    /**
     * Internal format codes kept in sourceFormat and targetFormat; they choose how
     * getHierarchyAsString builds a path.
     */
    private static final int FORMAT_TB = 1;
    private static final int FORMAT_RAW = 2;
    private static final int FORMAT_DSB = 3;

    /**
     * When true, each emitted element is preceded by a quoted line of the form "source -> target".
     */
    private boolean generateMappingElementComments = false;

    /**
     * Passing null for both name collections disables filtering, so every mapping element of type
     * 0 or 1 is emitted.
     */
    public String createMappingProgram(MetaPlausibilisierung aPlausi, int mappingDirection) throws IllegalArgumentException {


        String erg = null;

        erg = createMappingProgram(aPlausi, mappingDirection, null, null);

        return erg;
    }

    /**
     * When a collection is given, only elements whose encoded hierarchy name it contains are
     * emitted. The result is never null: either checkMappingDirection throws, or the generator's
     * buffer is returned, which is empty when no matching mapping is found.
     */
    public String createMappingProgram(MetaPlausibilisierung aPlausi, int mappingDirection, Collection mappingSourceFieldNames, Collection mappingTargetFieldNames) throws IllegalArgumentException {
        String erg = null;
        if (checkMappingDirection(mappingDirection)) {

            MappingCodeGenerator mapGen = new MappingCodeGenerator(mappingDirection, mappingSourceFieldNames, mappingTargetFieldNames);
            aPlausi.accept(mapGen);
            erg = mapGen.getMappingCode();
        }
        return erg;
    }

    /**
     * Only a MetaCustomPLMaterial produces code; any other material yields an empty string.
     */
    public String createMappingProgram(MetaPLMaterial aPLMaterial, int mappingDirection) throws IllegalArgumentException {
        String erg = null;

        if (checkMappingDirection(mappingDirection)) {

            MappingCodeGenerator mapGen = new MappingCodeGenerator(mappingDirection);
            aPLMaterial.accept(mapGen);
            erg = mapGen.getMappingCode();
        }

        return erg;
    }

    /**
     * The mapping is passed to generateFor instead of accept, because visitMapping only collects
     * elements, while generateFor first builds the hierarchies that the collected elements need.
     */
    public String createMappingProgram(MetaMapping aMapping, int mappingDirection) throws IllegalArgumentException {
        String erg = null;

        if (checkMappingDirection(mappingDirection)) {

            MappingCodeGenerator mapGen = new MappingCodeGenerator(mappingDirection);
            mapGen.generateFor(aMapping);
            erg = mapGen.getMappingCode();
        }

        return erg;
    }

    /**
     * Never returns false: an unknown code throws IllegalArgumentException with the value in the
     * message.
     */
    private boolean checkMappingDirection(int mappingDirection) throws IllegalArgumentException {
        boolean erg = false;

        if (mappingDirection == RAW_TO_TB ||
                mappingDirection == TB_TO_RAW|| mappingDirection== DSB_TO_TB || mappingDirection == TB_TO_DSB) {

            erg = true;
        } else {
            throw new IllegalArgumentException("Die vorgegebene Mappingrichtung wird nicht unterstützt. ("+mappingDirection+")" );
        }

        return erg;
    }

    /**
     * A visitor that gathers mapping elements in mappingElementList and writes the program into
     * code. It passes itself to MappingRegelGenerator as the IndexVariableSupplier, so rule code
     * can reuse the loop variables.
     */
    private class MappingCodeGenerator extends AbstractElementVisitor implements IndexVariableSupplier {

        private static final String INDENT = "   ";

        /**
         * Output buffer; generateCodeForHierarchiestufe swaps it temporarily to capture the code
         * of nested elements.
         */
        private StringBuffer code;
        private ArrayList mappingElementList;
        private MappingListAdapter listAdapter;
        /**
         * Indentation used only by blockBeginn and blockEnde; the generation path passes indent
         * strings explicitly instead.
         */
        private String einrueckung;

        private int sourceFormat;
        private int targetFormat;

        private DSBFeldHierarchie dsbFeldHierarchie;
        private RAWFeldHierarchie rawFeldHierarchie;
        private TBFeldHierarchie tbFeldHierarchie;

        /**
         * Optional filters on encoded hierarchy names; null means no filtering.
         */
        Collection mappingSourceFieldNames = null;
        Collection mappingTargetFieldNames = null;


        public MappingCodeGenerator(int mappingDirection, Collection mappingSourceFieldNames, Collection mappingTargetFieldNames) {
            this.mappingSourceFieldNames = mappingSourceFieldNames;
            this.mappingTargetFieldNames = mappingTargetFieldNames;
            code = new StringBuffer();
            mappingElementList = new ArrayList();

            // Clears the shared outer maps, so variables from a previous generation do not appear
            // in this output.
            targetVARNames = new HashMap();
            sourceVARNames = new HashMap();
            setMappingDirection(mappingDirection);

            einrueckung = "";
        }

        public MappingCodeGenerator(int mappingDirection) {
            this(mappingDirection, null, null);
        }

        public String getMappingCode() {
            return code.toString();
        }

        private void schreiben(String string) {
            code.append(string);
        }

        private void umbruch() {
            code.append("\n");
        }

        private void einruecken() {
            code.append(einrueckung);
        }

        /**
         * Writes the current indent and a line break, then deepens by INDENT. Each call must be
         * matched by one blockEnde, whose substring throws once the indent is shorter than INDENT.
         */
        private void blockBeginn() {
            schreiben(einrueckung);
            umbruch();
            einrueckung = einrueckung + INDENT;
        }

        private void blockEnde() {
            einrueckung = einrueckung.substring(INDENT.length());
            schreiben(einrueckung);
        }

        /**
         * An unknown code leaves both formats at 0, but every caller validates the direction
         * first.
         */
        private void setMappingDirection(int mappingDirection) {
            if (mappingDirection == RAW_TO_TB) {
                sourceFormat = FORMAT_RAW;
                targetFormat = FORMAT_TB;
            } else if (mappingDirection == TB_TO_RAW) {
                sourceFormat = FORMAT_TB;
                targetFormat = FORMAT_RAW;
            }
            else if (mappingDirection == TB_TO_DSB) {
                sourceFormat = FORMAT_TB;
                targetFormat = FORMAT_DSB;
            }
            else if (mappingDirection == DSB_TO_TB) {
                sourceFormat = FORMAT_DSB;
                targetFormat = FORMAT_TB;
            }

        }

        /**
         * The raw branch wins when the direction involves RAW and a raw mapping exists; otherwise
         * the DSB branch is tried. isSource is true when the non-TB side is the source, and the TB
         * hierarchy gets the opposite flag. For example, TB_TO_DSB gives a DSB hierarchy of Z_
         * variables and a TB hierarchy of Q_ variables. The cast throws ClassCastException for
         * other subclasses.
         */
        public void visitPlausibilisierung(MetaPlausibilisierung aPlausi) {
            if (aPlausi != null) {
                MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) aPlausi;

                boolean isSource = false;
                boolean mappingFound = false;

                if ((sourceFormat == FORMAT_RAW || targetFormat == FORMAT_RAW) && (plausi.getRawMapping() != null)) {
                    if (sourceFormat == FORMAT_RAW) isSource = true;
                    rawFeldHierarchie = new RAWFeldHierarchie(isSource);
                    rawFeldHierarchie.init(plausi.getRawDataSet());

                    // Elements are collected after the DSB hierarchy exists, since sorting them
                    // later resolves DSB paths through dsbFeldHierarchie.
                    plausi.getRawMapping().accept(this);
                    mappingFound = true;
                } else if ((sourceFormat == FORMAT_DSB || targetFormat == FORMAT_DSB) && plausi.usedMappings() != null) {
                    if (sourceFormat == FORMAT_DSB) isSource = true;
                    dsbFeldHierarchie = new DSBFeldHierarchie(isSource);
                    dsbFeldHierarchie.init(plausi.usedMappings().getDSB());

                    plausi.usedMappings().accept(this);
                    mappingFound = true;
                }

                // Both hierarchies must be initialised before declarations are written, because
                // their init calls fill the variable maps.
                if (mappingFound) {
                    tbFeldHierarchie = new TBFeldHierarchie(!isSource);
                    tbFeldHierarchie.init(plausi.rootThemenbereich());

                    generateLoopVARiableDeclarations();
                    generateCodeBySourceHierarchy();
                }
            }
        }

        /**
         * Same sequence as visitPlausibilisierung, using the material's used raw mapping, or the
         * DSB of its mapping and its Themenbereich.
         */
        public void visitPLMaterial(MetaPLMaterial aMaterial) {
            if (aMaterial != null) {
                if (aMaterial instanceof MetaCustomPLMaterial) {
                    MetaCustomPLMaterial plMaterial = (MetaCustomPLMaterial) aMaterial;

                    boolean isSource = false;
                    boolean mappingFound = false;

                    if ((sourceFormat == FORMAT_RAW || targetFormat == FORMAT_RAW) && (plMaterial.getUsedRawMapping() != null)) {
                        if (sourceFormat == FORMAT_RAW) isSource = true;
                        rawFeldHierarchie = new RAWFeldHierarchie(isSource);
                        rawFeldHierarchie.init(plMaterial.getRawDataSet());

                        plMaterial.getUsedRawMapping().accept(this);
                        mappingFound = true;
                    } else if ((sourceFormat == FORMAT_DSB || targetFormat == FORMAT_DSB) && plMaterial.getMapping() != null) {
                        if (sourceFormat == FORMAT_DSB) isSource = true;
                        dsbFeldHierarchie = new DSBFeldHierarchie(isSource);
                        dsbFeldHierarchie.init(plMaterial.getMapping().getDSB());

                        plMaterial.getMapping().accept(this);
                        mappingFound = true;
                    }

                    if (mappingFound) {
                        tbFeldHierarchie = new TBFeldHierarchie(!isSource);
                        tbFeldHierarchie.init(plMaterial.getThemenbereich());

                        generateLoopVARiableDeclarations();
                        generateCodeBySourceHierarchy();
                    }
                }
            }
        }

        /**
         * Wie visitPlausibilisierung, aber mit Themenbereich, DSB und Rohdatensatz des Mappings.
         */
        public void generateFor(MetaMapping aMapping) {
            // Only a MetaCustomMapping supplies a raw data set, so for other mappings the raw
            // branch is skipped even in a RAW direction.
            if (aMapping != null) {
                boolean isSource = false;
                boolean mappingFound = false;

                MetaRawDataSet rawDataSet = null;
                if (aMapping instanceof MetaCustomMapping) {
                    rawDataSet = ((MetaCustomMapping) aMapping).getRawDataSet();
                }
                if ((sourceFormat == FORMAT_RAW || targetFormat == FORMAT_RAW) && (rawDataSet != null)) {
                    if (sourceFormat == FORMAT_RAW) isSource = true;
                    rawFeldHierarchie = new RAWFeldHierarchie(isSource);
                    rawFeldHierarchie.init(rawDataSet);

                    aMapping.accept(this);
                    mappingFound = true;
                } else if ((sourceFormat == FORMAT_DSB || targetFormat == FORMAT_DSB) && aMapping.getDSB() != null) {
                    if (sourceFormat == FORMAT_DSB) isSource = true;
                    dsbFeldHierarchie = new DSBFeldHierarchie(isSource);
                    dsbFeldHierarchie.init(aMapping.getDSB());

                    aMapping.accept(this);
                    mappingFound = true;
                }

                if (mappingFound) {
                    tbFeldHierarchie = new TBFeldHierarchie(!isSource);
                    tbFeldHierarchie.init(aMapping.getThemenbereich());

                    generateLoopVARiableDeclarations();
                    generateCodeBySourceHierarchy();
                }
            }
        }

        /**
         * Writes "VAR name" and "name := 1" for each index variable, target variables first and
         * then source variables. Order within each group follows HashMap iteration, so it is not
         * fixed.
         */
        private void generateLoopVARiableDeclarations() {
            String targetVARName;
            String sourceVARName;


            Iterator it = targetVARNames.keySet().iterator();
            while(it.hasNext()) {
                targetVARName = (String)targetVARNames.get(it.next());
                code.append("VAR "+targetVARName+ "\n"+targetVARName +" := 1\n");
            }
            it = sourceVARNames.keySet().iterator();
            while(it.hasNext()) {
                sourceVARName = (String)sourceVARNames.get(it.next());
                code.append("VAR "+sourceVARName+ "\n"+sourceVARName +" := 1\n");
            }
        }

        /**
         * Emits "name := 1" for index variables whose path is exactly one level below path. For
         * path A.B, a key A.B.C matches, while A.B.C.D (too deep) and A.BC (no "A.B." prefix) do
         * not. Emitted inside a loop, this restarts nested target lists for each outer iteration.
         */
        private String generateLoopVARiableZeroForDirectAncestors(String path, HashMap varNames, String indent) {
            StringBuffer erg = new StringBuffer("");
            String aktPath = null;

            int hierarchieStufe =  path.split("\\.").length;
            int aktHierarchieStufe;
            Iterator it = varNames.keySet().iterator();
            while(it.hasNext()) {
                aktPath = (String)it.next();
                if (aktPath.startsWith(path + ".")) {

                    aktHierarchieStufe =  aktPath.split("\\.").length;
                    if (aktHierarchieStufe==hierarchieStufe+1) {
                        erg.append(indent+varNames.get(aktPath)+" := 1\n");
                    }
                }

            }

           return erg.toString();

        }


        /**
         * The elements are sorted by encoded source path. Plain string order puts a path right
         * before the paths that extend it, for example A, A.B, A.B.C, A.C, so parents come before
         * their children. The null check on listAdapter always passes.
         */
        private void generateCodeBySourceHierarchy() {
            MapElementComparator comparator = new MapElementComparator(sourceFormat);
            Object[] mappingElements = mappingElementList.toArray();
            Arrays.sort(mappingElements, comparator);

            listAdapter = new MappingListAdapter(mappingElements, sourceFormat);
            if ((listAdapter != null) && listAdapter.hasNext()) {
                generateCodeForHierarchiestufe(0, "");
            }
        }

        /**
         * Recursive walk over the sorted list, where the depth of an element is the number of dots
         * in its source path. A deeper next element recurses one level with the same indent, a
         * shallower one ends this level, and an equal one is consumed and emitted.
         */
        private void generateCodeForHierarchiestufe(int stufe, String indent) {
            boolean inHierarchie = true;


            while (listAdapter.hasNext() && inHierarchie) {

                int stufeOfNextElement = listAdapter.nextDepth();
                if (stufeOfNextElement>stufe) {
                   generateCodeForHierarchiestufe(stufe+1, indent);
                } else if (stufeOfNextElement<stufe) {
                    inHierarchie=false;
                } else {

                    Object actual = listAdapter.next();
                    if (actual instanceof MetaCustomMappingElement) {

                        MetaCustomMappingElement mappingElement = (MetaCustomMappingElement) actual;

                        // Only type 0 (single assignment) and type 1 (structure loop) produce
                        // code; other types are skipped, and their children are then handled by
                        // the depth logic.
                        if (mappingElement.getMappingTyp() != 0 && mappingElement.getMappingTyp() != 1 ) {
                            continue;
                        }


                        String targetHierarchyName = getHierarchyAsString(mappingElement, targetFormat);
                        String sourceHierarchyName = getHierarchyAsString(mappingElement, sourceFormat);

                        // Filters compare the encoded names that getHierarchyAsString produced, so
                        // callers must pass names in the same encoding.
                        if ( mappingTargetFieldNames!=null && !mappingTargetFieldNames.contains(targetHierarchyName) ) {
                            continue;
                        }
                        if (mappingSourceFieldNames!=null && !mappingSourceFieldNames.contains(sourceHierarchyName)) {
                            continue;
                        }

                        String subIndent =  indent + INDENT;

                        String preText = "";
                        String startText = "";
                        String middleText = "";
                        String endText = "";
                        String postText = "";
                        boolean isSubStructure = false;

                        // Chooses the rule attached to the TB side, the source rule or the target
                        // rule.
                        MetaProgram regelSpez = getRegelSpezifikation(mappingElement, sourceFormat, targetFormat);
                        // Type 0 writes target := source, with every list prefix indexed,
                        // including the last segment on both sides.
                        if (mappingElement.getMappingTyp() == 0) {
                            if (regelSpez != null) {
                                MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
                                // The rule code is generated at the current indent; its pre and
                                // post parts wrap the assignment, which is shifted one INDENT
                                // deeper.
                                mappingRegelGenerator.generieren(regelSpez, this, indent, null);

                                preText = mappingRegelGenerator.getPreMappingCode();
                                postText = mappingRegelGenerator.getPostMappingCode();

                                startText = startText + INDENT;
                                
                            }

                            startText = startText+indent + getHierarchyAsStringWithIndices(targetHierarchyName, targetVARNames, true)
                                    +" := "+getHierarchyAsStringWithIndices(sourceHierarchyName, sourceVARNames, true)+"\n";

                        } else if (mappingElement.getMappingTyp() == 1) {
                            if (regelSpez != null) {
                                MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
                                // Here the rule is generated one level deeper than the loop
                                // header, and the nested elements shift one more INDENT beyond
                                // that.
                                mappingRegelGenerator.generieren(regelSpez, this, subIndent, null);

                                startText = mappingRegelGenerator.getPreMappingCode();
                                endText = mappingRegelGenerator.getPostMappingCode();

                                subIndent = subIndent + INDENT;

                            }

                            String sourceVarName = (String)sourceVARNames.get(sourceHierarchyName);

                            preText = "";

                            // A loop is opened only when the source path is a registered list. The
                            // count expression omits the list's own index, giving for example
                            // "WIEDERHOLE FUER Q := 1 BIS Q > ANZAHL VON <ancestors with
                            // indices>.<list>".
                            if (sourceVarName!=null) {

                                isSubStructure= true;
                                preText = indent + "WIEDERHOLE FUER "+sourceVARNames.get(sourceHierarchyName)+ " := 1 BIS "+sourceVARNames.get(sourceHierarchyName)+
                                        " > ANZAHL VON "+ getHierarchyAsStringWithIndices(sourceHierarchyName, sourceVARNames, false)+"\n";
                            }

                            String targetVarName = (String)targetVARNames.get(targetHierarchyName);
                            middleText = generateLoopVARiableZeroForDirectAncestors(targetHierarchyName, targetVARNames, subIndent);

                            postText ="";
                            // The target counter advances once per source iteration only when both
                            // sides are lists. The increment is written before ENDE, so it runs
                            // inside the loop.
                            if ((targetVarName!=null)&&(sourceVarName!=null)) {
                                postText = indent+targetVarName +
                                        " := " + targetVarName + " + 1\n";
                            }
                            if (sourceVarName!=null) {                     
                                postText = postText + indent + "ENDE\n";
                            }
                        }

                        // Nested output goes into a fresh buffer so it can be placed between the
                        // header and the footer, and tested for emptiness first; code is restored
                        // before anything is appended.
                        StringBuffer codeBackup = code;
                        code = new StringBuffer();

                        if (listAdapter.hasSubStructure()) {
                            generateCodeForHierarchiestufe(stufe + 1, subIndent);
                        }
                        StringBuffer subMappingsBuf = code;
                        code = codeBackup;
                        String subMappings = subMappingsBuf.toString();
                        // A loop whose nested output is blank is dropped entirely, rule code and
                        // counter resets included, so no empty loops are emitted.
                        if (isSubStructure && subMappings.trim().length()==0) {
                            preText ="";
                            startText = "";
                            subMappings = "";
                            middleText = "";
                            endText = "";
                            postText = "";
                        }

                        if (isGenerateMappingElementComments()) {
                            code.append(indent+"\""+sourceHierarchyName+" -> "+targetHierarchyName+"\"\n");
                        }
                        
                        code.append(preText);
                        code.append(startText);
                        code.append(subMappings);
                        code.append(middleText);
                        code.append(endText);
                        code.append(postText);

                    }
                }
            }
        }


        /**
         * Collection only: every element is kept, and filtering happens later during generation.
         */
        public void visitMapping(MetaMapping aMapping) {
            visitElements(aMapping.getMappingliste());
        }

        public void visitMappingElement(MetaMappingElement anElement) {
            mappingElementList.add(anElement);

        }

        /**
         * Lookups by encoded structure path; the result is null when the path is not a registered
         * list.
         */
        public String getSourceIndexVariable(String structure) {
            return (String) sourceVARNames.get(structure);
        }

        public String getTargetIndexVariable(String structure) {
            return (String) targetVARNames.get(structure);
        }




        /**
         * Builds the path segment by segment and, after each prefix that has an index variable,
         * appends [variable]. For A.B.C with variables for A and A.B.C, the result is
         * "A[vA].B.C[vC]", or "A[vA].B.C" when withLastIndex is false.
         */
        private String getHierarchyAsStringWithIndices(String hierarchy, HashMap varNames, boolean withLastIndex) {
            String hierarchyWithIndices = "";
            String aktPath = "";
            String path[] = hierarchy.split("\\.");
            if (path !=null) {
                for(int i = 0; i<path.length; i++) {
                    if (i>0) {
                        aktPath=aktPath+".";
                        hierarchyWithIndices=hierarchyWithIndices+".";
                    }
                    aktPath = aktPath + path[i];
                    hierarchyWithIndices = hierarchyWithIndices + path[i];
                    if (varNames.containsKey(aktPath) && (withLastIndex || (i+1<path.length))) {
                        hierarchyWithIndices=hierarchyWithIndices+"["+varNames.get(aktPath)+"]";
                    }
                }
            }
            return hierarchyWithIndices;

        }

        /**
         * The path is derived per format: RAW from the field or group hierarchy, or the raw set
         * name; TB from the element's TB field list name; DSB through the initialised
         * dsbFeldHierarchie. The result is encoded, and non-element objects yield the encoded
         * empty string.
         */
        public String getHierarchyAsString(Object object, int dataFormat) {

            String hierarchy = "";
            if (object instanceof MetaCustomMappingElement) {
                MetaCustomMappingElement element = (MetaCustomMappingElement) object;
                if (dataFormat == FORMAT_RAW) {
                    if (element.getFeldRaw()!=null) {
                        if (element.getFeldRaw() instanceof MetaCustomRawField) {
                            hierarchy = ((MetaCustomRawField)element.getFeldRaw()).hierarchyAsString();
                        }
                        else if (element.getFeldRaw() instanceof MetaCustomRawFieldGroup) {
                            hierarchy = ((MetaCustomRawFieldGroup)element.getFeldRaw()).hierarchyAsString();
                        }
                    } else if (element.getRawSet()!=null) {
                        hierarchy = element.getRawSet().getName();
                    }
                } else if (dataFormat == FORMAT_TB){

                    hierarchy = element.getTBFeldListeAlsName();
                } else if (dataFormat == FORMAT_DSB) {
                    if (element.getFeldDSB() != null) {
                        hierarchy = dsbFeldHierarchie.getHierarchieFor(element.getFeldDSB());
                    }
                    else if (element.getFeldSatzart() != null)  {
                        hierarchy = dsbFeldHierarchie.getHierarchieFor(element.getFeldSatzart());
                    }
                }
            }
            if (hierarchy != null) {
                    hierarchy = MappingUtil.encodeName(hierarchy);
            }
            return hierarchy;
        }



        /**
         * Base hierarchy visitor. hierarchieFelder maps each structural element to its dotted
         * path, aktuelleFeldhierarchie holds the names of the current ancestors, and varNames
         * points at the outer source map or target map, chosen by isSource.
         */
        public class FieldHierarchie extends AbstractElementVisitor {
            protected HashMap hierarchieFelder = null;
            protected Stack aktuelleFeldhierarchie = null;
            protected short aktuelleHierarchiestufe = 1;
            /** Pfad der Liste (codiert wie in getHierarchyAsString) -> Index-Variable */
            protected HashMap varNames = null;
            private boolean isSource = false;

            public FieldHierarchie(boolean isSource) {
                if (isSource) varNames = sourceVARNames;
                else varNames = targetVARNames;
                this.isSource = isSource;
            }

            /**
             * Returns "" for unknown elements or before init.
             */
            public String getHierarchieFor(Object feld) {
                String erg = "";
                if (hierarchieFelder != null && hierarchieFelder.containsKey(feld)) {
                    erg = hierarchieFelder.get(feld).toString();
                }
                return erg;
            }


            /**
             * Joins the stack from bottom to top with dots, then appends the name; a stack [A, B]
             * and the name C give "A.B.C". init must run first, or the stack is null.
             */
            protected String getFeldHierarchie(String feldname) {

               StringBuffer buf = new StringBuffer();

               if (!aktuelleFeldhierarchie.isEmpty()) {
                   Iterator hierIt = aktuelleFeldhierarchie.iterator();

                   while (hierIt != null && hierIt.hasNext()) {
                       buf.append(hierIt.next());
                       buf.append('.');
                   }
               }
                buf.append(feldname);

               return buf.toString();

           }

           /**
            * Target variables are prefixed Z_ and source variables Q_, with the dots of the
            * encoded path replaced by underscores.
            */
           private String generateTargetVar(String varname) {
               varname = MappingUtil.encodeName(varname);
               return "Z_" + varname.replaceAll("\\.", "_");
           }


            private String generateSourceVar(String varname) {
                varname = MappingUtil.encodeName(varname);
                 return "Q_" + varname.replaceAll("\\.", "_");
             }

            protected String generateVar(String varname) {
                String result = "";
                if (isSource) {
                    result = generateSourceVar(varname);
                } else {
                    result = generateTargetVar(varname);
                }
                return result;
            }

        }

        /**
         * Raw sets form root paths and each gets an index variable; field groups nest below them
         * and also get one. visitRawField records nothing.
         */
        public class RAWFeldHierarchie extends FieldHierarchie {

            public RAWFeldHierarchie(boolean isSource) {
                super(isSource);
            }

            public void init(MetaRawDataSet anObject) {

                hierarchieFelder = new HashMap();

                aktuelleFeldhierarchie = new Stack();
                aktuelleHierarchiestufe = 1;

                anObject.accept(this);
            }


            public void visitRawDataSet(MetaRawDataSet anObject) {
                visitElements(anObject.getListOfRawField());
                visitElements(anObject.getListOfRawSet());
            }

            /**
             * Clears the stack so each raw set starts a fresh root path, then pushes the set's
             * name while its fields are visited.
             */
            public void visitRawSet(MetaRawSet anObject) {
                while(!aktuelleFeldhierarchie.isEmpty()) {
                    aktuelleFeldhierarchie.pop();
                }
                hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
                aktuelleFeldhierarchie.push(anObject.getName());
                aktuelleHierarchiestufe=1;

                String path = getHierarchieFor(anObject);
                varNames.put(MappingUtil.encodeName(path), generateVar(path));

                visitElements(anObject.getListOfRawField());

                aktuelleFeldhierarchie.pop();
                aktuelleHierarchiestufe=1;
            }

            public void visitRawField(MetaRawField anObject) {
            }

            /**
             * Push and pop around the group's own fields keep nested paths such as Set.Group.Sub,
             * and the level counter stays balanced.
             */
            public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
                hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
                aktuelleFeldhierarchie.push(anObject.getName());
                aktuelleHierarchiestufe++;

                String path = getHierarchieFor(anObject);
                varNames.put(MappingUtil.encodeName(path), generateVar(path));

                visitElements(anObject.getListOfRawField());
                aktuelleFeldhierarchie.pop();
                aktuelleHierarchiestufe--;
            }
        }

        /**
         * Rebuilds nesting for DSB fields from their level numbers. Str, Wfgr and VKWG fields are
         * containers, Wfgr and VKWG fields and Satzarten also get index variables, and only comps
         * are walked, the compList before the satzList.
         */
        public class DSBFeldHierarchie  extends FieldHierarchie {

            public DSBFeldHierarchie(boolean isSource) {
                super(isSource);
            }

            public void init(MetaDsbObjekt dsb) {
                hierarchieFelder = new HashMap();

                aktuelleFeldhierarchie = new Stack();
                aktuelleHierarchiestufe = 1;

                if (dsb != null)
                    dsb.accept(this);
            }

            public void visitDsbObjekt(MetaDsbObjekt aDsb) {
                if (aDsb.getComps() != null)
                    aDsb.getComps().accept(this);
            }

            public void visitDsbComps(MetaDsbComps anObject) {
                visitElements(anObject.getCompList());
                visitElements(anObject.getSatzList());
            }

            /**
             * Pops ancestors until the current level equals the field's level. Inside record S, a
             * Str X at level 1 gives S.X and raises the level to 2; a level 2 field Y gives S.X.Y;
             * a following level 1 field Z pops X and gives S.Z.
             */
            public void visitEinzelfeld(MetaEinzelfeld anObject) {


                while(aktuelleHierarchiestufe>anObject.getStufenNr()) {
                    aktuelleFeldhierarchie.pop();
                    aktuelleHierarchiestufe--;
                }

                hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));

                if (istStructurTyp(anObject.getTyp())) {
                    aktuelleFeldhierarchie.push(anObject.getName());
                    aktuelleHierarchiestufe=(short)(anObject.getStufenNr()+1);
                    if (istArrayTyp(anObject.getTyp())) {
                        String path = getHierarchieFor(anObject);
                        varNames.put(MappingUtil.encodeName(path), generateVar(path));
                    }
                }
            }

            /**
             * Clearing the stack first keeps names pushed by an earlier record type out of this
             * record's paths.
             */
            public void visitSatzart(MetaSatzart anObject) {
                while(!aktuelleFeldhierarchie.isEmpty()) {
                    aktuelleFeldhierarchie.pop();
                }
                hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));

                aktuelleFeldhierarchie.push(anObject.getName());
                aktuelleHierarchiestufe=1;

                String path = getHierarchieFor(anObject);
                varNames.put(MappingUtil.encodeName(path), generateVar(path));

                visitElements(anObject.getFelder());

                aktuelleFeldhierarchie.pop();
                aktuelleHierarchiestufe=1;
            }

            private boolean istArrayTyp(String typ) {
                boolean erg = false;

                if ("Wfgr".equals(typ) || "VKWG".equals(typ)) {
                    erg = true;
                }
                return erg;
            }


            private boolean istStructurTyp(String typ) {
                boolean erg = false;

                if ("Str".equals(typ) || "Wfgr".equals(typ) || "VKWG".equals(typ)) {
                    erg = true;
                }
                return erg;
            }

        }

        /**
         * Only TB fields whose class is a Themenbereich are recorded, pushed and walked
         * recursively; those marked as a list also get an index variable. The root Themenbereich
         * itself adds no path segment.
         */
        public class TBFeldHierarchie extends FieldHierarchie {

            public TBFeldHierarchie(boolean isSource) {
                super(isSource);
            }

            public void init(MetaThemenbereich themenbereich) {

                hierarchieFelder = new HashMap();

                aktuelleFeldhierarchie = new Stack();
                aktuelleHierarchiestufe = 1;

                themenbereich.accept(this);
            }

            public void visitTBFeld(MetaTBFeld anObject) {
                MetaCustomTBFeld feld = (MetaCustomTBFeld)anObject;

                if (feld.getKlasse() instanceof MetaThemenbereich) {

                    hierarchieFelder.put(feld, getFeldHierarchie(feld.getName()));

                    aktuelleFeldhierarchie.push(feld.getName());
                    aktuelleHierarchiestufe++;

                    if (feld.getListe()) {
                        String path = getHierarchieFor(feld);
                        varNames.put(MappingUtil.encodeName(path), generateVar(path));
                    }

                    visitElements(((MetaThemenbereich)feld.getKlasse()).getFelder());
                    aktuelleFeldhierarchie.pop();
                    aktuelleHierarchiestufe--;
                }
            }

            public void visitThemenbereich(MetaThemenbereich tb) {
                visitElements(tb.getFelder());
            }

        }




        /**
         * Cursor over the sorted elements. aktIndex stays at -1 until the first call to next;
         * nextDepth and hasSubStructure only peek at the element after the cursor.
         */
        private class MappingListAdapter {

            private int aktIndex = -1;
            private Object[] mappingListe;
            private int sourceFormat;


            public MappingListAdapter(Object[] neueMappingListe, int neuesSourceFormat) {
                aktIndex = -1;
                mappingListe = neueMappingListe;
                sourceFormat = neuesSourceFormat;
            }

            public boolean hasNext() {
                return  (mappingListe != null) && (aktIndex + 1 < mappingListe.length);
            }

            /**
             * Before the first call to next there is no current element, and the method reports
             * true whenever another element exists.
             */
            public boolean hasSubStructure() {
                boolean hasSubStructure = false;
                if (hasNext()) {
                    String actualPath;
                    Object actual = actual();
                    if (actual == null) {
                        hasSubStructure = true;
                    }else {
                        Object next = mappingListe[aktIndex + 1];
                        actualPath = getHierarchyAsString(actual, sourceFormat);
                        String nextPath = getHierarchyAsString(next, sourceFormat);
                        if ((actualPath != null && nextPath != null) &&
                            (actualPath.length() > 0 && nextPath.length() > 0)) {
                            if (nextPath.startsWith(actualPath)) {
                                hasSubStructure = true;
                            }
                        }
                    }
                }
                return hasSubStructure;
            }

            public Object next() {
                Object next = null;
                if (hasNext()) {
                    aktIndex++;
                    next = mappingListe[aktIndex];
                }
                return next;
            }

            public Object actual() {
                Object actual = null;
                if (mappingListe != null && aktIndex >= 0 && aktIndex < mappingListe.length) {
                    actual = mappingListe[aktIndex];
                }
                return actual;
            }

            /**
             * Returns 0 when no element remains or its path is empty, which
             * generateCodeForHierarchiestufe treats as the top level.
             */
            public int nextDepth() {
                int nextDepth = 0;
                if (hasNext()) {
                    Object next = mappingListe[aktIndex+1];
                    String nextPath = getHierarchyAsString(next, sourceFormat);
                    if (nextPath!=null && nextPath.length()>0) {
                        nextDepth = depth(nextPath);
                    }

                }
                return nextDepth;
            }

        }




        /**
         * Orders elements by their encoded path in one data format.
         */
        private class MapElementComparator implements Comparator {

            private int dataFormat;

            public MapElementComparator(int dataFormatForSort) {
                dataFormat = dataFormatForSort;
            }

            /**
             * Orders by dot depth first and then by path, and returns -1 when either object is not
             * a MetaCustomMappingElement.
             */
            public int compareXXX(Object o1, Object o2) {
                int erg = -1;
                if ((o1 instanceof MetaCustomMappingElement) && (o2 instanceof MetaCustomMappingElement)) {

                    String pathAndName1 = getHierarchyAsString(o1, dataFormat);
                    String pathAndName2 = getHierarchyAsString(o2, dataFormat);

                    int depth1 = depth(pathAndName1);
                    int depth2 = depth(pathAndName2);
                    if (depth1 == depth2) {
                        erg = pathAndName1.compareTo(pathAndName2);
                    } else {
                        erg = depth1 - depth2;
                    }

                }
                return erg;
            }


            /**
             * Compares the encoded paths as plain strings.
             */
            public int compare(Object o1, Object o2) {
                int erg = -1;
                if ((o1 instanceof MetaCustomMappingElement) && (o2 instanceof MetaCustomMappingElement)) {

                    String pathAndName1 = getHierarchyAsString(o1, dataFormat);
                    String pathAndName2 = getHierarchyAsString(o2, dataFormat);

                    erg = pathAndName1.compareTo(pathAndName2);

                }
                return erg;
            }

        }

    }

    /**
     * Returns the source rule when TB is the source, otherwise the target rule when TB is the
     * target, and null for objects that are not mapping elements.
     */
    public MetaProgram getRegelSpezifikation(Object object, int sourceFormat, int targetFormat) {
            MetaProgram regel = null;
            if (object instanceof MetaCustomMappingElement) {

                MetaCustomMappingElement element = (MetaCustomMappingElement) object;
                if (sourceFormat == FORMAT_TB) {
                    regel = element.getQuellRegelSpezifikation();
                } else if (targetFormat == FORMAT_TB){
                    regel = element.getZielRegelSpezifikation();
                }
            }
        return regel;
    }

    /**
     * Counts the dots: A.B.C gives 2, while a plain name, an empty string or null gives 0.
     */
    protected  int depth(String path) {
        int depth = 0;
        if (path != null) {

            for(int i=0; i<path.length(); i++) {
                if (path.charAt(i)=='.') {
                    depth++;
                }
            }
        }
        return depth;
    }

    public boolean isGenerateMappingElementComments() {
        return generateMappingElementComments;
    }

    /**
     * The flag is read during generation, so it applies to each createMappingProgram call made
     * after it is set.
     */
    public void setGenerateMappingElementComments(boolean generateMappingElementComments) {
        this.generateMappingElementComments = generateMappingElementComments;
    }

}
