/*
 * Static helpers for code generation that query and format the meta structure tree of an
 * MetaPlausibilisierung: display strings for value ranges and names, searches over
 * MetaThemenbereich fields, counts of MetaPLAuspraegung leaves, and replacing a program that has
 * hierarchical functions with a converted one. Most searches build an anonymous visitor whose
 * visitThemenbereich visits the fields, and whose visitTBFeld either checks the field's class or
 * descends into it through accept(this). The boolean searches stop at the first hit by throwing
 * the private ElementFound exception, and the calling method catches it and returns true. No
 * static state is kept, and result collections and visitors are created anew on each call.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.codegen.pl.HierarchicalCodeConverter;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * The class holds only static methods and two private nested types, so it is used without creating
 * instances.
 */
public class CodegenUtil
{

    /**
     * Anzeigbare Zeichenkette zum Wertebereich eines Merkmals erzeugen.
     */
    public static String getValueSpaceAsString(MetaCustomMerkmal merkmal)
    {
        // The text comes from one of two sources. If getKlasseWertebereich is set, the
        // MetaAuspraegung entries are used; otherwise the raw getWertebereich string is used. An
        // empty buffer leads to null rather than an empty string.
        StringBuffer buffer = new StringBuffer();
        if (merkmal.getKlasseWertebereich() != null) {
            // The count chooses the format: with at most three entries each one is shown as "key -
            // short text", and with more entries only the keys are listed, cut off at about 40
            // characters.
            int num =
                merkmal.getKlasseWertebereich().getAuspraegungsComps().sizeOfAuspraegungen();
            if (num > 0) {
                Iterator iter =
                    merkmal.getKlasseWertebereich().getAuspraegungsComps().getAuspraegungen();
                while (iter.hasNext()) {
                    MetaAuspraegung auspraegung = (MetaAuspraegung) iter.next();
                    buffer.append(auspraegung.getFachschluessel());
                    if (num <= 3) {
                        buffer.append(" - ");
                        buffer.append(auspraegung.getKurztext());
                    }
                    else {
                        // The check runs after the current key has been appended, so the text can
                        // pass 40 characters before " ..." is added. The break skips the
                        // separator, so no trailing ", " appears before the dots.
                        if (buffer.length() > 40) {
                            buffer.append(" ...");
                            break;
                        }
                    }
                    if (iter.hasNext()) buffer.append(", ");
                }
            }
        }
        else if (merkmal.getWertebereich() != null && merkmal.getWertebereich().length() > 0) {
            // The raw range is rewritten into interval notation. Each two-character marker becomes
            // a comparison: "--" gives "< x <", "++" gives "<= x <=", "+-" gives "<= x <" and "-+"
            // gives "< x <=". Example: "1++5" gives "1", then " <= x <= " for the marker, then
            // "5", so the result is "1 <= x <= 5".
            String wertebereich = "";
            for (int i = 0; i < merkmal.getWertebereich().length(); i++) {
                // The markers are tested before the single-character branch, so a '+' or '-' that
                // belongs to a marker is never copied as it stands.
                if (merkmal.getWertebereich().startsWith("--", i)) {
                    if (!wertebereich.endsWith(" ")) wertebereich += " ";
                    wertebereich += "< x < ";
                    // This skips the marker's second character; together with the loop's own i++
                    // the scan resumes right after the marker.
                    ++i;
                }
                else if (merkmal.getWertebereich().startsWith("++", i)) {
                    if (!wertebereich.endsWith(" ")) wertebereich += " ";
                    wertebereich += "<= x <= ";
                    ++i;
                }
                else if (merkmal.getWertebereich().startsWith("+-", i)) {
                    if (!wertebereich.endsWith(" ")) wertebereich += " ";
                    wertebereich += "<= x < ";
                    ++i;
                }
                else if (merkmal.getWertebereich().startsWith("-+", i)) {
                    if (!wertebereich.endsWith(" ")) wertebereich += " ";
                    wertebereich += "< x <= ";
                    ++i;
                }
                else {
                    char charAtI = merkmal.getWertebereich().charAt(i);
                    // Runs of spaces collapse into one. No space is added right after a marker,
                    // because the marker text already ends with one.
                    if (charAtI == ' ') {
                        if (!wertebereich.endsWith(" ")) wertebereich += " ";
                    }
                    else {
                        wertebereich += charAtI;
                    }
                }
            }
            // Long results are shortened at commas. Trimmed parts are appended while the buffer is
            // under 40 characters. The ", " is appended before the length check, so a shortened
            // result ends in ", ...".
            if (wertebereich.length() > 40) {
                String[] bereiche = wertebereich.split(",");
                for (int i = 0; i < bereiche.length; i++) {
                    if (i > 0) buffer.append(", ");
                    if (buffer.length() < 40) {
                        buffer.append(bereiche[i].trim());
                    }
                    else {
                        buffer.append("...");
                        break;
                    }
                }
            }
            else {
                buffer.append(wertebereich);
            }
        }
        return (buffer.length() > 0 ? buffer.toString() : null);
    }



