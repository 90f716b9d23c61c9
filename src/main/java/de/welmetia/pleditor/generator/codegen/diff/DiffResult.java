package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Ein Ergebnis des Strukturvergleichs. Der DiffType gibt die Art des Unterschieds an, aus ihm bildet
 * {@link DiffConfig#getErrorLevel(DiffResult)} die Fehlerstufe.
 */
public abstract class DiffResult {

  /*
   * Das Element der ersten Plausibilisierung, {@code null} bei hinzugekommenen Elementen.
   */
  private MetaElement metaElement1 = null;

  /*
   * Das Element der zweiten Plausibilisierung, {@code null} bei entfernten Elementen.
   */
  private MetaElement metaElement2 = null;

  /*
   * Art des Unterschieds (siehe DiffConfig.getErrorLevel).
   */
  private int diffType = 0;

  /*
   * Vergleichsmodus, in dem der Unterschied gefunden wurde (1 global, 2 Struktur).
   */
  private int contextType = 0;

  /**
   * Standardkonstruktor.
   *
   * @param aMetaElement1 Das Element der ersten Plausibilisierung, kann {@code null} sein.
   * @param aMetaElement2 Das Element der zweiten Plausibilisierung, kann {@code null} sein.
   * @param aDiffType Art des Unterschieds.
   * @param aContextType Vergleichsmodus.
   */
  DiffResult(final MetaElement aMetaElement1, final MetaElement aMetaElement2, final int aDiffType,
    final int aContextType) {
    metaElement1 = aMetaElement1;
    metaElement2 = aMetaElement2;
    diffType = aDiffType;
    contextType = aContextType;
  }

  /**
   * @return Das Element der ersten Plausibilisierung oder {@code null}.
   */
  public MetaElement getMetaElement1() {
    return metaElement1;
  }

  /**
   * @return Das Element der zweiten Plausibilisierung oder {@code null}.
   */
  public MetaElement getMetaElement2() {
    return metaElement2;
  }

  /**
   * @return Die Art des Unterschieds.
   */
  public int getDiffType() {
    return diffType;
  }

  /**
   * @return Der Vergleichsmodus: 1 (globale Elemente) oder 2 (Struktur).
   */
  public int getContextType() {
    return contextType;
  }
}
