/*
 * Shows three check boxes for the global comparison switches, copies their states from and into a
 * DiffConfig, and records whether the user clicked any of them. The owning composite panel calls
 * setDataFromDiffConfig to load the boxes, isDataChanged to ask about edits, and
 * setDataToDiffConfig to write the states back.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DiffConfigCheckPanel extends JPanel implements DiffConfigComponent {
    private static final long serialVersionUID = -4524025141112118997L;
    private JCheckBox checkGlobal;
    private JCheckBox checkReferencedPLMaterials;
    private JCheckBox checkIdYes;
    /**
     * Set true by any click on the three boxes; nothing in this class sets it back to false.
     */
    private boolean dataChanged = false;

    public DiffConfigCheckPanel() {
        super(new GridBagLayout());
        
        // One shared listener marks the panel as changed; programmatic setSelected calls fire no
        // action events, so loading values does not set the flag.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dataChanged = true;
            }
        };
        
        checkGlobal = new JCheckBox("Globale Elemente prüfen");
        checkGlobal.addActionListener(actionListener);
        checkReferencedPLMaterials = new JCheckBox("Referenzierte Materialbeschreibungen (PL-Materialien) prüfen");
        checkReferencedPLMaterials.addActionListener(actionListener);
        checkIdYes = new JCheckBox("Die ID der Elemente prüfen");
        checkIdYes.addActionListener(actionListener);
        
        initLayout();
    }
    
    private void initLayout() {
        GridBagConstraints gbc = new GridBagConstraints();
        
        // All boxes share column 0 and stack downward as gridy is incremented, left-aligned by the
        // WEST anchor.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        add(checkGlobal, gbc);
        
        gbc.gridy++;
        add(checkReferencedPLMaterials, gbc);

        gbc.gridy++;
        add(checkIdYes, gbc);
    }

    /**
     * Overwrites all three box states from the matching config flags.
     */
    public void setDataFromDiffConfig(DiffConfig diffConfig) {
        checkGlobal.setSelected(diffConfig.isCheckGlobal());
        checkIdYes.setSelected(diffConfig.isCheckId());
        checkReferencedPLMaterials.setSelected(diffConfig.isCheckReferencedPLMaterials());
    }

    public void setDataToDiffConfig(DiffConfig diffConfig) {
        diffConfig.setCheckGlobal(checkGlobal.isSelected());
        diffConfig.setCheckId(checkIdYes.isSelected());
        diffConfig.setCheckReferencedPLMaterials(checkReferencedPLMaterials.isSelected());
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
