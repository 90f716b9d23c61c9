package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Unter demselben Kontext steht in beiden Plausibilisierungen ein Element verschiedenen Typs.
 */
public final class DiffResultElementTypeChanged extends DiffResult {

  DiffResultElementTypeChanged(final MetaElement aMetaElement1, final MetaElement aMetaElement2,
    final int aDiffType, final int aContextType) {
    super(aMetaElement1, aMetaElement2, aDiffType, aContextType);
  }
}
