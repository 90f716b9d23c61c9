/*
 * Collects statistics about a plausibility definition (MetaCustomPlausibilisierung) into a set of
 * Stat objects, then writes them out as XML documentation and analysis reports using the
 * block-writing methods inherited from XMLCodeGenerator. getAndSortData must run first. It
 * recreates every Stat object and walks statistic variables, topics, mappings, materials,
 * classifications and data set descriptions, then sorts most of the lists. Each topic goes to a
 * ThemenbereichDokuGenerator, which is given seven of these Stat objects and the same output
 * stream. Each print method opens a document, writes a head and one or more sections read from the
 * Stat objects, flushes and calls checkForErrors. Loading and printing are synchronized on the
 * instance, so a reload and a print on the same generator do not run at the same time.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.analysis.ErhebungsTBReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class PlausiDokuGenerator extends XMLCodeGenerator {

    /**
     * Every Stat field is null until the first getAndSortData call and is replaced by a fresh
     * instance on each call. Each print method dereferences plausiStat or ablaufStat at once, so
     * printing before loading throws a NullPointerException.
     */
    private AblaufStat ablaufStat = null;

    private DsbStat dsbStat = null;

    /**
     * Filled from the used data set description via addAll. processPlausiMappings adds
     * single-field to field links here, appendSingleFieldsDoc reads them back, and every
     * TbFeldErsetzer is built on it.
     */
    private EinzelfeldStat efStat = null;

    private FeldStat feldStat = null;

    private KlassifikationStat klassifikationStat = null;

    private KommentarStat kommentarStat = null;

    private MaterialStat materialStat = null;

    private MerkmalStat merkmalStat = null;

    /**
     * Source of the plausibility's data set description element and of the EVAS number, level,
     * name and reporting period written into both kinds of head.
     */
    private PlausiStat plausiStat = null;

    private PruefungStat pruefungStat = null;

    private TbStat tbStat = null;

    private FunktionStat funktionStat = null;

    /**
     * Non-null exactly when field-name replacement is on, and isErsetzeFeldNamen tests only that.
     * The append methods that replace names build their own TbFeldErsetzer on the current efStat.
     */
    private TbFeldErsetzer tbFeldErsetzer = null;

    /**
     * Leaves CSV escaping off; the other constructor lets the caller choose.
     */
    public PlausiDokuGenerator() {
        setEscapeCSV(false);
    }

    public PlausiDokuGenerator(boolean escapeCSV) {
        setEscapeCSV(escapeCSV);
    }

    /**
     * Rebuilds all statistics for aPlausi and discards everything gathered by earlier calls. With
     * ersetzeFeldNamen true, the plausibility must use a data set description. Otherwise a
     * RuntimeException is thrown before any Stat object is replaced, so the previously loaded data
     * stays in place.
     */
    public synchronized void getAndSortData(MetaCustomPlausibilisierung aPlausi,
            boolean ersetzeFeldNamen)
            throws CodegenException {
        if (ersetzeFeldNamen && aPlausi.getUsedDsbObjekt() == null)
            throw new RuntimeException("Plausibilisierung enthält keine Datensatzbeschreibung.");

        // Fresh instances on every call, so nothing accumulates across reloads. References
        // obtained earlier through the getters keep pointing at the old objects.
        this.ablaufStat = new AblaufStat();
        this.dsbStat = new DsbStat();
        this.efStat = new EinzelfeldStat();
        this.feldStat = new FeldStat();
        this.klassifikationStat = new KlassifikationStat();
        this.kommentarStat = new KommentarStat();
        this.materialStat = new MaterialStat();
        this.merkmalStat = new MerkmalStat();
        this.plausiStat = new PlausiStat();
        this.pruefungStat = new PruefungStat();
        this.tbStat = new TbStat();
        this.funktionStat = new FunktionStat();
        // This decides the replacement flag for the loaded data, overriding any earlier
        // setErsetzeFeldNamen call.
        if (ersetzeFeldNamen)
            this.tbFeldErsetzer = new TbFeldErsetzer(this.efStat);
        else
            this.tbFeldErsetzer = null;

        // Sorting runs only after all elements are gathered. Eight Stat objects are sorted;
        // dsbStat, efStat, klassifikationStat and plausiStat are not, so their order is the order
        // of collection.
        getData(aPlausi);
        this.merkmalStat.sortLists();
        this.pruefungStat.sortLists();
        this.kommentarStat.sortLists();
        this.ablaufStat.sortLists();
        this.materialStat.sortLists();
        this.tbStat.sortLists();
        this.feldStat.sortLists();
        this.funktionStat.sortLists();
    }

    public synchronized void printDataSetTypeDoc() {
        DokuElement de1 = this.plausiStat.getDsbElement();
        // Without a data set description this throws before beginDoc, so no partial document is
        // written.
        if (de1 == null)
            throw new RuntimeException("Plausibilisierung enthält keine Datensatzbeschreibung.");
        MetaDsbObjekt dsb = (MetaDsbObjekt) de1.getElement();

        beginDoc();
        appendDocHead(null);
        beginBlock("doc:dataSetTypeDoc");
        beginBlock("doc:context");
        appendDataSetTypeDoc(dsb);
        endBlock("doc:context");
        endBlock("doc:dataSetTypeDoc");
        endDoc();
        out.flush();
        checkForErrors();
    }

    /**
     * The head describes the requested flow, and the body documents that flow and every flow
     * visited from it. ablaufId must name a flow known to ablaufStat.
     */
    public synchronized void printFlowDoc(String ablaufId) {
        beginDoc();
        appendDocHead(ablaufId);
        beginBlock("doc:flowDoc");
        beginBlock("doc:context");
        appendFlowDoc(ablaufId);
        endBlock("doc:context");
        endBlock("doc:flowDoc");
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printClassificationDoc(String[] statVarIds) {
        ArrayList tmpList = new ArrayList();
        // A null or empty array documents every statistic variable id held by merkmalStat.
        // Otherwise only the given ids are passed on, as they are.
        if (statVarIds == null || statVarIds.length == 0)
            tmpList.addAll(this.merkmalStat.getIDs());
        else
            tmpList.addAll(Arrays.asList(statVarIds));

        beginDoc();
        appendDocHead(null);
        beginBlock("doc:classificationDoc");
        beginBlock("doc:context");
        appendClassificationDoc(tmpList);
        endBlock("doc:context");
        endBlock("doc:classificationDoc");
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printCheckDoc(String ablaufId) {
        // The flow is looked up before output starts. Its id selects the tests and functions
        // belonging to the flow, while appendCheckDoc is given ablaufId as passed in.
        DokuElement de1 = this.ablaufStat.getElement(ablaufId);
        beginDoc();
        appendDocHead(ablaufId);
        beginBlock("doc:checkSpecificationDoc");
        beginBlock("doc:context");
        appendCheckDoc(ablaufId);
        appendTestDoc(this.ablaufStat.getTestAblauf(de1.getId()));
        appendFunctionDoc(this.ablaufStat.getFuncAblauf(de1.getId()));
        endBlock("doc:context");
        endBlock("doc:checkSpecificationDoc");
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printCheckOrder(String ablaufId) {
        DokuElement de1 = this.ablaufStat.getElement(ablaufId);
        // getFeldPruefAblauf supplies the flow's fields and checks as one sequence, which
        // appendCheckOrder resolves entry by entry.
        Iterator it = this.ablaufStat.getFeldPruefAblauf(de1.getId()).iterator();
        beginDoc();
        appendDocHead(ablaufId);
        beginBlock("doc:checkOrderDoc");
        beginBlock("doc:context");
        appendCheckOrder(it);
        appendTestDoc(this.ablaufStat.getTestAblauf(de1.getId()));
        appendFunctionDoc(this.ablaufStat.getFuncAblauf(de1.getId()));
        endBlock("doc:context");
        endBlock("doc:checkOrderDoc");
        endDoc();
        out.flush();
        checkForErrors();
    }

    /**
     * Writes all four analysis sections under one head in fixed order: statistic variables,
     * fields, checks, annotations. The single-section print methods below write each section alone
     * under the same kind of head.
     */
    public synchronized void printAllAnalysis() {
        beginDoc();
        appendAnalysisHead();
        appendStatVarAnalysis();
        appendFieldAnalysis();
        appendCheckAnalysis();
        appendAnnotationAnalysis();
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printStatVarAnalysis() {
        beginDoc();
        appendAnalysisHead();
        appendStatVarAnalysis();
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printStatVarDoc() {
        // Documents every statistic variable that visitMerkmal accepted, in the order merkmalStat
        // holds after sorting.
        ArrayList merkmale = this.merkmalStat.getElementList();
        beginDoc();
        appendDocHead(null);
        beginBlock("doc:statisticVariableDoc");
        beginBlock("doc:context");
        appendStatVarDoc(merkmale);
        endBlock("doc:context");
        endBlock("doc:statisticVariableDoc");
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printCheckAnalysis() {
        beginDoc();
        appendAnalysisHead();
        appendCheckAnalysis();
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printFieldAnalysis() {
        beginDoc();
        appendAnalysisHead();
        appendFieldAnalysis();
        endDoc();
        out.flush();
        checkForErrors();
    }

    public synchronized void printAnnotationAnalysis() {
        beginDoc();
        appendAnalysisHead();
        appendAnnotationAnalysis();
        endDoc();
        out.flush();
        checkForErrors();
    }

    /**
     * The getters return the current instances. Because getAndSortData replaces them, a reference
     * kept across a reload still points at the old data.
     */
    public AblaufStat getAblaufStat() {
        return this.ablaufStat;
    }

    public DsbStat getDsbStat() {
        return this.dsbStat;
    }

    public EinzelfeldStat getEfStat() {
        return this.efStat;
    }

    public FeldStat getFeldStat() {
        return this.feldStat;
    }

    public KlassifikationStat getKlassifikationStat() {
        return this.klassifikationStat;
    }

    public KommentarStat getKommentarStat() {
        return this.kommentarStat;
    }

    public MaterialStat getMaterialStat() {
        return this.materialStat;
    }

    public MerkmalStat getMerkmalStat() {
        return this.merkmalStat;
    }

    public PlausiStat getPlausiStat() {
        return this.plausiStat;
    }

    public PruefungStat getPruefungStat() {
        return this.pruefungStat;
    }

    public TbStat getTbStat() {
        return this.tbStat;
    }

    public FunktionStat getFunktionStat() {
        return this.funktionStat;
    }

    public boolean isErsetzeFeldNamen() {
        // Replacement is on exactly when a replacer object exists.
        return this.tbFeldErsetzer != null;
    }

    /**
     * Turning replacement on keeps an existing replacer, or builds one on the current efStat,
     * which is still null before the first load. Turning it off drops the replacer. The next
     * getAndSortData call sets the flag again from its own argument.
     */
    public void setErsetzeFeldNamen(boolean ersetzeFeldNamen) {
        if (ersetzeFeldNamen) {
            if (this.tbFeldErsetzer == null)
                this.tbFeldErsetzer = new TbFeldErsetzer(this.efStat);
        } else {
            this.tbFeldErsetzer = null;
        }
    }

    /**
     * Variables not referenced by the survey are skipped and leave no trace in any Stat object. A
     * variable with a classification is also recorded in klassifikationStat together with the
     * variable's id, and every accepted variable is offered to kommentarStat for its annotation.
     */
    public void visitMerkmal(MetaMerkmal aMerkmal) {
        MetaCustomMerkmal mcm = (MetaCustomMerkmal) aMerkmal;
        if (!mcm.referencedByErhebung())
            return;
        this.merkmalStat.add(aMerkmal);
        if (aMerkmal.getKlasseWertebereich() != null)
            this.klassifikationStat.addStatVarAccess(aMerkmal.getKlasseWertebereich(), aMerkmal.getId());
        this.kommentarStat.addToStatVarAnnotations(aMerkmal);
    }

    /**
     * Reached through aTb.accept(this) in processPlausiThemenBereiche. Only custom topics
     * referenced by the survey are processed. For each, a ThemenbereichDokuGenerator writes to the
     * same output at the current indent and is given this generator's variable, check, annotation,
     * flow, topic, field and function statistics.
     */
    public void visitThemenbereich(MetaThemenbereich tb) {
        System.out.println("### visitThemenbereich " + tb.getName());
        if (tb instanceof MetaCustomThemenbereich 
                && ((MetaCustomThemenbereich) tb).referencedByErhebung()) {
            ThemenbereichDokuGenerator tbGen = new ThemenbereichDokuGenerator();
            tbGen.setOutput(this.out);
            tbGen.setIndentLevel(this.indentLevel());
            // Messages from the topic generator carry the topic type, id and name, so they can be
            // traced to the topic.
            tbGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_THEMENBEREICH, tb
                    .getId(), tb.getName()));
            tbGen.setMerkmalStat(this.merkmalStat);
            tbGen.setPruefungStat(this.pruefungStat);
            tbGen.setKommentarStat(this.kommentarStat);
            tbGen.setAblaufStat(this.ablaufStat);
            tbGen.setTbStat(this.tbStat);
            tbGen.setFeldStat(this.feldStat);
            tbGen.setFunktionStat(this.funktionStat);
            try {
                tbGen.generate(tb);
            }
            catch (CodegenException e) {
                // A CodegenException from one topic is turned into errors and warnings on this
                // generator, and the walk over the remaining topics continues.
                for (int i = 0; i < e.errors().length; i++)
                    error(e.errors()[i]);
                for (int i = 0; i < e.warnings().length; i++)
                    warning(e.warnings()[i]);
            }
        }
    }

    /**
     * The analysis head carries date, level, EVAS number, survey name and reporting period. Unlike
     * appendDocHead, it names no flow and no user.
     */
    private void appendAnalysisHead() {
        beginBlock("doc:head");
        appendBlock("doc:date", Settings.getCurrentDate());
        appendBlock("doc:welmetiaLevel", this.plausiStat.getEbene());
        appendBlock("doc:EVAS", this.plausiStat.getEVASNr());
        appendBlock("doc:surveyName", this.plausiStat.getName());
        appendBlock("doc:BZR", this.plausiStat.getBerichtszeitraum());
        endBlock("doc:head");
        out.flush();
    }

    /**
     * Summary counts come first, then one list per element kind that pairs each element with its
     * annotation from kommentarStat.
     */
    private void appendAnnotationAnalysis() {
        beginBlock("doc:annotationDoc");
        beginBlock("doc:summary");
        appendCount("doc:annotations", this.kommentarStat.getAnnotationsCount());
        appendCount("doc:statisticVariableAnnotations", this.kommentarStat.getStatVarAnnotationsCount());
        appendCount("doc:classificationAnnotations", this.kommentarStat
                .getClassificationsAnnotationsCount());
        appendCount("doc:topicAnnotations", this.kommentarStat.getTopicAnnotationsCount());
        appendCount("doc:fieldAnnotations", this.kommentarStat.getFieldAnnotationsCount());
        appendCount("doc:checkAnnotations", this.kommentarStat.getCheckAnnotationsCount());
        appendCount("doc:functionAnnotations", this.kommentarStat.getFunctionAnnotationsCount());
        appendCount("doc:flowAnnotations", this.kommentarStat.getFlowAnnotationsCount());
        appendCount("doc:dataSetTypeAnnotations", this.kommentarStat.getDsbAnnotationCount());
        appendCount("doc:mappingAnnotations", this.kommentarStat.getMappingAnnotationsCount());
        appendCount("doc:materialAnnotations", this.kommentarStat.getMaterialAnnotationsCount());
        appendCount("doc:testAnnotations", this.kommentarStat.getTestAnnotationsCount());
        appendCount("doc:element", this.kommentarStat.getElementCount());
        endBlock("doc:summary");
        beginBlock("doc:context");
        beginBlock("doc:survey");
        // The survey's own name and annotation are written only when the annotation is non-empty;
        // the doc:survey block itself is always written.
        if (this.kommentarStat.getPlausiAnnotation().length() > 0) {
            appendBlock("doc:name", this.kommentarStat.getPlausiName());
            appendBlock("doc:annotation", this.kommentarStat.getPlausiAnnotation());
        }
        endBlock("doc:survey");

        appendValueList("doc:statisticVariables", "statisticVariable", "doc:annotation", this.merkmalStat
                .getElementList(), this.kommentarStat.getStatVarAnnotations());
        appendValueList("doc:classifications", "classification", "doc:annotation",
                this.klassifikationStat.getElementList(), this.kommentarStat
                        .getClassificationsAnnotations());
        appendValueList("doc:topics", "topic", "doc:annotation", this.tbStat.getElementList(),
                this.kommentarStat.getTopicAnnotations());
        appendValueList("doc:fields", "field", "doc:annotation", this.feldStat.getElementList(),
                this.kommentarStat.getFieldAnnotations());
        appendValueList("doc:checks", "check", "doc:annotation", this.pruefungStat.getElementList(),
                this.kommentarStat.getCheckAnnotations());
        appendValueList("doc:functions", "function", "doc:annotation", this.funktionStat
                .getFunktionen(true), this.kommentarStat.getFunctionAnnotations());
        appendValueList("doc:flows", "flow", "doc:annotation",
                this.ablaufStat.getElementList(), this.kommentarStat.getFlowAnnotations());
        appendValueList("doc:dataSetTypes", "dataSetType", "doc:annotation",
                this.dsbStat.getElementList(), this.kommentarStat.getDsbAnnotations());
        // Mappings have no Stat object of their own. Both the list and the annotations come from
        // kommentarStat, filled in processPlausiMappings.
        appendValueList("doc:mappings", "mapping", "doc:annotation", this.kommentarStat.getMappingList(),
                this.kommentarStat.getMappingAnnotations());
        appendValueList("doc:materials", "material", "doc:annotation", this.materialStat.getElementList(),
                this.kommentarStat.getMaterialAnnotations());
        appendValueList("doc:tests", "test", "doc:annotation", this.funktionStat.getEigenschften(true),
                this.kommentarStat.getTestAnnotations());
        endBlock("doc:context");
        endBlock("doc:annotationDoc");
        out.flush();
    }

    /**
     * Summary counts followed by the matching element lists. The function and test totals count
     * the lists obtained with argument false, while the listings further down use true.
     */
    private void appendCheckAnalysis() {
        beginBlock("doc:checkDoc");
        beginBlock("doc:summary");
        beginBlock("doc:statisticVariables");
        appendCount("doc:allVariables", this.merkmalStat.getCount());
        appendCount("doc:withCheckVariables", this.merkmalStat.getChecksCount());
        appendCount("doc:neverCheckedVariables", this.merkmalStat.getNeverCheckedCount());
        endBlock("doc:statisticVariables");
        beginBlock("doc:checks");
        appendCount("doc:allChecks", this.pruefungStat.getCount());
        appendCount("doc:manualVerificationChecks", this.pruefungStat.getManualVerificationChecksCount());
        appendCount("doc:automaticVerificationChecks", this.pruefungStat
                .getAutomaticVerificationChecksCount());
        appendCount("doc:errorChecks", this.pruefungStat.getErrorVerificationChecksCount());
        appendCount("doc:warningChecks", this.pruefungStat.getWarningVerificationChecksCount());
        appendCount("doc:lockedChecks", this.pruefungStat.getLockedCount());
        appendCount("doc:withAnnotationChecks", this.pruefungStat.getWithAnnotationCount());
        appendCount("doc:noCorrectionOrErrorTextChecks", this.pruefungStat.getNoCorrectionOrErrorTextCount());
        appendCount("doc:notReferencedChecks", this.pruefungStat.getNotReferencedCount());
        appendCount("doc:nonCompilableChecks", this.pruefungStat.getFehlerhafteElementeCount());
        endBlock("doc:checks");
        beginBlock("doc:topics");
        appendCount("doc:topicsWithoutChecks", this.tbStat.getWithoutChecksCount());
        endBlock("doc:topics");
        beginBlock("doc:functions");
        appendCount("doc:allFunctions", this.funktionStat.getFunktionen(false).size());
        appendCount("doc:allTests", this.funktionStat.getEigenschften(false).size());
        endBlock("doc:functions");
        endBlock("doc:summary");
        beginBlock("doc:context");
        beginBlock("doc:statisticVariables");
        appendList("doc:noCheckVariables", "statisticVariable", this.merkmalStat.getNoChecksList());
        appendList("doc:neverCheckedVariables", "statisticVariable", this.merkmalStat.getNeverCheckedList());
        endBlock("doc:statisticVariables");
        beginBlock("doc:checks");
        appendElementWithDescriptionList("doc:allChecks", "check", this.pruefungStat.getElementList());
        appendElementWithDescriptionList("doc:lockedChecks", "check", this.pruefungStat.getLockedList());
        appendElementWithDescriptionList("doc:withAnnotationChecks", "check", this.pruefungStat
                .getWithAnnotationList());
        appendElementWithDescriptionList("doc:noCorrectionOrErrorTextChecks", "check", this.pruefungStat
                .getNoCorrectionOrErrorTextList());
        appendElementWithDescriptionList("doc:notReferencedChecks", "check", this.pruefungStat
                .getNotReferencedList());
        appendElementWithDescriptionList("doc:nonCompilableChecks", "check", this.pruefungStat
                .getFehlerhafteElementeAsList(true));
        endBlock("doc:checks");
        beginBlock("doc:topics");
        appendList("doc:topicsWithoutChecks", "topic", this.tbStat.getWithoutChecksList());
        endBlock("doc:topics");
        beginBlock("doc:functions");
        appendList("doc:allFunctions", "function", this.funktionStat.getFunktionen(true));
        appendList("doc:allTests", "test", this.funktionStat.getEigenschften(true));
        endBlock("doc:functions");
        endBlock("doc:context");
        endBlock("doc:checkDoc");
        out.flush();
    }

    /**
     * Writes one element per field and check of the flow, all fields first and then all checks, as
     * the two ablaufStat lists give them. A check's specification is split into condition and
     * statement. A field contributes its field specification as the condition and takes its error
     * texts and correction hint from its statistic variable.
     */
    private void appendCheckDoc(String ablaufId) {
        // A local replacer on the current efStat, used only when isErsetzeFeldNamen is true.
        TbFeldErsetzer tbFeldErsetzer = new TbFeldErsetzer(this.efStat);
        ArrayList pruefElemente = new ArrayList();
        pruefElemente.addAll(this.ablaufStat.getFeldAblauf(ablaufId));
        pruefElemente.addAll(this.ablaufStat.getPruefAblauf(ablaufId));

        beginBlock("doc:checks");
        Iterator it = pruefElemente.iterator();
        while (it.hasNext()) {
            out.flush();
            CustomDokuElement cde = (CustomDokuElement) it.next();
            String bedingung, anweisung, fehlergewicht, fehlertextKurz, fehlertextLang, korrekturhinweis, kommentar, pakage, beschreibung;
            short pruefArt, freigabestatus;
            String elementTyp;
            // Every element that is not a check is cast to MetaCustomTBFeld, and its class to
            // MetaCustomMerkmal. The flow lists must therefore hold only checks and such fields.
            if (cde.getElement() instanceof MetaCustomPruefung) {
                MetaCustomPruefung mcp = (MetaCustomPruefung) cde.getElement();
                String[] ifThenAnw;
                if (isErsetzeFeldNamen())
                    ifThenAnw = this.pruefungStat.splitConditionalStatement(tbFeldErsetzer.erstetzeTBFeldNamen(
                            mcp.getMetaSpezifikation(), mcp.getPLSpezifikation()));
                else
                    ifThenAnw = this.pruefungStat.splitConditionalStatement(mcp.getPLSpezifikation());
                bedingung = ifThenAnw[0];
                anweisung = ifThenAnw[1];
                // The error weight is written as its string form; fields have none and get null.
                fehlergewicht = "" + mcp.getFehlergewicht();
                fehlertextKurz = mcp.getFehlertextKurz();
                fehlertextLang = mcp.getFehlertextLang();
                korrekturhinweis = mcp.getKorrekturhinweis();
                kommentar = mcp.getKommentar();
                pakage = mcp.getMetaObjectContext().getObjectPakage();
                beschreibung = mcp.getBeschreibung();
                pruefArt = mcp.getPruefungsart();
                freigabestatus = mcp.getFreigabeStatus();
                elementTyp = "check";
            } else {
                MetaCustomTBFeld metaTBFeld = (MetaCustomTBFeld) cde.getElement();
                MetaCustomMerkmal mm = (MetaCustomMerkmal) metaTBFeld.getKlasse();
                bedingung = DokugenUtil.getFieldSpecificationAsString(metaTBFeld);
                anweisung = null;
                fehlergewicht = null;
                fehlertextKurz = mm.getFehlertextKurz();
                fehlertextLang = mm.getFehlertextLang();
                korrekturhinweis = mm.getKorrekturhinweis();
                kommentar = metaTBFeld.getKommentar();
                pakage = metaTBFeld.getMetaObjectContext().getObjectPakage();
                beschreibung = metaTBFeld.getBeschreibung();
                // Fields get check type 1, so their checkType is Settings.FEHLERTEXTE[0], the same
                // entry appendCheckOrder uses for fields.
                pruefArt = 1;
                freigabestatus = metaTBFeld.getFreigabeStatus();
                elementTyp = "field";
            }

            beginElementBlock(cde.getName(), cde.getId(), elementTyp, cde.getZusatz());
            beginBlock("doc:flow");
            appendEmptyElement(cde.getAblaufName(), cde.getAblaufId(), "flow", "");
            endBlock("doc:flow");
            appendBlock("doc:flowIndex", cde.getLocalIndex());
            // Check types are 1-based while FEHLERTEXTE is 0-based, so type 3 reads
            // FEHLERTEXTE[2]. Only type 3 writes a statement, so a field never does. The release
            // status, in contrast, indexes FREIGABESTATUS directly from 0.
            appendBlock("doc:checkType", Settings.FEHLERTEXTE[pruefArt - 1]);
            appendBlock("doc:error-weight", fehlergewicht);
            appendBlock("doc:condition", bedingung);
            if (pruefArt == 3)
                appendBlock("doc:statement", anweisung);
            appendBlock("doc:errorTextShort", fehlertextKurz);
            appendBlock("doc:errorTextLong", fehlertextLang);
            appendBlock("doc:status", Settings.FREIGABESTATUS[freigabestatus]);
            appendBlock("doc:correctionDescription", korrekturhinweis);
            appendBlock("doc:description", beschreibung);
            appendBlock("doc:objectPackage", Tags.dekodierePunkten(pakage));
            appendBlock("doc:annotation", kommentar);
            endElementBlock();
        }
        endBlock("doc:checks");
    }

    /**
     * Resolves each entry by id, first among checks and then among fields, so an id known to both
     * is documented as a check. A check gets type, flow, topic, condition, a statement for type 3
     * and its short error text, with the specification split without field-name replacement. A
     * field is written only when its class is a MetaCustomMerkmal, and other entries are skipped.
     * After the list, all non-compilable checks of the whole plausibility are listed, on every
     * call.
     */
    private void appendCheckOrder(Iterator it) {
        beginBlock("doc:checks");
        while (it.hasNext()) {
            out.flush();
            CustomDokuElement cde = (CustomDokuElement) it.next();
            DokuElement feldOderPruefDe = this.pruefungStat.getElement(cde.getId());
            if (feldOderPruefDe == null)
                feldOderPruefDe = this.feldStat.getElement(cde.getId());
            if (feldOderPruefDe.getElement() != null && feldOderPruefDe.getElement() instanceof 
                    MetaCustomPruefung) {
                MetaCustomPruefung mcp = (MetaCustomPruefung) feldOderPruefDe.getElement();
                int pruefArt = mcp.getPruefungsart();
                String[] ifThenAnw = this.pruefungStat.splitConditionalStatement(mcp.getPLSpezifikation());
                beginElementBlock(mcp.getName(), mcp.getId(), "check", feldOderPruefDe
                        .getZusatz());
                appendBlock("doc:checkType", Settings.FEHLERTEXTE[pruefArt - 1]);
                beginBlock("doc:flow");
                appendEmptyElement(cde.getAblaufName(), cde.getAblaufId(), "flow", "");
                endBlock("doc:flow");
                beginBlock("doc:topic");
                // The topic element takes its Zusatz from the flow entry, not from the check.
                appendEmptyElement(mcp.getThemenbereich().getName(), mcp.getThemenbereich().getId(),
                        "topic", cde.getZusatz());
                endBlock("doc:topic");
                appendBlock("doc:condition", ifThenAnw[0]);
                if (pruefArt == 3)
                    appendBlock("doc:statement", ifThenAnw[1]);
                appendBlock("doc:errorTextShort", mcp.getFehlertextKurz());
                endElementBlock();
            } else if (feldOderPruefDe.getElement() != null && feldOderPruefDe.getElement() 
                    instanceof MetaCustomTBFeld) {
                MetaCustomTBFeld mcp = (MetaCustomTBFeld) feldOderPruefDe.getElement();
                if (mcp.getKlasse() != null && mcp.getKlasse() instanceof MetaCustomMerkmal) {
                    MetaCustomMerkmal mm = (MetaCustomMerkmal) mcp.getKlasse();
                    String plSpezifikation = DokugenUtil.getFieldSpecificationAsString(mcp);
                    // A field without a specification gets an empty condition instead of null.
                    if (plSpezifikation == null)
                        plSpezifikation = "";
                    beginElementBlock(feldOderPruefDe.getName(), mcp.getId(), "field",
                            feldOderPruefDe.getZusatz());
                    appendBlock("doc:checkType", Settings.FEHLERTEXTE[0]);
                    beginBlock("doc:flow");
                    appendEmptyElement(cde.getAblaufName(), cde.getAblaufId(), "flow", "");
                    endBlock("doc:flow");
                    beginBlock("doc:topic");
                    appendEmptyElement(mcp.getThemenbereich().getName(), mcp.getThemenbereich().getId(),
                            "topic", cde.getZusatz());
                    endBlock("doc:topic");
                    appendBlock("doc:condition", plSpezifikation);
                    appendBlock("doc:errorTextShort", mm.getFehlertextKurz());
                    endElementBlock();
                }
            }
        }
        endBlock("doc:checks");
        appendList("doc:nonCompilableChecks", "check", this.pruefungStat.getFehlerhafteElementeAsList(true));
    }

    /**
     * Delegates to ClassificationDokuGenerator, which writes to the same output at the current
     * indent and reads the classification and variable statistics.
     */
    private void appendClassificationDoc(List tmpList) {
        ClassificationDokuGenerator cdg = new ClassificationDokuGenerator(this.klassifikationStat,
                this.merkmalStat);
        cdg.setOutput(this.out);
        cdg.setIndentLevel(indentLevel());
        cdg.generate(tmpList);
    }

    /**
     * A new ClassificationDokuGenerator per call shares output and current indent level, so the
     * values it writes nest inside doc:classificationElements.
     */
    private void appendClassificationElements(Iterator auspraegungen) {
        beginBlock("doc:classificationElements");
        ClassificationDokuGenerator cdg = new ClassificationDokuGenerator(this.klassifikationStat,
                this.merkmalStat);
        cdg.setOutput(this.out);
        cdg.setIndentLevel(indentLevel());
        while (auspraegungen.hasNext()) {
            cdg.visitPLAuspraegung((MetaPLAuspraegung) auspraegungen.next());
        }
        endBlock("doc:classificationElements");
    }

    /**
     * Unlike the analysis head, this head can describe a flow and names the account from the JVM's
     * user.name property. The flow block is written only for a non-empty ablaufId, and its element
     * name is topic name, dot, flow name: topic "Umsatz" and flow "Pruefung1" give
     * "Umsatz.Pruefung1".
     */
    private void appendDocHead(String ablaufId) {
        beginBlock("doc:head");
        appendBlock("doc:EVAS", this.plausiStat.getEVASNr());
        appendBlock("doc:welmetiaLevel", this.plausiStat.getEbene());
        appendBlock("doc:surveyName", this.plausiStat.getName());
        appendBlock("doc:BZR", this.plausiStat.getBerichtszeitraum());
        if (ablaufId != null && ablaufId.length() > 0) {
            DokuElement de1 = this.ablaufStat.getElement(ablaufId);
            MetaCustomAblauf mca = (MetaCustomAblauf) de1.getElement();
            beginBlock("doc:flow");
            beginElementBlock(mca.getThemenbereich().getName() + "." + mca.getName(), mca.getId(), "flow",
                    de1.getZusatz());
            appendBlock("doc:annotation", mca.getKommentar());
            appendBlock("doc:description", mca.getBeschreibung());
            endElementBlock();
            endBlock("doc:flow");
        }
        appendBlock("doc:user", System.getProperty("user.name"));
        appendBlock("doc:date", Settings.getCurrentDate());
        endBlock("doc:head");
        out.flush();
    }

    /**
     * Writes the description itself and its top-level fields. Only when it has record types does
     * it add a doc:dataRecords block with one element per record type, each with its own fields. A
     * null field iterator leaves the doc:single-fields block empty.
     */
    private void appendDataSetTypeDoc(MetaDsbObjekt dsb) {
        beginBlock("doc:dataSetTypes");
        beginElementBlock(dsb.getName(), dsb.getId(), "dataSetType", "");
        appendBlock("doc:annotation", dsb.getKommentar());
        appendBlock("doc:description", dsb.getBeschreibung());
        appendBlock("doc:recordFormat", dsb.getSatzformat());
        appendBlock("doc:recordLength", dsb.getSatzlaenge());
        beginBlock("doc:single-fields");
        Iterator it = dsb.getComps().getCompList();
        if (it != null)
            appendSingleFieldsDoc(it);
        endBlock("doc:single-fields");

        if (dsb.getComps().sizeOfSatzList() > 0) {
            beginBlock("doc:dataRecords");
            Iterator satzartenIt = dsb.getComps().getSatzList();
            while (satzartenIt != null && satzartenIt.hasNext()) {
                MetaSatzart satzart = (MetaSatzart) satzartenIt.next();
                beginElementBlock(satzart.getName(), satzart.getId(), "dataRecord", "");
                String identField = "";
                // A record type without an identifying field gets an empty string.
                if (satzart.getEf() != null)
                    identField = satzart.getEf().getName();
                appendBlock("doc:identField", identField);
                appendBlock("doc:prefix", satzart.getPraefix());
                appendBlock("doc:recordName", satzart.getName());
                appendBlock("doc:recordKey", satzart.getKey());
                beginBlock("doc:single-fields");
                Iterator efIt = satzart.getFelder();
                if (efIt != null)
                    appendSingleFieldsDoc(efIt);
                endBlock("doc:single-fields");
                endElementBlock();
            }
            endBlock("doc:dataRecords");
        }
        endElementBlock();
        endBlock("doc:dataSetTypes");
        out.flush();
    }

    /**
     * Only MetaEinzelfeld entries are written; other MetaDsbFeld kinds are skipped. Each single
     * field is linked to its field through the link in efStat that processPlausiMappings records,
     * and from the field to its statistic variable. Both reference blocks are still written,
     * empty, when a link is missing.
     */
    private void appendSingleFieldsDoc(Iterator fields) {
        Iterator it = fields;
        while (it.hasNext()) {
            MetaDsbFeld mdf = (MetaDsbFeld) it.next();
            if (mdf instanceof MetaEinzelfeld) {
                MetaEinzelfeld ef = (MetaEinzelfeld) mdf;
                beginElementBlock(ef.getName(), ef.getId(), "single-field", "");
                appendBlock("doc:offset", ef.getSatzVon());
                appendBlock("doc:upTo", ef.getSatzBis());
                appendBlock("doc:length", ef.getSatzAnz());
                appendBlock("doc:dataType", ef.getTypIntern());
                DokuElement fde = null;
                beginBlock("doc:referencedField");
                // Null when no mapping element tied this single field to a field.
                String fieldId = this.efStat.getFieldIdFromEFId(ef.getId());
                if (fieldId != null) {
                    fde = this.feldStat.getElement(fieldId);
                    MetaTBFeld mtbf = (MetaTBFeld) fde.getElement();
                    beginElementBlock(fde.getName(), fde.getId(), "field", fde
                            .getZusatz());
                    appendBlock("doc:objectPackage", Tags.dekodierePunkten(mtbf.getMetaObjectContext()
                            .getObjectPakage()));

                    endElementBlock();
                }
                endBlock("doc:referencedField");
                beginBlock("doc:referencedStatisticVariable");
                if (fde != null) {
                    // The variable is looked up by topic id, dot, field base name: topic id "T1"
                    // and base name "umsatz" give "T1.umsatz".
                    String statVarId = this.merkmalStat.getIdFromFieldContext(fde.getTbId() + "."
                            + fde.getBaseName());
                    if (statVarId != null) {
                        DokuElement mde = this.merkmalStat.getElement(statVarId);
                        MetaCustomMerkmal merkmal = (MetaCustomMerkmal) mde.getElement();
                        beginElementBlock(mde.getName(), mde.getId(), "statisticVariable", mde
                                .getZusatz());
                        appendBlock("doc:values", merkmal.getWertebereich());
                        beginBlock("doc:classification");
                        if (merkmal.getKlasseWertebereich() != null) {
                            beginElementBlock(merkmal.getKlasseWertebereich().getName(), merkmal
                                    .getKlasseWertebereich().getId(), "classification", "");
                            // The classification's values are written inside the classification
                            // element through appendClassificationElements.
                            appendClassificationElements(merkmal.getKlasseWertebereich()
                                    .getAuspraegungsComps().getAuspraegungen());
                            endElementBlock();
                        }
                        endBlock("doc:classification");
                        appendBlock("doc:annotation", merkmal.getKommentar());
                        appendBlock("doc:objectPackage", Tags.dekodierePunkten(merkmal
                                .getMetaObjectContext().getObjectPakage()));
                        endElementBlock();
                    }
                }
                endBlock("doc:referencedStatisticVariable");
                endElementBlock();
            }
        }
    }

    /**
     * Summary counts for fields, then all fields with the statistic variable each one references,
     * then the lists behind the counts.
     */
    private void appendFieldAnalysis() {
        beginBlock("doc:fieldDoc");
        beginBlock("doc:summary");
        // The data set count is forced to 0 when plausiStat.isTb() is true.
        appendCount("doc:dataSetTypes", this.plausiStat.isTb() ? 0 : this.dsbStat.getCount());
        beginBlock("doc:fields");
        appendCount("doc:allFields", this.feldStat.getCount());
        appendCount("doc:lockedFields", this.feldStat.getLockedCount());
        appendCount("doc:notInDSBFields", this.feldStat.getNotInDSBCount());
        appendCount("doc:emptyFields", this.feldStat.getEmptyFieldsCount());
        // Both the count and the list of fields outside the base package depend on the
        // plausibility's level (Ebene).
        appendCount("doc:notInBasePackage", this.feldStat.getNotInBasePackageCount(this.plausiStat
                .getEbene()));
        appendCount("doc:withAnnotationFields", this.feldStat.getWithAnnotationCount());
        appendCount("doc:notInFlowFields", this.feldStat.getNotReferencedByFlowsCount());
        endBlock("doc:fields");
        endBlock("doc:summary");
        beginBlock("doc:context");
        Iterator it = this.feldStat.getElementList().iterator();
        beginBlock("doc:allFields");
        while (it.hasNext()) {
            DokuElement fde = (DokuElement) it.next();
            MetaCustomTBFeld feld = (MetaCustomTBFeld) fde.getElement();
            beginElementBlock(fde.getName(), fde.getId(), "field", fde.getZusatz());
            // A references block is written only when merkmalStat finds a variable for the field.
            DokuElement mde = this.merkmalStat.getElementFromField(feld);
            if (mde != null) {
                beginBlock("doc:references");
                appendEmptyElement(mde.getName(), mde.getId(), "statisticVariable", mde
                        .getZusatz());
                endBlock("doc:references");
            }
            endElementBlock();
        }
        endBlock("doc:allFields");
        appendList("doc:notInDSBFields", "field", this.feldStat.getNotInDSBList());
        appendList("doc:lockedFields", "field", this.feldStat.getLockedList());
        appendList("doc:withAnnotationFields", "field", this.feldStat.getWithAnnotationList());
        appendList("doc:emptyFields", "field", this.feldStat.getEmptyFieldsList());
        appendList("doc:notInBasePackage", "statisticVariable", this.feldStat
                .getNotInBasePackageList(this.plausiStat.getEbene()));
        appendList("doc:notInFlowFields", "field", this.feldStat.getNotReferencedByFlowsList());
        endBlock("doc:context");
        endBlock("doc:fieldDoc");
        out.flush();
    }

    /**
     * Documents the start flow and every flow ablaufStat reports as visited from it. Each flow
     * gets its topic, its fields, its checks in order, description, annotation, specification and
     * the flows it invokes.
     */
    private void appendFlowDoc(String ablaufId) {
        DokuElement de1 = this.ablaufStat.getElement(ablaufId);
        // Runs for ablaufId before the visited flows are read on the next line.
        this.ablaufStat.generateAblaufLists(ablaufId, true);
        ArrayList besuchteAbl = new ArrayList(this.ablaufStat.getBesuchteAblaeufe());
        // The visited flows are sorted, then the start flow is inserted at index 0 so it always
        // comes first.
        Collections.sort(besuchteAbl);
        besuchteAbl.add(0, de1);
        TbFeldErsetzer tbFeldErsetzer = new TbFeldErsetzer(this.efStat);
        beginBlock("doc:flows");
        Iterator it = besuchteAbl.iterator();
        while (it.hasNext()) {
            out.flush();
            DokuElement ablDe = (DokuElement) it.next();
            MetaCustomAblauf ablauf = (MetaCustomAblauf) ablDe.getElement();

            beginElementBlock(ablDe.getName(), ablDe.getId(), "flow", ablDe
                    .getZusatz());
            // The topic name is the part of the flow name before the first dot: "Umsatz.Pruefung1"
            // gives "Umsatz". A name without a dot makes indexOf return -1 and substring throw.
            String tbName = ablDe.getName().substring(0, ablDe.getName().indexOf('.'));
            beginBlock("doc:topic");
            appendEmptyElement(tbName, ablDe.getTbId(), "topic", ablDe.getZusatz());
            endBlock("doc:topic");
            beginBlock("doc:fields");
            Iterator eIt = this.ablaufStat.getFeldAblauf(ablDe.getId()).iterator();

            while (eIt.hasNext()) {
                out.flush();
                CustomDokuElement cde = (CustomDokuElement) eIt.next();
                appendEmptyElement(cde.getName(), cde.getId(), "field", cde.getZusatz());
            }
            endBlock("doc:fields");
            eIt = this.ablaufStat.getPruefAblauf(ablDe.getId()).iterator();
            // The checks are written by appendCheckOrder, which also appends the plausibility-wide
            // list of non-compilable checks inside every flow.
            appendCheckOrder(eIt);
            appendBlock("doc:description", ablauf.getBeschreibung());
            appendBlock("doc:annotation", ablauf.getKommentar());
            if (isErsetzeFeldNamen())
                appendBlock("doc:spec", tbFeldErsetzer.erstetzeTBFeldNamen(ablauf.getMetaSpezifikation(),
                        ablauf.getSpezifikation()));
            else
                appendBlock("doc:spec", ablauf.getSpezifikation());
            appendList("doc:invokedFlows", "flow", this.ablaufStat.getAufgerufeneAblaeufe(ablDe
                    .getId()));
            endElementBlock();
        }
        endBlock("doc:flows");
    }

    /**
     * Summary counts for statistic variables, then the lists behind them. The data set count
     * follows the same isTb rule as the field analysis.
     */
    private void appendStatVarAnalysis() {
        beginBlock("doc:statisticVariableDoc");
        beginBlock("doc:summary");
        appendCount("doc:dataSetTypes", this.plausiStat.isTb() ? 0 : this.dsbStat.getCount());
        beginBlock("doc:statisticVariables");
        appendCount("doc:allVariables", this.merkmalStat.getCount());
        appendCount("doc:lockedVariables", this.merkmalStat.getLockedCount());
        appendCount("doc:notInBasePackage", this.merkmalStat.getNotInBasePackageCount(this.plausiStat
                .getEbene()));
        appendCount("doc:withAnnotationVariables", this.merkmalStat.getWithAnnotationCount());
        appendCount("doc:noCheckVariables", this.merkmalStat.getNoChecksCount());
        appendCount("doc:notInDSBVariables", this.merkmalStat.getNotInDSBCount());
        appendCount("doc:VariablesWithoutDisplayText", this.merkmalStat.getKeinFormulartextCount());
        appendCount("doc:VariablesWithoutErrorTexts", this.merkmalStat.getKeinFehlertextCount());
        appendCount("doc:nonCompilableVariables", this.merkmalStat.getFehlerhafteElementeCount());
        endBlock("doc:statisticVariables");
        endBlock("doc:summary");
        beginBlock("doc:context");
        appendList("doc:allVariables", "statisticVariable", this.merkmalStat.getElementList());
        // Only annotated variables are listed, each paired with its annotation from kommentarStat.
        appendValueList("doc:withAnnotationVariables", "statisticVariable", "doc:annotation", this.merkmalStat
                .getWithAnnotationList(), this.kommentarStat.getStatVarAnnotations());
        appendList("doc:noCheckVariables", "statisticVariable", this.merkmalStat.getNoChecksList());
        appendList("doc:lockedVariables", "statisticVariable", this.merkmalStat.getLockedList());
        appendList("doc:notInBasePackage", "statisticVariable", this.merkmalStat
                .getNotInBasePackageList(this.plausiStat.getEbene()));
        appendList("doc:notInDSBVariables", "statisticVariable", this.merkmalStat.getNotInDSBList());
        appendList("doc:VariablesWithoutDisplayText", "statisticVariable", this.merkmalStat
                .getKeinFormulartextList());
        appendList("doc:VariablesWithoutErrorTexts", "statisticVariable", this.merkmalStat
                .getKeinFehlertextList());
        endBlock("doc:context");
        endBlock("doc:statisticVariableDoc");
        out.flush();
    }

    /**
     * One element per variable, named by its base name, with display name, question, referencing
     * fields, classification with its values, value range, empty flag, correction hint, status,
     * type, length, annotation and referencing topics.
     */
    private void appendStatVarDoc(ArrayList merkmale) {
        beginBlock("doc:statisticVariables");
        Iterator it = merkmale.iterator();
        while (it.hasNext()) {
            DokuElement mde = (DokuElement) it.next();
            MetaCustomMerkmal mcm = (MetaCustomMerkmal) mde.getElement();
            out.flush();

            beginElementBlock(mde.getBaseName(), mde.getId(), "statisticVariable", mde
                    .getZusatz());
            appendBlock("doc:displayName", mcm.getBezeichnung());
            appendBlock("doc:description", mcm.getBeschreibung());
            appendBlock("doc:question", mcm.getFrage());
            // Each referencing field is expanded to one entry per context by createFieldElements.
            appendList("doc:referencingFields", "field",
                    createFieldElements(this.merkmalStat.getFeldReferenzen(mcm.getId())));
            beginBlock("doc:classification");
            if (mcm.getKlasseWertebereich() != null) {
                appendEmptyElement(mcm.getKlasseWertebereich().getName(), mcm.getKlasseWertebereich()
                        .getId(), "classification", "");
                appendClassificationElements(mcm.getKlasseWertebereich().getAuspraegungsComps()
                        .getAuspraegungen());
            }
            endBlock("doc:classification");
            appendBlock("doc:values", mcm.getWertebereich());
            // Written as "true" or "false".
            appendBlock("doc:emptyAllowed", Boolean.toString(mcm.getLeer()));
            appendBlock("doc:correctionDescription", mcm.getKorrekturhinweis());
            // The release status indexes FREIGABESTATUS from 0, while the variable type is
            // 1-based: type 1 reads FELD_TYP[0].
            appendBlock("doc:status", Settings.FREIGABESTATUS[mcm.getFreigabeStatus()]);
            appendBlock("doc:statisticVariableType", Settings.FELD_TYP[mcm.getTyp() - 1]);
            appendBlock("doc:length", mcm.getLaenge());
            appendBlock("doc:annotation", mcm.getKommentar());
            // The topic ids that reference the variable are resolved to elements and sorted before
            // listing.
            ArrayList list = this.tbStat.resolveIds(this.merkmalStat.getTopicReferences(mde
                    .getId()));
            Collections.sort(list);
            appendList("doc:referencingTopics", "topic", list);
            endElementBlock();
        }
        endBlock("doc:statisticVariables");
        out.flush();
    }

    /**
     * A null list documents every function from funktionStat, while an empty list writes an empty
     * doc:functions block. With replacement on, TB field names in the statements are replaced with
     * the help of the meta specification.
     */
    private void appendFunctionDoc(List filteredFunctions) {
        TbFeldErsetzer tbFeldErsetzer = new TbFeldErsetzer(this.efStat);
        beginBlock("doc:functions");
        List funktionen = filteredFunctions;
        if (funktionen == null)
            funktionen = this.funktionStat.getFunktionen(true);

        Iterator it = funktionen.iterator();
        while (it.hasNext()) {
            DokuElement de1 = (DokuElement) it.next();
            MetaCustomFunktion mcf = (MetaCustomFunktion) de1.getElement();
            beginElementBlock(de1.getName(), de1.getId(), "function", de1
                    .getZusatz());
            if (isErsetzeFeldNamen())
                appendBlock("doc:spec", tbFeldErsetzer.erstetzeTBFeldNamen(mcf.getMetaSpezifikation(), mcf
                        .getAnweisungen()));
            else
                appendBlock("doc:spec", mcf.getAnweisungen());
            appendBlock("doc:annotation", mcf.getKommentar());
            appendBlock("doc:description", mcf.getBeschreibung());
            appendBlock("doc:objectPackage", Tags.dekodierePunkten(mcf.getMetaObjectContext()
                    .getObjectPakage()));
            endElementBlock();
        }
        endBlock("doc:functions");
    }

    /**
     * Same rules as appendFunctionDoc, applied to tests: null means all tests from funktionStat,
     * and empty means none.
     */
    private void appendTestDoc(List filteredTests) {
        TbFeldErsetzer tbFeldErsetzer = new TbFeldErsetzer(this.efStat);
        beginBlock("doc:tests");
        List eigenschaften = filteredTests;
        if (eigenschaften == null)
            eigenschaften = this.funktionStat.getEigenschften(true);

        Iterator it = eigenschaften.iterator();
        while (it.hasNext()) {
            DokuElement de1 = (DokuElement) it.next();
            MetaCustomFunktion mcf = (MetaCustomFunktion) de1.getElement();
            beginElementBlock(de1.getName(), de1.getId(), "test", de1.getZusatz());
            if (isErsetzeFeldNamen())
                appendBlock("doc:spec", tbFeldErsetzer.erstetzeTBFeldNamen(mcf.getMetaSpezifikation(), mcf
                        .getAnweisungen()));
            else
                appendBlock("doc:spec", mcf.getAnweisungen());
            appendBlock("doc:annotation", mcf.getKommentar());
            appendBlock("doc:description", mcf.getBeschreibung());
            appendBlock("doc:objectPackage", Tags.dekodierePunkten(mcf.getMetaObjectContext()
                    .getObjectPakage()));
            endElementBlock();
        }
        endBlock("doc:tests");
    }

    /**
     * For each field id, one copy of the field's element is made per context in which the field
     * occurs, keeping the original's dimensions, meta element, topic id and Zusatz. A field in
     * contexts "A.x" and "B.x" yields two entries. Every id must be known to feldStat.
     */
    private ArrayList createFieldElements(HashSet ids) {
        ArrayList result = new ArrayList();
        Iterator feldIt = ids.iterator();
        while (feldIt.hasNext()) {
            String id = (String) feldIt.next();
            List kontexte = this.feldStat.getKontexts(id);
            DokuElement origDe = feldStat.getElement(id);
            Iterator kontextIt = kontexte.iterator();
            while (kontextIt.hasNext()) {
                String kontext = (String) kontextIt.next();
                DokuElement currDe = new DokuElement(id, kontext, origDe.getDimensionen());
                currDe.setElement(origDe.getElement());
                currDe.setTbId(origDe.getTbId());
                currDe.setZusatz(origDe.getZusatz());
                result.add(currDe);
            }
        }
        // Sorting fixes the order, which the HashSet iteration leaves unspecified.
        Collections.sort(result);
        return result;
    }

    /**
     * Cross references and survey-topic references are built before any element is visited, and
     * efStat is filled from the data set description before variables and topics. Mappings are
     * processed after variables and topics because they look up contexts in merkmalStat and
     * feldStat. Materials, classifications and data set descriptions come last and only feed their
     * own Stat object and kommentarStat.
     */
    private void getData(MetaCustomPlausibilisierung aPlausi) {
        System.out.println("### GetData (MetaPlausibilisierung: " + aPlausi.getName() + ")");

        // The same table is passed to createPlausiScopes and to the cross-reference builder.
        Hashtable tbScopes = new Hashtable();
        Scope plausiScope = createPlausiScopes(aPlausi, tbScopes);
        CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
        crefBuilder.buildCrossReference(aPlausi, plausiScope, tbScopes);

        ErhebungsTBReferenceBuilder erhebungRefBuilder = new ErhebungsTBReferenceBuilder();
        erhebungRefBuilder.buildErhebungsTBReferences(aPlausi);
        this.plausiStat.setPlausi(aPlausi);
        this.kommentarStat.setPlausiAnnotation(aPlausi.getName(), aPlausi.getKommentar());
        if (this.plausiStat.getDsbElement() != null)
            this.efStat.addAll((MetaDsbObjekt) this.plausiStat.getDsbElement().getElement());
        visitElements(aPlausi.getMerkmale());
        processPlausiThemenBereiche(aPlausi);
        processPlausiMappings(aPlausi);

        Iterator it = aPlausi.getPLMaterialien();
        while (it.hasNext()) {
            MetaPLMaterial mat = (MetaPLMaterial) it.next();
            this.materialStat.add(mat);
            this.kommentarStat.addToMaterialAnnotations(mat);
        }
        it = aPlausi.getAuspraegungsgruppen();
        while (it.hasNext()) {
            MetaAuspraegungsgruppe mag = (MetaAuspraegungsgruppe) it.next();
            this.klassifikationStat.add(mag);
            this.kommentarStat.addToClassificationAnnotations(mag);
        }
        it = aPlausi.getDsbs();
        while (it.hasNext()) {
            MetaDsbObjekt dsb = (MetaDsbObjekt) it.next();
            this.dsbStat.add(dsb);
            this.kommentarStat.addToDsbAnnotations(dsb);
        }
    }

    /**
     * All topics are visited first, then three follow-ups run. Fields referenced by checks are
     * resolved into merkmalStat, checks referenced by flows are marked in pruefungStat, and fields
     * referenced by flows are marked in feldStat. They need the check and flow data gathered
     * across all topics, so they stay after the loop.
     */
    private void processPlausiThemenBereiche(MetaPlausibilisierung plausi) {
        Iterator it = plausi.getThemenbereiche();
        while (it.hasNext()) {
            MetaThemenbereich aTb = (MetaThemenbereich) it.next();
            aTb.accept(this);
        }

        this.merkmalStat.resolveAndAddReferencedByChecksFields(this.pruefungStat
                .getReferencedFieldContexts());
        this.pruefungStat.setReferenced(this.ablaufStat.getReferencedChecks());
        this.feldStat.setReferencedByFlows(this.ablaufStat.getReferencedFields());
    }

    /**
     * Runs in two passes. The first records annotations of every non-virtual mapping whose topic
     * is referenced by the survey; each such topic must be a MetaCustomThemenbereich. The second
     * walks only the mapping returned by usedMappings and links data set single fields to fields.
     */
    private void processPlausiMappings(MetaCustomPlausibilisierung plausi) {
        System.out.println("### verarbeite die Mappings der Plausibilisierung " + plausi.getName());

        Iterator mapIt, it = plausi.getMappings();
        while (it.hasNext()) {
            MetaCustomMapping aMapping = (MetaCustomMapping) it.next();
            if (!aMapping.isVirtual()) {
                if (((MetaCustomThemenbereich) aMapping.getThemenbereich()).referencedByErhebung())
                    this.kommentarStat.addToMappingAnnotations(aMapping);
            }
        }
        MetaMapping mapping = plausi.usedMappings();

        if (mapping != null) {
            String currentTopicId = mapping.getThemenbereich().getId(), currentContext, curBaseContext, statVarId, fieldId, efId;
            MetaCustomMappingElement aMapElement;
            mapIt = mapping.getMappingliste();
            while (mapIt.hasNext()) {
                aMapElement = (MetaCustomMappingElement) mapIt.next();
                // Only mapping elements of type 0 are linked; others are skipped.
                if (aMapElement.getMappingTyp() == 0) {
                    // The context is topic id, dot, field list name: topic id "T1" and "umsatz"
                    // give "T1.umsatz". feldStat then maps it to its base context.
                    currentContext = currentTopicId + "." + aMapElement.getTBFeldListeAlsName();
                    curBaseContext = this.feldStat.getBaseContext(currentContext);

                    if (curBaseContext != null) {

                        efId = aMapElement.getFeldDSB().getId();
                        statVarId = this.merkmalStat.getIdFromFieldContext(curBaseContext);
                        fieldId = this.feldStat.getFieldIdFromContext(curBaseContext);

                        // When both the variable and the field resolve, the field and the variable
                        // are marked as present in the data set description, and the single-field
                        // id is linked to the field id for appendSingleFieldsDoc. Otherwise an
                        // error is recorded for this element and the loop goes on.
                        if (fieldId != null && statVarId != null) {
                            this.feldStat.addToInDSB(this.feldStat.getFieldIdFromContext(curBaseContext));
                            this.efStat.addEfFieldReference(efId, fieldId);
                            this.merkmalStat.addToInDSB(statVarId);
                        } else
                            error(mapping, "Der Kontext \"" + currentContext + "\" im Mapping \""
                                    + mapping.getName() + "\" des Themenbereichs \""
                                    + mapping.getThemenbereich().getName() + "\" verweist auf ein nicht "
                                    + "vorhandenes Feld." + " Die Referenz wurde nicht erfasst.");

                    } else
                        error(mapping, "Der Basiskontext von \"" + currentContext + "\" im Mapping \""
                                + mapping.getName() + "\" des Themenbereichs \""
                                + mapping.getThemenbereich().getName() + "\" konnte "
                                + "nicht ermittelt werden. Die Referenz wurde nicht erfasst.");
                }
            }
        }

    }

    /**
     * Subclasses can override this to supply other scopes. It builds the scopes with generic
     * symbol descriptors, passes tbScopes to the builder and returns the plausibility scope.
     */
    protected Scope createPlausiScopes(MetaPlausibilisierung plausi, Hashtable tbScopes) {
        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
        return scopeBuilder.createScopes(plausi, tbScopes, true);
    }
}
