package de.welmetia.pleditor.generator.codegen.diff;

/**
 * Konfigurationsklasse für das Diff-Tool. Beinhaltet globel Einstellungen und
 * die Fehlerstufen in welche die einzelnen Differenzen abgebildet werden.
 */
public final class DiffConfig {

  // Konstanten fuer die Fehlerzustaende
  public static final int NO_ERROR = 0;
  public static final int WARNING = 1;
  public static final int ERROR = 2;

  // Konstanten fuer den DiffColumnName
  public static final String DEFAULT_DIFF_COLUMN_NAME = "__default_diff_column_name__";

  public int
      EL_PLAUSI_DIFFERS = ERROR, EL_ABLAUF_ADDED = NO_ERROR, EL_ABLAUF_CHANGED = NO_ERROR, EL_ABLAUF_REMOVED = NO_ERROR,
      EL_ELEMENT_TYPE_CHANGED = NO_ERROR, EL_FUNKTION_ADDED = NO_ERROR, EL_FUNKTION_CHANGED = NO_ERROR, EL_FUNKTION_REMOVED =
      NO_ERROR, EL_EIGENSCHAFT_ADDED = NO_ERROR, EL_EIGENSCHAFT_CHANGED = NO_ERROR, EL_EIGENSCHAFT_REMOVED = NO_ERROR,
      EL_INITWERT_ADDED = NO_ERROR, EL_INITWERT_CHANGED = NO_ERROR, EL_INITWERT_REMOVED = NO_ERROR, EL_MERKMAL_ADDED =
      NO_ERROR, EL_MERKMAL_CHANGED = NO_ERROR, EL_MERKMAL_REMOVED = NO_ERROR, EL_MERKMAL_STRUCTURE_CHANGED = NO_ERROR,
      EL_PRUEFUNG_ADDED = NO_ERROR, EL_PRUEFUNG_CHANGED = NO_ERROR, EL_PRUEFUNG_REMOVED = NO_ERROR, EL_TBFELD_ADDED =
      NO_ERROR, EL_TBFELD_CHANGED = NO_ERROR, EL_TBFELD_REMOVED = NO_ERROR, EL_TBFELD_STRUCTURE_CHANGED = NO_ERROR,
      EL_THEMENBEREICH_ADDED = NO_ERROR, EL_THEMENBEREICH_CHANGED = NO_ERROR, EL_THEMENBEREICH_REMOVED = NO_ERROR,
      EL_UNKNOWN = ERROR, EL_VARIABLE_ADDED = NO_ERROR, EL_VARIABLE_CHANGED = NO_ERROR, EL_VARIABLE_REMOVED = NO_ERROR,
      EL_MATERIALREFERENZ_ADDED = NO_ERROR, EL_MATERIALREFERENZ_CHANGED = NO_ERROR, EL_MATERIALREFERENZ_REMOVED =
      NO_ERROR, EL_AUSPRAEGUNGSGRUPPE_ADDED = NO_ERROR, EL_AUSPRAEGUNGSGRUPPE_CHANGED = NO_ERROR,
      EL_AUSPRAEGUNGSGRUPPE_REMOVED = NO_ERROR;

  private boolean checkGlobal = true;
  private boolean checkReferencedPLMaterials = true;
  private boolean checkId = false;
  private int contextType = 2;
  private boolean showErrorStatusIcon = true;

  private String diffColumnName1 = DEFAULT_DIFF_COLUMN_NAME;
  private String diffColumnName2 = DEFAULT_DIFF_COLUMN_NAME;

