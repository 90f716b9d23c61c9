/*
 * Generates the C++ class text for one topic area (Themenbereich) as a visitor over the meta
 * model, writing into the inherited output stream `out`. `generate` stores the scope and the
 * overall plausi in fields, then dispatches through `accept` to `visitThemenbereich`, which emits
 * the class in a fixed order: public members, constructor, destructor, optional `init`,
 * `createNewInstance`, optionally flows, checks and functions, per-field error text methods, then
 * private members. Checks first validate their main reference-field path against the scope and
 * then get a `prb_` error method. Program bodies are handed to separate program generators that
 * share `out` and the current indent level. Display labels and error text programs are read from
 * the text resource given by `setTextResource`.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ThemenbereichsCodegenerator fuer C++
 */
public class CppThemenbereichCodeGenerator extends CppPlausiElementCodeGenerator {

    /* Der Kontext des Themenbereichs */
    private Scope _scope = null;

    /* Resource-Bereich */
    private TextResource m_textRessource = null;

    /* Die Gesamtplausi */
    private MetaCustomPlausibilisierung plausi = null;

    /**
     * Generiert den Code fuer einen Themenbereich.
     *
     * @param aTb Der Themenbereich
     * @param tbScope Namensraumkontext des Themenbereichs
     * @param plausi die Gesamtplausi
     */
    public synchronized void generate(
        final MetaThemenbereich aTb,
        final Scope tbScope,
        final MetaCustomPlausibilisierung plausi) {
        // The visit methods reached through `accept` receive only the element, so the scope and
        // the plausi are kept in fields. The scope resolves reference fields and is handed to
        // every program generator; the plausi identifies the root topic in the constructor.
        // Because these fields hold per-call state, the method is synchronized.
        this._scope = tbScope;
        this.plausi = plausi;

        // Double dispatch: the topic calls back `visitThemenbereich` on this generator, which
        // writes the whole class.
        aTb.accept(this);

        // The visit methods carry on after calling `error()`, so this is reached only once the
        // whole class text has been written.
        checkForErrors();

        // The nested generators write into the same `out`, so one flush covers everything produced
        // for this topic.
        out.flush();
    }

    /**
     * Sets the text resource.
     *
     * @param textResource the text resource
     */
    public void setTextResource(final TextResource textResource) {
        // This resource is used for display labels in the generated constructor and for the short
        // text, long text and correction advice programs of checks. `createPruefungFehlerMethod`
        // dereferences it directly, so it has to be set before a topic with checks is generated.
        this.m_textRessource = textResource;
    }

    /**
     * Generiert den Code fuer einen Themenbereich.
     *
     * @param tb Der Themenbereich
     */
    @Override
    public void visitThemenbereich(final MetaThemenbereich tb) {
        // When the topic has reference functions, a separate generator first writes the parent
        // interface with their accessors. It uses the same stream and indent, so that interface
        // text comes before this class.
        if (((MetaCustomThemenbereich)tb).hasReferenceFunctions()) {
            /* Elternteil, um die Zugrifsmethoden der Referenzfunktionen zu definieren */
            CppThemenbereichParentInterfaceGenerator tbParentIfcGenerator =
                new CppThemenbereichParentInterfaceGenerator();
            tbParentIfcGenerator.setOutput(out);
            tbParentIfcGenerator.setIndentLevel(indentLevel());
            tb.accept(tbParentIfcGenerator);
            newLine();
        }
        // Each sub-topic with reference functions adds one interface name to the class's base
        // list. For example, a sub-topic named Adresse whose escaped name is unchanged contributes
        // "TB_P_Adresse" next to the base "Topic".
        List<MetaCustomThemenbereich> subTbsWithReferenceFunctions =
            CodegenUtil.getSubTbsWithReferenceFunctions((MetaCustomThemenbereich)tb);
        List<String> tbClassInterfaces = new ArrayList<String>();
        for (MetaCustomThemenbereich subTb : subTbsWithReferenceFunctions) {
            String ifcName = getParentInterfaceNameFor(subTb);
            tbClassInterfaces.add(ifcName);
        }

        /* Den Klassenrumpf erzeugen */
        defineClass(getTbClass(tb), "Topic", tbClassInterfaces);

        /* Members: Felder */
        decreaseIndentLevel();
        // The indent is lowered for one line so the "public:" label sits one level left of the
        // members, and it is raised again right after.
        indentNewLine();
        print("public:");
        increaseIndentLevel();
        // Fields are declared first, each as a pointer member through `visitTBFeld`; the
        // constructor later allocates every one of them.
        visitElements(tb.getFelder());

        /* Members: Variablen und Materialreferenzen */
        visitElements(tb.getVariablen());
        // Material references are declared with the "__material_" prefix; the constructor assigns
        // them under the same prefixed name.
        visitElements(tb.getMaterialreferenzen());

        /* Ctor/Dtor/init */
        indentNewLine();
        // The constructor comes after the member declarations because it assigns all of them. The
        // destructor only frees variables and initial values, and `createInitMethod` writes
        // nothing when the topic has no initial values.
        createTbConstructor(tb);
        createTbDestructor(tb);
        createInitMethod(tb);

        /* Methoden */
        indentNewLine();
        // `createNewInstance` lets the runtime create another object of this class from the same
        // descriptor, parent and plausi.
        createGetInstanceMethod(tb);

        // Flows, checks and functions are generated only for topics referenced by an Erhebung. Any
        // other topic gets members, lifecycle methods and field error text methods only.
        if (((MetaCustomThemenbereich)tb).referencedByErhebung()) {
            visitElements(tb.getAblaeufe());
            visitElements(tb.getPruefungen());
            visitElements(tb.getFunktionen());
        }

        // Error text methods for characteristic fields are written for every topic, independent of
        // the Erhebung test above.
        createFieldErrorTextesMethods(tb);

        indentNewLine();
        // The indent drops back so the following "private:" label lines up with "public:".
        decreaseIndentLevel();

        /* Members: Initialisierungswerte und Plausi */
        indentNewLine();

        // Initial values and the plausi pointer are private; the constructor allocates or assigns
        // them, and `init` fills the initial values.
        print("private:");
        increaseIndentLevel();

        visitElements(tb.getInitialisierungswerte());
        indentNewLine();
        // This is the plausi back-pointer assigned in the constructor and passed on again by
        // `createNewInstance`.
        print("Plausi");
        print("* ");
        print("plausi;");

        /* Klassenrumpf schliessen */
        endClassDefinition();
    }

