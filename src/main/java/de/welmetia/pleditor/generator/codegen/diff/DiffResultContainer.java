package de.welmetia.pleditor.generator.codegen.diff;

/**
 * Ergebnis eines Vergleichs zweier Plausibilisierungen: die beiden verglichenen Strukturen, die
 * verwendete Konfiguration und der Baum der Unterschiede.
 */
public final class DiffResultContainer {

  private DiffStructure diffStructure1 = null;

  private DiffStructure diffStructure2 = null;

  private DiffConfig diffConfig = null;

  private DiffResultTree diffResultTree = null;

  /**
   * Standardkonstruktor.
   *
   * @param aDiffStructure1 Struktur der ersten Plausibilisierung.
   * @param aDiffStructure2 Struktur der zweiten Plausibilisierung.
   */
  DiffResultContainer(final DiffStructure aDiffStructure1, final DiffStructure aDiffStructure2) {
    diffStructure1 = aDiffStructure1;
    diffStructure2 = aDiffStructure2;
  }

  public DiffStructure getDiffStructure1() {
    return diffStructure1;
  }

  public DiffStructure getDiffStructure2() {
    return diffStructure2;
  }

  public DiffConfig getDiffConfig() {
    return diffConfig;
  }

  void setDiffConfig(final DiffConfig aDiffConfig) {
    diffConfig = aDiffConfig;
  }

  /**
   * @return Der Baum mit den Unterschieden.
   */
  public DiffResultTree getDiffResultTree() {
    return diffResultTree;
  }

  void setDiffResultTree(final DiffResultTree aDiffResultTree) {
    diffResultTree = aDiffResultTree;
  }
}
