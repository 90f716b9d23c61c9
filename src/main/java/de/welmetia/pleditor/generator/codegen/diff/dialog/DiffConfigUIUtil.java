/*
 * Translates the German labels shown in the diff dialog into the int error-level fields of a
 * DiffConfig and back. A private builder produces the 36 selectable labels in a fixed order
 * grouped by element kind. The public overload turns that list into an array, optionally sorted,
 * and the per-element getters filter it by element-name prefix and always sort. setErrorLevel and
 * getErrorLevel compare a label against the constants in a chain of equals checks and write or
 * read the matching public field of the DiffConfig passed in, so one string is both the text a
 * user sees and the key into the configuration. Both dispatch methods also accept the
 * element-type-changed and unknown labels, which the builder never lists, and reject every other
 * string with an IllegalArgumentException. Nothing is kept between calls, and every call rebuilds
 * its list.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hilfsklasse, die vom Diff-Dialog sowohl die Darstellung als auch die
 * "Weiterleitung" der Konfiguration uebernimmt.
 */
public class DiffConfigUIUtil {

    /**
     * Bare element names. The per-element getters use each one as a prefix, so every label of an
     * element must start with exactly this text.
     */
    private static final String EL_ABLAUF = "Ablauf";
    private static final String EL_FUNKTION = "Funktion";
    private static final String EL_EIGENSCHAFT = "Eigenschaft";
    private static final String EL_INITWERT = "Initwert";
    private static final String EL_MERKMAL = "Merkmal";
    private static final String EL_PRUEFUNG = "Prüfung";
    private static final String EL_TBFELD = "TB-Feld";
    private static final String EL_VARIABLE = "Variable";
    private static final String EL_MATERIALREFERENZ = "Materialreferenz";
    private static final String EL_THEMENBEREICH = "Themenbereich";
    private static final String EL_AUSPRAEGUNGSGRUPPE = "Ausprägungsgruppe";

    /**
     * Each label is both the text shown in the dialog and the key that setErrorLevel and
     * getErrorLevel compare with equals. Changing a string therefore changes what users see and
     * which string callers must pass, and the match is exact, including case, spaces and umlauts.
     */
    private static final String EL_ABLAUF_ADDED = "Ablauf hinzugefügt";
    private static final String EL_ABLAUF_CHANGED = "Ablauf geändert";
    private static final String EL_ABLAUF_REMOVED = "Ablauf entfernt";
    /**
     * Accepted by setErrorLevel and getErrorLevel but never added by
     * getDiffConfigElementPropertyNames, so no array built from that list contains this label.
     */
    private static final String EL_ELEMENT_TYPE_CHANGED = "Element-Typ hat sich geändert";
    private static final String EL_FUNKTION_ADDED = "Funktion hinzugefügt";
    private static final String EL_FUNKTION_CHANGED = "Funktion geändert";
    private static final String EL_FUNKTION_REMOVED = "Funktion entfernt";
    private static final String EL_EIGENSCHAFT_ADDED = "Eigenschaft hinzugefügt";
    private static final String EL_EIGENSCHAFT_CHANGED = "Eigenschaft geändert";
    private static final String EL_EIGENSCHAFT_REMOVED = "Eigenschaft entfernt";
    private static final String EL_INITWERT_ADDED = "Initwert hinzugefügt";
    private static final String EL_INITWERT_CHANGED = "Initwert geändert";
    private static final String EL_INITWERT_REMOVED = "Initwert entfernt";
    private static final String EL_MERKMAL_ADDED = "Merkmal hinzugefügt";
    private static final String EL_MERKMAL_CHANGED = "Merkmal geändert";
    private static final String EL_MERKMAL_REMOVED = "Merkmal entfernt";
    /**
     * Begins with "Merkmal" followed by a hyphen, so the Merkmal prefix filter includes it. A
     * space sorts before a hyphen, so it comes last in the sorted Merkmal array.
     */
    private static final String EL_MERKMAL_STRUCTURE_CHANGED = "Merkmal-Struktur geändert";
    private static final String EL_PRUEFUNG_ADDED = "Prüfung hinzugefügt";
    private static final String EL_PRUEFUNG_CHANGED = "Prüfung geändert";
    private static final String EL_PRUEFUNG_REMOVED = "Prüfung entfernt";
    private static final String EL_TBFELD_ADDED = "TB-Feld hinzugefügt";
    private static final String EL_TBFELD_CHANGED = "TB-Feld geändert";
    private static final String EL_TBFELD_REMOVED = "TB-Feld entfernt";
    /**
     * Like the Merkmal structure label, it passes the TB-Feld prefix test and sorts after the
     * three "TB-Feld " labels because of the hyphen.
     */
    private static final String EL_TBFELD_STRUCTURE_CHANGED = "TB-Feld-Struktur geändert";
    private static final String EL_THEMENBEREICH_ADDED = "Themenbereich hinzugefügt";
    /**
     * Public, unlike the other labels, so code outside this class can refer to this label
     * directly.
     */
    public static final String EL_THEMENBEREICH_CHANGED = "Themenbereich geändert";
    private static final String EL_THEMENBEREICH_REMOVED = "Themenbereich entfernt";
    /**
     * Handled only by the two dispatch methods. It appears in none of the generated arrays.
     */
    private static final String EL_UNKNOWN = "Unbekannt/Nicht definiert";
    private static final String EL_VARIABLE_ADDED = "Variable hinzugefügt";
    private static final String EL_VARIABLE_CHANGED = "Variable geändert";
    private static final String EL_VARIABLE_REMOVED = "Variable entfernt";
    private static final String EL_MATERIALREFERENZ_ADDED = "Materialreferenz hinzugefügt";
    private static final String EL_MATERIALREFERENZ_CHANGED = "Materialreferenz geändert";
    private static final String EL_MATERIALREFERENZ_REMOVED = "Materialreferenz entfernt";
    private static final String EL_AUSPRAEGUNGSGRUPPE_ADDED = "Ausprägungsgruppe hinzugefügt";
    private static final String EL_AUSPRAEGUNGSGRUPPE_CHANGED = "Ausprägungsgruppe geändert";
    private static final String EL_AUSPRAEGUNGSGRUPPE_REMOVED = "Ausprägungsgruppe entfernt";

