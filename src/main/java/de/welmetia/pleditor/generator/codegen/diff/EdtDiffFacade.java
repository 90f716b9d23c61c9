/*
 * Compares two plausibility structures and records their differences as results on the nodes of a
 * DiffResultTree, which is returned inside a DiffResultContainer. The three public diff overloads
 * all end in the DiffStructure variant: file and plausibility inputs are first turned into
 * DiffStructures by DiffStructureBuilder. That variant checks the plausibility names, then matches
 * the two element maps by key. Keys present on both sides get per-attribute change results, keys
 * only in A a removed result, and keys only in B an added result; with global checking enabled,
 * the same matching is repeated for three global groups built by GlobalDiffStructureBuilder.
 * Element pairs go through the MetaElement overload of diffElement, while the typed diffElement
 * overloads compare fixed attribute lists through checkDiff, and the one DiffConfig passed in is
 * shared by every step and changed when global checking runs.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.ILTypes;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; the private constructor blocks instances. The three diff entry points
 * are synchronized on the class, so only one comparison runs at a time, and the nested calls from
 * the file and plausibility variants reenter the lock they already hold.
 */
public class EdtDiffFacade
{
    /**
     * Entry point for prepared structures. Both structures must be non-null, otherwise a bare
     * NullPointerException is thrown. A null config is replaced by a fresh default DiffConfig, and
     * that same instance is stored in the container and used for the context type of every result.
     */
    public static synchronized DiffResultContainer diff(DiffStructure structureA, DiffStructure structureB, DiffConfig config)
    {
        if (structureA == null || structureB == null)
        {
            throw new java.lang.NullPointerException();
        }

        if (config == null)
        {
            config = new DiffConfig();
        }

        // The container keeps both inputs and the config from the start, but the tree is attached
        // only at the very end, after every node and result has been added.
        DiffResultContainer diffResultContainer = new DiffResultContainer(structureA, structureB);
        diffResultContainer.setDiffConfig(config);

        MetaCustomPlausibilisierung plausi_a = structureA.getMetaPlausibilisierung();
        MetaCustomPlausibilisierung plausi_b = structureB.getMetaPlausibilisierung();
        // The tree is created from both plausibility objects; every node below is addressed by a
        // string context built from its root, structure or global contexts.
        DiffResultTree tree = new DiffResultTree(plausi_a, plausi_b);

        // --------------------------------------------------------------------------------------------------------------
        // Plausis m\u00fcssen einen Namen haben.
        // --------------------------------------------------------------------------------------------------------------
        if (plausi_a.getPLName() == null || plausi_b.getPLName() == null)
        {
            // Both names are required because the mismatch test and the gate for the element
            // comparison both call equals on A's name, and that comparison decides whether
            // elements are compared at all.
            throw new java.lang.NullPointerException("F\u00fcr die Plausibilisierung ist kein Name definiert!");
        }

        // --------------------------------------------------------------------------------------------------------------
        // Plausis nicht gleich benannt --> differiert.
        // --------------------------------------------------------------------------------------------------------------
        if (!plausi_a.getPLName().equals(plausi_b.getPLName()))
        {
            // A name mismatch adds a single PlausiDiffers result to the node for the root context;
            // that node is created with both plausibilities attached if the tree does not have it
            // yet.
            DiffResultTreeNode node = getNodeForContext(tree, tree.getRootContext(), plausi_a, plausi_b);

            DiffResultPlausiDiffers diffResult = new DiffResultPlausiDiffers(plausi_a, plausi_b);
            node.addDiffResult(diffResult);
        }

        // --------------------------------------------------------------------------------------------------------------
        // Elemente nur vergleichen, wenn die Plausis gleich benannt sind oder EL_PLAUSI_DIFFERS dies nicht unterbindet.
        // --------------------------------------------------------------------------------------------------------------
        if (plausi_a.getPLName().equals(plausi_b.getPLName()) || config.EL_PLAUSI_DIFFERS != 2)
        {
            // ----------------------------------------------------------------------------------------------------------
            // MetaElementMaps vergleichen.
            // Suche alle Objekte, die in a, aber nicht in b gefunden wurden, und alle Objekte, die in b, aber nicht in a
            // gefunden wurden.
            // ----------------------------------------------------------------------------------------------------------
            Map mapA = structureA.getMetaElementMap();
            // Both maps are raw maps from a string key to a MetaElement, and the same key on both
            // sides is taken as the same element, so matching is by key only, never by position or
            // name. When the plausibility names differ this block still runs unless
            // config.EL_PLAUSI_DIFFERS is 2.
            Map mapB = structureB.getMetaElementMap();

            Map.Entry entry;
            String key;
            MetaElement metaA;
            MetaElement metaB;

            // ----------------------------------------------------------------------------------------------------------
            // Pr\u00fcfe alle Objekte von a.
            // ----------------------------------------------------------------------------------------------------------
            for (java.util.Iterator it = mapA.entrySet().iterator(); it.hasNext(); )
            {
                // First pass over A: each entry is looked up in B by its key; a key missing from B
                // gives a null metaB, which selects the removed branch below.
                entry = (Map.Entry) it.next();
                key = (String) entry.getKey();
                metaA = (MetaElement) entry.getValue();
                metaB = (MetaElement) mapB.get(key);

                // Every key of A gets a node at the structure context plus "___PKT___" plus the
                // key, even when no differences turn up, so the tree has one entry per element of
                // A. Example: key "M1" yields the context "<structure context>___PKT___M1".
                DiffResultTreeNode node = getNodeForContext(tree, tree.getPLStrukturContext() + "___PKT___" + key, metaA, metaB);

                // ------------------------------------------------------------------------------------------------------
                // F\u00fcr alle Elemente aus a, die in b enthalten sind, pflege alle Unterschiede in die Ergebnisliste.
                // ------------------------------------------------------------------------------------------------------
                if (metaB != null)
                {
                    // Key found on both sides: all attribute differences returned by diffElement
                    // are appended to this element's node; an unchanged element leaves the node
                    // without results.
                    addDiffResultsToNode(node, config, metaA, metaB);
                }

                // ------------------------------------------------------------------------------------------------------
                // Hat das Element kein pendant in b, so wird das Gelöscht-Ereigniss gepflegt.
                // ------------------------------------------------------------------------------------------------------
                else
                {
                    // Key missing in B: the element counts as removed. The display name comes from
                    // getMetaElementName and the result type code from the DiffElement entry for
                    // A's element.
                    DiffResultElementRemoved diffResult = createRemovedResult(config, metaA);

                    // Only one removed result is added per key, since map keys are unique.
                    node.addDiffResult(diffResult);
                }
            }
            // ----------------------------------------------------------------------------------------------------------
            // Pr\u00fcfe alle Objekte von b.
            // ----------------------------------------------------------------------------------------------------------
            for (java.util.Iterator it = mapB.entrySet().iterator(); it.hasNext(); )
            {
                // Second pass over B reports only keys that A lacks; keys present in both were
                // already compared in the first pass, so each shared key is diffed exactly once.
                entry = (Map.Entry) it.next();
                key = (String) entry.getKey();
                metaB = (MetaElement) entry.getValue();
                metaA = (MetaElement) mapA.get(key);

                // ------------------------------------------------------------------------------------------------------
                // Wurde ein Element aus b nicht in a gefunden, so wurde das Neu-Ereigniss eingepflegt.
                // ------------------------------------------------------------------------------------------------------
                if (metaA == null) // not found
                {
                    // metaA is always null here, so a node created by this call carries only the B
                    // element; if a node for the context already exists it is reused unchanged.
                    DiffResultTreeNode node = getNodeForContext(tree, tree.getPLStrukturContext() + "___PKT___" + key, metaA, metaB);

                    // The added result uses B's element for its name and for the DiffElement type
                    // code, because there is no A counterpart.
                    DiffResultElementAdded diffResult = createAddedResult(config, metaB);
                    node.addDiffResult(diffResult);

                }
            }
        }

        // --------------------------------------------------------------------------------------------------------------
        // Globale Elemente vergleichen.
        // --------------------------------------------------------------------------------------------------------------
        if (config.isCheckGlobal())
        {
            // This sets the context type on the caller's config object itself. Results created
            // from here on carry context type 1, and so does any later use of the same config
            // after diff returns; results created earlier keep the type the config had before.
            config.setContextType(1);

            // The three global groups run in the order 0, 2, 1; diffGlobalElements maps 0 to the
            // TB context, 2 to the functions context and 1 to the classifications context.
            diffGlobalElements(config, tree, (short) 0, plausi_a, plausi_b);

            diffGlobalElements(config, tree, (short) 2, plausi_a, plausi_b);

            diffGlobalElements(config, tree, (short) 1, plausi_a, plausi_b);
        }

        // --------------------------------------------------------------------------------------------------------------
        // Fertig.
        // --------------------------------------------------------------------------------------------------------------
        diffResultContainer.setDiffResultTree(tree);
        // The container is returned with the finished tree; all results have been added by this
        // point.
        return diffResultContainer;
    }