    /**
     * Liefert den Namen des Eltern-Interfaces fuer einen Themenbereich.
     *
     * @param tb Der Themenbereich
     * @return Name des Eltern-Interfaces
     */
    protected static String getParentInterfaceNameFor(final MetaThemenbereich tb) {
        String tbName = tb.getName();
        // Builds the base type name from the escaped topic name. A topic named Person whose
        // escaped name is unchanged yields "TB_P_Person". `visitThemenbereich` uses this to list
        // parent interfaces of sub-topics.
        String parentIfcName = "TB_P_" + StringHelper.getEscapedName(tbName);
        return parentIfcName;
    }

    /**
     * Generiert einen Member fuer ein Feld.
     */
    @Override
    public void visitTBFeld(final MetaTBFeld aFeld) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;

        indentNewLine();

        String type = null;
        // The member type follows the field's class. A characteristic (MetaMerkmal) gives Field or
        // FieldArray. A topic gives its generated class or TopicArray of that class. For example,
        // a list field whose class is topic T is declared as "TopicArray<class of T>* name;".
        if (feld.getKlasse() instanceof MetaMerkmal) {
            // MetaMerkmal
            if (aFeld.getListe()) {
                type = "FieldArray";
            } else {
                type = "Field";
            }
        } else if (feld.getKlasse() instanceof MetaThemenbereich) {
            // MetaThemenbereich
            if (aFeld.getListe()) {
                type = "TopicArray<" + getTbClass((MetaThemenbereich)feld.getKlasse()) + ">";
            } else {
                type = getTbClass((MetaThemenbereich)feld.getKlasse());
            }
        } else {
            // Field classes that are neither a characteristic nor a topic are reported as an error
            // on this field.
            error(aFeld, "Das Feld " + feld.getName() + " hat eine ungueltige Feld-Klasse" + " ("
                + aFeld.getKlasse() + ")");
        }

