package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Ein Element, das nur in der ersten Plausibilisierung vorkommt.
 */
public final class DiffResultElementRemoved extends DiffResult {

  private String name = null;

  DiffResultElementRemoved(final MetaElement aMetaElement1, final String aName, final int aDiffType,
    final int aContextType) {
    super(aMetaElement1, null, aDiffType, aContextType);
    name = aName;
  }

  /**
   * @return Name des entfernten Elements.
   */
  public String getName() {
    return name;
  }
}
