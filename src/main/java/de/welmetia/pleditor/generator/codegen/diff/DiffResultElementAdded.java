package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Ein Element, das nur in der zweiten Plausibilisierung vorkommt.
 */
public final class DiffResultElementAdded extends DiffResult {

  private String name = null;

  DiffResultElementAdded(final MetaElement aMetaElement2, final String aName, final int aDiffType,
    final int aContextType) {
    super(null, aMetaElement2, aDiffType, aContextType);
    name = aName;
  }

  /**
   * @return Name des hinzugekommenen Elements.
   */
  public String getName() {
    return name;
  }
}