    /**
     * Its text does not start with any element name, so no per-element getter returns it. It shows
     * up only in the full arrays from getDiffConfigElementPropertyNames(boolean).
     */
    private static final String EL_PLAUSI_DIFFERS = "Erhebungsname geändert";

    /**
     * Builds a new list of the 36 selectable labels on every call, grouped by element kind in the
     * order added here, so changes to a returned list do not reach later calls. The list is a raw
     * type, so callers cast each entry back to String.
     */
    private static List getDiffConfigElementPropertyNames() {
        List diffConfigPropertyNames = new ArrayList();
        // MERKMAL
        diffConfigPropertyNames.add(EL_MERKMAL_ADDED);
        diffConfigPropertyNames.add(EL_MERKMAL_CHANGED);
        diffConfigPropertyNames.add(EL_MERKMAL_REMOVED);
        diffConfigPropertyNames.add(EL_MERKMAL_STRUCTURE_CHANGED);
        // FUNKTION
        diffConfigPropertyNames.add(EL_FUNKTION_ADDED);
        diffConfigPropertyNames.add(EL_FUNKTION_CHANGED);
        diffConfigPropertyNames.add(EL_FUNKTION_REMOVED);
        // EIGENSCHAFT
        diffConfigPropertyNames.add(EL_EIGENSCHAFT_ADDED);
        diffConfigPropertyNames.add(EL_EIGENSCHAFT_CHANGED);
        diffConfigPropertyNames.add(EL_EIGENSCHAFT_REMOVED);
        // INITWERT
        diffConfigPropertyNames.add(EL_INITWERT_ADDED);
        diffConfigPropertyNames.add(EL_INITWERT_CHANGED);
        diffConfigPropertyNames.add(EL_INITWERT_REMOVED);
        // THEMENBEREICH
        diffConfigPropertyNames.add(EL_THEMENBEREICH_ADDED);
        diffConfigPropertyNames.add(EL_THEMENBEREICH_CHANGED);
        diffConfigPropertyNames.add(EL_THEMENBEREICH_REMOVED);
        // PRUEFUNG
        diffConfigPropertyNames.add(EL_PRUEFUNG_ADDED);
        diffConfigPropertyNames.add(EL_PRUEFUNG_CHANGED);
        diffConfigPropertyNames.add(EL_PRUEFUNG_REMOVED);
        // VARIABLE
        diffConfigPropertyNames.add(EL_VARIABLE_ADDED);
        diffConfigPropertyNames.add(EL_VARIABLE_CHANGED);
        diffConfigPropertyNames.add(EL_VARIABLE_REMOVED);
        // TBFELD
        diffConfigPropertyNames.add(EL_TBFELD_ADDED);
        diffConfigPropertyNames.add(EL_TBFELD_CHANGED);
        diffConfigPropertyNames.add(EL_TBFELD_REMOVED);
        diffConfigPropertyNames.add(EL_TBFELD_STRUCTURE_CHANGED);
        // ABLAUF
        diffConfigPropertyNames.add(EL_ABLAUF_ADDED);
        diffConfigPropertyNames.add(EL_ABLAUF_CHANGED);
        diffConfigPropertyNames.add(EL_ABLAUF_REMOVED);
        // MATERIALREFERENZ
        diffConfigPropertyNames.add(EL_MATERIALREFERENZ_ADDED);
        diffConfigPropertyNames.add(EL_MATERIALREFERENZ_CHANGED);
        diffConfigPropertyNames.add(EL_MATERIALREFERENZ_REMOVED);
        // AUSPRAEGUNGSGRUPPE
        diffConfigPropertyNames.add(EL_AUSPRAEGUNGSGRUPPE_ADDED);
        diffConfigPropertyNames.add(EL_AUSPRAEGUNGSGRUPPE_CHANGED);
        diffConfigPropertyNames.add(EL_AUSPRAEGUNGSGRUPPE_REMOVED);
        // PLAUSI
        diffConfigPropertyNames.add(EL_PLAUSI_DIFFERS);
        return diffConfigPropertyNames;
    }

