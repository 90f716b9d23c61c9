package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Eine Eigenschaft eines Elements hat in den beiden Plausibilisierungen verschiedene Werte.
 */
public final class DiffResultElementChanged extends DiffResult {

  private String property = null;

  private String value1 = null;

  private String value2 = null;

  /**
   * Standardkonstruktor.
   *
   * @param aMetaElement1 Das Element der ersten Plausibilisierung.
   * @param aMetaElement2 Das Element der zweiten Plausibilisierung.
   * @param aProperty Name der Eigenschaft.
   * @param aValue1 Wert in der ersten Plausibilisierung.
   * @param aValue2 Wert in der zweiten Plausibilisierung.
   * @param aDiffType Art des Unterschieds.
   * @param aContextType Vergleichsmodus.
   */
  DiffResultElementChanged(final MetaElement aMetaElement1, final MetaElement aMetaElement2,
    final String aProperty, final String aValue1, final String aValue2, final int aDiffType,
    final int aContextType) {
    super(aMetaElement1, aMetaElement2, aDiffType, aContextType);
    property = aProperty;
    value1 = aValue1;
    value2 = aValue2;
  }

  /**
   * @return Name der geänderten Eigenschaft.
   */
  public String getProperty() {
    return property;
  }

  /**
   * @return Wert der Eigenschaft in der ersten Plausibilisierung.
   */
  public String getValue1() {
    return value1;
  }

  /**
   * @return Wert der Eigenschaft in der zweiten Plausibilisierung.
   */
  public String getValue2() {
    return value2;
  }
}