    /**
     * Ermittele den Anzeigetext fuer ein Merkmal.
     * 
     * @return Anzeigetext für das Merkmal, Namen des Merkmals falls kein Anzeigetext
     *         vorhanden ist
     */
    public static String getDisplayName(TextResource textResource, MetaCustomMerkmal merkmal)
    {
        // An empty display text counts as missing, in the same way as null.
        String displayName = textResource.getBezeichnung(merkmal);
        if (displayName == null || displayName.length() == 0) {
            displayName = merkmal.getName();
        }
        return displayName;
    }

    public static String getDisplayName(TextResource textResource, MetaCustomTBFeld feld)
    {
        // Lookup order: the field's own text first, then the text of its MetaCustomMerkmal class
        // if it has one, and finally the field name.
        String displayName = textResource.getBezeichnung(feld);
        if (displayName == null || displayName.length() == 0) {
            if (feld.getKlasse() instanceof MetaCustomMerkmal) {
                displayName = textResource.getBezeichnung((MetaCustomMerkmal) feld.getKlasse());
                if (displayName == null || displayName.length() == 0) {
                    displayName = feld.getName();
                }
            }
            else {
                displayName = feld.getName();
            }
        }
        return displayName;
    }

    /**
     * Suche alle von der gegebenen Plausibilisierung verwendeten Materialien.
     */
    public static MetaPLMaterial[] getUsedMaterials(MetaPlausibilisierung plausi)
    {
        // A Vector keeps the order in which materials are found. The contains check (equals) keeps
        // each material only once.
        final Vector usedMaterials = new Vector();

        MetaElementVisitor traverser = new Traverser() {
            public void visitThemenbereich(MetaThemenbereich aTb)
            {
                // Material references are visited before the inherited handling of the
                // MetaThemenbereich continues through super.
                visitElements(aTb.getMaterialreferenzen());
                super.visitThemenbereich(aTb);
            }
            public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject)
            {
                if (!usedMaterials.contains(anObject.getMaterialbeschreibung())) usedMaterials.add(anObject.getMaterialbeschreibung());
            }
        };

