/*
 * Emits one C++ source text for a plausibility model (a Plausibilisierung), with a Plausi subclass
 * inside a namespace named after the model and exported load and unload functions. Both generate
 * methods fill the shared plausi, scope and scopes fields and then start a visitor traversal;
 * visitPlausibilisierung prints the skeleton, and the other visit methods hand features, free
 * functions and topic areas to specialised sub-generators that write to the same output at the
 * current indent. Printing order matters: helper functions, the feature, function and topic-class
 * code come before the class that uses them. Errors are gathered during the traversal and reported
 * by checkForErrors at the end. Because the fields hold per-call state, both entry points are
 * synchronized.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.DefaultTextResource;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.PruefungIterator;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * CodeGenerator für Plausibilisierungen.
 */
public class CppPlausiCodeGenerator extends CppPlausiElementCodeGenerator {

    /**
     * Maximale Themenbereichstiefe
     */
    public static final int MAX_NESTED_TB = 1000;

    /**
     * Generiertes Programm
     */
    private MetaPlausibilisierung plausi = null;

    /**
     * Globaler Scope
     */
    private Scope scope = null;

    /**
     * Enthält (globalen) Symboltabelle für alle in der Plausi definierten Themenbereiche
     */
    private Hashtable scopes = null;

    /**
     * TextResource zum ermitteln der Fehlertexte und Korrekturhinweisen
     */
    private TextResource textResource = new DefaultTextResource();

    /**
     * Suffix für den Klassennamen.
     */
    private String classNameSuffix = null;

    /**
     * Enthält alle Themenbereiche, die bereits verarbeitet wurden.
     */
    private Vector generatedTopics = new Vector();

    /**
     * Setzt die TextResource für Fehlertexte, Korrekturhinweise usw.
     */
    public void setTextResource(TextResource textResource) {
        // A null argument is ignored, so the DefaultTextResource set at construction stays in
        // place and later text lookups always have a resource to ask.
        if (textResource != null) {
            this.textResource = textResource;
        }
    }

    /**
     * Setzt einen Suffix für den Klassennamen.
     */
    public void setClassNameSuffix(String classNameSuffix) {
        // Read by classForPlausi while the class is printed, so it must be set before generate.
        // Null or empty adds nothing; with suffix "v2", and a PL name that escaping leaves as
        // "Abc", the class becomes "Plausi_Abc_v2".
        this.classNameSuffix = classNameSuffix;
    }

    /**
     * Erzeugt CPP-Code in der gesetzten Ausgabe für die übergebene Palusibilisierung. Die dazu benötigten Scopes werden
     * von diesem Generator selbst angelegt.
     */
    public synchronized void generate(MetaPlausibilisierung aPlausi) {
        // Each call overwrites the shared fields; synchronized keeps concurrent calls on one
        // instance from mixing one model's scopes with another's.
        plausi = aPlausi;
        // createScopes fills the new table with one scope per topic area, and visitThemenbereich
        // later looks these up by topic name.
        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
        scopes = new Hashtable();

        // Scope für die gesamte Plausibilisierung..
        scope = scopeBuilder.createScopes(aPlausi, scopes);

        // The cast assumes the model object is a MetaCustomPlausibilisierung. Missing mappings
        // only produce a warning, and generation still goes on.
        if (!((MetaCustomPlausibilisierung) aPlausi).hasUsedMappings()) {
            warning(aPlausi, "keine Mappings definiert");
        }

        // generate code..
        aPlausi.accept(this);
        // Errors recorded during the visit, such as duplicate check keys, are reported only after
        // the whole traversal, and the output is flushed last.
        checkForErrors();
        out.flush();
    }

    /**
     * Erzeugt CPP-Code in der gesetzten Ausgabe für die übergebene Palusibilisierung mit dem übergebenen Scope.
     */
    public synchronized void generate(MetaPlausibilisierung aPlausi, Scope plausiScope, Hashtable tbScopes) {
        plausi = aPlausi;
        scopes = tbScopes;
        scope = plausiScope;

        // Here the caller supplies the scopes, so only cross references are built over them. This
        // path does not run the mapping warning.
        CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
        crefBuilder.buildCrossReference(aPlausi, scope, scopes);

        // generate code..
        aPlausi.accept(this);
        checkForErrors();
        out.flush();
    }