  /**
   * Liefert die Fehlerstufe des (durch den DiffType gegebenen) aufgetetenen Fehlers.
   * Nicht zugeordnete DiffTypes liefern NO_ERROR.
   *
   * @param diffResult DiffResult des Vergleichs
   * @return int Fehlerstufe
   */
  public int getErrorLevel(DiffResult diffResult){
    int error_level = NO_ERROR;
    switch (diffResult.getDiffType()){
      case 0: error_level = EL_UNKNOWN;
        break;
      case 1: error_level = EL_ELEMENT_TYPE_CHANGED;
        break;
      case 2: error_level = EL_ABLAUF_ADDED;
        break;
      case 3: error_level = EL_ABLAUF_CHANGED;
        break;
      case 4: error_level = EL_ABLAUF_REMOVED;
        break;
      case 5: error_level = EL_FUNKTION_ADDED;
        break;
      case 6: error_level = EL_FUNKTION_CHANGED;
        break;
      case 7: error_level = EL_FUNKTION_REMOVED;
        break;
      case 8: error_level = EL_INITWERT_ADDED;
        break;
      case 9: error_level = EL_INITWERT_CHANGED;
        break;
      case 10: error_level = EL_INITWERT_REMOVED;
        break;
      case 11: error_level = EL_MERKMAL_ADDED;
        break;
      case 12: error_level = EL_MERKMAL_CHANGED;
        break;
      case 13: error_level = EL_MERKMAL_REMOVED;
        break;
      case 14: error_level = EL_PRUEFUNG_ADDED;
        break;
      case 15: error_level = EL_PRUEFUNG_CHANGED;
        break;
      case 16: error_level = EL_PRUEFUNG_REMOVED;
        break;
      case 17: error_level = EL_TBFELD_ADDED;
        break;
      case 18: error_level = EL_TBFELD_CHANGED;
        break;
      case 19: error_level = EL_TBFELD_REMOVED;
        break;
      case 20: error_level = EL_THEMENBEREICH_ADDED;
        break;
      case 21: error_level = EL_THEMENBEREICH_CHANGED;
        break;
      case 22: error_level = EL_THEMENBEREICH_REMOVED;
        break;
      case 24: error_level = EL_VARIABLE_ADDED;
        break;
      case 25: error_level = EL_VARIABLE_CHANGED;
        break;
      case 26: error_level = EL_VARIABLE_REMOVED;
        break;
      case 27: error_level = EL_PLAUSI_DIFFERS;
        break;
      case 30: error_level = EL_MERKMAL_STRUCTURE_CHANGED;
        break;
      case 31: error_level = EL_TBFELD_STRUCTURE_CHANGED;
        break;
      case 32: error_level = EL_MATERIALREFERENZ_ADDED;
        break;
      case 33: error_level = EL_MATERIALREFERENZ_CHANGED;
        break;
      case 34: error_level = EL_MATERIALREFERENZ_REMOVED;
        break;
      case 35: error_level = EL_AUSPRAEGUNGSGRUPPE_ADDED;
        break;
      case 36: error_level = EL_AUSPRAEGUNGSGRUPPE_CHANGED;
        break;
      case 37: error_level = EL_AUSPRAEGUNGSGRUPPE_REMOVED;
        break;
      case 38: error_level = EL_AUSPRAEGUNGSGRUPPE_CHANGED;
        break;
      case 39: error_level = EL_AUSPRAEGUNGSGRUPPE_CHANGED;
        break;
      case 40: error_level = EL_AUSPRAEGUNGSGRUPPE_CHANGED;
        break;
      case 41: error_level = EL_FUNKTION_CHANGED;
        break;
      case 42: error_level = EL_FUNKTION_CHANGED;
        break;
      case 43: error_level = EL_FUNKTION_CHANGED;
        break;
      case 44: error_level = EL_EIGENSCHAFT_ADDED;
        break;
      case 45: error_level = EL_EIGENSCHAFT_CHANGED;
        break;
      case 46: error_level = EL_EIGENSCHAFT_REMOVED;
        break;
      default:
        break;
    }
    return error_level;
  }

// **************************************************************************
// Getter und Setter
// **************************************************************************

  /**
   * Liefert den Wert des Flags, das angibt, ob die globalen Attribute
   * (Ablauf- Funktionslogik und Pruefungen) beim Vergleich beruecksichtigt
   * werden sollen.
   *
   * @return Wert des checkGlobal-Flags
   */
  public final boolean isCheckGlobal() {
    return checkGlobal;
  }

  /**
   * Liefert den Wert des Flags, das angibt, ob beim Vergleich Identifikations-
   * Attribute (z.B. Variablennamen, Eigenschaftsnamen usw) beruecksichtigt
   * werden sollen.
   *
   * @return Wert des checkId-Flags
   */
  public final boolean isCheckId() {
    return checkId;
  }

