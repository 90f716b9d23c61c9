/*
 * Builds a table of field descriptors by walking a Themenbereich tree with the visitor callbacks,
 * then resolves dotted, optionally indexed field names against that table. The constructor starts
 * the walk. visitTBFeld records the current field and descends into its class. A Merkmal class
 * yields a leaf descriptor, and a nested Themenbereich yields a group descriptor whose own
 * children are visited under a pushed namespace. Each descriptor is stored under its dot-joined
 * hierarchy name. Index prefix, suffix and base only affect name parsing and formatting, so they
 * can be changed after construction.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * Hilfsbibliothek, um auf Themenbereichfelder und Variablen zuzugreifen.
 */
public class TBFieldDescriptorFactory extends AbstractElementVisitor implements FieldDescriptorFactory {
    /**
     * Passed to every FeldDeskriptorExt created here and shared by all instances; nothing in this
     * class adds entries to it.
     */
    private static final Hashtable MAPPINGS;
    static {
        MAPPINGS = new Hashtable();
    }

    /** Die FeldDeskriptoren, abgelegt unter ihrem Hierarchienamen. */
    private HashMap typeDescriptors;

    /** Die aktuelle Namenshierarchie w\u00e4hrend des Besuchs der Themenbereiche. */
    private Stack hierarchy = new Stack();

    /** Das aktuell besuchte TB-Feld. */
    private MetaTBFeld currentTBFeld;

    /** Zeichenfolge vor jedem Index im Feldnamen. */
    private String indexPrefix = "#";

    /** Zeichenfolge nach jedem Index im Feldnamen. */
    private String indexSuffix = "";

    /** Wert, der im Feldnamen dem Index 0 entspricht. */
    private int indexBase = 0;

    /**
     * Only works when the given object is a MetaCustomPlausibilisierung, because the cast would
     * otherwise throw ClassCastException; the walk starts at its root Themenbereich.
     */
    public TBFieldDescriptorFactory(MetaPlausibilisierung plausi) {
        this(((MetaCustomPlausibilisierung) plausi).rootThemenbereich());
    }

    public TBFieldDescriptorFactory(MetaThemenbereich tb) {
        typeDescriptors = new HashMap();
        hierarchy = new Stack();
        indexPrefix = "#";
        indexSuffix = "";
        indexBase = 0;
        if (tb != null) {
            // The whole table is filled here, during construction; with a null area the factory
            // stays empty and every lookup of a name throws NoSuchFieldException.
            tb.accept(this);
        }
    }

    public void setIndexPrefix(String indexPrefix) {
        this.indexPrefix = indexPrefix;
    }

    public String getIndexPrefix() {
        return indexPrefix;
    }

    public void setIndexSuffix(String indexSuffix) {
        this.indexSuffix = indexSuffix;
    }

    public String getIndexSuffix() {
        return indexSuffix;
    }

    public void setIndexBase(int indexBase) {
        this.indexBase = indexBase;
    }

    public int getIndexBase() {
        return indexBase;
    }

    /**
     * Liefert den entsprechenden Feldbeschreiber.
     * 
     * @throws NoSuchFieldException
     */
    public FeldDeskriptorImpl getFieldDescriptor(String fieldName) throws NoSuchFieldException {
        // Null or empty names return null instead of throwing.
        FeldDeskriptorImpl fieldDescriptor = null;
        if ((fieldName != null) && (fieldName.length() > 0)) {
            // Each dotted part is resolved relative to the descriptor produced for the previous
            // part, so the result is the descriptor of the last part, chained to its predecessors.
            String p[] = fieldName.split("\\.");
            String name;
            int indices[];
            int iIndex;
            for (int i = 0; i < p.length; i++) {
                iIndex = p[i].indexOf(indexPrefix);
                // The test is greater than zero rather than at least zero, so a part that begins
                // with the prefix is taken as a plain name.
                if (iIndex > 0) { // Index deklariert?
                    name = p[i].substring(0, iIndex);
                    // The suffix is cut from the end of the part, e.g. with prefix "[" and suffix
                    // "]", "a[2][3]" gives name "a" and the string "2][3" for parseIndices.
                    indices = parseIndices(p[i].substring(iIndex + indexPrefix.length(), p[i].length()
                            - indexSuffix.length()));
                } else { // kein Index
                    name = p[i];
                    indices = null;
                }
                fieldDescriptor = getFieldDecriptor(name, indices, fieldDescriptor);
            }
        }
        return fieldDescriptor;
    }

    /**
     * Rekonstruiert den Hierarchienamen zu einem Feld. Hierbei werden die Indizes mit Index-Pr\u00e4fix und -Suffix
     * versehen und um die Index-Basis verschoben.
     */
    public String getFieldName(FeldDeskriptorInterface field) {
        // Walks from the field up through its predecessors and prepends each level, so the root
        // ends up first; this is the inverse of getFieldDescriptor.
        StringBuffer sb = new StringBuffer();
        while (field != null) {
            if (sb.length() > 0) {
                sb.insert(0, '.');
            }
            if ((field.getIndizes() != null) && (field.getIndizes().length > 0)) {
                // Indices are inserted in reverse so they read in order: with prefix "[", suffix
                // "]", base 1 and indices {1,2}, the result is "[2][3]" before the field name.
                for (int i = (field.getIndizes().length - 1); i >= 0; i--) {
                    sb.insert(0, indexSuffix);
                    sb.insert(0, field.getIndizes()[i] + indexBase);
                    sb.insert(0, indexPrefix);
                }
            }
            sb.insert(0, field.getFeldNameTB());
            field = field.getVorgaenger();
        }
        return sb.toString();
    }

