/*
 * Result stating that the two compared Plausibilisierungen themselves differ.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

/**
 * Die beiden Plausibilisierungen tragen verschiedene Namen (DiffType 27).
 */
public final class DiffResultPlausiDiffers extends DiffResult {

  DiffResultPlausiDiffers(final MetaCustomPlausibilisierung aPlausi1, final MetaCustomPlausibilisierung aPlausi2) {
    // Unlike added or removed results, both elements are set here.
    super(aPlausi1, aPlausi2, 27, 2);
  }
}