    /**
     * Runs the same two-pass key matching as diff, for one global group of both plausibilities.
     * child selects the group, is passed unchanged to GlobalDiffStructureBuilder.build, and picks
     * the tree context: 2 the functions context, 1 the classifications context, and 0 or any other
     * value the TB context.
     */
    private static void diffGlobalElements(DiffConfig config, DiffResultTree tree, short child, MetaCustomPlausibilisierung plausi_a, MetaCustomPlausibilisierung plausi_b)
    {
        // A node for the group context itself is added with no elements before any element node;
        // element contexts are then that group context plus "___PKT___" plus the element key.
        String context;
        switch (child)
        {
            case 2:
                context = tree.getPlausiFunctionsContext();
                break;
            case 1:
                context = tree.getPlausiClassificationsContext();
                break;
            default:
                context = tree.getPlausiTBsContext();
                break;
        }

        // Knoten f\u00fcr den globalen Kontext anlegen.
        tree.addNode(context, null, null);

        // F\u00fcr a.
        DiffStructure ds_a = GlobalDiffStructureBuilder.build(plausi_a, child);
        // Each side's group comes from GlobalDiffStructureBuilder for its own plausibility with
        // the same child selector; the resulting element maps are matched by key exactly like the
        // structure maps in diff.
        Map map_a = ds_a.getMetaElementMap();

        // F\u00fcr b.
        DiffStructure ds_b = GlobalDiffStructureBuilder.build(plausi_b, child);
        // Both global structures are built here for each group, so the three calls from diff build
        // six structures in total.
        Map map_b = ds_b.getMetaElementMap();

        Map.Entry entry;
        String key;
        MetaElement metaA;
        MetaElement metaB;


        // --------------------------------------------------------------------------------------------------------------
        // Pr\u00fcfe alle Objekte von a.
        // --------------------------------------------------------------------------------------------------------------
        for (java.util.Iterator it = map_a.entrySet().iterator(); it.hasNext(); )
        {
            // First pass over A's group: a key absent from B's group yields a null metaB and a
            // removed result.
            entry = (Map.Entry) it.next();
            key = (String) entry.getKey();
            metaA = (MetaElement) entry.getValue();
            metaB = (MetaElement) map_b.get(key);

            // As in diff, every key of A gets a node whether or not differences are found.
            DiffResultTreeNode elementNode = getNodeForContext(tree, context + "___PKT___" + key, metaA, metaB);
            // --------------------------------------------------------------------------------------------------------------
            // F\u00fcr alle Elemente aus a, die in b enthalten sind, pflege alle Unterschiede in die Ergebnisliste.
            // --------------------------------------------------------------------------------------------------------------
            if (metaB != null)
            {
                // Both present: the results of the generic diffElement are appended to the element
                // node, carrying the context type that diff set to 1 before the global passes.
                addDiffResultsToNode(elementNode, config, metaA, metaB);
            }

            // --------------------------------------------------------------------------------------------------------------
            // Hat das Element kein pendant in b, so wird das Gelöscht-Ereigniss gepflegt.
            // --------------------------------------------------------------------------------------------------------------
            else
            {
                // Missing in B's group: one removed result is added to the element node.
                DiffResultElementRemoved diffResult = createRemovedResult(config, metaA);

                elementNode.addDiffResult(diffResult);
            }
        }

        // --------------------------------------------------------------------------------------------------------------
        // Pr\u00fcfe alle Objekte von b.
        // --------------------------------------------------------------------------------------------------------------
        for (java.util.Iterator it = map_b.entrySet().iterator(); it.hasNext(); )
        {
            // Second pass over B's group adds only keys that A's group lacks; shared keys were
            // handled in the first pass.
            entry = (Map.Entry) it.next();
            key = (String) entry.getKey();
            metaB = (MetaElement) entry.getValue();
            metaA = (MetaElement) map_a.get(key);

            // --------------------------------------------------------------------------------------------------------------
            // Wurde ein Element aus b nicht in a gefunden, so wurde das Neu-Ereigniss eingepflegt.
            // --------------------------------------------------------------------------------------------------------------
            if (metaA == null) // not found
            {
                // metaA is null here, so a new node carries only the B element.
                DiffResultTreeNode tbNode = getNodeForContext(tree, context + "___PKT___" + key, metaA, metaB);

                // The added result takes its name and type code from B's element.
                DiffResultElementAdded diffResult = createAddedResult(config, metaB);

                tbNode.addDiffResult(diffResult);
            }
        }
    }