    /**
     * Returns all 36 labels. With sorted false the array keeps the builder's grouping order. With
     * true it is in natural String order, for example Ablauf entfernt, Ablauf geändert, Ablauf
     * hinzugefügt, then the Ausprägungsgruppe labels, with Erhebungsname geändert between
     * Eigenschaft and Funktion, and the TB-Feld labels before Themenbereich because 'B' has a
     * lower code than 'h'.
     */
    public static String[] getDiffConfigElementPropertyNames(boolean sorted) {
        List diffConfigPropertyNames = getDiffConfigElementPropertyNames();
        String[] controlElementTypes =
                (String[]) diffConfigPropertyNames.toArray(new String[diffConfigPropertyNames.size()]);
        if (sorted) {
            // Sorts the freshly built array in place. The underlying list is not touched.
            Arrays.sort(controlElementTypes);
        }
        return controlElementTypes;
    }

    /**
     * Stores errorLevel in the DiffConfig field whose label equals diffConfigPropertyName and
     * changes the object passed in, so every holder of that reference sees the new value. The
     * value is stored as given, with no range check. A null name throws a NullPointerException at
     * the first equals call.
     */
    public static void setErrorLevel(String diffConfigPropertyName, int errorLevel, DiffConfig diffConfig) {

        // All labels are distinct, so the order of the branches does not change which field is
        // written. The match is linear over 38 labels: the 36 listed ones plus the element-type
        // and unknown labels.
        if (diffConfigPropertyName.equals(EL_ABLAUF_ADDED)) {
            diffConfig.EL_ABLAUF_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_ABLAUF_CHANGED)) {
            diffConfig.EL_ABLAUF_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_ABLAUF_REMOVED)) {
            diffConfig.EL_ABLAUF_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_ELEMENT_TYPE_CHANGED)) {
            diffConfig.EL_ELEMENT_TYPE_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_FUNKTION_ADDED)) {
            diffConfig.EL_FUNKTION_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_FUNKTION_CHANGED)) {
            diffConfig.EL_FUNKTION_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_FUNKTION_REMOVED)) {
            diffConfig.EL_FUNKTION_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_EIGENSCHAFT_ADDED)) {
            diffConfig.EL_EIGENSCHAFT_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_EIGENSCHAFT_CHANGED)) {
            diffConfig.EL_EIGENSCHAFT_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_EIGENSCHAFT_REMOVED)) {
            diffConfig.EL_EIGENSCHAFT_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_INITWERT_ADDED)) {
            diffConfig.EL_INITWERT_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_INITWERT_CHANGED)) {
            diffConfig.EL_INITWERT_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_INITWERT_REMOVED)) {
            diffConfig.EL_INITWERT_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MATERIALREFERENZ_ADDED)) {
            diffConfig.EL_MATERIALREFERENZ_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MATERIALREFERENZ_CHANGED)) {
            diffConfig.EL_MATERIALREFERENZ_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MATERIALREFERENZ_REMOVED)) {
            diffConfig.EL_MATERIALREFERENZ_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_ADDED)) {
            diffConfig.EL_MERKMAL_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_CHANGED)) {
            diffConfig.EL_MERKMAL_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_REMOVED)) {
            diffConfig.EL_MERKMAL_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_STRUCTURE_CHANGED)) {
            diffConfig.EL_MERKMAL_STRUCTURE_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_PRUEFUNG_ADDED)) {
            diffConfig.EL_PRUEFUNG_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_PRUEFUNG_CHANGED)) {
            diffConfig.EL_PRUEFUNG_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_PRUEFUNG_REMOVED)) {
            diffConfig.EL_PRUEFUNG_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_ADDED)) {
            diffConfig.EL_TBFELD_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_CHANGED)) {
            diffConfig.EL_TBFELD_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_REMOVED)) {
            diffConfig.EL_TBFELD_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_STRUCTURE_CHANGED)) {
            diffConfig.EL_TBFELD_STRUCTURE_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_THEMENBEREICH_ADDED)) {
            diffConfig.EL_THEMENBEREICH_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_THEMENBEREICH_CHANGED)) {
            diffConfig.EL_THEMENBEREICH_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_THEMENBEREICH_REMOVED)) {
            diffConfig.EL_THEMENBEREICH_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_UNKNOWN)) {
            diffConfig.EL_UNKNOWN = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_VARIABLE_ADDED)) {
            diffConfig.EL_VARIABLE_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_VARIABLE_CHANGED)) {
            diffConfig.EL_VARIABLE_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_VARIABLE_REMOVED)) {
            diffConfig.EL_VARIABLE_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_AUSPRAEGUNGSGRUPPE_ADDED)) {
            diffConfig.EL_AUSPRAEGUNGSGRUPPE_ADDED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_AUSPRAEGUNGSGRUPPE_CHANGED)) {
            diffConfig.EL_AUSPRAEGUNGSGRUPPE_CHANGED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_AUSPRAEGUNGSGRUPPE_REMOVED)) {
            diffConfig.EL_AUSPRAEGUNGSGRUPPE_REMOVED = errorLevel;
        } else if (diffConfigPropertyName.equals(EL_PLAUSI_DIFFERS)) {
            diffConfig.EL_PLAUSI_DIFFERS = errorLevel;
        } else {
            // Any other string ends here, including a label with a typo or different spacing. No
            // field of diffConfig has been written by then.
            throw new IllegalArgumentException("Unbekannte Elementeinstellung: " + diffConfigPropertyName);
        }
    }

    /**
     * Mirrors setErrorLevel label for label, in a slightly different branch order. A value written
     * with setErrorLevel for a label is returned unchanged here for the same DiffConfig object.
     */
    public static int getErrorLevel(String diffConfigPropertyName, DiffConfig diffConfig) {
        int result;
        // The same 38 labels as in setErrorLevel. Because the labels are distinct, putting the
        // Erhebungsname label before the Ausprägungsgruppe labels has no effect on the result.
        if (diffConfigPropertyName.equals(EL_ABLAUF_ADDED)) {
            result = diffConfig.EL_ABLAUF_ADDED;
        } else if (diffConfigPropertyName.equals(EL_ABLAUF_CHANGED)) {
            result = diffConfig.EL_ABLAUF_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_ABLAUF_REMOVED)) {
            result = diffConfig.EL_ABLAUF_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_ELEMENT_TYPE_CHANGED)) {
            result = diffConfig.EL_ELEMENT_TYPE_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_FUNKTION_ADDED)) {
            result = diffConfig.EL_FUNKTION_ADDED;
        } else if (diffConfigPropertyName.equals(EL_FUNKTION_CHANGED)) {
            result = diffConfig.EL_FUNKTION_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_FUNKTION_REMOVED)) {
            result = diffConfig.EL_FUNKTION_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_EIGENSCHAFT_ADDED)) {
            result = diffConfig.EL_EIGENSCHAFT_ADDED;
        } else if (diffConfigPropertyName.equals(EL_EIGENSCHAFT_CHANGED)) {
            result = diffConfig.EL_EIGENSCHAFT_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_EIGENSCHAFT_REMOVED)) {
            result = diffConfig.EL_EIGENSCHAFT_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_INITWERT_ADDED)) {
            result = diffConfig.EL_INITWERT_ADDED;
        } else if (diffConfigPropertyName.equals(EL_INITWERT_CHANGED)) {
            result = diffConfig.EL_INITWERT_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_INITWERT_REMOVED)) {
            result = diffConfig.EL_INITWERT_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_MATERIALREFERENZ_ADDED)) {
            result = diffConfig.EL_MATERIALREFERENZ_ADDED;
        } else if (diffConfigPropertyName.equals(EL_MATERIALREFERENZ_CHANGED)) {
            result = diffConfig.EL_MATERIALREFERENZ_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_MATERIALREFERENZ_REMOVED)) {
            result = diffConfig.EL_MATERIALREFERENZ_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_ADDED)) {
            result = diffConfig.EL_MERKMAL_ADDED;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_CHANGED)) {
            result = diffConfig.EL_MERKMAL_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_REMOVED)) {
            result = diffConfig.EL_MERKMAL_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_MERKMAL_STRUCTURE_CHANGED)) {
            result = diffConfig.EL_MERKMAL_STRUCTURE_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_PRUEFUNG_ADDED)) {
            result = diffConfig.EL_PRUEFUNG_ADDED;
        } else if (diffConfigPropertyName.equals(EL_PRUEFUNG_CHANGED)) {
            result = diffConfig.EL_PRUEFUNG_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_PRUEFUNG_REMOVED)) {
            result = diffConfig.EL_PRUEFUNG_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_ADDED)) {
            result = diffConfig.EL_TBFELD_ADDED;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_CHANGED)) {
            result = diffConfig.EL_TBFELD_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_REMOVED)) {
            result = diffConfig.EL_TBFELD_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_TBFELD_STRUCTURE_CHANGED)) {
            result = diffConfig.EL_TBFELD_STRUCTURE_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_THEMENBEREICH_ADDED)) {
            result = diffConfig.EL_THEMENBEREICH_ADDED;
        } else if (diffConfigPropertyName.equals(EL_THEMENBEREICH_CHANGED)) {
            result = diffConfig.EL_THEMENBEREICH_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_THEMENBEREICH_REMOVED)) {
            result = diffConfig.EL_THEMENBEREICH_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_UNKNOWN)) {
            result = diffConfig.EL_UNKNOWN;
        } else if (diffConfigPropertyName.equals(EL_VARIABLE_ADDED)) {
            result = diffConfig.EL_VARIABLE_ADDED;
        } else if (diffConfigPropertyName.equals(EL_VARIABLE_CHANGED)) {
            result = diffConfig.EL_VARIABLE_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_VARIABLE_REMOVED)) {
            result = diffConfig.EL_VARIABLE_REMOVED;
        } else if (diffConfigPropertyName.equals(EL_PLAUSI_DIFFERS)) {
            result = diffConfig.EL_PLAUSI_DIFFERS;
        } else if (diffConfigPropertyName.equals(EL_AUSPRAEGUNGSGRUPPE_ADDED)) {
            result = diffConfig.EL_AUSPRAEGUNGSGRUPPE_ADDED;
        } else if (diffConfigPropertyName.equals(EL_AUSPRAEGUNGSGRUPPE_CHANGED)) {
            result = diffConfig.EL_AUSPRAEGUNGSGRUPPE_CHANGED;
        } else if (diffConfigPropertyName.equals(EL_AUSPRAEGUNGSGRUPPE_REMOVED)) {
            result = diffConfig.EL_AUSPRAEGUNGSGRUPPE_REMOVED;
        } else {
            // Throws instead of returning a default level, so callers have to pass one of the 38
            // handled labels exactly.
            throw new IllegalArgumentException("Unbekannte Elementeinstellung: " + diffConfigPropertyName);
        }
        return result;
    }

    /**
     * Merkmal and TB-Feld are the only elements with a fourth, structure-changed label. Every
     * other per-element getter returns three labels.
     */
    public static String[] getDiffConfigPropertyNamesForMerkmal() {
        return getDiffConfigElementPropertyNamesForElement(EL_MERKMAL);
    }

    /**
     * Returns Themenbereich entfernt, Themenbereich geändert and Themenbereich hinzugefügt in that
     * order.
     */
    public static String[] getDiffConfigPropertyNamesForThemenbereich() {
        return getDiffConfigElementPropertyNamesForElement(EL_THEMENBEREICH);
    }

    /**
     * Sorted result: TB-Feld entfernt, TB-Feld geändert, TB-Feld hinzugefügt, TB-Feld-Struktur
     * geändert. The structure label is last because of the hyphen.
     */
    public static String[] getDiffConfigPropertyNamesForTBFeld() {
        return getDiffConfigElementPropertyNamesForElement(EL_TBFELD);
    }

    public static String[] getDiffConfigPropertyNamesForFunktion() {
        return getDiffConfigElementPropertyNamesForElement(EL_FUNKTION);
    }

    public static String[] getDiffConfigPropertyNamesForEigenschaft() {
        return getDiffConfigElementPropertyNamesForElement(EL_EIGENSCHAFT);
    }

    /**
     * The prefix contains an umlaut, so only labels spelled with the same "ü" character match.
     */
    public static String[] getDiffConfigPropertyNamesForPruefung() {
        return getDiffConfigElementPropertyNamesForElement(EL_PRUEFUNG);
    }

    public static String[] getDiffConfigPropertyNamesForAblauf() {
        return getDiffConfigElementPropertyNamesForElement(EL_ABLAUF);
    }

    public static String[] getDiffConfigPropertyNamesForInitwert() {
        return getDiffConfigElementPropertyNamesForElement(EL_INITWERT);
    }

    public static String[] getDiffConfigPropertyNamesForVariable() {
        return getDiffConfigElementPropertyNamesForElement(EL_VARIABLE);
    }

    public static String[] getDiffConfigPropertyNamesForMaterialreferenz() {
        return getDiffConfigElementPropertyNamesForElement(EL_MATERIALREFERENZ);
    }

    /**
     * Returns the three Ausprägungsgruppe labels in entfernt, geändert, hinzugefügt order. No
     * other label begins with this name.
     */
    public static String[] getDiffConfigPropertyNamesForAuspraegungsgruppe() {
        return getDiffConfigElementPropertyNamesForElement(EL_AUSPRAEGUNGSGRUPPE);
    }

    /**
     * Liefert alle Elementnamen fuer ein bestimmtes Element sortiert, z.B.
     * MERKMAL: Merkmal entfernt|Merkmal geaendert|Merkmal hinzugefuegt|Merkmal-Struktur geaendert
     */
    private static String[] getDiffConfigElementPropertyNamesForElement(String elementName) {
        // Rebuilds the full list on each call, so each per-element getter hands out a new array
        // that the caller may reorder or change.
        List diffConfigPropertyNames = getDiffConfigElementPropertyNames();
        // Finde alle Eigenschaften in der Liste, die mit elementName beginnen
        List names = new ArrayList();
        for (int i = 0; i < diffConfigPropertyNames.size(); i++) {
            String name = (String) diffConfigPropertyNames.get(i);
            // A plain prefix test: any label whose text begins with the element name is included,
            // whether or not it was added in that element's group. For example, "Merkmal" matches
            // both "Merkmal hinzugefügt" and "Merkmal-Struktur geändert".
            if (name.startsWith(elementName)) {
                names.add(name);
            }
        }
        String[] result = (String[]) names.toArray(new String[names.size()]);
        // Natural String order sorts the verbs alphabetically (entfernt, geändert, hinzugefügt)
        // and puts a hyphenated structure label after them, since a space sorts before a hyphen.
        Arrays.sort(result);
        return result;
    }
}