        plausi.accept(traverser);
        // Passing a typed zero-length array makes toArray return MetaPLMaterial[]. If nothing was
        // found, the result is an empty array.
        return (MetaPLMaterial[]) usedMaterials.toArray(new MetaPLMaterial[] {});
    }


    public static boolean referencedByUsedMaterial(MetaPlausibilisierung plausi, final MetaThemenbereich tb)
    {
        boolean referencedByMaterial = false;

        // Both casts require tb to be a MetaCustomThemenbereich. Any other MetaThemenbereich type
        // causes a ClassCastException. A MetaThemenbereich that neither describes nor is
        // referenced by a material returns false without any materials being collected.
        if (((MetaCustomThemenbereich)tb).describesMaterial() || ((MetaCustomThemenbereich)tb).referencedByMaterial()) {

            MetaPLMaterial[] usedMaterials = getUsedMaterials(plausi);
            if (usedMaterials != null && usedMaterials.length > 0) {

                // For each used material, the code first compares its MetaThemenbereich with tb by
                // identity. It then traverses from that MetaThemenbereich and looks for tb
                // anywhere below it.
                for (int i = 0; i < usedMaterials.length && !referencedByMaterial; i++) {
                    // Direkte Beschreibung durch ein verwendetes-Material?
                    if (usedMaterials[i].getThemenbereich() == tb) {
                        referencedByMaterial = true;
                        break;
                    }
                    // Der Themenbereich ist an beliebiger Stelle referenziert / referenzierend?
                    Traverser traverser = new Traverser() {
                        public void visitThemenbereich(MetaThemenbereich aTb) {
                            if (aTb == tb) {
                                // Throwing here aborts the whole traversal at the first identical
                                // MetaThemenbereich. The catch below turns this into a result of
                                // true.
                                throw new ElementFound();
                            }
                            super.visitThemenbereich(aTb);
                        }
                    };
                    try {
                        // Materials without a MetaThemenbereich are skipped, which avoids calling
                        // accept on null.
                        if (usedMaterials[i].getThemenbereich() != null) {
                            usedMaterials[i].getThemenbereich().accept(traverser);
                        }
                    } catch (ElementFound e) {
                        referencedByMaterial = true;
                        break;
                    }
                }
            }
        }

        return referencedByMaterial;
    }
    
    
    /** maskiere einen String, der als String-Literal
     *  benutzt werden soll. Dabei werden Hochkommata
     *  mit einem backslash maskiert 
     */
    public static String getEscapedStringLiteral(String value) {
        // A null input is passed through as null.
        if (value == null) return null;
        StringBuffer escapedValue = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length ; i++) {
            switch (chars[i]) {
                // Only the single quote is escaped, with one backslash in front of it. Example:
                // it's becomes it\'s. Every character, including the quote, is then appended
                // unchanged.
                case '\'' :
                    escapedValue.append("\\");                
            }
            escapedValue.append(chars[i]);
            
        }
        return escapedValue.toString();
    }
    

    /**
     * Enthaelt der Meta-Strukturbaum eine der Funktionen
     * <ul>
     * <li><i>fuer alle</i>-Operator</li>
     * <li>With/Numof-Operatoren</li>
     * <li>Bereiche mit Wertzuweisungen</li>
     * </ul>
     * ?
     */
    public static boolean containsHierarchicalCode(MetaFactor operand)
    {
        // Only the indices of array accesses are checked. An index counts as hierarchical if its
        // adapted object is a for-each index operator, a with operator or a range series.
        Traverser traverser = new Traverser() {
            public void visitArrayAccess(MetaArrayAccess anArrayAccess)
            {
                // A null index iterator is treated as an access without indices.
                for (Iterator iter = anArrayAccess.indices(); (iter != null && iter.hasNext());) {
                    MetaFactor index = (MetaFactor) iter.next();
                    if ((index.adaptedObject() instanceof MetaForEachIndexOperator)
                        || (index.adaptedObject() instanceof MetaWithOperator)
                        || (index.adaptedObject() instanceof MetaRangeSeries)) {
                        throw new ElementFound();
                    }
                }
            }
        };
        boolean hierarchicalCodeFound = false;
        try {
            operand.accept(traverser);
        }
        catch (ElementFound t) {
            // The traversal was aborted by the first hierarchical index it found.
            hierarchicalCodeFound = true;
        }

        return hierarchicalCodeFound;
    }

    /**
     * Konvertiere einen Plausi-Code-Baum, der hierarchische Konstrukte aufweist
     * in einen Strukturbaum, der nur flachen Code enthaelt, so weit dies
     * moeglich ist.
     * 
     * @param program erhält ein zur Konvertierung vorgesehenes Programm
     * @return MetaProgram
     */
    public static MetaProgram convertProgramWithHierarchicalCode(MetaProgram program)
    {
        MetaProgram programWithoutHierarchicalCode = null;
        // A program without hierarchical functions is returned unchanged, as the same instance.
        if (program.containsHierarchicalFunction()) {
            HierarchicalCodeConverter converter = new HierarchicalCodeConverter();
            // The converter's output is turned into a new MetaProgram by Helper.metaStructureFor.
            // The original program object is not returned on this path.
            programWithoutHierarchicalCode = Helper.metaStructureFor(converter.generate(program));
            // Name, context infos and the four permission flags are copied, so the converted
            // program keeps the settings of the original.
            programWithoutHierarchicalCode.setName(program.name());

            // bleibt gleich
            programWithoutHierarchicalCode.setContextInfos(program.contextInfos());
            programWithoutHierarchicalCode.setCanHaveSelfAccess(program.isCanHaveSelfAccess());
            programWithoutHierarchicalCode.setHasToReturnValue(program.isHasToReturnValue());
            programWithoutHierarchicalCode.setPlausiStatementsAllowed(program.isPlausiStatementsAllowed());
            programWithoutHierarchicalCode.setCanHaveIndexOperator(program.isCanHaveIndexOperator());

            // Parameter des urspruenglichen Programms uebernehmen
            for (Iterator params = program.parameters(); params.hasNext();) {
                // Parameters are added in the order in which the original program yields them.
                programWithoutHierarchicalCode.addParameter((MetaProgramParameter) params.next());
            }
            
        }
        else {
            programWithoutHierarchicalCode = program;
        }
        return programWithoutHierarchicalCode;
    }

    public static String stackToString(Stack stack, String separator)
    {
        // A Stack iterates from bottom to top, so the element pushed first comes first. Example:
        // after pushing "a" and then "b", the separator "." gives "a.b". An empty stack gives "".
        StringBuffer result = new StringBuffer();
        for (Iterator iter = stack.iterator(); iter.hasNext();) {
            result.append(iter.next());
            if (iter.hasNext()) {
                result.append(separator);
            }
        }
        return result.toString();
    }

    /**
     * Ermittelt die TBFelder eines Merkmals.
     * 
     * @param plausi die Plausibilisierung
     * @param merkmal das Merkmal
     * @return Ein List mit den TBFeldern.
     */
    public static List<MetaCustomTBFeld> getFieldsForMerkmal(MetaPlausibilisierung plausi,
        final MetaCustomMerkmal merkmal)
    {
        // The search starts at the root MetaThemenbereich. A field whose class is identical to
        // merkmal is collected, and a field whose class is a MetaThemenbereich is descended into.
        // There is no duplicate check.
        final List<MetaCustomTBFeld> result = new ArrayList<MetaCustomTBFeld>();

        ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic)
            {
                visitElements(topic.getFelder());
            }

            public void visitTBFeld(MetaTBFeld field)
            {
                // The comparison is by identity, not equals. The same MetaCustomMerkmal used by
                // several fields yields several entries.
                if (field.getKlasse() == merkmal) {
                    result.add((MetaCustomTBFeld) field);
                }
                else if (field.getKlasse() instanceof MetaThemenbereich) {
                    field.getKlasse().accept(this);
                }
            }
        });

        return result;
    }

    public static Map getFieldsForMerkmalWithHierarchy(MetaPlausibilisierung plausi,
        final MetaCustomMerkmal merkmal)
    {
        // Keys are dotted paths of field names from the root MetaThemenbereich down to the
        // matching field; values are the fields.
        final Map result = new HashMap();

        ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(new AbstractElementVisitor() {

            // This stack belongs to the visitor and holds the field names on the current path.
            private Stack hierarchy = new Stack();

            public void visitThemenbereich(MetaThemenbereich topic)
            {
                visitElements(topic.getFelder());
            }

            public void visitTBFeld(MetaTBFeld field)
            {
                // The name is pushed before the check and popped after it, so siblings and later
                // fields see the correct path. Example: a field "adresse" whose class is a
                // MetaThemenbereich containing a field "plz" of class merkmal gives the key
                // "adresse.plz".
                hierarchy.push(field.getName());
                if (field.getKlasse() == merkmal) {
                    // If a path appears a second time, put replaces the earlier field.
                    result.put(CodegenUtil.stackToString(hierarchy, "."), (MetaCustomTBFeld) field);
                }
                else if (field.getKlasse() instanceof MetaThemenbereich) {
                    field.getKlasse().accept(this);
                }
                hierarchy.pop();
            }
        });

        return result;
    }

    /**
     * Enthaelt das Meta-Struktrubaum des gegebenen Themenbereiches
     * Fehlwertemerkmal?
     * 
     * @param tb der Themenbereich
     * @return true wenn der Themenbereich Fehlwertemerkmale enthaelt.
     */
    public static boolean containsMissingValues(MetaThemenbereich tb)
    {
        MetaElementVisitor traverser = new AbstractElementVisitor() {

            public void visitThemenbereich(MetaThemenbereich themenbereich)
            {
                visitElements(themenbereich.getFelder());
            }

            public void visitTBFeld(MetaTBFeld tbFeld)
            {
                // Only MetaMerkmal classes are checked for getKlasseFehlwerte. Any other class is
                // passed back to this visitor, so nested MetaThemenbereich fields are searched as
                // well.
                if (tbFeld.getKlasse() instanceof MetaMerkmal) {
                    MetaMerkmal merkmal = (MetaMerkmal) tbFeld.getKlasse();
                    if (merkmal.getKlasseFehlwerte() != null) {
                        throw new ElementFound();
                    }
                }
                else {
                    tbFeld.getKlasse().accept(this);
                }
            }
        };

        boolean result = false;
        try {
            tb.accept(traverser);
        }
        catch (ElementFound t) {
            result = true;
        }

        return result;
    }

    
    /**
     * Ermittelt die Anzahl der konkreten Auspraegungen einer Auspraegungsgruppe.
     * Dabei ist zu beachten, dass es durchaus moeglich ist, dass
     * Auspraegungen Auspraegungsgruppen referenzieren.
     *
     *
     * @param apg die Auspraegungsgruppe
     *
     * @return die Anzahl der Auspraegungen
     */
    public static final int getAuspraegungenCount(MetaAuspraegungsgruppe apg)
    {
        // The null check fails early with a clear message instead of an error inside the
        // traversal.
        if (apg == null) {
            throw new IllegalArgumentException("apg ist null.");
        }

        // A fresh traverser starts at zero on each call, so counts from earlier calls never carry
        // over.
        CountAuspraegungenTraverser traverser = new CountAuspraegungenTraverser();
        apg.accept(traverser);
        int dimension = traverser.getCount();

        return dimension;
    }

    /**
     * Ermittelt die Anzahl der konkreten Auspraegungen einer Mehrfachantworts-TBFelds.
     * Dabei ist zu beachten, dass es durchaus moeglich ist, dass
     * Auspraegungen Auspraegungsgruppen referenzieren.
     *
     *
     * @param tbField das Mehrfachantwort-TBFeld
     *
     * @return die Anzahl der Auspraegungen
     */
    public static final int getMehrfachantwortTbFieldDimension(MetaTBFeld tbField)
    {
        // Preconditions: a null field or a field without multiple answers is an argument error. A
        // missing class, a class that is not a MetaMerkmal, or a MetaMerkmal without an
        // MetaAuspraegungsgruppe is an IllegalStateException.
        if (tbField == null) {
            throw new IllegalArgumentException("tbField ist null.");
        }

        boolean mehrfachantwort = tbField.getMehrfachantworten();
        if (! mehrfachantwort) {
            throw new IllegalArgumentException("Kein Mehrfachantwort-TBFeld.");
        }

        MetaWelmetiaObjekt klasse = tbField.getKlasse();
        if (klasse == null) {
            throw new IllegalStateException("Das Mehrfachantwort-TBFeld hat keine Klasse.");
        }
        if (! (klasse instanceof MetaMerkmal)) {
            throw new IllegalStateException("Dem Mehrfachantwort-TBFeld ist kein Merkmal zugeordnet.");
        }

        MetaMerkmal merkmal = (MetaMerkmal) klasse;
        MetaAuspraegungsgruppe apg = merkmal.getKlasseWertebereich();
        if (apg == null) {
            throw new IllegalStateException("Dem Merkmal des Mehrfachantwort-TBFelds ist keine Auspraegungsgruppe zugeordnet.");
        }

        // The dimension is the number of MetaPLAuspraegung leaves in the MetaMerkmal's
        // MetaAuspraegungsgruppe.
        return getAuspraegungenCount(apg);
    }



    // ==========================================================================

    /**
     * InnerClasses
     */

    private final static class ElementFound extends RuntimeException {}



    /**
     * Counts leaves: a MetaPLAuspraegung without nested entries adds one, and one with nested
     * entries is replaced by its nested entries.
     */
    private static class CountAuspraegungenTraverser extends AbstractElementVisitor
    {
        private int count = 0;

        public int getCount()
        {
            return count;
        }

        public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe auspraegungsgruppe)
        {
            // A group without a components object adds nothing to the count.
            if (auspraegungsgruppe.getAuspraegungsComps() != null) {
                auspraegungsgruppe.getAuspraegungsComps().accept(this);
            }
        }

        public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps auspraegungsgruppeComps)
        {
            // Each entry is dispatched through accept, so entries that are MetaPLAuspraegung
            // objects reach visitPLAuspraegung. A null iterator adds nothing.
            for (Iterator iter = auspraegungsgruppeComps.getAuspraegungen(); (iter != null && iter.hasNext());) {
                ((MetaElement)iter.next()).accept(this);
            }
        }

        public void visitPLAuspraegung(MetaPLAuspraegung plAuspraegung)
        {
            // Example: entries A (no nested entries) and B (nesting two entries without nested
            // entries of their own) give 1 + 2 = 3.
            if (plAuspraegung.sizeOfAuspraegungen() > 0) {
                for (Iterator iter = plAuspraegung.getAuspraegungen(); (iter != null && iter.hasNext());) {
                    ((MetaElement)iter.next()).accept(this);
                }           
            }
            else {
                ++count;
            }
        }
    }

    
    public static boolean containsMehrfachantwortTbFieldForMerkmal(MetaPlausibilisierung plausi,
            final MetaCustomMerkmal merkmal)
    {
        // Only a field whose class is identical to merkmal and that allows multiple answers ends
        // the search. A matching field without that flag lets the search go on.
        MetaElementVisitor traverser = new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic)
            {
                visitElements(topic.getFelder());
            }
            public void visitTBFeld(MetaTBFeld field)
            {
                if (field.getKlasse() == merkmal) {
                    if (field.getMehrfachantworten()) {
                        throw new ElementFound();
                    }
                }
                else if (field.getKlasse() instanceof MetaThemenbereich) {
                    field.getKlasse().accept(this);
                }
            }
        };
    
        try {
            ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(traverser);
        }
        catch (ElementFound e) {
            // The exception came from the first matching multiple-answer field.
            return true;
        }
    
        return false;
    }

    public static List<MetaCustomThemenbereich> getSubTbsWithReferenceFunctions(MetaCustomThemenbereich tb)
    {
        // Only the direct fields of tb are examined; the method does not descend into nested
        // MetaThemenbereich objects.
        List<MetaCustomThemenbereich> subTbsWithReferenceFunctions = new ArrayList<MetaCustomThemenbereich>();

        Iterator it = tb.getFelder();
        while (it.hasNext()) {
            MetaTBFeld tbFeld = (MetaTBFeld)it.next();

            MetaWelmetiaObjekt klasse = tbFeld.getKlasse();
            if (klasse instanceof MetaCustomThemenbereich) {
                MetaCustomThemenbereich subTb = (MetaCustomThemenbereich)klasse;

                if (subTb.hasReferenceFunctions()) {
                    // Each MetaCustomThemenbereich appears once, in the order of its first field.
                    if (! subTbsWithReferenceFunctions.contains(subTb)) {
                        subTbsWithReferenceFunctions.add(subTb);
                    }
                }
            }
        }
        
        return subTbsWithReferenceFunctions;
    }

    public static boolean containsFieldErrorTextesForMerkmal(MetaCustomPlausibilisierung plausi,
            final MetaMerkmal merkmal)
    {
        MetaElementVisitor traverser = new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic) {
                visitElements(topic.getFelder());
            }
        
            public void visitTBFeld(MetaTBFeld field) {
                // Fields whose class is a different MetaMerkmal are ignored. Fields whose class is
                // not a MetaMerkmal are descended into.
                if (field.getKlasse() instanceof MetaMerkmal) {
                    if (field.getKlasse() == merkmal) {
                        // Any one of the three texts (short, long or correction hint) being
                        // non-empty is enough.
                        if (field.getFehlertextKurz() != null && field.getFehlertextKurz().length() > 0) {
                            throw new ElementFound();
                        }
                        if (field.getFehlertextLang() != null && field.getFehlertextLang().length() > 0) {
                            throw new ElementFound();
                        }                
                        if (field.getKorrekturhinweis() != null && field.getKorrekturhinweis().length() > 0) {
                            throw new ElementFound();
                        }                                
                    }
                }
                else {
                    field.getKlasse().accept(this);
                }
            }
        };
        try {
            plausi.rootThemenbereich().accept(traverser);
        }
        catch (ElementFound t) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the Merkmal-specific search, any MetaMerkmal field with a short error text counts.
     * deepSearch decides whether classes that are not a MetaMerkmal are visited. With false, only
     * the fields directly in topic are checked.
     */
    public static boolean containsFieldErrorTextShort(MetaThemenbereich topic, final boolean deepSearch)
    {
        MetaElementVisitor traverser = new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic) {
                visitElements(topic.getFelder());
            }
        
            public void visitTBFeld(MetaTBFeld field) {
                if (field.getKlasse() instanceof MetaMerkmal) {
                    if (field.getFehlertextKurz() != null && field.getFehlertextKurz().length() > 0) {
                        throw new ElementFound();
                    }                
                }
                else {
                    if (deepSearch) field.getKlasse().accept(this);
                }
            }
        };
        try {
            topic.accept(traverser);
        }
        catch (ElementFound t) {
            return true;
        }
        return false;
    }

    /**
     * This follows the same rules as containsFieldErrorTextShort, but checks the long error text.
     */
    public static boolean containsFieldErrorTextLong(MetaThemenbereich topic, final boolean deepSearch)
    {
        MetaElementVisitor traverser = new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic) {
                visitElements(topic.getFelder());
            }
        
            public void visitTBFeld(MetaTBFeld field) {
                if (field.getKlasse() instanceof MetaMerkmal) {
                    if (field.getFehlertextLang() != null && field.getFehlertextLang().length() > 0) {
                        throw new ElementFound();
                    }                
                }
                else {
                    if (deepSearch) field.getKlasse().accept(this);
                }
            }
        };
        try {
            topic.accept(traverser);
        }
        catch (ElementFound t) {
            return true;
        }
        return false;
    }

    /**
     * This follows the same rules as containsFieldErrorTextShort, but checks the correction hint.
     */
    public static boolean containsFieldErrorCorrectionAdvice(MetaThemenbereich topic, final boolean deepSearch)
    {
        MetaElementVisitor traverser = new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic) {
                visitElements(topic.getFelder());
            }
        
            public void visitTBFeld(MetaTBFeld field) {
                if (field.getKlasse() instanceof MetaMerkmal) {
                    if (field.getKorrekturhinweis() != null && field.getKorrekturhinweis().length() > 0) {
                        throw new ElementFound();
                    }                
                }
                else {
                    if (deepSearch)field.getKlasse().accept(this);
                }
            }
        };
        try {
            topic.accept(traverser);
        }
        catch (ElementFound t) {
            return true;
        }
        return false;
    }

    /**
     * This is true if any direct field of topic has a MetaThemenbereich as its class. visitTBFeld
     * never calls accept on the class, so nested levels are not searched.
     */
    public static boolean containsTopicFields(MetaThemenbereich topic)
    {
        MetaElementVisitor traverser = new AbstractElementVisitor() {
            public void visitThemenbereich(MetaThemenbereich topic) {
                visitElements(topic.getFelder());
            }
        
            public void visitTBFeld(MetaTBFeld field) {
                if (field.getKlasse() instanceof MetaThemenbereich) {
                    throw new ElementFound();
                }
            }
        };
        try {
            topic.accept(traverser);
        }
        catch (ElementFound t) {
            return true;
        }
        return false;
    }


}
