/*
 * Common contract for the settings panels: load from and save to a DiffConfig, report user edits,
 * and enable or disable.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

public interface DiffConfigComponent {
    public void setDataToDiffConfig(DiffConfig diffConfig);

    public void setDataFromDiffConfig(DiffConfig diffConfig);

    public boolean isDataChanged();

    public void setEnabled(boolean enabled);
}
