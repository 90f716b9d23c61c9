/*
 * Describes each kind of element the structural comparison handles: a short name, an icon loaded
 * once from the classpath, the three DiffType codes used for added, changed and removed results,
 * and the function that compares two elements of that kind by casting them and delegating to
 * EdtDiffFacade.diffElement. The kinds are private constants built when the class is initialized.
 * Callers reach them only through getDiffElement, which maps an element by its runtime type, and
 * then read the codes or call the comparison through the getters.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Die Arten der verglichenen Elemente: Kurzname, Symbol, die DiffTypes für hinzugefügt, geändert
 * und entfernt (siehe DiffConfig.getErrorLevel) und die Vergleichsfunktion der Art.
 */
public final class DiffElement {

  /**
   * Vergleicht zwei Elemente derselben Art.
   */
  public interface DiffFunction {
    /**
     * Both arguments must be of the kind's element type, since each implementation casts them; the
     * kind for unknown elements ignores its arguments and returns a new empty list.
     */
    List diff(MetaElement anElement1, MetaElement anElement2, DiffConfig aConfig);
  }

  /**
   * Each constant's three numbers are its DiffType codes for added, changed and removed, in that
   * order; for ABLAUF that is 2, 3 and 4.
   */
  private static final DiffElement ABLAUF = new DiffElement("Ablauf", "ablauf", 2, 3, 4,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomAblauf) a, (MetaCustomAblauf) b, c));

  private static final DiffElement FUNKTION = new DiffElement("Funktion", "funktion", 5, 6, 7,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomFunktion) a, (MetaCustomFunktion) b, c));

  /**
   * Static fields are initialized in textual order, so FUNKTION must stay declared above this
   * line; otherwise FUNKTION is still null here and reading its diffFunction throws a
   * NullPointerException during class initialization. Properties therefore compare exactly like
   * functions and differ only in name, icon and codes.
   */
  private static final DiffElement EIGENSCHAFT = new DiffElement("Eigenschaft", "eigenschaft", 44, 45, 46,
    FUNKTION.diffFunction);

  private static final DiffElement INITWERT = new DiffElement("Initwert", "initwert", 8, 9, 10,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomInitwert) a, (MetaCustomInitwert) b, c));

  /**
   * Uses the same icon file as TBFELD.
   */
  private static final DiffElement MERKMAL = new DiffElement("Merkmal", "tbfeld", 11, 12, 13,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomMerkmal) a, (MetaCustomMerkmal) b, c));

  private static final DiffElement PRUEFUNG = new DiffElement("Pr\u00fcfung", "pruefung", 14, 15, 16,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomPruefung) a, (MetaCustomPruefung) b, c));

  private static final DiffElement TBFELD = new DiffElement("TB-Feld", "tbfeld", 17, 18, 19,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomTBFeld) a, (MetaCustomTBFeld) b, c));

  private static final DiffElement THEMENBEREICH = new DiffElement("Themenbereich", "themenbereich", 20, 21, 22,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomThemenbereich) a, (MetaCustomThemenbereich) b, c));

  private static final DiffElement VARIABLE = new DiffElement("Variable", "plvar", 24, 25, 26,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomVariable) a, (MetaCustomVariable) b, c));

  private static final DiffElement MATERIALREFERENZ = new DiffElement("Materialreferenz", "materialref", 32, 33, 34,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaTBMaterialReferenz) a, (MetaTBMaterialReferenz) b, c));

  private static final DiffElement AUSPRAEGUNGSGRUPPE = new DiffElement("Auspr\u00e4gungsgruppe", "auspraegungsgruppe",
    35, 36, 37,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaAuspraegungsgruppe) a, (MetaAuspraegungsgruppe) b, c));

  private static final DiffElement AUSPRAEGUNG = new DiffElement("Auspr\u00e4gung", "auspraegung", 38, 39, 40,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaPLAuspraegung) a, (MetaPLAuspraegung) b, c));

  private static final DiffElement PARAMETER = new DiffElement("Parameter", "param", 41, 42, 43,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaCustomParameter) a, (MetaCustomParameter) b, c));

  /**
   * All three codes are 0, the same as for unknown elements, and the icon file is shared with
   * MATERIALREFERENZ.
   */
  private static final DiffElement MATERIAL = new DiffElement("Material", "materialref", 0, 0, 0,
    (a, b, c) -> EdtDiffFacade.diffElement((MetaPLMaterial) a, (MetaPLMaterial) b, c));

  /**
   * A null icon name skips icon loading, so getIcon returns null for this kind.
   */
  private static final DiffElement UNBEKANNT = new DiffElement("Unbekannt", null, 0, 0, 0,
    (a, b, c) -> new LinkedList());

  private String shortName = null;

  private Icon icon = null;

  private int dtAdded = 0;

  private int dtChanged = 0;

  private int dtRemoved = 0;

  private DiffFunction diffFunction = null;

  private DiffElement(final String aShortName, final String anIconName, final int aDtAdded,
    final int aDtChanged, final int aDtRemoved, final DiffFunction aDiffFunction) {
    shortName = aShortName;
    if (anIconName != null) {
      // The icon name becomes a classpath resource path; for example "ablauf" gives
      // /de/welmetia/pleditor/generator/images/ablauf.gif.
      icon = new ImageIcon(DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/" + anIconName + ".gif"));
    }
    dtAdded = aDtAdded;
    dtChanged = aDtChanged;
    dtRemoved = aDtRemoved;
    diffFunction = aDiffFunction;
  }

  /**
   * Liefert die Art eines Elements.
   *
   * @param aMetaElement Das Element.
   * @return Die Art; für Elemente, die der Vergleich nicht kennt, eine Art mit DiffType 0.
   */
  public static DiffElement getDiffElement(final MetaElement aMetaElement) {
    // Starts as UNBEKANNT, which is also what a null argument gets, because instanceof is false
    // for null.
    DiffElement element = UNBEKANNT;
    // The first matching branch wins, so for an element that is an instance of several listed
    // types, the order of these checks decides its kind.
    if (aMetaElement instanceof MetaCustomAblauf) {
      element = ABLAUF;
    } else if (aMetaElement instanceof MetaCustomFunktion) {
      // A function whose function type is 1 is treated as a property and gets codes 44 to 46
      // instead of 5 to 7.
      element = ((MetaCustomFunktion) aMetaElement).getFunctionType() == 1 ? EIGENSCHAFT : FUNKTION;
    } else if (aMetaElement instanceof MetaCustomInitwert) {
      element = INITWERT;
    } else if (aMetaElement instanceof MetaCustomMerkmal) {
      element = MERKMAL;
    } else if (aMetaElement instanceof MetaCustomPruefung) {
      element = PRUEFUNG;
    } else if (aMetaElement instanceof MetaCustomTBFeld) {
      element = TBFELD;
    } else if (aMetaElement instanceof MetaCustomThemenbereich) {
      element = THEMENBEREICH;
    } else if (aMetaElement instanceof MetaCustomVariable) {
      element = VARIABLE;
    } else if (aMetaElement instanceof MetaTBMaterialReferenz) {
      element = MATERIALREFERENZ;
    } else if (aMetaElement instanceof MetaAuspraegungsgruppe) {
      element = AUSPRAEGUNGSGRUPPE;
    } else if (aMetaElement instanceof MetaPLAuspraegung) {
      element = AUSPRAEGUNG;
    } else if (aMetaElement instanceof MetaCustomParameter) {
      element = PARAMETER;
    } else if (aMetaElement instanceof MetaPLMaterial) {
      element = MATERIAL;
    }
    return element;
  }

  public String getShortName() {
    return shortName;
  }

  public Icon getIcon() {
    return icon;
  }

  public int getDtAdded() {
    return dtAdded;
  }

  public int getDtChanged() {
    return dtChanged;
  }

  public int getDtRemoved() {
    return dtRemoved;
  }

  /**
   * For EIGENSCHAFT this returns the same function object as for FUNKTION.
   */
  public DiffFunction getDiffFunction() {
    return diffFunction;
  }
}