    /**
     * The printed C++ must declare things before they are used, so the order below is fixed:
     * createPlausiProblem first, then the feature, function and topic code, then the class that
     * refers to all of them, then the exported C functions.
     */
    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {

        // "include"s
        print("#include \"Plausi.h\"");
        indentNewLine();

        indentNewLine();
        print("using namespace pl;");
        indentNewLine();

        indentNewLine();
        print("namespace ");
        print(namespaceForPlausi(plausi));
        // createPlausiProblem is emitted first because the prb_ functions printed later by
        // createMerkmalFehlerMethods call it.
        openBlock();

        // Hilfsroutine zur Erzeugung eines Fehlers
        createPlausiFehlerFactoryMethod(plausi);
        indentNewLine();

        // Weitere Elemente der Plausi: Merkmale und Funktionen
        processPlausiElements(plausi);

        // Pruefungswrapper definieren..
        createMerkmalFehlerMethods(plausi);

        // Klassendefinition: Klasse mit dem Namen der Plausi
        defineClass(classForPlausi(plausi), "Plausi");
        // The indent is lowered so the "public:" label sits one level left of the members, and it
        // is raised again right after the label.
        decreaseIndentLevel();

        // Objekt-Referenz auf globalen Themenbereich deklarieren
        indentNewLine();
        print("public:");
        increaseIndentLevel();
        // The root pointer is typed with the generated class of the model's root topic area; the
        // constructor assigns it, and performFlow and performFunction call through it.
        MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich();
        indentNewLine();
        print(getTbClass(rootTb));
        print("* ");
        print("root");
        print(";");
        indentNewLine();

        // Printed after the root member, so the constructor body can assign root.
        createPlausiConstructor(plausi);

        indentNewLine();
        indentNewLine();
        print("const PL_STRING getName()");
        openBlock();
        indentNewLine();
        print("return \"");
        print(plausi.getName());
        print("\";");
        closeBlock();

        // Generator-Version
        indentNewLine();
        indentNewLine();
        // A fixed constant that does not depend on the model.
        print("PL_REAL getSystemVersion()");
        openBlock();
        indentNewLine();
        print("return 1.0;");
        closeBlock();

        // Plausi-Version (aktuell=Generiertes Datum)
        String genDateStr = "";
        // A missing generation date gives an empty version string. Otherwise the pattern gives
        // year, month, day, an underscore, then hours, minutes and seconds, all as digits.
        Date genDate = ((MetaCustomPlausibilisierung) plausi).getGenDate();
        if (genDate != null) {
            // A fixed locale keeps the formatted text independent of the machine's default locale.
            SimpleDateFormat time_formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMANY);
            genDateStr = time_formatter.format(genDate);
        }
        indentNewLine();
        print("const PL_STRING getVersionString()");
        openBlock();
        indentNewLine();
        print("return \"");
        print(genDateStr);
        print("\";");
        closeBlock();

        // Ends the public section; the dispatch methods below are printed as protected members.
        decreaseIndentLevel();

        // Ablauf-Definitionen
        indentNewLine();
        print("protected:");
        increaseIndentLevel();
        createAblaufInvocationMethod(plausi);

        // Funktionsaufruf-Definitionen
        indentNewLine();
        createFunctionInvocationMethod(plausi);

        // The first call closes the class body and the second closes the namespace, so the
        // exported functions below lie at global scope.
        endClassDefinition(); // Ende der Klasse, die die Plausi kapselt
        closeBlock(); // Ende des "namespace"s

        // loadPlausi() und unloadPlausi() implementieren..
        indentNewLine();
        indentNewLine();
        // extern "C" keeps the exported names unmangled so a loader can find them by plain name.
        // Each name carries the namespace, so models with different names export different
        // symbols.
        print("extern \"C\"");
        openBlock();
        indentNewLine();
        print("__declspec(dllexport) ");
        print("Plausi");
        print("* loadPlausi");
        print(namespaceForPlausi(plausi));
        print("()");
        openBlock();
        indentNewLine();
        // Worked example: namespace "Abc" with suffix "v2" gives loadPlausiAbc returning new
        // Abc::Plausi_Abc_v2(). The suffix changes the class name but not the export name.
        print("return new ");
        print(namespaceForPlausi(plausi));
        print("::");
        print(classForPlausi(plausi));
        print("();");
        closeBlock();

        // Freigabe einer Plausi als DLL-Funktion
        indentNewLine();
        indentNewLine();
        // The matching release function deletes the object that loadPlausi created.
        print("__declspec(dllexport) void unloadPlausi");
        print(namespaceForPlausi(plausi));
        print("(");
        print("Plausi");
        print("* plausi)");
        openBlock();
        indentNewLine();
        print("delete plausi;");
        closeBlock();