    /**
     * Appends the results of the MetaElement overload of diffElement to the node. Because metaA
     * and metaB are declared as MetaElement, Java's compile-time overload choice always picks that
     * generic overload here, never one of the typed ones directly.
     */
    private static void addDiffResultsToNode(DiffResultTreeNode node, DiffConfig config, MetaElement metaA, MetaElement metaB)
    {
        // wir haben beide...
        List changedPaths = diffElement(metaA, metaB, config);

        // Results are added in the order diffElement produced them, so the node lists ID, shared
        // object attributes and type-specific changes in that sequence.
        for (java.util.Iterator diffResultIt = changedPaths.iterator(); diffResultIt.hasNext(); )
        {
            DiffResult diffResult = (DiffResult) diffResultIt.next();
            node.addDiffResult(diffResult);
        }
    }

    /**
     * The removed type code is looked up through DiffElement for the element, and the name from
     * getMetaElementName may be null for element kinds that method does not handle.
     */
    private static DiffResultElementRemoved createRemovedResult(DiffConfig config, MetaElement metaA)
    {
        return new DiffResultElementRemoved(metaA, getMetaElementName(metaA), DiffElement.getDiffElement(metaA).getDtRemoved(), config.getContextType());
    }

    /**
     * Mirror of createRemovedResult for elements found only in B, using the added type code.
     */
    private static DiffResultElementAdded createAddedResult(DiffConfig config, MetaElement metaB)
    {
        return new DiffResultElementAdded(metaB, getMetaElementName(metaB), DiffElement.getDiffElement(metaB).getDtAdded(), config.getContextType());
    }

    /**
     * Looks a node up by context and adds it only when absent, so repeated calls for one context
     * share a single node; the elements passed in are used only when the node is created.
     */
    private static DiffResultTreeNode getNodeForContext(DiffResultTree tree, String context, MetaElement metaA, MetaElement metaB)
    {
        DiffResultTreeNode treeNode = tree.getNode(context);

        // If a node was created earlier with fewer elements, for example the group node with
        // nulls, it keeps those elements.
        if (treeNode == null)
            treeNode = tree.addNode(context, metaA, metaB);

        return treeNode;
    }


    /**
     * File variant: checks that both files exist, parses each with DiffStructureBuilder using one
     * config, then delegates to the structure variant. The default config is created before
     * parsing, so the builder and the comparison see the same instance.
     */
    public static synchronized DiffResultContainer diff(File aFile, File bFile, DiffConfig config)
    {
        if (aFile == null || bFile == null)
        {
            throw new java.lang.NullPointerException();
        }
        // Only existence is tested; a directory or an unreadable file passes this check and fails
        // later while being read.
        if (!(aFile.exists() && bFile.exists()))
            throw new IllegalArgumentException("Dateien muessen existieren!");

        if (config == null)
        {
            config = new DiffConfig();
        }

        DiffStructure structureA = null;
        DiffStructure structureB = null;

        try
        {
            // A is read and built before B, so if A fails, B is never opened.
            structureA = DiffStructureBuilder.build(new FileReader(aFile), config);
            structureB = DiffStructureBuilder.build(new FileReader(bFile), config);
        }
        catch (Exception e)
        {
            // Any exception from opening or building either file, runtime exceptions from the
            // builder included, is rethrown as IllegalArgumentException with the original as its
            // cause and its message appended.
            throw new IllegalArgumentException("Dateien konnten nicht gelesen werden: " + e.getMessage(), e);
        }
        // Calling the structure variant reenters the class lock this synchronized method already
        // holds.
        return diff(structureA, structureB, config);
    }

    /**
     * Plausibility variant: both plausibilities are converted with DiffStructureBuilder under the
     * same config, then compared. Unlike the file variant, exceptions from the builder propagate
     * unchanged.
     */
    public static synchronized DiffResultContainer diff(MetaCustomPlausibilisierung plausiA, MetaCustomPlausibilisierung plausiB, DiffConfig config)
    {
        if (plausiA == null || plausiB == null)
        {
            throw new java.lang.NullPointerException();
        }

        if (config == null)
        {
            config = new DiffConfig();
        }

        DiffStructure diffStructure_a = null;
        DiffStructure diffStructure_b = null;

        // The config passed to the builder is the same one later used by the comparison, including
        // the default created above.
        diffStructure_a = DiffStructureBuilder.build(plausiA, config);
        diffStructure_b = DiffStructureBuilder.build(plausiB, config);

        return diff(diffStructure_a, diffStructure_b, config);
    }