    /**
     * Joins the namespace stack with a trailing dot, e.g. ["a","b"] gives "a.b.", so callers can
     * append a name directly to form the table key.
     */
    private String getHierarchy() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hierarchy.size(); i++) {
            sb.append(hierarchy.get(i));
            sb.append(".");
        }
        return sb.toString();
    }

    /**
     * Joins the stack without a trailing dot, which matches the key visitThemenbereich used when
     * it stored the enclosing group, e.g. "a.b"; returns null at the top level.
     */
    private FeldDeskriptor getParentFieldDescriptor() {
        FeldDeskriptor result;
        if (hierarchy.isEmpty()) {
            result = null;
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hierarchy.size(); i++) {
                sb.append(hierarchy.get(i));
                if (i < (hierarchy.size() - 1)) {
                    sb.append(".");
                }
            }
            result = (FeldDeskriptor) typeDescriptors.get(sb.toString());
        }
        return result;
    }

    /**
     * The shared separator is suffix followed by prefix, quoted so that regex characters in either
     * are matched literally. Each number has the base subtracted, so "2][3" with base 1 yields
     * {1,2}. Non-numeric text throws NumberFormatException.
     */
    private int[] parseIndices(String s) {
        String p[] = s.split(Pattern.quote(indexSuffix + indexPrefix));
        int result[] = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            result[i] = Integer.parseInt(p[i]) - indexBase;
        }
        return result;
    }

    /**
     * The hierarchy argument must already end with a dot, as built by getFieldDecriptor; an empty
     * hierarchy looks up the bare name.
     */
    private FeldDeskriptor getTypeDescriptor(String feldname, String hierarchie) throws NoSuchFieldException {
        String s;
        if ((hierarchie != null) && (hierarchie.length() > 0)) {
            s = hierarchie + feldname;
        } else {
            s = feldname;
        }
        if (typeDescriptors.containsKey(s)) {
            return (FeldDeskriptor) typeDescriptors.get(s);
        } else {
            throw new NoSuchFieldException(feldname);
        }
    }

    /**
     * The first call arrives with no current field, so the root area itself gets no descriptor and
     * its children are keyed without a prefix. Nested areas are entered through visitTBFeld, which
     * has already set currentTBFeld.
     */
    @Override
    public void visitThemenbereich(MetaThemenbereich metaThemenbereich) {
        MetaCustomThemenbereich tb = (MetaCustomThemenbereich) metaThemenbereich;

        if (currentTBFeld == null) { // Root-ThemenbereichFeld? ignorieren!
            visitElements(tb.getFelder());
            visitElements(tb.getVariablen());
            visitElements(tb.getInitialisierungswerte());
        } else {
            // Registers the group before descending so that getParentFieldDescriptor can find it
            // for every child while the namespace below is pushed; 7 is the same value the
            // switches fall back to by default.
            typeDescriptors.put(getHierarchy() + currentTBFeld.getName(), new FeldDeskriptorExt(MAPPINGS, currentTBFeld
                    .getName(), getParentFieldDescriptor(), 7, ((MetaCustomTBFeld) currentTBFeld)
                    .dimensions(), getDisplayName((MetaCustomTBFeld) currentTBFeld)));

            // Push and pop must stay paired around the child visits, otherwise keys of later
            // siblings would carry a wrong prefix.
            enterSubNamespace(currentTBFeld.getName());
            visitElements(tb.getFelder());
            visitElements(tb.getVariablen());
            visitElements(tb.getInitialisierungswerte());
            leaveSubNamespace();
        }
    }

    /**
     * Only sets the context; the descriptor itself is created by the callback of the field's
     * class. A field without a class gets no table entry.
     */
    @Override
    public void visitTBFeld(MetaTBFeld metaFeld) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld) metaFeld;

        currentTBFeld = metaFeld;
        if (metaFeld.getKlasse() != null) {
            feld.getKlasse().accept(this);
        }
    }

    /**
     * The type codes map one to one onto the codes used in the two switches below, except that
     * only here does 6 map to 8.
     */
    @Override
    public void visitMerkmal(MetaMerkmal merkmal) {
        // Merkmalstyp auf den Feldtyp des Deskriptors abbilden
        int type;
        switch (merkmal.getTyp()) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
            case 4:
                type = 5;
                break;
            case 5:
                type = 0;
                break;
            case 6:
                type = 8;
                break;
            case 7:
                type = 4;
                break;
            default:
                type = 7;
        }

        int dimensions[];
        // Multiple-answer fields get a single dimension computed by CodegenUtil instead of the
        // field's declared dimensions.
        if (currentTBFeld.getMehrfachantworten()) {
            dimensions = new int[] { CodegenUtil.getMehrfachantwortTbFieldDimension(currentTBFeld) };
        } else {
            dimensions = ((MetaCustomTBFeld) currentTBFeld).dimensions();
        }

        FeldDeskriptorExt typeDescriptor = new FeldDeskriptorExt(MAPPINGS, currentTBFeld.getName(),
                getParentFieldDescriptor(), type, merkmal.getMaske(), dimensions, getDisplayName((MetaCustomTBFeld) currentTBFeld));
        typeDescriptor.setMehrfachantwort(currentTBFeld.getMehrfachantworten());
        typeDescriptors.put(getHierarchy() + currentTBFeld.getName(), typeDescriptor);
    }

    /**
     * Variables are stored in the current namespace. The Merkmal type mapping is reused, except
     * that code 6 falls to the default and codes 3 and 4 get the "TT.MM.JJJJ" mask. The display
     * name is a fixed marker rather than a label.
     */
    @Override
    public void visitPLVariable(MetaPLVariable variable) {
        int type;
        String mask = null;

        switch (variable.getTyp()) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
            case 4:
                type = 5;
                mask = "TT.MM.JJJJ";
                break;
            case 5:
                type = 0;
                break;
            case 7:
                type = 4;
                break;
            default:
                type = 7;
        }

        typeDescriptors.put(getHierarchy() + variable.getName(), new FeldDeskriptorExt(MAPPINGS, variable.getName(),
                getParentFieldDescriptor(), type, mask, ((MetaCustomVariable) variable).dimensions(), "###PL-VARIABLE###"));
    }

    /**
     * Same mapping and key scheme as visitPLVariable, applied to initial values.
     */
    @Override
    public void visitPLInitwert(MetaPLInitwert initwert) {
        int type;
        String mask = null;

        switch (initwert.getTyp()) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
            case 4:
                type = 5;
                mask = "TT.MM.JJJJ";
                break;
            case 5:
                type = 0;
                break;
            case 7:
                type = 4;
                break;
            default:
                type = 7;
        }

        typeDescriptors.put(getHierarchy() + initwert.getName(), new FeldDeskriptorExt(MAPPINGS, initwert.getName(),
                getParentFieldDescriptor(), type, mask, ((MetaCustomInitwert) initwert).dimensions(), "###PL-VARIABLE###"));
    }

    /**
     * Strategie f\u00fcr den Anzeigenamen eines Feldes. <li>Erste Priorit\u00e4t: Freitext. <li>Zweite Priorit\u00e4t: Merkmalsbezeichnung,
     * wenn vorhanden. <li>Dritte Priorit\u00e4t: Feldname.
     * 
     * @return den Anzeigenamen
     */
    public static String getDisplayName(MetaCustomTBFeld feld) {
        // Each step only applies while the name so far is null or empty, so an empty label falls
        // through to the Merkmal label and then to the field name.
        String displayName = feld.getBezeichnung();
        if ((displayName == null || displayName.length() == 0) && (feld.getKlasse() instanceof MetaCustomMerkmal)) {
            displayName = ((MetaCustomMerkmal) feld.getKlasse()).getBezeichnung();
        }
        if (displayName == null || displayName.length() == 0) {
            displayName = feld.getName();
        }
        return displayName;
    }

    /**
     * Namespaces live only during the walk in the constructor; after it the stack is empty again.
     */
    private void enterSubNamespace(String namespace) {
        hierarchy.push(namespace);
    }

    private String leaveSubNamespace() {
        return (String) hierarchy.pop();
    }

    /**
     * Liefert einen auf das aktuelle Feld adaptierten Feldbeschreiber.
     * 
     * @throws NoSuchFieldException
     */
    @Override
    public FeldDeskriptorImpl getFieldDecriptor(String name, int[] indices, FeldDeskriptorImpl parent)
            throws NoSuchFieldException {
        // Builds the key prefix from the parent chain, root first, e.g. chain c to b to a yields
        // "a.b.c."; the parents' indices are ignored, so every element of an array shares one type
        // descriptor.
        StringBuffer typeKey = new StringBuffer();
        FeldDeskriptorImpl aktParent = parent;
        if (aktParent != null) {
            Stack parents = new Stack();
            // Stops at the root and pushes the levels below it; popping then visits them top-down.
            while (aktParent.getVorgaenger() != null) {
                parents.push(aktParent);
                aktParent = (FeldDeskriptorImpl) aktParent.getVorgaenger();
            }
            while (!parents.isEmpty()) {
                typeKey.append(aktParent.getFeldNameTB());
                typeKey.append('.');
                aktParent = (FeldDeskriptorImpl) parents.pop();
            }
            // The loop appends every level above the direct parent, so the parent itself is
            // appended here.
            typeKey.append(aktParent.getFeldNameTB());
            typeKey.append('.');
        }

        // Wraps the shared type descriptor with these indices and the given parent; unknown names
        // throw NoSuchFieldException from getTypeDescriptor.
        return new GenericFieldDescriptor(getTypeDescriptor(name, typeKey.toString()), indices, parent);
    }

}
