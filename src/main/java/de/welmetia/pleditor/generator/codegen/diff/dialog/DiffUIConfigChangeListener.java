/*
 * Receives three separate UI changes: a new sorting flag, a new hiding flag, and a changed
 * DiffConfig.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

/**
 * Callback fuer Aktionen auf der Oberflaeche.
 */
public interface DiffUIConfigChangeListener {

    void sortingChanged(boolean sorted);

    void hidingChanged(boolean hidden);

    void diffConfigChanged(DiffConfig diffConfig);
}