    /**
     * Each typed overload like this one compares a fixed list of attributes in a fixed order and
     * returns a new list with one change result per differing attribute, in that order; an empty
     * list means no difference. A null config is replaced by a default one, so callers may pass
     * null, but both elements must be non-null because their getters are called directly.
     */
    public static List diffElement(MetaCustomAblauf ablaufA, MetaCustomAblauf ablaufB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;
        long la = -1;
        long lb = -1;

        // Spezifikation
        va = ablaufA.getSpezifikation();
        // Specification text goes through the string checkDiff, where null and "" count as equal.
        vb = ablaufB.getSpezifikation();
        checkDiff(ablaufA, ablaufB, "Spezifikation", va, vb, diffResults, config);

        la = ablaufA.getStatus();
        lb = ablaufB.getStatus();
        // Numeric attributes go through the long checkDiff, which stores both values as decimal
        // strings; status 2 versus 3, for example, gives a change from "2" to "3".
        checkDiff(ablaufA, ablaufB, "Status", la, lb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a function's attributes; the label strings given to checkDiff, here such as
     * "Anweisung" and "Funktions-Typ", are what the results show, not the getter names.
     */
    public static List diffElement(MetaCustomFunktion funktionA, MetaCustomFunktion funktionB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;
        long la = -1;
        long lb = -1;


        // Anweisungen
        va = funktionA.getAnweisungen();
        vb = funktionB.getAnweisungen();
        checkDiff(funktionA, funktionB, "Anweisung", va, vb, diffResults, config);

        // Art
        va = funktionA.getArt();
        vb = funktionB.getArt();
        checkDiff(funktionA, funktionB, "Art", va, vb, diffResults, config);

        // Funktions Typ
        la = funktionA.getFunctionType();
        lb = funktionB.getFunctionType();
        checkDiff(funktionA, funktionB, "Funktions-Typ", la, lb, diffResults, config);

        // R\u00fckgabe Typ
        la = funktionA.getRueckgabeTyp();
        lb = funktionB.getRueckgabeTyp();
        checkDiff(funktionA, funktionB, "R\u00fcckgabe-Typ", la, lb, diffResults, config);

        // Status
        la = funktionA.getStatus();
        lb = funktionB.getStatus();
        checkDiff(funktionA, funktionB, "Status", la, lb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares an initial value's attributes; the boolean list flag goes through the boolean
     * checkDiff, which reports "true" or "false".
     */
    public static List diffElement(MetaCustomInitwert initwertA, MetaCustomInitwert initwertB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;
        boolean ba = false;
        boolean bb = false;
        long la = -1;
        long lb = -1;

        // Beschreibung
        va = initwertA.getBeschreibung();
        vb = initwertB.getBeschreibung();
        checkDiff(initwertA, initwertB, "Beschreibung", va, vb, diffResults, config);

        // Dimension
        va = initwertA.getDimension();
        vb = initwertB.getDimension();
        checkDiff(initwertA, initwertB, "Dimension", va, vb, diffResults, config);

        // Kommentar
        va = initwertA.getKommentar();
        vb = initwertB.getKommentar();
        checkDiff(initwertA, initwertB, "Kommentar", va, vb, diffResults, config);

        // L\u00e4nge
        la = initwertA.getLaenge();
        lb = initwertB.getLaenge();
        checkDiff(initwertA, initwertB, "L\u00e4nge", la, lb, diffResults, config);

        // Liste
        ba = initwertA.getListe();
        bb = initwertB.getListe();
        checkDiff(initwertA, initwertB, "Liste", ba, bb, diffResults, config);

        // Name
        va = initwertA.getName();
        vb = initwertB.getName();
        checkDiff(initwertA, initwertB, "Name", va, vb, diffResults, config);

        // Status
        la = initwertA.getStatus();
        lb = initwertB.getStatus();
        checkDiff(initwertA, initwertB, "Status", la, lb, diffResults, config);

        // Typ
        la = initwertA.getTyp();
        lb = initwertB.getTyp();
        checkDiff(initwertA, initwertB, "Typ", la, lb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a parameter's attributes; the result order follows this method's sequence, name and
     * type first, not the order used for initial values.
     */
    public static List diffElement(MetaCustomParameter parameterA, MetaCustomParameter parameterB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;
        boolean ba = false;
        boolean bb = false;
        long la = -1;
        long lb = -1;

        // Name
        va = parameterA.getName();
        vb = parameterB.getName();
        checkDiff(parameterA, parameterB, "Name", va, vb, diffResults, config);

        // Typ
        la = parameterA.getTyp();
        lb = parameterB.getTyp();
        checkDiff(parameterA, parameterB, "Typ", la, lb, diffResults, config);

        // Dimension
        va = parameterA.getDimension();
        vb = parameterB.getDimension();
        checkDiff(parameterA, parameterB, "Dimension", va, vb, diffResults, config);

        // L\u00e4nge
        la = parameterA.getLaenge();
        lb = parameterB.getLaenge();
        checkDiff(parameterA, parameterB, "L\u00e4nge", la, lb, diffResults, config);

        // Liste
        ba = parameterA.getListe();
        bb = parameterB.getListe();
        checkDiff(parameterA, parameterB, "Liste", ba, bb, diffResults, config);

        // Beschreibung
        va = parameterA.getBeschreibung();
        vb = parameterB.getBeschreibung();
        checkDiff(parameterA, parameterB, "Beschreibung", va, vb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a TB material reference; the referenced material is compared by its name only, not
     * by its own attributes.
     */
    public static List diffElement(MetaTBMaterialReferenz referenzA, MetaTBMaterialReferenz referenzB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;

        // Beschreibung
        va = referenzA.getBeschreibung();
        vb = referenzB.getBeschreibung();
        checkDiff(referenzA, referenzB, "Beschreibung", va, vb, diffResults, config);

        // Name
        va = referenzA.getName();
        vb = referenzB.getName();
        checkDiff(referenzA, referenzB, "Name", va, vb, diffResults, config);

        // Materialbeschreibung
        va = referenzA.getMaterialbeschreibung() == null ? "" : referenzA.getMaterialbeschreibung().getName();
        // A missing material description becomes "", and attributeDiffers treats "" and null
        // alike, so a missing reference on one side against a material with a null or empty name
        // on the other is not reported.
        vb = referenzB.getMaterialbeschreibung() == null ? "" : referenzB.getMaterialbeschreibung().getName();
        checkDiff(referenzA, referenzB, "Materialbeschreibung", va, vb, diffResults, config);

        // Kommentar
        va = referenzA.getKommentar();
        vb = referenzB.getKommentar();
        checkDiff(referenzA, referenzB, "Kommentar", va, vb, diffResults, config);

        return diffResults;
    }

    /**
     * Vergleicht zwei elemente und liefert eine liste von <i>DiffResult</i>.
     * 
     * @param merkmalA ist das Element von dem ausgegangen wird.
     * @param merkmalB ist das Element das mit <i>merkmalA</i> vergleichen wird.
     * @param config die Vergleichskonfiguration; bei null wird eine Standardkonfiguration verwendet.
     * @return die Liste der gefundenen Unterschiede.
     */
    public static List diffElement(MetaCustomMerkmal merkmalA, MetaCustomMerkmal merkmalB, DiffConfig config)
    {
        // Most attributes go through checkDiff, but Länge and Typ are handled inline with the
        // fixed type code 30 instead of the DiffElement lookup that checkDiff uses.
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;
        boolean ba = false;
        boolean bb = false;
        long la = -1;
        long lb = -1;

        // Bezeichnung
        va = merkmalA.getBezeichnung();
        vb = merkmalB.getBezeichnung();
        checkDiff(merkmalA, merkmalB, "Bezeichnung", va, vb, diffResults, config);

        // Tooltip
        va = merkmalA.getTooltip();
        vb = merkmalB.getTooltip();
        checkDiff(merkmalA, merkmalB, "Tooltip", va, vb, diffResults, config);

        // Fehlertext kurz
        va = merkmalA.getFehlertextKurz();
        vb = merkmalB.getFehlertextKurz();
        checkDiff(merkmalA, merkmalB, "Fehlertext kurz", va, vb, diffResults, config);

        // Fehlertext lang
        va = merkmalA.getFehlertextLang();
        vb = merkmalB.getFehlertextLang();
        checkDiff(merkmalA, merkmalB, "Fehlertext lang", va, vb, diffResults, config);

        // Frage
        va = merkmalA.getFrage();
        vb = merkmalB.getFrage();
        checkDiff(merkmalA, merkmalB, "Frage", va, vb, diffResults, config);

        // F\u00fchrende Nullen
        ba = merkmalA.getFuehrendeNullen();
        bb = merkmalB.getFuehrendeNullen();
        checkDiff(merkmalA, merkmalB, "Fuehrende Nullen", ba, bb, diffResults, config);

        // Korrekturhinweis
        va = merkmalA.getKorrekturhinweis();
        vb = merkmalB.getKorrekturhinweis();
        checkDiff(merkmalA, merkmalB, "Korrekturhinweis", va, vb, diffResults, config);

        // L\u00e4nge
        la = merkmalA.getLaenge();
        lb = merkmalB.getLaenge();
        // Example: length 10 versus 12 gives one change from "10" to "12" with type code 30,
        // whatever DiffElement holds for the element.
        if (la != lb)
        {
            DiffResultElementChanged diffResult = new DiffResultElementChanged(merkmalA, merkmalB, "L\u00e4nge", String.valueOf(la), String.valueOf(lb), 30,
                    config.getContextType());
            diffResults.add(diffResult);
        }

        // Leer erlaubt
        ba = merkmalA.getLeer();
        bb = merkmalB.getLeer();
        checkDiff(merkmalA, merkmalB, "Leer erlaubt", ba, bb, diffResults, config);

        // Maske
        va = merkmalA.getMaske();
        vb = merkmalB.getMaske();
        checkDiff(merkmalA, merkmalB, "Maske", va, vb, diffResults, config);

        // Nachkommastellen
        la = merkmalA.getNachkommastellen();
        lb = merkmalB.getNachkommastellen();
        checkDiff(merkmalA, merkmalB, "Nachkomma-Stellen", la, lb, diffResults, config);

        // Nicht wissen
        ba = merkmalA.getNichtWissen();
        bb = merkmalB.getNichtWissen();
        checkDiff(merkmalA, merkmalB, "Nicht wissen", ba, bb, diffResults, config);

        // Typ
        short sa = merkmalA.getTyp();
        // The type is shown by name: ILTypes.TYPE_NAMES is indexed with the type minus one, so
        // type 1 maps to entry 0. The lookup happens only when the types differ, and then both
        // values must lie between 1 and the array length, otherwise the array access throws.
        short sb = merkmalB.getTyp();
        if (sa != sb)
        {
            DiffResultElementChanged diffResult = new DiffResultElementChanged(merkmalA, merkmalB, "Typ", ILTypes.TYPE_NAMES[sa - 1], ILTypes.TYPE_NAMES[sb - 1], 30,
                    config.getContextType());
            diffResults.add(diffResult);
        }

        // Verweigerung
        ba = merkmalA.getVerweigerung();
        bb = merkmalB.getVerweigerung();
        checkDiff(merkmalA, merkmalB, "Verweigerung", ba, bb, diffResults, config);

        // Vorkomma-Stellen
        la = merkmalA.getVorkommastellen();
        lb = merkmalB.getVorkommastellen();
        checkDiff(merkmalA, merkmalB, "Vorkomma-Stellen", la, lb, diffResults, config);

        // Vorzeichen
        ba = merkmalA.getVorzeichen();
        bb = merkmalB.getVorzeichen();
        checkDiff(merkmalA, merkmalB, "Vorzeichen", ba, bb, diffResults, config);

        // Wertebereich
        va = merkmalA.getWertebereich();
        vb = merkmalB.getWertebereich();
        checkDiff(merkmalA, merkmalB, "Wertebereich", va, vb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a check's attributes; the main reference fields are compared as one joined path
     * string, and their index separately.
     */
    public static List diffElement(MetaCustomPruefung pruefungA, MetaCustomPruefung pruefungB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }
        String va = null;
        String vb = null;
        long la = -1;
        long lb = -1;

        // Spezifikation
        va = pruefungA.getPLSpezifikation();
        vb = pruefungB.getPLSpezifikation();
        checkDiff(pruefungA, pruefungB, "PL-Spezifikation", va, vb, diffResults, config);

        // Fehlergewicht
        la = pruefungA.getFehlergewicht();
        lb = pruefungB.getFehlergewicht();
        checkDiff(pruefungA, pruefungB, "Fehlergewicht", la, lb, diffResults, config);

        // Fehlertext lang
        va = pruefungA.getFehlertextLang();
        vb = pruefungB.getFehlertextLang();
        checkDiff(pruefungA, pruefungB, "Fehlertext lang", va, vb, diffResults, config);

        // Fehlertext kurz
        va = pruefungA.getFehlertextKurz();
        vb = pruefungB.getFehlertextKurz();
        checkDiff(pruefungA, pruefungB, "Fehlertext kurz", va, vb, diffResults, config);

        // Hauptbezugsfeld
        va = getHauptbezugsfeldAsString(pruefungA);
        // Example: reference fields named "TB1" and "F2" give "TB1.F2", so renaming, adding,
        // dropping or reordering any field counts as one change; a check without reference fields
        // yields "".
        vb = getHauptbezugsfeldAsString(pruefungB);
        checkDiff(pruefungA, pruefungB, "Hauptbezugsfeld", va, vb, diffResults, config);

        // Hauptbezugsfeld-Index
        va = pruefungA.getHauptbezugsfeldIndex();
        // The index is compared as its own string, independent of the joined field names.
        vb = pruefungB.getHauptbezugsfeldIndex();
        checkDiff(pruefungA, pruefungB, "Hauptbezugsfeld-Index", va, vb, diffResults, config);

        // Korrektur-Art
        la = pruefungA.getKorrekturart();
        lb = pruefungB.getKorrekturart();
        checkDiff(pruefungA, pruefungB, "Korrektur-Art", la, lb, diffResults, config);

        // Korrektur-Hinweis
        va = pruefungA.getKorrekturhinweis();
        vb = pruefungB.getKorrekturhinweis();
        checkDiff(pruefungA, pruefungB, "Korrektur-Hinweis", va, vb, diffResults, config);

        // Laufende Nummer
        la = pruefungA.getLfdNr();
        lb = pruefungB.getLfdNr();
        checkDiff(pruefungA, pruefungB, "Laufende Nummer", la, lb, diffResults, config);

        // Methoden-Kategorie-Id
        la = pruefungA.getMethodenKategorieID();
        lb = pruefungB.getMethodenKategorieID();
        checkDiff(pruefungA, pruefungB, "Methoden-Kategorie-Id", la, lb, diffResults, config);

        // Pr\u00fcfschl\u00fcssel
        va = pruefungA.getPruefschluessel();
        vb = pruefungB.getPruefschluessel();
        checkDiff(pruefungA, pruefungB, "Pr\u00fcfschl\u00fcssel", va, vb, diffResults, config);

        // Pr\u00fcfungsart
        la = pruefungA.getPruefungsart();
        lb = pruefungB.getPruefungsart();
        checkDiff(pruefungA, pruefungB, "Pr\u00fcfungsart", la, lb, diffResults, config);

        // Status
        la = pruefungA.getStatus();
        lb = pruefungB.getStatus();
        checkDiff(pruefungA, pruefungB, "Status", la, lb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a TB field's attributes; the results built inline here use the fixed type code 31,
     * while those from checkDiff use the DiffElement lookup.
     */
    public static List diffElement(MetaCustomTBFeld feldA, MetaCustomTBFeld feldB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }
        String va = null;
        String vb = null;
        boolean ba = false;
        boolean bb = false;
        long la = -1;
        long lb = -1;

        // Art
        va = getTBFeldArtAsString(feldA.getArt());
        // The kind codes are mapped to labels before comparing, so results show "Themenbereich" or
        // "Merkmal". Two different codes outside 1 and 2, such as 3 and 4, both become
        // "undefiniert" and are not reported; the label is never null, so plain equals suffices.
        vb = getTBFeldArtAsString(feldB.getArt());
        if (!va.equals(vb))
        {
            DiffResult diffResult = new DiffResultElementChanged(feldA, feldB, "Art", va, vb, 31, config.getContextType());
            diffResults.add(diffResult);
        }

        // Belegung
        va = feldA.getBelegung();
        vb = feldB.getBelegung();
        checkDiff(feldA, feldB, "Belegung", va, vb, diffResults, config);

        // Bezeichnung
        va = feldA.getBezeichnung();
        vb = feldB.getBezeichnung();
        checkDiff(feldA, feldB, "Bezeichnung", va, vb, diffResults, config);

        // Dimension
        va = feldA.getDimensionLaenge();
        vb = feldB.getDimensionLaenge();
        // The dimension uses attributeDiffers directly, so null and "" still count as equal, but
        // it gets type code 31 rather than going through checkDiff.
        if (attributeDiffers(va, vb))
        {
            DiffResult diffResult = new DiffResultElementChanged(feldA, feldB, "Dimension", va, vb, 31, config.getContextType());
            diffResults.add(diffResult);
        }

        // Mehrfach-Antworten
        ba = feldA.getMehrfachantworten();
        bb = feldB.getMehrfachantworten();

        // Three cases: the flags differ, which reports only the flags; both are true, which
        // compares the answer dimension from CodegenUtil; or both are false, where nothing is
        // reported and the dimension is not computed.
        if (ba != bb)
        {
            DiffResult diffResult = new DiffResultElementChanged(feldA, feldB, "Mehrfach-Antworten", String.valueOf(ba), String.valueOf(bb), 31,
                    config.getContextType());

            diffResults.add(diffResult);
        }
        else if (ba && bb)
        {
            int da = CodegenUtil.getMehrfachantwortTbFieldDimension(feldA);
            int db = CodegenUtil.getMehrfachantwortTbFieldDimension(feldB);

            // Example: dimensions 3 and 5 give one change from "3" to "5" under its own label,
            // separate from the flag.
            if (da != db)
            {
                DiffResult diffResult = new DiffResultElementChanged(feldA, feldB, "Mehrfach-Antworten-Dimension", String.valueOf(da), String.valueOf(db), 31,
                        config.getContextType());
                diffResults.add(diffResult);
            }
        }

        // Status
        la = feldA.getStatus();
        lb = feldB.getStatus();
        checkDiff(feldA, feldB, "Status", la, lb, diffResults, config);

        // Tooltip
        va = feldA.getTooltip();
        vb = feldB.getTooltip();
        checkDiff(feldA, feldB, "Tooltip", va, vb, diffResults, config);

        // Erl\u00e4uterungen
        va = feldA.getErlaeuterungen();
        vb = feldB.getErlaeuterungen();
        checkDiff(feldA, feldB, "Erl\u00e4uterungen", va, vb, diffResults, config);

        // Regieanweisung
        va = feldA.getRegieanweisung();
        vb = feldB.getRegieanweisung();
        checkDiff(feldA, feldB, "Regieanweisung", va, vb, diffResults, config);

        // Info-Link
        va = feldA.getInfolink();
        vb = feldB.getInfolink();
        checkDiff(feldA, feldB, "Info-Link", va, vb, diffResults, config);

        // Info-Text
        va = feldA.getInfotext();
        vb = feldB.getInfotext();
        checkDiff(feldA, feldB, "Info-Text", va, vb, diffResults, config);

        // Fehlertext kurz
        va = feldA.getFehlertextKurz();
        vb = feldB.getFehlertextKurz();
        checkDiff(feldA, feldB, "Fehlertext kurz", va, vb, diffResults, config);

        // Fehlertext lang
        va = feldA.getFehlertextLang();
        vb = feldB.getFehlertextLang();
        checkDiff(feldA, feldB, "Fehlertext lang", va, vb, diffResults, config);

        // Korrekturhinweis
        va = feldA.getKorrekturhinweis();
        vb = feldB.getKorrekturhinweis();
        checkDiff(feldA, feldB, "Korrekturhinweis", va, vb, diffResults, config);

        // Freiwillige Frage
        boolean bfa = feldA.getFreiwilligeFrage();
        // The voluntary-question flag uses its own locals but the same boolean checkDiff as the
        // other flags.
        boolean bfb = feldB.getFreiwilligeFrage();
        checkDiff(feldA, feldB, "Freiwillige Frage", bfa, bfb, diffResults, config);

        // Kurzbezeichnung
        va = feldA.getKurzbezeichnung();
        vb = feldB.getKurzbezeichnung();
        checkDiff(feldA, feldB, "Kurzbezeichnung", va, vb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a topic area's label and version as plain strings, so "1.0" and "1.00" count as
     * different versions.
     */
    public static List diffElement(MetaCustomThemenbereich tbA, MetaCustomThemenbereich tbB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }
        String va = null;
        String vb = null;

        // Bezeichnung
        va = tbA.getBezeichnung();
        vb = tbB.getBezeichnung();
        checkDiff(tbA, tbB, "Bezeichnung", va, vb, diffResults, config);

        // Version
        va = tbA.getVersion();
        vb = tbB.getVersion();
        checkDiff(tbA, tbB, "Version", va, vb, diffResults, config);

        return diffResults;
    }

    /**
     * Compares a variable's attributes; the list is the same as for an initial value, plus
     * Belegung and the persistent flag.
     */
    public static List diffElement(MetaCustomVariable variableA, MetaCustomVariable variableB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }
        String va = null;
        String vb = null;
        boolean ba = false;
        boolean bb = false;
        long la = -1;
        long lb = -1;

        // Belegung
        va = variableA.getBelegung();
        vb = variableB.getBelegung();
        checkDiff(variableA, variableB, "Belegung", va, vb, diffResults, config);
        // Beschreibung
        va = variableA.getBeschreibung();
        vb = variableB.getBeschreibung();
        checkDiff(variableA, variableB, "Beschreibung", va, vb, diffResults, config);
        // Dimension
        va = variableA.getDimension();
        vb = variableB.getDimension();
        checkDiff(variableA, variableB, "Dimension", va, vb, diffResults, config);
        // Kommentar
        va = variableA.getKommentar();
        vb = variableB.getKommentar();
        checkDiff(variableA, variableB, "Kommentar", va, vb, diffResults, config);
        // L\u00e4nge
        la = variableA.getLaenge();
        lb = variableB.getLaenge();
        checkDiff(variableA, variableB, "L\u00e4nge", la, lb, diffResults, config);
        // Liste
        ba = variableA.getListe();
        bb = variableB.getListe();
        checkDiff(variableA, variableB, "Liste", ba, bb, diffResults, config);
        // Name
        va = variableA.getName();
        vb = variableB.getName();
        checkDiff(variableA, variableB, "Name", va, vb, diffResults, config);
        // Persistent
        ba = variableA.getPersistent();
        bb = variableB.getPersistent();
        checkDiff(variableA, variableB, "Persistent", ba, bb, diffResults, config);
        // Status
        la = variableA.getStatus();
        lb = variableB.getStatus();
        checkDiff(variableA, variableB, "Status", la, lb, diffResults, config);
        // Typ
        la = variableA.getTyp();
        lb = variableB.getTyp();
        checkDiff(variableA, variableB, "Typ", la, lb, diffResults, config);
        return diffResults;
    }

    /**
     * Generic comparison for any MetaElement pair, and the one addDiffResultsToNode always calls.
     * Both elements must be non-null because getClass is called on each.
     */
    public static List diffElement(MetaElement elementA, MetaElement elementB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        // --------------------------------------------------------------------------------------------------------------
        // Unterscheiden sich die Typen wird differiert.
        // --------------------------------------------------------------------------------------------------------------
        if (elementA.getClass() == elementB.getClass())
        {
            // --------------------------------------------------------------------------------------------------------------
            // IDs vergleichen.
            // --------------------------------------------------------------------------------------------------------------
            if (config.isCheckId())
            {
                // Only elements of exactly the same runtime class are compared attribute by
                // attribute; a subclass instance against its parent class counts as a type change.
                // The ID is compared only when the config enables it.
                String aId = elementA.getId();
                String bId = elementB.getId();

                // A's ID leads: if A has no ID nothing is reported even when B has one, while A
                // with "x" and B with null fails equals and reports a change from "x" to null.
                if (aId != null && !aId.equals(bId))
                {
                    DiffResult diffResult = new DiffResultElementChanged(elementA, elementB, "ID", aId, bId, DiffElement.getDiffElement(elementA).getDtChanged(), config.getContextType());
                    diffResults.add(diffResult);
                }
            }

            // --------------------------------------------------------------------------------------------------------------
            // Spezifische Informationen des dom-Elements vergleichen.
            // --------------------------------------------------------------------------------------------------------------
            if (elementA instanceof MetaWelmetiaObjekt)
            {
                // The cast of B cannot fail because both classes are identical at this point.
                MetaWelmetiaObjekt objA = (MetaWelmetiaObjekt) elementA;
                MetaWelmetiaObjekt objB = (MetaWelmetiaObjekt) elementB;
                // The static types select the MetaWelmetiaObjekt overload, not this one, so there
                // is no recursion. Its shared name, description and comment results come before
                // the type-specific results from the diff function obtained through DiffElement
                // for A.
                diffResults.addAll(diffElement(objA, objB, config));
            }

            // --------------------------------------------------------------------------------------------------------------
            // Dom-type spezifischen vergleich durchf\u00fchren.
            // --------------------------------------------------------------------------------------------------------------
            diffResults.addAll(DiffElement.getDiffElement(elementA).getDiffFunction().diff(elementA, elementB, config));
        }
        // --------------------------------------------------------------------------------------------------------------
        // Ungleiche typen!
        // --------------------------------------------------------------------------------------------------------------
        else
        {
            // Different classes produce one TypeChanged result with value 1, and nothing else is
            // compared, IDs included.
            DiffResultElementTypeChanged diffResult = new DiffResultElementTypeChanged(elementA, elementB, 1, config.getContextType());
            diffResults.add(diffResult);
        }

        // --------------------------------------------------------------------------------------------------------------
        // Ergebnis-Liste zur\u00fcckgeben.
        // --------------------------------------------------------------------------------------------------------------
        return diffResults;
    }


    // ######################################################################################################################
    // PL-Elemente...
    // ######################################################################################################################
    public static List diffElement(MetaPLMaterial materialA, MetaPLMaterial materialB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        return diffResults;
    }

    public static List diffElement(MetaAuspraegungsgruppe gruppeA, MetaAuspraegungsgruppe gruppeB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        return diffResults;
    }

    /**
     * Compares a characteristic value's attributes; its getBezeichnung value is reported under the
     * label "Text".
     */
    public static List diffElement(MetaPLAuspraegung auspraegungA, MetaPLAuspraegung auspraegungB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }
        String va = null;
        String vb = null;

        // Auspr\u00e4gung
        va = auspraegungA.getName();
        vb = auspraegungB.getName();
        checkDiff(auspraegungA, auspraegungB, "Auspr\u00e4gung", va, vb, diffResults, config);

        // Kode
        va = auspraegungA.getKode();
        vb = auspraegungB.getKode();
        checkDiff(auspraegungA, auspraegungB, "Kode", va, vb, diffResults, config);

        // Kurztext
        va = auspraegungA.getKurztext();
        vb = auspraegungB.getKurztext();
        checkDiff(auspraegungA, auspraegungB, "Kurztext", va, vb, diffResults, config);

        // Langtext
        va = auspraegungA.getLangtext();
        vb = auspraegungB.getLangtext();
        checkDiff(auspraegungA, auspraegungB, "Langtext", va, vb, diffResults, config);

        // Text
        va = auspraegungA.getBezeichnung();
        vb = auspraegungB.getBezeichnung();
        checkDiff(auspraegungA, auspraegungB, "Text", va, vb, diffResults, config);

        // Tooltip
        va = auspraegungA.getTooltip();
        vb = auspraegungB.getTooltip();
        checkDiff(auspraegungA, auspraegungB, "Tooltip", va, vb, diffResults, config);

        return diffResults;
    }


    /**
     * Compares the attributes shared by every MetaWelmetiaObjekt; the generic overload calls this
     * for each such pair before the type-specific comparison.
     */
    public static List diffElement(MetaWelmetiaObjekt objektA, MetaWelmetiaObjekt objektB, DiffConfig config)
    {
        List diffResults = new java.util.LinkedList();
        if (config == null)
        {
            config = new DiffConfig();
        }

        String va = null;
        String vb = null;

        // Beschreibung
        va = objektA.getBeschreibung();
        vb = objektB.getBeschreibung();
        checkDiff(objektA, objektB, "Beschreibung", va, vb, diffResults, config);

        // Kommentar
        va = objektA.getKommentar();
        vb = objektB.getKommentar();
        checkDiff(objektA, objektB, "Kommentar", va, vb, diffResults, config);

        // Name
        va = objektA.getName();
        vb = objektB.getName();
        checkDiff(objektA, objektB, "Name", va, vb, diffResults, config);

        return diffResults;
    }

    /**
     * Two non-null strings are compared with case-sensitive equals; otherwise null and "" count as
     * the same empty value. Examples: null versus "" gives no difference, null versus "a" does,
     * and " " versus "" does too, since nothing is trimmed.
     */
    private static boolean attributeDiffers(String attributeA, String attributeB)
    {
        boolean differs = false;
        if (attributeA != null && attributeB != null)
        {
            differs = !attributeA.equals(attributeB);
        }
        else
        {
            // Here at least one side is null, so the result is true only when the other side is
            // non-empty.
            differs = isEmpty(attributeA) != isEmpty(attributeB);
        }
        return differs;
    }

    /**
     * Boolean variant: a change is stored as the strings "true" and "false".
     */
    private static void checkDiff(MetaElement elementA, MetaElement elementB, String eigenschaft, boolean valuea, boolean valueb, List diffResults, DiffConfig config)
    {
        if (valuea != valueb)
        {
            DiffResult diffResult = createChangedResult(elementA, elementB, eigenschaft, String.valueOf(valuea), String.valueOf(valueb), config);
            diffResults.add(diffResult);
        }
    }

    /**
     * Long variant: narrower numeric attributes are widened by the call, so the stored strings are
     * their plain decimal values.
     */
    private static void checkDiff(MetaElement elementA, MetaElement elementB, String eigenschaft, long valuea, long valueb, List diffResults, DiffConfig config)
    {
        if (valuea != valueb)
        {
            DiffResult diffResult = createChangedResult(elementA, elementB, eigenschaft, String.valueOf(valuea), String.valueOf(valueb), config);
            diffResults.add(diffResult);
        }
    }

    /**
     * String variant: the raw values are stored, so a result may hold null for one side when the
     * other is non-empty.
     */
    private static void checkDiff(MetaElement elementA, MetaElement elementB, String eigenschaft, String valuea, String valueb, List diffResults, DiffConfig config)
    {
        if (attributeDiffers(valuea, valueb))
        {
            DiffResult diffResult = createChangedResult(elementA, elementB, eigenschaft, valuea, valueb, config);
            diffResults.add(diffResult);
        }
    }

    private static DiffResultElementChanged createChangedResult(MetaElement metaA, MetaElement metaB, String eigenschaft, String valuea, String valueb, DiffConfig config)
    {
        // The change type code comes from the DiffElement entry for A's element; when called from
        // the generic overload, B has the same class.
        return new DiffResultElementChanged(metaA, metaB, eigenschaft, valuea, valueb, DiffElement.getDiffElement(metaA).getDtChanged(), config.getContextType());
    }

    /**
     * Returns the name of the first listed type the element is an instance of, checking
     * MetaWelmetiaObjekt first; a null element or an unlisted type yields null.
     */
    public static String getMetaElementName(MetaElement element)
    {
        String label = null;

        if (element != null)
        {
            if (element instanceof MetaWelmetiaObjekt)
            {
                label = ((MetaWelmetiaObjekt) element).getName();
            }
            else if (element instanceof MetaPLParameter)
            {
                label = ((MetaPLParameter) element).getName();
            }
            else if (element instanceof MetaPLInitwert)
            {
                label = ((MetaPLInitwert) element).getName();
            }
            else if (element instanceof MetaPLVariable)
            {
                label = ((MetaPLVariable) element).getName();
            }
            else if (element instanceof MetaPLAuspraegung)
            {
                label = ((MetaPLAuspraegung) element).getName();
            }
            else if (element instanceof MetaTBMaterialReferenz)
            {
                label = ((MetaTBMaterialReferenz) element).getName();
            }
        }

        return label;
    }

    // ######################################################################################################################
    // Helfer
    // ######################################################################################################################
    private static boolean isEmpty(String s)
    {
        // Treats null and a zero-length string the same; whitespace-only strings are not empty.
        return s == null || (s.length() == 0);
    }

    /**
     * Maps kind code 1 and 2 to their labels; every other value, including 0 and negatives, gives
     * "undefiniert".
     */
    private static String getTBFeldArtAsString(short art)
    {
        String vb;
        switch (art)
        {
            case 1:
                vb = "Themenbereich";
                break;
            case 2:
                vb = "Merkmal";
                break;
            default:
                vb = "undefiniert";
                break;
        }
        return vb;
    }

    /**
     * Joins the names of the main reference fields in list order with '.' between them, and no
     * separator before the first.
     */
    private static String getHauptbezugsfeldAsString(MetaCustomPruefung pruefung)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pruefung.sizeOfHauptBezugsfeld(); i++)
        {
            // The separator goes before every name except the first, so one field yields just its
            // name without a dot.
            if (i > 0)
            {
                sb.append('.');
            }
            sb.append(pruefung.getFromHauptBezugsfeld(i).getName());
        }
        return sb.toString();
    }

    /**
     * Blocks instantiation; every member is static.
     */
    private EdtDiffFacade()
    {
    }

}