        // Every field member is a pointer that the generated constructor creates with new and
        // registers through `setField`.
        print(type);
        print("* ");
        print(StringHelper.getEscapedName(aFeld.getName()));
        print(";");
    }

    /**
     * Generiert einen Member fuer eine MaterialReferenz.
     */
    @Override
    public void visitTBMaterialReferenz(final MetaTBMaterialReferenz materialReferenz) {
        // The member type is the generated class of the topic that describes the referenced
        // material.
        MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();
        MetaCustomThemenbereich materialTb = (MetaCustomThemenbereich)material.getThemenbereich();

        indentNewLine();
        print(getTbClass(materialTb));
        print("* ");
        // The prefixed member is filled in the constructor by looking up the material by its
        // unescaped reference name.
        print("__material_");
        print(StringHelper.getEscapedName(materialReferenz.getName()));
        print(";");
    }

    /**
     * Validates the check's main reference-field path level by level and records per-level names,
     * types and indices. It then writes the `prb_` error method and, after it, the check program
     * itself.
     */
    @Override
    public void visitPLPruefung(final MetaPLPruefung aPruefung) {
        MetaCustomPruefung pruefung = (MetaCustomPruefung)aPruefung;

        indentNewLine();

        // All three stay null when the check has no main reference field.
        // `createPruefungFehlerMethod` then ties the problem to the runtime's current field
        // instead.
        String[] referenzFeldStrings = null;
        String[] referenzFeldTypen = null;
        int[][] referenzFeldIndizes = null;

        if (pruefung.sizeOfHauptBezugsfeld() > 0) {
            MetaIdentifier referenzFeld = null;
            // The iterator yields the path from the outermost field inward, and each element is
            // resolved inside the namespace entered for the element before it.
            Iterator it = pruefung.getHauptBezugsfeld();

            /* Datenstruktur mit allgemeinen Infos ueber Referenz-Feldstruktur fuellen */
            int anzahlBezugsfelder = pruefung.sizeOfHauptBezugsfeld();
            // One slot per path level. A slot stays null for non-list levels, which later means no
            // `getElement` call is generated at that level.
            referenzFeldTypen = new String[anzahlBezugsfelder];
            referenzFeldIndizes = new int[anzahlBezugsfelder][];

            /* check refFeld-Struktur, erzeuge Namensliste */
            boolean ok = true;
            // `nsHelper` starts at the topic's own level and descends one step per successfully
            // validated element, so lookups and error texts use the path walked so far.
            NamespaceHelper nsHelper = new NamespaceHelper();
            int strukturTiefe = 0;
            // The loop ends at the first failed test because every test below is guarded by `ok`.
            while (ok && it.hasNext()) {
                strukturTiefe++;
                // `strukturTiefe` is the 1-based level of the current element; it equals
                // `anzahlBezugsfelder` exactly on the last element of the path.
                referenzFeld = new MetaIdentifier(((MetaWelmetiaObjekt)it.next()).getName());

                /* validiere Referenz-Feld */
                if (!_scope.isDefined(referenzFeld, nsHelper.namespace())) {
                    // An element not defined in the current namespace fails the path, and the
                    // message shows the namespace walked so far before the element name.
                    error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                        + nsHelper.prettyNamespacePlusSep() + referenzFeld.value() + "' ist nicht definiert");
                    ok = false;
                }
                // The descriptor supplies the list flag, dimensions, topic reference and
                // characteristic name used by the remaining tests and by the cache below.
                SymbolDescriptor sd = _scope.symbolDescriptor(referenzFeld, nsHelper.namespace());

                // Only the last path element uses the indices specified in the check, so a list at
                // that position without any index is an error.
                if (ok && strukturTiefe == anzahlBezugsfelder && sd.isArray()) {
                    // Es handelt sich bei diesem Referenzfeld um eine Liste und es wurde kein
                    // Index angegeben
                    if (pruefung.hauptbezugsfeldIndex() == null || pruefung.hauptbezugsfeldIndex().length == 0) {
                        error(pruefung, "Prüfung " + pruefung.getPruefschluessel()
                            + ": das spezifizierte Referenz-Listenfeld '" + nsHelper.prettyNamespacePlusSep()
                            + referenzFeld.value() + "' wurde kein Index angegeben."
                        );
                        ok = false;
                    }
                }

                // The number of given indices must equal the list's dimension count. Each index
                // must also pass the range test below.
                if (ok && strukturTiefe == anzahlBezugsfelder && sd.isArray()) {
                    // Anzahl und Bereich der angegebenen Indizes pruefen
                    if (pruefung.hauptbezugsfeldIndex() != null) {
                        if (pruefung.hauptbezugsfeldIndex().length != sd.dimensions()) {
                            error(pruefung, "Prüfung " + pruefung.getPruefschluessel()
                                + ": das spezifizierte Referenz-Listenfeld '" + nsHelper.prettyNamespacePlusSep()
                                + referenzFeld.value() + "' hat nicht die richtige Dimension " + sd.dimensions()
                                + "."
                            );
                            ok = false;
                        } else {
                            for (int j = 0; j < sd.dimensions() && ok; j++) {
                                // An index fails when it is 0 or negative, or when it exceeds a
                                // fixed dimension (one that is 0 or more). For example, dimension
                                // 5 with index 6 fails, index 3 passes, and a negative dimension
                                // accepts any positive index.
                                if ((sd.dimension(j) >= 0 && sd.dimension(j) < pruefung.hauptbezugsfeldIndex()[j])
                                    || pruefung.hauptbezugsfeldIndex()[j] <= 0) {

                                    // Fehlerfall indizies
                                    String def = sd.dimension(j) >= 0 ? "" + sd.dimension(j) : "N";
                                    // Negative values are shown as "N" on either side of the
                                    // message.
                                    String ind = pruefung.hauptbezugsfeldIndex()[j] >= 0 ? ""
                                        + pruefung.hauptbezugsfeldIndex()[j] : "N";
                                    error(pruefung, "Prüfung " + pruefung.getPruefschluessel()
                                        + ": das spezifizierte Referenz-Listenfeld '"
                                        + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                                        + "' hat einen inkonsistenten Index " + ind
                                        + " außerhalb des Bereichs bis " + def + ".");

                                    ok = false;
                                }
                            }
                        }
                    }
                }

                // Referenz-Feld muss ein Themenbereichs-Feld sein
                if (ok && !sd.isTbField()) {
                    // Every element of the path must be a field of a topic, not a variable or
                    // another symbol.
                    error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                        + nsHelper.prettyNamespacePlusSep() + referenzFeld.value() + "' ist kein Themenbereichs-Feld");
                    ok = false;
                }

                // Fehler bei Zwischen-Referenz-Feld, wenn nicht letztes Referenz-Feld und nicht auf
                // Themenbereichsfeld
                if (ok && it.hasNext() && !sd.fieldReferencesTb()) {
                    // An intermediate element must reference a topic, because the next element is
                    // looked up inside that topic's namespace.
                    error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                        + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                        + "' referenziert keinen Themenbereich");
                    ok = false;
                }

                // Fehler bei End-Referenz-Feld, da End-Referenz-Feld nicht Themenbereich referenzieren
                // darf
                if (ok && !it.hasNext() && sd.fieldReferencesTb()) {
                    // The path has to end on a field that does not itself reference a topic.
                    error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                        + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                        + "' referenziert einen Themenbereich");
                    ok = false;
                }

                /* Cache aktualisieren */
                if (ok && sd.isArray()) {
                    // The last level keeps the check's own indices. An intermediate list level
                    // gets index 1 in every dimension, so the generated access takes its first
                    // element. For example, a two-dimensional intermediate list gets {1, 1}, later
                    // printed as `getElement(context, 2, 0, 0)`.
                    if (strukturTiefe == anzahlBezugsfelder) {
                        referenzFeldIndizes[strukturTiefe - 1] = pruefung.hauptbezugsfeldIndex();
                    } else {
                        //Index fuer Generator anpassen. Muss immer fuer alle Dimensionen gelten
                        int[] dims = new int[sd.dimensions()];
                        // Each dimension gets 1, which `createPruefungFehlerMethod` turns into
                        // 0-based index 0.
                        for (int i = 0; i < dims.length; i++)
                            dims[i] = 1;
                        referenzFeldIndizes[strukturTiefe - 1] = dims;
                    }

                    if (sd.fieldReferencesTb()) {
                        // The per-level type is "TB_" plus the escaped characteristic name for
                        // topic-referencing list fields, and "FeatureVariable" for other list
                        // fields. Non-list levels keep null.
                        referenzFeldTypen[strukturTiefe - 1] = "TB_" + StringHelper
                            .getEscapedName(sd.getMerkmal());
                    } else {
                        referenzFeldTypen[strukturTiefe - 1] = "FeatureVariable";
                    }
                }

                /* SubNamespace erzeugen */
                if (ok) {
                    // The namespace descends only on success, so the next element is resolved
                    // relative to this one.
                    nsHelper.enterSubNamespace(referenzFeld.value());
                }
            }

            if (ok) {
                // The entered names become the per-level accessor chain written into the `prb_`
                // method, parallel to `referenzFeldIndizes`.
                referenzFeldStrings = nsHelper.namespaceAsArray();
            } else {
                // Check invalidated; nicht mehr reinschreiben!
                referenzFeldStrings = null;
            }
        }

        // The error method is written even when validation failed; in that case the null names
        // make it fall back to the current field.
        createPruefungFehlerMethod(pruefung, referenzFeldStrings, referenzFeldTypen, referenzFeldIndizes);

        indentNewLine();

        // The check body is delegated to a fresh program generator that writes into the same
        // stream at the current indent. Its error context names this check and its topic.
        CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setErrorContext(
            new ElementMessageContext(
                ElementMessageContext.TYPE_PRUEFUNG,
                pruefung.getId(),
                pruefung.getPruefschluessel(),
                6,
                pruefung.getThemenbereich().getId(),
                pruefung.getThemenbereich().getName()));
        // Unlike flows and functions, which pass false, the check program is generated with true
        // and the check's error weight.
        prgGen.generate(
            pruefung.getMetaSpezifikation(),
            _scope,
            true,
            new Short(pruefung.getFehlergewicht()));
    }

    /**
     * Flows are delegated like checks, but with their own error context type and without an error
     * weight.
     */
    @Override
    public void visitPLAblauf(final MetaPLAblauf ablauf) {
        indentNewLine();

        CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        MetaCustomAblauf a = (MetaCustomAblauf)ablauf;
        prgGen.setErrorContext(
            new ElementMessageContext(
                ElementMessageContext.TYPE_ABLAUF,
                a.getId(),
                a.getName(),
                6,
                a.getThemenbereich().getId(),
                a.getThemenbereich().getName()));
        prgGen.generate(a.getMetaSpezifikation(), _scope, false);
    }

    /**
     * Functions are dispatched by `getArt`. "extern" and "ref" go to dedicated generators through
     * `accept`, and any other value is generated as a normal program.
     */
    @Override
    public void visitPLFunktion(final MetaPLFunktion funktion) {
        MetaCustomFunktion f = (MetaCustomFunktion)funktion;
        indentNewLine();
        String art = f.getArt();
        if ("extern".equals(art)) { //externe Funktion
            CppExternalProgramCodeGenerator externalProgramGenerator =
                new CppExternalProgramCodeGenerator();
            externalProgramGenerator.setOutput(out);
            externalProgramGenerator.setIndentLevel(indentLevel());
            f.accept(externalProgramGenerator);
        } else if ("ref".equals(art)) { //Referenzfunktion
            CppReferenceFunctionProgramCodeGenerator refFunctionProgramGenerator =
                            new CppReferenceFunctionProgramCodeGenerator();
            refFunctionProgramGenerator.setOutput(out);
            refFunctionProgramGenerator.setIndentLevel(indentLevel());
            f.accept(refFunctionProgramGenerator);
        } else {
            //normale Funktion
            CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());
            // The error context type is 4, switched to 3 when `getFunctionType` returns 1.
            int contextType = 4;

            int refFunkTyp = f.getFunctionType();
            if (refFunkTyp == 1) { // Referenzfunktion
                contextType = 3;
            }
            prgGen.setErrorContext(
                new ElementMessageContext(
                    contextType,
                    f.getId(),
                    f.getName(),
                    6,
                    f.getThemenbereich().getId(),
                    f.getThemenbereich().getName()));
            prgGen.generate(f.getMetaSpezifikation(), _scope, false);
        }
    }

    /**
     * List variables become LocalArray pointers and all others LocalVariable pointers. The
     * constructor allocates them and the destructor deletes them.
     */
    @Override
    public void visitPLVariable(final MetaPLVariable variable) {
        indentNewLine();

        if (variable.getListe()) {
            print("LocalArray*");
        } else {
            print("LocalVariable*");
        }

        print(" ");
        print(StringHelper.getEscapedName(variable.getName()));
        print(";");
    }

    @Override
    public void visitPLInitwert(final MetaPLInitwert initwert) {
        // Initial values are always single LocalVariable pointers; their values are supplied later
        // through `init`.
        indentNewLine();
        print("LocalVariable* ");
        print(StringHelper.getEscapedName(initwert.getName()));
        print(";");
    }

    /**
     * Generiert den TB-Konstruktor.
     *
     * @param aTb Der Themenbereich
     */
    private void createTbConstructor(final MetaThemenbereich aTb) {
        // The generated constructor passes descriptor and parent to the Topic base, and its body
        // stores the plausi pointer.
        defineMethod("", getTbClass(aTb),
            "TypeDescriptor* typeDescriptor, FieldDescriptor* parent, Plausi* plausi");
        print(" : ");
        print("Topic");
        print("(typeDescriptor, parent)");

        openBlock();

        indentNewLine();
        print("this->plausi = plausi;");
        // Root detection compares object identity with the plausi's root topic. For the root,
        // children receive PL_NULL as the referring type, and single characteristic fields become
        // RootField.
        boolean isRootTopic = (aTb == plausi.rootThemenbereich());
        String referringType = !isRootTopic ? "typeDescriptor" : "PL_NULL";
        // Every field created here gets this topic object as its parent.
        String referringField = "this";

        // Initialisierung aller Features, Arrays und Topics im Topic
        for (Iterator it = aTb.getFelder(); it.hasNext();) {
            // Each field yields "name = new ...;" followed by `setField("name", name)`. It is
            // registered under its unescaped name while the member uses the escaped one.
            MetaCustomTBFeld aFeld = (MetaCustomTBFeld)it.next();

            indentNewLine();

            print(StringHelper.getEscapedName(aFeld.getName()));
            print(" = "); //create new Field
            print("new ");

            if (aFeld.getKlasse() instanceof MetaMerkmal) {
                MetaMerkmal aMerkmal = (MetaMerkmal)aFeld.getKlasse();

                // The runtime field type comes from `CppSettings` for the characteristic's type; a
                // type without a mapping is reported as an error on the field.
                String rtType = CppSettings.getRuntimeFieldType(aMerkmal.getTyp());
                if (rtType == null) {
                    error(aFeld, "Ungueltiger Typ fuer das Merkmal des Felds " + aFeld.getName() + "."
                    );
                }

                // Feld oder Feldarray erzeugen
                if (aFeld.getListe()) {
                    // A list takes precedence, so a list field in the root topic is still a
                    // FieldArray; RootField is used only for single fields of the root.
                    print("FieldArray");
                } else if (isRootTopic) { //Das System-Feld erzeugen
                    print("RootField");
                } else {
                    print("Field");
                }
                print("(new ");

                // TypeDescriptor-Parameter:
                // pReferringType, Mapping, Name, Anzeigename, Typ, Maske, Dimensionen

                // pReferringType-Parameter und Mapping
                print("TypeDescriptor");
                // The mapping is written as a C++ conditional, so the generated code reads it from
                // `typeDescriptor` only when that is not PL_NULL.
                print("(" + referringType + ", "
                        + "(typeDescriptor != PL_NULL) ? typeDescriptor->getMapping() : PL_NULL"
                        + ", \"");

                // szName-Parameter
                print(aFeld.getName());
                print("\""); 

                // szDisplayLabel-Parameter
                print(", " + "\"");
                // The display label comes from the text resource and is escaped for a C++ string
                // literal.
                print(StringHelper.getEscapedStringValue(
                    CodegenUtil.getDisplayName(m_textRessource, aFeld)));
                print("\"");

                // aType-Parameter
                print(", " + rtType);

                // szMaske-Parameter
                if (aMerkmal.getMaske() != null && aMerkmal.getMaske().length() > 0) {
                    // A non-empty mask is passed as an escaped string literal; a null or empty
                    // mask becomes PL_NULL.
                    print(", " + "\"");
                    print(StringHelper.getEscapedStringValue(aMerkmal.getMaske()));
                    print("\"");
                } else {
                    print(", " + "PL_NULL");
                }

                // Dimensions-Parameter
                if (aFeld.getListe()) {

                    // Multiple-answer list fields are always passed as one-dimensional, with the
                    // size from `getMehrfachantwortTbFieldDimension`. For example, a size of 10
                    // prints ", 1, 10".
                    if (aFeld.getMehrfachantworten()) {

                        // Ein Feldarray
                        print(", " + 1);
                        int defaultDimension = CodegenUtil.getMehrfachantwortTbFieldDimension(aFeld);
                        print(", " + defaultDimension);
                    } else { // normales Array mit Dimensionen

                        // Otherwise the dimension count is followed by each size, with
                        // non-positive sizes written as 0. For example, dimensions {3, -1} print
                        // ", 2, 3, 0".
                        print(", " + aFeld.dimensions().length);
                        for (int i = 0; i < aFeld.dimensions().length; i++) {
                            print(", ");
                            if (aFeld.dimensions()[i] > 0) {
                                print(aFeld.dimensions()[i]);
                            } else {
                                print(0);
                            }
                        }
                    }
                } else { // kein Array
                    // Single fields pass a dimension count of 0 and no sizes.
                    print(", " + 0);
                }
                print(")");

                // pParentField-Parameter: Ein Mapping-Objekt
                print(", " + referringField + ")");
            } else { //Topic oder Superfeld
                // Topic-valued fields construct the generated class, or a TopicArray of it for
                // lists.
                MetaThemenbereich feldKlasse = (MetaThemenbereich)aFeld.getKlasse();

                if (aFeld.getListe()) {
                    print("TopicArray" + "<" + getTbClass(feldKlasse) + ">");
                } else {
                    print(getTbClass(feldKlasse));
                }

                // Bei Themenbereichslisten wird zusaetzlich ein Prototyp angelegt
                print("(");

                // For a list, a prototype element is built inside the array constructor, which the
                // closing parenthesis below matches. The result looks like `TopicArray<C>(new
                // C(new TypeDescriptor(...), this, plausi))`.
                if (aFeld.getListe()) {
                    print("new ");
                    print(getTbClass(feldKlasse));
                    print("(");
                }

                print("new " + "TypeDescriptor" + "(");

                // pReferringType-Parameter und Mapping
                print(referringType + ", "
                        + "(typeDescriptor != PL_NULL) ? typeDescriptor->getMapping() : PL_NULL"
                );

                // szName-Parameter
                print(", " + "\"");
                print(aFeld.getName());
                print("\"");

                // szDisplayLabel-Parameter
                print(", " + "\"");
                print(StringHelper.getEscapedStringValue(
                        CodegenUtil.getDisplayName(m_textRessource, aFeld)));
                print("\"");

                // aType-Parameter
                print(", " + "fieldTypeStructure");

                // szMaske-Parameter
                print(", " + "PL_NULL");

                // Dimensions-Parameter
                if (aFeld.getListe()) {
                    // Same dimension encoding as for characteristics, but without the
                    // multiple-answer case.
                    print(", " + aFeld.dimensions().length);
                    for (int i = 0; i < aFeld.dimensions().length; i++) {
                        print(", ");
                        if (aFeld.dimensions()[i] > 0) {
                            print(aFeld.dimensions()[i]);
                        } else {
                            print(0);
                        }
                    }
                } else { // Kein Array
                    print(", " + 0);
                }
                // This closes the TypeDescriptor; the parent field and the plausi pointer follow
                // as constructor arguments.
                print("), ");

                // pParentField-Parameter: Ein Mapping-Objekt
                print(referringField + ", " + "plausi" + ")");
                if (aFeld.getListe()) {
                    print(")");
                }
            }
            print(";");

            // setField-Methode aufrufen
            indentNewLine();
            // The raw field name is the lookup key, and the escaped member is the registered
            // object.
            print("setField(\"");
            print(aFeld.getName());
            print("\", ");
            print(StringHelper.getEscapedName(aFeld.getName()));
            print(");");
        }

        // Each material reference member is set from `plausi->getMaterial` by its raw name, cast
        // to the material topic's generated class.
        for (Iterator it = aTb.getMaterialreferenzen(); it.hasNext();) {
            MetaTBMaterialReferenz materialReferenz = (MetaTBMaterialReferenz)it.next();
            MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();
            MetaCustomThemenbereich materialTb = (MetaCustomThemenbereich)material.getThemenbereich();

            indentNewLine();
            print("__material_");
            print(StringHelper.getEscapedName(materialReferenz.getName()));
            print(" = (");
            print(getTbClass(materialTb));
            print("*)" + "plausi" + "->getMaterial(\"");
            print(materialReferenz.getName());
            print("\");");
        }

        // Alle LocalVariables und LocalArrays erzeugen
        for (Iterator it = aTb.getVariablen(); it.hasNext();) {
            MetaPLVariable variable = (MetaPLVariable)it.next();

            indentNewLine();
            print(StringHelper.getEscapedName(variable.getName()));
            print(" = new ");

            // The generated constructor call depends on the list flag: lists get dimension
            // arguments, and single variables are created with an empty argument list.
            if (variable.getListe()) {
                print("LocalArray");
            } else {
                print("LocalVariable");
            }

            print("(");

            // Informationen ueber die Listengroesse ggf. an den Konstruktor ueber-
            // geben.
            if (variable.getListe()) {
                // The dimension text is trimmed and parsed. Its count and then each size are
                // passed, with non-positive sizes written as 0. For example, a parsed {4, 0}
                // prints "LocalArray(2, 4, 0)".
                int[] dimension =
                    Helper.parseDimensionSpec(variable.getDimension().trim());
                print(dimension.length);

                for (int i = 0; i < dimension.length; i++) {
                    print(", ");
                    if (dimension[i] > 0) {
                        print(dimension[i]);
                    } else {
                        print(0);
                    }
                }
            }

            print(");");
        }

        // Alle Initialisierungswerte erzeugen
        for (Iterator it = aTb.getInitialisierungswerte(); it.hasNext();) {
            // Initial values are created empty; `init` later sets their values.
            MetaPLInitwert initwert = (MetaPLInitwert)it.next();
            indentNewLine();
            print(StringHelper.getEscapedName(initwert.getName()));
            print(" = new " + "LocalVariable" + "();");
        }

        closeBlock();
    }

    /**
     * Generiert den TB-Destruktor.
     * 
     * @param aTb Der Themenbereich
     */
    private void createTbDestructor(final MetaThemenbereich aTb) {
        indentNewLine();

        // The destructor frees the variables and initial values that the generated constructor
        // allocated with new.
        defineMethod("", "~" + getTbClass(aTb), "");
        openBlock();

        // Alle LocalVariables und LocalArrays freigeben
        for (Iterator it = aTb.getVariablen(); it.hasNext();) {
            MetaPLVariable variable = (MetaPLVariable)it.next();

            indentNewLine();
            print("delete ");
            print(StringHelper.getEscapedName(variable.getName()));
            print(";");
        }

        // Alle Initialisierungswerte freigeben
        for (Iterator it = aTb.getInitialisierungswerte(); it.hasNext();) {
            MetaPLInitwert initwert = (MetaPLInitwert)it.next();

            indentNewLine();
            print("delete ");
            print(StringHelper.getEscapedName(initwert.getName()));
            print(";");
        }

        closeBlock();
    }

    private void createInitMethod(final MetaThemenbereich aTb) {
        // `init` exists only when there is at least one initial value, with one Value* parameter
        // per initial value in declaration order. For initial values a and b it becomes
        // `init(RuntimeContext* context, Value* a, Value* b)` with `this->a->set(context, a);` and
        // `this->b->set(context, b);`.
        if (aTb.sizeOfInitialisierungswerte() > 0) {
            indentNewLine();
            indentNewLine();
            print("PL_VOID ");
            print("init");
            print("(");
            print("RuntimeContext" + "*");
            print(" " + "context");
            // Ein Parameter pro Initialisierungswert
            Iterator it = aTb.getInitialisierungswerte();
            while (it.hasNext()) {
                MetaCustomInitwert anInitwert = (MetaCustomInitwert)it.next();

                print(", ");
                print("Value" + "* ");
                print(StringHelper.getEscapedName(anInitwert.getName()));
            }

            print(")");
            openBlock();

            // A fresh iterator is needed because the one used for the parameter list is already
            // exhausted.
            for (Iterator iter = aTb.getInitialisierungswerte(); iter.hasNext();) {
                MetaCustomInitwert anInitwert = (MetaCustomInitwert)iter.next();

                indentNewLine();
                print("this->" + StringHelper.getEscapedName(anInitwert.getName()));
                print("->set(" + "context" + ", ");
                print(StringHelper.getEscapedName(anInitwert.getName()));
                print(");");
            }

            closeBlock();
        }
    }

    /**
     * Generiert die Methode createNewInstance.
     * 
     * @param aTb
     *                Der Themenbereich
     */
    private void createGetInstanceMethod(final MetaThemenbereich aTb) {
        indentNewLine();

        // The new instance reuses this object's descriptor, parent and plausi, which matches the
        // three constructor parameters.
        print("Topic");
        print("* ");
        print("createNewInstance");
        print("()");
        openBlock();

        indentNewLine();
        print("return new ");
        print(getTbClass(aTb));
        print("(");
        print("getTypeDescriptor");
        print("(), ");
        print("getParent");
        print("(), this->" + "plausi" + ");");

        closeBlock();
    }

    /**
     * Generiert die Fehlermethode einer Pruefung.
     *
     * @param pruefung Die Pruefung
     * @param referenzFeldStruktur Namen der Referenz-Felder
     * @param referenzFeldTypen Typen der Referenz-Felder
     * @param referenzFeldIndizes Indizes der Referenz-Felder
     */
    private void createPruefungFehlerMethod(
        final MetaCustomPruefung pruefung,
        final String[] referenzFeldStruktur,
        final String[] referenzFeldTypen,
        final int[][] referenzFeldIndizes) {
        // The method is named "prb_" plus the check program's name. Its exception parameter
        // defaults to PL_NULL, so callers may omit it.
        String programName = pruefung.getMetaSpezifikation().name();
        String checkKey = pruefung.getPruefschluessel();
        // Each of the three text programs may be null; a null program leaves out its text block,
        // and all three null leaves out the try block entirely.
        MetaProgram errorTextShortProgram = m_textRessource.getFehlertextKurzProgram(pruefung);
        MetaProgram errorTextLongProgram = m_textRessource.getFehlertextLangProgram(pruefung);
        MetaProgram correctionAdviceProgram = m_textRessource.getKorrekturhinweisProgram(pruefung);
        defineMethod(
            "PL_VOID",
            "prb_" + programName,
            "RuntimeContext* context" +
            ", " +
            "ProblemInfoType infoType" +
            ", " +
            "const PL_STRING exception = PL_NULL");
        
        openBlock();

        indentNewLine();
        
        // The problem is created for the check key, then gets the info type and section infos
        // before any text or ID is set.
        print("PlausiProblem" + "* " + "problem" +  " = ");
        print("createPlausiProblem" + "(" + "context" + ", ");
        print("\"");
        print(checkKey);
        print("\");");
        indentNewLine();
        print("problem" + "->setInfoType(" + "infoType" + ");");
        
        indentNewLine();
        print("context");
        print("->setSectionInfosToProblem(");
        print("problem");
        print(");");
        
        // Fehlertexte und Korrekturhinweis erzeugen
        if (errorTextShortProgram != null ||
            errorTextLongProgram != null ||
            correctionAdviceProgram != null) {
            
            // Text evaluation in the generated code runs inside try with an empty `catch (...)`,
            // so an exception while producing a text is swallowed and the problem is still
            // completed.
            indentNewLine();
            print("try");
            openBlock();
            
            // One error text generator is reused for all three texts, since each generate call
            // writes one expression at the current position.
            CppErrorTextProgramCodeGenerator prgGen = new CppErrorTextProgramCodeGenerator();
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());

            if (errorTextShortProgram != null) {
                indentNewLine();
                // Each text is streamed into a fixed buffer of MAX_PROBLEM_TEXT_LENGTH through an
                // ostrstream. `std::ends` adds the terminating zero before the buffer is handed to
                // the problem.
                print("PL_CHAR __shortDescription[MAX_PROBLEM_TEXT_LENGTH];");
                indentNewLine();
                print("std::ostrstream __shortDescriptionOut(__shortDescription, MAX_PROBLEM_TEXT_LENGTH);");
                indentNewLine();
                print("__shortDescriptionOut" + " << ");
                prgGen.generate(errorTextShortProgram, _scope, false);
                print(" << std::ends;");
                indentNewLine();
                print("problem->setShortDescription(__shortDescription);");
            }

            if (errorTextLongProgram != null) {
                indentNewLine();
                print("PL_CHAR __longDescription[MAX_PROBLEM_TEXT_LENGTH];");
                
                indentNewLine();
                print("std::ostrstream __longDescriptionOut(__longDescription, MAX_PROBLEM_TEXT_LENGTH);");
                indentNewLine();
                print("__longDescriptionOut" + " << ");
                prgGen.generate(errorTextLongProgram, _scope, false);
                print(" << std::ends;");
                indentNewLine();
                print("problem->setLongDescription(__longDescription);");
            }

            if (correctionAdviceProgram != null) {
                indentNewLine();
                print("PL_CHAR __correctionInfo[MAX_PROBLEM_TEXT_LENGTH];");

                //es ist ein Korrekturhinweistext angegeben
                indentNewLine();
                print("std::ostrstream __correctionInfoOut(__correctionInfo, MAX_PROBLEM_TEXT_LENGTH);");
                indentNewLine();
                print("__correctionInfoOut" + " << ");
                prgGen.generate(correctionAdviceProgram, _scope, false);
                print(" << std::ends;");
                indentNewLine();
                print("problem->setCorrectionInfo(__correctionInfo);");
            }
            closeBlock();

            indentNewLine();
            print("catch (...)");
            openBlock();
            closeBlock();
        }

        // This becomes true when any path level has indices. It decides both the try/catch around
        // the field access and whether the fallback ID block is written.
        boolean referenzFeldHatListen = false;
        
        // Das Feld darf nicht null sein und muß mindestens einen eintrag enthalten
        if (referenzFeldStruktur != null && referenzFeldStruktur.length > 0) {
            // Gibt es Listen?
            for (int i = 0; i < referenzFeldIndizes.length; i++) {
                // An empty or null index array means a non-list level.
                if (referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length > 0) {
                    referenzFeldHatListen = true;
                    break;
                }
            }
            // The try is opened only when `getElement` calls will be generated; its catch below
            // handles PlausiException.
            if (referenzFeldHatListen) {
                indentNewLine();
                print("try");
                openBlock();
            }

            // Feldreferenz bestimmen und ueber "getElement()" Listenelemente referenzieren
            indentNewLine();

            print("Field" + "* ");
            print("__refField" + " = ");
            // The chain joins the levels with "->". For example, names {a, b} where b has indices
            // {3} yield `Field* __refField = a->b->getElement(context, 1, 2);`.
            for (int i = 0; i < referenzFeldStruktur.length; i++) {
                if (i > 0) {
                    print("->"); //naechstes Element
                }

                boolean referenzFeldIstListe = referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length > 0;

                print(StringHelper.getEscapedName(referenzFeldStruktur[i]));

                if (referenzFeldIstListe) {
                    print("->getElement(" + "context" + ", ");
                    print(referenzFeldIndizes[i].length);

                    // Bezugsfeld-Indices lt. Prueferspezifikation
                    for (int j = 0; j < referenzFeldIndizes[i].length; j++) {
                        print(", ");

                        // Index ab 1
                        int index = referenzFeldIndizes[i][j];
                        // Spec indices are 1-based and become 0-based. Values of 0 or below (N)
                        // are written unchanged, so 3 becomes 2 and -1 stays -1.
                        if (index > 0) { //andernfalls handelt es sich um N (oder 0)
                            index--;
                        }
                        print(index);
                    }
	            print(")");
                }
            }
            print(";");
            
            // Problem-ID aus Feldhierarchie und Pruefschluessel bilden
            indentNewLine();
            // The problem ID is the reference field's hierarchy text, then "#", then the check
            // key, built in a MAX_FIELD_NAME_LENGTH buffer.
            print("PL_CHAR problemId[MAX_FIELD_NAME_LENGTH];");
            indentNewLine();
            print(
                "__refField->getHierarchyAsString(problemId);");
            indentNewLine();
            print("strcat(problemId, \"#");
            print(checkKey);
            print("\");");
            indentNewLine();
            print(
                "problem" +
                "->setId(problemId);");
                
            indentNewLine();
            print(
                "problem" +
                "->setReferenceField(" + "__refField" + ");");

            // When element access throws, the error is logged with the program name and the
            // exception message. The block stays open, so the fallback ID below runs inside the
            // catch.
            if (referenzFeldHatListen) {
                closeBlock();
                indentNewLine();
                print("catch (PlausiException& ex)");
                openBlock();
                
                indentNewLine();
                print("context->getLogger()->error() "
                    + "<< \"Fehler beim Zugriff auf Indizes im Hauptbezugsfeld von "
                    + programName + " (\" << ex.getMessage() << \")\";");
            }
        } else {
            // Without a validated path, the runtime's current field becomes the reference field.
            indentNewLine();
            print("problem" + "->setReferenceField(" +
                "context" +
                "->getCurrentField());");
        }

        // The fallback ID is written when there is no path, where it always runs, or when the path
        // has lists, where it runs only inside the catch.
        if (referenzFeldHatListen || referenzFeldStruktur == null || referenzFeldStruktur.length == 0) {
            indentNewLine();
            // With a current field the ID is its hierarchy plus "#" and the check key; otherwise
            // only "#" and the check key.
            print("if (" + "context" + "->getCurrentField() != " + "PL_NULL" + ")");
            openBlock();
            
            indentNewLine();
            print("PL_CHAR problemId[MAX_FIELD_NAME_LENGTH];");
            
            indentNewLine();
            print("context" + 
                "->getCurrentField()->getHierarchyAsString(problemId);");
            
            indentNewLine();
            print("strcat(problemId, \"#" + checkKey + "\");"); 
            
            indentNewLine();
            print("problem" +
                "->setId(problemId);");
                
            closeBlock();
            indentNewLine();
            print("else");
            openBlock();

            // Ohne aktuelles Feld nur den Pruefschluessel als ID verwenden
            indentNewLine();
            print("problem" +
                "->setId(\"#" + checkKey + "\");");
            
            closeBlock();
        }
        // This closes the catch block left open above for paths with lists.
        if (referenzFeldHatListen) {
            closeBlock();
        }

        indentNewLine();
        // The exception text is attached unchanged, and the final ID is logged at trace level.
        print("problem" + "->setException(" + "exception" + ");");

        indentNewLine();
        print(
            "context" + "->getLogger()->trace()" + " << "+
            "\"FehlerID angeschrieben: \"" + " << " + 
                "problem" + "->getId();");

        closeBlock();
    }

    /**
     * Generiert die Methoden fuer den Zugriff auf die Fehlertexte aller Merkmale
     * im Themenbereich tb.
     * 
     * @param tb Themenbereich
     */
    private void createFieldErrorTextesMethods(final MetaThemenbereich tb) {
        // For each characteristic field, up to three methods are written: prbShort_, prbLong_ and
        // corrInf_. Each streams its text program into an ostrstream passed by reference and ends
        // it with std::ends. Topic-valued fields are skipped.
        Iterator iter = tb.getFelder();
        while (iter.hasNext()) {
            MetaCustomTBFeld feld = (MetaCustomTBFeld)iter.next();
            if (feld.getKlasse() instanceof MetaMerkmal) {
                if (feld.getFehlerTextKurzProgram() != null) {
                    defineMethod("PL_VOID",
                        "prbShort_"
                            + StringHelper.getEscapedName(feld.getName()),
                        "RuntimeContext* "
                            + "context" + ", std::ostrstream& "
                            + "out");

                    // A fresh error text generator per method writes the text expression at the
                    // current indent into the shared stream.
                    CppErrorTextProgramCodeGenerator prgGen =
                        new CppErrorTextProgramCodeGenerator();
                    prgGen.setOutput(out);
                    prgGen.setIndentLevel(indentLevel());
                    openBlock();
                    indentNewLine();
                    print("out" + " << ");
                    prgGen.generate(feld.getFehlerTextKurzProgram(), _scope, false);
                    print(" << std::ends;");
                    closeBlock();
                }
                // The long text method follows the same pattern as the short one.
                if (feld.getFehlerTextLangProgram() != null) {
                    defineMethod(
                        "PL_VOID",
                        "prbLong_"
                            + StringHelper.getEscapedName(feld.getName()),
                        "RuntimeContext* "
                            + "context" + ", std::ostrstream& "
                            + "out");

                    CppErrorTextProgramCodeGenerator prgGen =
                        new CppErrorTextProgramCodeGenerator();
                    prgGen.setOutput(out);
                    prgGen.setIndentLevel(indentLevel());
                    openBlock();
                    // The expression is written right after the opening brace of the method body.
                    print("out" + " << ");
                    prgGen.generate(feld.getFehlerTextLangProgram(), _scope, false);
                    print(" << std::ends;");
                    closeBlock();
                }
                
                // The correction advice method exists only when the field has a correction advice
                // program.
                if (feld.getKorrekturhinweisProgram() != null) {
                    defineMethod(
                        "PL_VOID",
                        "corrInf_"
                            + StringHelper.getEscapedName(feld.getName()),
                        "RuntimeContext* "
                            + "context"
                            + "," + " std::ostrstream& "
                            + "out");
                    // As above, a separate generator renders the advice program as one stream
                    // expression.
                    CppErrorTextProgramCodeGenerator prgGen =
                            new CppErrorTextProgramCodeGenerator();
                    prgGen.setOutput(out);
                    prgGen.setIndentLevel(indentLevel());

                    openBlock();
                    indentNewLine();
                    print("out" + " << ");
                    prgGen.generate(feld.getKorrekturhinweisProgram(), _scope, false); 
                    print(" << std::ends;");
                    closeBlock();
                }
            }
        }
    }
}