        closeBlock();
    }

    public void visitMerkmal(MetaMerkmal aMerkmal) {
        // Das Merkmal wird nur generiert, wenn es auch verwendet wird..
        MetaCustomMerkmal merkmal = (MetaCustomMerkmal) aMerkmal;
        // Only features referenced by a survey item (Erhebung) get code here; unreferenced
        // features produce nothing in this method.
        if (merkmal.referencedByErhebung()) {
            String programName = merkmal.getMetaSpezifikation().name();

            // Only a declaration ending in ";", so the generated check program can call prb_<name>
            // before its body appears later in createMerkmalFehlerMethods.
            defineMethod("PL_VOID", "prb_" + programName, "RuntimeContext* context, ProblemInfoType infoType, const PL_STRING exception = PL_NULL");
            print(";"); // es werden nur Forward-Deklarationen verwendet
            indentNewLine();

            // Programm generieren
            CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
            // The child generator writes to the same stream at the current indent. It gets a fresh
            // ScopeImpl built on the global scope and an error context naming this feature, so its
            // messages point to the feature.
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());
            prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_MERKMAL, merkmal.getId(), merkmal.getName()));
            prgGen.generate(merkmal.getMetaSpezifikation(), new ScopeImpl(scope), true);

            // Programm für Mehrfachantworten generieren
            if (CodegenUtil.containsMehrfachantwortTbFieldForMerkmal(plausi, merkmal)) {
                indentNewLine();

                CppMehrfachantwortProgramCodeGenerator gen = new CppMehrfachantwortProgramCodeGenerator();
                gen.setOutput(out);
                gen.setIndentLevel(indentLevel());
                gen.generate(merkmal);
            }
        }
    }

    public void visitPLFunktion(MetaPLFunktion aFunktion) {
        MetaCustomFunktion funktion = (MetaCustomFunktion) aFunktion;

        // Externe bzw. Referenzfunktionen werden jeweils anders behandelt
        String art = funktion.getArt();

        // Constant-first equals means a null kind falls through to the normal program branch. The
        // kind "ref" aborts the whole generation with an IllegalStateException.
        if ("extern".equals(art)) {
            // externe Funktion..
            CppExternalProgramCodeGenerator externalProgramGenerator = new CppExternalProgramCodeGenerator();
            externalProgramGenerator.setOutput(out);
            externalProgramGenerator.setIndentLevel(indentLevel());
            funktion.accept(externalProgramGenerator);

        } else if ("ref".equals(art)) {
            // Referenzfunktion..
            throw new IllegalStateException("Allgemeine Referenzfunktionen werden nicht unterstützt.");

        } else {
            // Programm generieren
            CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());
            prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_FUNKTION, funktion.getId(), funktion.getName()));
            // Same setup as for features, but with the function error-context type and false as
            // the last flag, where features pass true.
            prgGen.generate(funktion.getMetaSpezifikation(), new ScopeImpl(scope), false);
        }
    }

    public void visitThemenbereich(MetaThemenbereich tb) {
        // Vector.contains uses equals, so a topic area reached through several fields is printed
        // once per generation run.
        if (generatedTopics.contains(tb)) { // Themenbereich wurde schon generiert?
            return;
        }
        // Marked before the recursion, so a topic that contains itself directly or indirectly
        // returns at its second visit instead of recursing without end.
        generatedTopics.add(tb);

        // erst untergeordnete Themenbereiche bearbeiten..
        Iterator iter = tb.getFelder();
        // Child topic areas are printed first, so each nested class exists before the class that
        // holds it. Example: root has a field of type A and A a field of type B, giving B, then A,
        // then root.
        while (iter.hasNext()) {
            MetaTBFeld feld = (MetaTBFeld) iter.next();
            if (feld.getKlasse() instanceof MetaThemenbereich) {
                feld.getKlasse().accept(this);
            }
        }

        // Themenbereich generieren
        CppThemenbereichCodeGenerator tbGen = new CppThemenbereichCodeGenerator();
        tbGen.setOutput(out);
        tbGen.setIndentLevel(indentLevel());
        tbGen.setTextResource(textResource);
        tbGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_THEMENBEREICH, tb.getId(), tb.getName()));
        // The topic scope is taken from the table by topic name. If the table has no entry for
        // that name, the lookup gives null.
        tbGen.generate(tb, (Scope) scopes.get(tb.getName()), (MetaCustomPlausibilisierung) plausi);

        indentNewLine();
    }

    /**
     * Generiert einen Konstruktor für die Plausi, dafür wird eine Methode <Klassenname> der C++-Klasse erzeugt.
     */
    private void createPlausiConstructor(MetaPlausibilisierung aPlausi) {
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) aPlausi;

        // An empty return type plus the class name gives the C++ constructor signature.
        defineMethod("", classForPlausi(plausi), "");
        openBlock();

        // Body order: classifications, mappings, field check procedures, materials, and only then
        // the root topic and its registration.
        declareClassifications(plausi);
        declareMappings(plausi);
        declareFeatures(plausi);
        declareMaterials(plausi);

        indentNewLine();
        print("root");
        print(" = new ");
        // The root topic gets a TypeDescriptor named "__root_tb__" built on getMapping(), then
        // setRootTopic hands it to the base class.
        print(getTbClass(plausi.rootThemenbereich()));
        print("(new ");

        print("TypeDescriptor");
        print("(PL_NULL, getMapping(), \"");
        print("__root_tb__");
        print("\", PL_NULL, fieldTypeStructure, PL_NULL, 0), PL_NULL, this);");

        indentNewLine();
        print("setRootTopic(");
        print("root");
        print(");");

        closeBlock();
    }

    /**
     * Generiert Code für die Deklaration aller Ausprägungsgruppen.
     */
    private void declareClassifications(MetaPlausibilisierung plausi) {
        // Checked only when Java assertions are enabled.
        assert plausi != null;

        CppClassificationCodeGenerator codeGen = new CppClassificationCodeGenerator(this);
        // Called once before any Auspraegungsgruppe is visited, so the sub-generator can print its
        // setup first.
        codeGen.preGeneration();

        // Each Auspraegungsgruppe of the model is visited by the same sub-generator, in iterator
        // order.
        Iterator it = plausi.getAuspraegungsgruppen();
        while (it.hasNext()) {
            ((MetaAuspraegungsgruppe) it.next()).accept(codeGen);
        }
    }

    /**
     * Generiert Code für die Definition aller Mappings.
     */
    private void declareMappings(MetaPlausibilisierung plausi) {

        CppMappingsCodeGenerator codeGen = new CppMappingsCodeGenerator(this);
        codeGen.preGeneration();

        // The mapping sub-generator visits the whole model by itself.
        plausi.accept(codeGen);

    }

    /**
     * Definiert die Liste der benötigten Materialien und zugehöriger Themenbereiche, ihrer Mappings usw.
     */
    private void declareMaterials(MetaPlausibilisierung plausi) {

        MetaPLMaterial[] materials = CodegenUtil.getUsedMaterials(plausi);
        // A null or empty array prints nothing, not even the local material variable.
        if ((materials != null) && (materials.length > 0)) {
            // One local pointer is reused for each material, because each object is handed to
            // setMaterial before the pointer is assigned again.
            indentNewLine();
            print("Topic");
            print("* material;");
            indentNewLine();

            for (int i = 0; i < materials.length; i++) {
                indentNewLine();
                print("material = new ");
                // Example for a material "M1": the object is built from
                // getMappingForMaterial("M1"), then setMaterialName("M1"), the dataset name and
                // setMaterial("M1", material) follow. The descriptor name comes from the topic
                // area of the material's mapping.
                print(getTbClass(materials[i].getThemenbereich()));
                print("(new ");

                print("TypeDescriptor");
                print("(PL_NULL, getMappingForMaterial(\"");
                print(materials[i].getName());
                print("\"), \"");
                print(materials[i].getMapping().getThemenbereich().getName());
                print("\", PL_NULL, fieldTypeStructure, PL_NULL, 0), PL_NULL, this);");

                indentNewLine();
                print("material->setMaterialName");
                print("(\"");
                print(materials[i].getName());
                print("\")");
                print(";");

                indentNewLine();
                print("material->setMaterialNameDataset");
                print("(\"");
                print(materials[i].getDSB().getName());
                print("\")");
                print(";");

                indentNewLine();
                print("setMaterial");
                print("(\"");
                print(materials[i].getName());
                print("\", material");
                print(");");
                indentNewLine();

            }
        }
    }

    /**
     * Generiert alle Prüfungen und deklariert diese.
     */
    private void declareFeatures(MetaPlausibilisierung plausi) {

        ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(new Traverser() {
            // Holds the path of field names from the root down to the field being visited;
            // prettyNamespace turns it into the key for setFieldCheckProc.
            private NamespaceHelper helper = new NamespaceHelper();

            public void visitTBFeld(MetaTBFeld anObject) {
                // Every enter is matched by the leave below on both branches, so sibling fields
                // start from the same parent path.
                helper.enterSubNamespace(anObject.getName());
                if (anObject.getKlasse() instanceof MetaThemenbereich) {
                    anObject.getKlasse().accept(this);
                } else {
                    // Any field class that is not a topic area is cast to a feature, so other
                    // classes would fail here with ClassCastException. Each such field binds its
                    // path to prg_ plus the escaped specification name.
                    MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject.getKlasse();

                    // Prüfung erzeugen
                    indentNewLine();
                    out.print("setFieldCheckProc(\"");
                    out.print(helper.prettyNamespace());
                    out.print("\", ");
                    out.print("prg_");
                    out.print(StringHelper.getEscapedName(merkmal.getMetaSpezifikation().name()));
                    out.print(")");
                    out.print(";");
                }

                helper.leaveSubNamespace();
            }
        });
        indentNewLine();

    }

    /**
     * Erzeugt eine Methode für den Aufruf eines Ablaufs der übergebenen Plausi.
     */
    private void createAblaufInvocationMethod(MetaPlausibilisierung plausi) {
        assert plausi != null;

        // The generated method picks a flow by name; a null name runs the standard flow.
        defineMethod("PL_VOID", "performFlow", "RuntimeContext* context, const PL_STRING flow");
        openBlock();

        MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich();
        // May be null when the model has no standard flow; the else branch below covers that.
        MetaPLAblauf stdAblauf = ((MetaCustomPlausibilisierung) plausi).standardAblauf();

        // auch Aufruf ohne Namen führt zur Ausführung des Standardablaufs
        indentNewLine();
        print("if (flow == PL_NULL)");
        openBlock();
        if (stdAblauf != null) {
            // init-Methode aufrufen
            if (rootTb.sizeOfInitialisierungswerte() > 0) {
                indentNewLine();
                print("root");
                print("->");
                print("init");
                print("(context");

                Iterator iter = rootTb.getInitialisierungswerte();
                while (iter.hasNext()) {
                    MetaCustomInitwert initwert = (MetaCustomInitwert) iter.next();
                    print(", context->getInitParam(\"");
                    print(initwert.getName());
                    print("\")");
                }
                print(");");
            }

            indentNewLine();
            print("root");
            print("->");
            print("prg_");
            print(StringHelper.getEscapedName(stdAblauf.getName()));
            print("(context);");

        } else {
            indentNewLine();
            // Without a standard flow the generated code throws at run time, while generation only
            // warns and continues.
            print("throw PlausiException(exceptionTypeNoSuchProc, \"Es wurde kein Ablauf vorgegeben und es konnte kein Standard-Ablauf ermittelt werden.\");");
            warning(plausi, "es konnte kein Standard-Ablauf ermittelt werden");
        }

        closeBlock();


        // Sind alternative Abläufe definiert?
        indentNewLine();
        print("else");
        openBlock();
        // One strcmp branch per flow of the root topic area. firstIf makes the first branch a
        // plain if and the rest else if.
        Iterator it = rootTb.getAblaeufe();
        boolean firstIf = true;
        while (it.hasNext()) {
            MetaPLAblauf ablauf = (MetaPLAblauf) it.next();

            indentNewLine();
            if (!firstIf) {
                print("else ");

            } else {
                firstIf = false;
            }
            print("if (strcmp(flow, \"");
            print(ablauf.getName());
            print("\") == 0)");
            openBlock();

            // init-Methode aufrufen
            if (rootTb.sizeOfInitialisierungswerte() > 0) {
                indentNewLine();
                print("root");
                print("->");
                print("init");
                print("(context");

                Iterator iter = rootTb.getInitialisierungswerte();
                while (iter.hasNext()) {
                    MetaCustomInitwert initwert = (MetaCustomInitwert) iter.next();
                    print(", context->getInitParam(\"");
                    print(initwert.getName());
                    print("\")");
                }
                print(");");
            }

            indentNewLine();
            print("root");
            print("->");
            print("prg_");
            print(StringHelper.getEscapedName(ablauf.getName()));
            print("(context);");
            closeBlock();
        }

        // Standard: Wenn flow nicht existiert > Fehler
        indentNewLine();
        // Example with flows A and B: if A … else if B … else throw. With no flows, the fallback
        // is a bare block, so any non-null name throws.
        if (!firstIf) {
            print("else");
        }
        openBlock();
        indentNewLine();
        print("throw PlausiException(exceptionTypeNoSuchProc, flow);");
        closeBlock();

        // Closes the outer else block and then the method body.
        closeBlock();
        closeBlock();

    }

    /**
     * Generiert eine Hilfsfunktion zur Erzeugung eines Plausi-Problems
     */
    private void createPlausiFehlerFactoryMethod(MetaPlausibilisierung plausi) {
        assert plausi != null;

        // Hilfsfunktion zum erzeugen von Fehlern in Merkmal-Pruefprogrammen
        defineMethod("PlausiProblem*", "createPlausiProblem", "RuntimeContext* context, const PL_STRING key, const PL_STRING field = PL_NULL");
        openBlock();
        // PruefungIterator calls the block for each check along with the topic area that holds it.
        PruefungIterator pruefungIt = new PruefungIterator(plausi);
        pruefungIt.eachPruefung(new PruefungIterator.CodeBlock() {
            // Sammlung aller bereits in der Plausi gesehenen Pruefschluessel. Damit lassen sich Duplikate erkennen
            // und als Fehler ausgeben.
            private HashSet definierteSchluessel = new HashSet();

            // The error context is reset for each check, so messages name that check's topic area.
            public void doForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb) {
                // setze den Fehlerkontext neu..
                setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_THEMENBEREICH, tb.getId(), tb.getName()));

                // A repeated key is logged as an error and reported by checkForErrors after the
                // traversal; its branch is still printed.
                if (definierteSchluessel.contains(pruefung.getPruefschluessel())) {
                    error(pruefung, "Der Pruefschluessel " + pruefung.getPruefschluessel() + " wird in dieser Plausibilisierung bereits verwendet");
                } else {
                    definierteSchluessel.add(pruefung.getPruefschluessel());
                }

                indentNewLine();
                out.print("if (strcmp(\"");
                out.print(pruefung.getPruefschluessel());
                out.print("\", key) == 0)");
                openBlock();
                // Check branches pass the texts, the topic name, the weight, the check kind and
                // the main reference field index. Type, mask, length, value space and display name
                // stay null or zero here.
                createPlausiFehlerErzeugung(pruefung.getPruefschluessel(), textResource.getFehlertextKurz(pruefung),
                        textResource.getFehlertextLang(pruefung), textResource.getKorrekturhinweis(pruefung), pruefung.getThemenbereich().getName(),
                        pruefung.getFehlergewicht(), pruefung.getPruefungsart(), pruefung.hauptbezugsfeldIndex(), (short) 0,
                        null, 0L, null, null);
                indentNewLine();
                // Each generated branch ends with return problem, so at run time only the first
                // matching key is used.
                out.print("return problem;");
                closeBlock();
            }
        });

        // Cleared so that later messages are not filed under the last check's topic area.
        setErrorContext((MessageContextInterface) null);

        // Merkmalspruefungen: Fehlertexte ueber die Merkmalsnamen
        indentNewLine();
        Iterator merkmalIt = plausi.getMerkmale();
        while (merkmalIt.hasNext()) {
            MetaCustomMerkmal merkmal = (MetaCustomMerkmal) merkmalIt.next();
            print("if (strcmp(\"");
            print(merkmal.getName());
            print("\", key) == 0)");
            openBlock();

            // Feature branches use the feature name as key, "Merkmalpruefung" as topic label and
            // the fixed values 9 and 1, and they add type, mask, length, value space and display
            // name.
            createPlausiFehlerErzeugung(merkmal.getName(), textResource.getFehlertextKurz(merkmal),
                    textResource.getFehlertextLang(merkmal), textResource.getKorrekturhinweis(merkmal), "Merkmalpruefung",
                    (short) 9, (short) 1, null, merkmal.getTyp(), merkmal.getMaske(), merkmal.getLaenge(), CodegenUtil.getValueSpaceAsString(merkmal), CodegenUtil
                            .getDisplayName(textResource, merkmal));

            // Prüfung der Felder der Merkmalsbindung
            Map fields = CodegenUtil.getFieldsForMerkmalWithHierarchy(plausi, merkmal);
            // The map key is the field's hierarchy string, which is compared with the field
            // argument at run time; a null or empty map adds no field branches.
            if (fields != null && !fields.isEmpty()) {
                boolean generateElse = false;
                Iterator iter = fields.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String fieldHierarchy = (String) entry.getKey();
                    MetaCustomTBFeld field = (MetaCustomTBFeld) entry.getValue();

                    String errorTextShort = textResource.getFehlertextKurz(field);
                    String errorTextLong = textResource.getFehlertextLang(field);
                    String correctionAdvice = textResource.getKorrekturhinweis(field);

                    // A field gets a branch only if at least one of its three texts is non-empty.
                    // Example: a field with only a short text gets a branch that calls only
                    // setShortDescription.
                    if (((errorTextShort != null) && (errorTextShort.length() > 0)) || ((errorTextLong != null) && (errorTextLong.length() > 0)) || ((correctionAdvice != null) && (correctionAdvice.length() > 0))) {

                        indentNewLine();
                        // generateElse flips at the first field that qualifies, so skipped fields
                        // never start the chain and no branch begins with a stray else.
                        if (generateElse) {
                            print("else ");
                        } else {
                            generateElse = true;
                        }
                        print("if (");
                        // The PL_NULL test comes first because the field parameter defaults to
                        // PL_NULL and strcmp needs a string.
                        print("field != PL_NULL && strcmp(\"");
                        print(fieldHierarchy);
                        print("\", field) == 0)");
                        openBlock();
                        // setzen der feld-spezifischen Ausgaben..
                        if ((errorTextShort != null) && (errorTextShort.length() > 0)) {
                            indentNewLine();
                            print("problem->");
                            print("setShortDescription");
                            print("(\"");
                            // Each text is escaped before it is placed inside a C string literal,
                            // for this and the two setters below.
                            print(StringHelper.getEscapedStringValue(errorTextShort));
                            print("\")");
                            print(";");
                        }
                        if ((errorTextLong != null) && (errorTextLong.length() > 0)) {
                            indentNewLine();
                            print("problem->");
                            print("setLongDescription");
                            print("(\"");
                            print(StringHelper.getEscapedStringValue(errorTextLong));
                            print("\")");
                            print(";");
                        }
                        if ((correctionAdvice != null) && (correctionAdvice.length() > 0)) {
                            indentNewLine();
                            print("problem->");
                            print("setCorrectionInfo");
                            print("(\"");
                            print(StringHelper.getEscapedStringValue(correctionAdvice));
                            print("\")");
                            print(";");
                        }

                        closeBlock();
                    }

                }
            }
            indentNewLine();
            print("return problem;");

            closeBlock();
            // Blank lines separate feature branches, with none after the last.
            if (merkmalIt.hasNext()) {
                indentNewLine();
            }
        }

        indentNewLine();
        // Reached only when neither a check key nor a feature name matched.
        out.print("throw PlausiException(exceptionTypeWrongParameter, \"Ungueltiger Pruefschluessel.\");");
        closeBlock();
    }

    /**
     * Erzeugt eine Methode für den Aufruf einer Funktion der übergebenen Plausi.
     */
    private void createFunctionInvocationMethod(MetaPlausibilisierung plausi) {
        assert plausi != null;

        // The generated method dispatches a function name to the root object's prg_ method and
        // returns its Value*.
        defineMethod("Value*", "performFunction", "RuntimeContext* context, const PL_STRING function");

        openBlock();

        indentNewLine();
        // A null name throws a wrong-parameter exception before any strcmp can see it.
        print("if (function == PL_NULL)");
        openBlock();
        indentNewLine();
        print("throw PlausiException(exceptionTypeWrongParameter, \"Kein Funktionsname angegeben.\");");
        closeBlock();

        MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich();
        // Only functions listed on the root topic area can be dispatched by name.
        Iterator it = rootTb.getFunktionen();

        while (it.hasNext()) {
            MetaPLFunktion funktion = (MetaPLFunktion) it.next();

            indentNewLine();
            print("if (strcmp(function, \"");
            print(funktion.getName());
            print("\") == 0)");
            openBlock();

            indentNewLine();
            print("return ");
            print("root");
            print("->");
            print("prg_");
            print(StringHelper.getEscapedName(funktion.getName()));
            print("(context");

            // Each parameter's value is read from context->getInitParam by parameter name.
            // Example: function f with parameter x gives return root->prg_f(context,
            // context->getInitParam("x"));
            if (funktion.sizeOfParameter() > 0) {
                Iterator params = funktion.getParameter();
                while (params.hasNext()) {
                    MetaPLParameter param = (MetaPLParameter) params.next();
                    print(", context->getInitParam(\"");
                    print(param.getName());
                    print("\")");
                }
            }

            print(");");

            closeBlock();
        }

        indentNewLine();
        // Reached only when no name matched, so the exception carries the unknown function name.
        print("throw PlausiException(exceptionTypeNoSuchProc, function);");


        closeBlock();
    }

    /**
     * Erzeugt Code für eine Fehlerdefinition für alle Prüfroutinen.
     *
     * @param plausi die Plausi, wo die Prüfroutinen definiert sind
     */
    private void createMerkmalFehlerMethods(MetaPlausibilisierung plausi) {

        // One prb_ definition per feature, in the order getMerkmale returns them.
        Iterator iter = plausi.getMerkmale();
        while (iter.hasNext()) {
            MetaCustomMerkmal merkmal = (MetaCustomMerkmal) iter.next();
            createMerkmalFehlerMethod(merkmal);
            indentNewLine();
        }
    }

    /**
     * Erzeugt Code für eine Fehlerdefinition im Merkmal. Hierbei werden die Fehlertexte dann komplett als Code
     * erzeugt.
     */
    protected void createMerkmalFehlerMethod(MetaCustomMerkmal merkmal) {
        String programName = merkmal.getMetaSpezifikation().name();
        String checkKey = merkmal.getName();

        // The generated function creates the problem for this feature's key and current field,
        // then sets the three texts, then builds the problem id.
        defineMethod("PL_VOID", "prb_" + programName, "RuntimeContext* context, ProblemInfoType infoType, const PL_STRING exception");
        openBlock();

        indentNewLine();
        print("PL_CHAR hierarchy[MAX_FIELD_NAME_LENGTH];");
        indentNewLine();
        // The current field's hierarchy is passed to createPlausiProblem, where it picks the
        // field-specific text branch.
        print("context->getCurrentField()->getTypeDescriptor()->getHierarchyAsString(hierarchy);");
        indentNewLine();
        print("PlausiProblem");
        print("* problem = createPlausiProblem(context, \"");
        print(checkKey);
        print("\", hierarchy);");
        indentNewLine();
        print("problem->setInfoType(infoType);");
        indentNewLine();
        print("context->setSectionInfosToProblem(problem);");

        List<MetaCustomTBFeld> fields = CodegenUtil.getFieldsForMerkmal(plausi, merkmal);
        Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithErrorShortProgram;
        Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithErrorLongProgram;
        Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithCorrectionAdviceProgram;

        // Felder sortiert nach ihrem Themenbereich
        fieldsWithErrorShortProgram = new HashMap<MetaThemenbereich, List<MetaTBFeld>>();
        fieldsWithErrorLongProgram = new HashMap<MetaThemenbereich, List<MetaTBFeld>>();
        fieldsWithCorrectionAdviceProgram = new HashMap<MetaThemenbereich, List<MetaTBFeld>>();

        // Nach Feldtyp (konstante Merkmalsdefinition/Programm) differenzieren.
        for (MetaCustomTBFeld field : fields) {
            // The three checks are independent, so one field can land in one, two or all three
            // maps. The contains test keeps a field that getFieldsForMerkmal returns more than
            // once from being listed twice for its topic.
            if (field.getFehlerTextKurzProgram() != null) {
                List<MetaTBFeld> tbFields = (List<MetaTBFeld>) fieldsWithErrorShortProgram.get(field.getThemenbereich());
                if (tbFields == null) {
                    tbFields = new ArrayList<MetaTBFeld>();
                    fieldsWithErrorShortProgram.put(field.getThemenbereich(), tbFields);
                }
                if (!tbFields.contains(field)) {
                    tbFields.add(field);
                }
            }

            if (field.getFehlerTextLangProgram() != null) {
                List<MetaTBFeld> tbFields = (List<MetaTBFeld>) fieldsWithErrorLongProgram.get(field.getThemenbereich());
                if (tbFields == null) {
                    tbFields = new ArrayList<MetaTBFeld>();
                    fieldsWithErrorLongProgram.put(field.getThemenbereich(), tbFields);
                }
                if (!tbFields.contains(field)) {
                    tbFields.add(field);
                }
            }

            if (field.getKorrekturhinweisProgram() != null) {
                List<MetaTBFeld> tbFields = (List<MetaTBFeld>) fieldsWithCorrectionAdviceProgram.get(field.getThemenbereich());
                if (tbFields == null) {
                    tbFields = new ArrayList<MetaTBFeld>();
                    fieldsWithCorrectionAdviceProgram.put(field.getThemenbereich(), tbFields);
                }
                if (!tbFields.contains(field)) {
                    tbFields.add(field);
                }
            }
        }

        /*
         * Definierter Fehlertext für das Merkmal.
         */
        MetaProgram errorTextShortProgram = textResource.getFehlertextKurzProgram(merkmal);
        // Feature-level text programs; each may be null, and printErrorTextPrograms then prints
        // only the field branches.
        MetaProgram errorTextLongProgram = textResource.getFehlertextLangProgram(merkmal);
        MetaProgram correctionAdviceProgram = textResource.getKorrekturhinweisProgram(merkmal);
        // parent is declared only when some field program exists, because only the field branches
        // use it.
        if (!fieldsWithErrorShortProgram.isEmpty() || !fieldsWithErrorLongProgram.isEmpty() || !fieldsWithCorrectionAdviceProgram.isEmpty()) {
            indentNewLine();
            print("FieldDescriptor* parent = context->getCurrentField()->getParent();");
        }
        // Each text kind has its own method-name prefix for the per-field text programs.
        printErrorTextPrograms("setShortDescription", errorTextShortProgram, fieldsWithErrorShortProgram, "prbShort_");
        printErrorTextPrograms("setLongDescription", errorTextLongProgram, fieldsWithErrorLongProgram, "prbLong_");
        printErrorTextPrograms("setCorrectionInfo", correctionAdviceProgram, fieldsWithCorrectionAdviceProgram, "corrInf_");

        indentNewLine();
        print("PL_CHAR problemId[MAX_FIELD_NAME_LENGTH];");
        indentNewLine();
        print("context->getCurrentField()->getHierarchyAsString(problemId);");
        indentNewLine();
        // Example: a current field hierarchy H and the key M give the problem id "H#M".
        print("strcat(problemId, \"#");
        print(checkKey);
        print("\");");
        indentNewLine();
        print("problem->setId(problemId);");
        indentNewLine();
        print("problem->setReferenceField(context->getCurrentField());");
        indentNewLine();
        print("problem->setException(exception);");
        indentNewLine();
        // The trace message carries the id that was just set.
        print("context->getLogger()->trace() << \"FehlerID angeschrieben: \" << problem->getId();");


        closeBlock();
    }

    /**
     * Erzeugt Programmcode für die Anwendung von Fehlertext-Programmen für die gewünschte Art von Fehlertext.
     * <p/>
     * Dabei wird sowohl ein spezielles Programms für das Merkmal, als auch optional Programme für beliebige Felder
     * ausgegeben.
     *
     * @param setMethodName          Der Name der auszugebenden Methode für das automatische Setzen.
     * @param defaultProgram         Das Program für den definierten Fehlertext des Merkmals.
     * @param fieldsWithErrorTextProgram Optionale Map mit Felder (nach TB geordnet), für die ein Texte definiert
     *                               wurden.
     * @param errorTextMethodPrefix  Der Prefix für den Methodennamen der Programme für die Fehlertextfelder.
     */
    private void printErrorTextPrograms(String setMethodName, MetaProgram defaultProgram, Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithErrorTextProgram,
                                        String errorTextMethodPrefix) {

        // With no feature program and no field programs, nothing is printed, so this text stays as
        // createPlausiProblem set it.
        if (defaultProgram != null || !fieldsWithErrorTextProgram.isEmpty()) { // mind. Merkmalsprogramm oder für Felder

            indentNewLine();
            print("try");
            openBlock(); // try

            indentNewLine();
            print("PL_CHAR problemText[MAX_PROBLEM_TEXT_LENGTH];");
            indentNewLine();
            // The stream writes straight into the fixed-size problemText buffer, which is then
            // passed to the setter.
            print("std::ostrstream problemTextOut(problemText, MAX_PROBLEM_TEXT_LENGTH);");

            CppErrorTextProgramCodeGenerator prgGen = new CppErrorTextProgramCodeGenerator();
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());

            if (!fieldsWithErrorTextProgram.isEmpty()) {
                // erst gucken, ob eine Bedingt definierter Fehlertext existiert...
                indentNewLine();
                // handled records whether a field-specific program ran, so the feature program
                // below serves only as a fallback.
                print("PL_BOOL handled = PL_FALSE;");

                boolean firstTb = true;
                // The maps are HashMaps, so the order of topic branches follows hash order, not
                // model order. The else if chain lets only the first matching topic run.
                for (MetaThemenbereich tb : fieldsWithErrorTextProgram.keySet()) {

                    String tbClass = getTbClass(tb);
                    // Reference equality with the model's root picks the root test, parent ==
                    // PL_NULL; any other topic is tested with dynamic_cast on parent.
                    boolean isRootTb = (tb == ((MetaCustomPlausibilisierung) plausi).rootThemenbereich());
                    if (firstTb) {
                        firstTb = false;
                        indentNewLine();
                    } else {
                        indentNewLine();
                        print("else ");
                    }


                    print("if (");
                    if (isRootTb) {
                        print("parent == PL_NULL");
                    } else {
                        print("dynamic_cast<");
                        print(tbClass);
                        print("*>(parent) != PL_NULL");
                    }
                    print(")");
                    openBlock();

                    boolean firstField = true;
                    for (MetaTBFeld field : fieldsWithErrorTextProgram.get(tb)) {


                        if (firstField) {
                            firstField = false;
                            indentNewLine();
                        } else {
                            indentNewLine();
                            print("else ");
                        }

                        // Compares the current field's name within its topic with each listed
                        // field name.
                        print("if (strcmp(\"");
                        print(StringHelper.getEscapedStringValue(field.getName()));
                        print("\", context->getCurrentField()->getTypeDescriptor()->getFieldNameTopic()) == 0)");

                        openBlock(); // if (current == FieldName)
                        // Methode aufrufen...
                        indentNewLine();

                        // For the root, the current field is cast to RootField and its getRoot()
                        // gives the object that owns the generated text methods.
                        if (isRootTb) {
                            print("((");
                            print(tbClass);
                            print("*)((RootField*)context->getCurrentField())->getRoot())");
                        } else {
                            print("((");
                            print(tbClass);
                            print("*)parent)");
                        }

                        print("->");
                        print(errorTextMethodPrefix);
                        // Example: prefix "prbShort_", field "Feld1" and a non-root topic class C
                        // give ((C*)parent)->prbShort_Feld1(context, problemTextOut);
                        print(StringHelper.getEscapedName(field.getName()));
                        print("(context, problemTextOut);");

                        indentNewLine();
                        print("handled = PL_TRUE;");
                        closeBlock(); // if (current == FieldName)
                    }
                    closeBlock();
                }
            }

            // Per Programm definierten Fehlertext dahinter setzen..
            if (defaultProgram != null) {
                // The feature program is wrapped in if (!handled) only when field branches exist;
                // otherwise it runs unconditionally.
                if (!fieldsWithErrorTextProgram.isEmpty()) {
                    indentNewLine();
                    print("if (!handled)");
                    openBlock();
                }

                indentNewLine();
                print("problemTextOut ");
                print("<< ");
                // The program's expression is printed inline between the two stream operators, and
                // std::ends ends the string in the buffer.
                prgGen.generate(defaultProgram, scope, false);
                print(" << std::ends;");

                if (!fieldsWithErrorTextProgram.isEmpty()) {
                    closeBlock();
                }

            }

            indentNewLine();
            print("problem->");
            print(setMethodName);
            // The setter gets the buffer whether or not any branch wrote to it.
            print("(problemText);");

            closeBlock(); // try
            indentNewLine();
            // The catch-all block is empty, so an exception thrown inside the try skips this
            // setter and the prb_ function carries on with the next step.
            print("catch (...)");
            openBlock();
            closeBlock();
        }
    }

    /**
     * Liefert einen formatierten Namen für den Namespace der übergebenen Plausibilisierung zurück.
     */
    private String namespaceForPlausi(MetaPlausibilisierung plausi) {
        StringBuffer buffer = new StringBuffer();
        // The namespace is just the escaped PL name, also used in the exported function names.
        buffer.append(StringHelper.getEscapedName(plausi.getPLName()));
        return buffer.toString();
    }

    /**
     * Liefert einen formatierten Namen für die Klasse der übergebenen Plausibilisierung zurück.
     */
    private String classForPlausi(MetaPlausibilisierung plausi) {
        StringBuffer buffer = new StringBuffer();
        // Always starts with "Plausi_", then the escaped PL name, then "_" and the suffix if one
        // is set.
        buffer.append("Plausi_");
        buffer.append(StringHelper.getEscapedName(plausi.getPLName()));
        if (classNameSuffix != null && classNameSuffix.length() > 0) {
            buffer.append('_');
            buffer.append(classNameSuffix);
        }
        return buffer.toString();
    }

    /**
     * Generiert den Code für alle Elemente der Plausibilisierung.
     */
    private void processPlausiElements(MetaPlausibilisierung plausi) {

        // Merkmale
        Iterator it = plausi.getMerkmale();
        // Features come first; each accept goes to visitMerkmal, which prints only referenced
        // features.
        while (it.hasNext()) {
            MetaMerkmal aMerkmal = (MetaMerkmal) it.next();
            aMerkmal.accept(this);
            indentNewLine();
        }

        // Freie Funktionen
        it = plausi.getFunktionen();
        // Free functions follow. After them the processed-topic set is cleared, so a second
        // generate call on this instance prints all topic areas again; traversal starts at the
        // root.
        while (it.hasNext()) {
            MetaPLFunktion aFunktion = (MetaPLFunktion) it.next();
            aFunktion.accept(this);
            indentNewLine();
        }

        // Themenbereiche
        generatedTopics.clear();
        ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(this);
    }

}