  /**
   * Identifiziert den Typen des Vergleichs.
   * @return Vergleichsmodus
   */
  final int getContextType() {
    return contextType;
  }

  /**
   * Setzt den Wert des Flags, das angibt, ob die globalen Attribute
   * (Ablauf- Funktionslogik und Pruefungen) beim Vergleich beruecksichtigt
   * werden sollen.
   * @param checkGlobal Wert des checkGlobal-Flags
   */
  public final void setCheckGlobal(boolean checkGlobal) {
    this.checkGlobal = checkGlobal;
  }

  /**
   * Setzt den Wert des Flags, das angibt, ob beim Vergleich Identifikations-
   * Attribute (z.B. Variablennamen, Eigenschaftsnamen usw) beruecksichtigt
   * werden sollen.
   *
   * @param checkIntialNameAttribute Wert des checkId-Flags
   */
  public final void setCheckId(boolean checkIntialNameAttribute) {
    this.checkId = checkIntialNameAttribute;
  }

  /**
   * Setzt den Vergleichsmodus
   * @param contextType Vergleichsmodus
   */
  final void setContextType(int contextType) {
    this.contextType = contextType;
  }

  /**
   * Liefert das boolean-Flag, das angibt, ob die Materialien innerhalb von
   * der Plausis beim Vergleich beruecksichtigt werden sollen.
   * @return boolean, das angibt, ob die Materialien innerhalb von der Plausis
   * beim Vergleich beruecksichtigt werden sollen.
   */
  public boolean isCheckReferencedPLMaterials() {
    return checkReferencedPLMaterials;
  }

  /**
   * Setzt das boolean-Flag, das angibt, ob die Materialien innerhalb von der
   * Plausis beim Vergleich beruecksichtigt werden sollen.
   * @param checkMaterialreferences boolean, das angibt,
   * ob die Materialien innerhalb von der Plausis beim Vergleich beruecksichtigt
   * werden sollen.
   */
  public void setCheckReferencedPLMaterials(boolean checkMaterialreferences) {
    this.checkReferencedPLMaterials = checkMaterialreferences;
  }

  /**
   * Liefert das boolean-Flag, das angibt, ob die Statusicons (in Code, Loesung
   * oder Aufgabe) die Fehlerstufe widerspiegeln oder nicht.
   * @return boolean-Flag, das angibt, ob die Statusicons  die Fehlerstufe
   * widerspiegeln oder nicht.
   */
  public boolean isShowErrorStatusIcon() {
    return showErrorStatusIcon;
  }

  /**
   * Mit diesem boolean-Flag wird festgelegt, ob die Statusicons (in Code, Loesung
   * oder Aufgabe) die Fehlerstufe widerspiegeln oder nicht.
   * @param showErrorStatusIcon boolean-Flag, das angibt, ob die Statusicons die
   * Fehlerstufe widerspiegeln oder nicht.
   */
  public void setShowErrorStatusIcon(boolean showErrorStatusIcon) {
    this.showErrorStatusIcon = showErrorStatusIcon;
  }

  /**
   * Setzt die Identifizierungs-Namen der beiden verglichenen Spalten.
   *
   * @param diffColumnName1 String mit Identifizierungsnamen fuer Spalte 1
   * @param diffColumnName2 String mit Identifizierungsnamen fuer Spalte 2
   */
  public void setDiffColumnNames(String diffColumnName1, String diffColumnName2){
    this.diffColumnName1 = diffColumnName1;
    this.diffColumnName2 = diffColumnName2;
  }

  /**
   * Liefert den Identifizierungs-Namen fuer die 1. Spalte
   * @return String DiffColumnName
   */
  public String getDiffColumnName1(){
    return diffColumnName1;
  }

  /**
   * Liefert den Identifizierungs-Namen fuer die 2. Spalte
   * @return String DiffColumnName
   */
  public String getDiffColumnName2(){
     return diffColumnName2;
   }

// **************************************************************************
// Konstruktor
// **************************************************************************

  /**
   * Ergeugt eine neue DiffConfig
   */
  public DiffConfig() {
    // Setze Standart-Flags
    checkGlobal = true;
    checkId = false;
    contextType = 2;
  }
}
