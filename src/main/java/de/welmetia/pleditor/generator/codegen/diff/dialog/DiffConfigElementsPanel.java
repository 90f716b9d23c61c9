/*
 * Offers one check box per element property on which a difference can be reported; an unchecked
 * box means that difference is hidden. The boxes are built from names supplied by DiffConfigUIUtil
 * and then arranged in per-element groups on a three-column grid. Loading and saving go through
 * DiffConfigUIUtil's error levels, with only level 2 mapped to unchecked, and a shared listener
 * tracks whether any box was clicked since the last load.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DiffConfigElementsPanel extends JPanel implements DiffConfigComponent {
    private static final long serialVersionUID = 8648314860960510947L;
    
    /**
     * Raw list of JCheckBox in property-name order; each box's name equals its label and is the
     * key for the error-level lookups.
     */
    private List checkBoxes;
    private boolean dataChanged = false;
    public DiffConfigElementsPanel() {
        super(new GridBagLayout());
        init();
    }

    public void setDataFromDiffConfig(DiffConfig diffConfig) {
        for (int index = 0; index < checkBoxes.size(); index++) {
            JCheckBox checkBox = (JCheckBox) checkBoxes.get(index);
            // Every level but 2 counts as shown and checks the box.
            int level = DiffConfigUIUtil.getErrorLevel(checkBox.getName(), diffConfig);
            // error level 2 means the difference is hidden
            if (level == 2)
                checkBox.setSelected(false);
            else
                checkBox.setSelected(true);
        }
        // Cleared after loading so that only clicks made since the last load count as changes.
        dataChanged = false;
    }

    public void setDataToDiffConfig(DiffConfig diffConfig) {        
        for (int index = 0; index < checkBoxes.size(); index++) {
            JCheckBox checkBox = (JCheckBox) checkBoxes.get(index);
            String title = checkBox.getName();
            // Only a switch across the hidden boundary is written, so other nonzero levels
            // survive: a property at level 1 that stays checked keeps 1, unchecking it writes 2,
            // and re-checking a property at 2 writes 0 rather than any earlier level.
            int levelAlt = DiffConfigUIUtil.getErrorLevel(title, diffConfig);
            int levelNeu = checkBox.isSelected() ? 0 : 2;
            
            if ((levelAlt != 2) && (levelNeu == 2)) {
                DiffConfigUIUtil.setErrorLevel(title, 2, diffConfig);
            }
            else if ((levelAlt == 2) && (levelNeu != 2)) {
                DiffConfigUIUtil.setErrorLevel(title, 0, diffConfig);
            }
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Passes the enabled state to every box, since disabling a container alone leaves its children
     * clickable.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < checkBoxes.size(); i++) {
            JCheckBox cb = (JCheckBox) checkBoxes.get(i);
            cb.setEnabled(enabled);
        }
    }
    
    private void init() {
        checkBoxes = new ArrayList();
        
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dataChanged = true;
            }
        };
        String [] diffConfigPropertyNames = DiffConfigUIUtil.getDiffConfigElementPropertyNames(false);
        for (int i = 0; i < diffConfigPropertyNames.length; i++) {
            String name = diffConfigPropertyNames[i];

            JCheckBox checkBox = new JCheckBox(name);
            checkBox.setName(name);
            checkBox.addActionListener(actionListener);
            checkBoxes.add(checkBox);
        }

        initLayout();
}

    /**
     * Places eleven groups in three columns, four in column 0, four in column 1 and three in
     * column 2, with each column restarting at gridy 0.
     */
    private void initLayout() {
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JPanel panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForMerkmal());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForThemenbereich());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForTBFeld());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForAuspraegungsgruppe());
        add(panel, gbc);
        gbc.gridx++;
        gbc.gridy = 0;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForFunktion());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForEigenschaft());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForPruefung());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForAblauf());
        add(panel, gbc);
        gbc.gridx++;
        gbc.gridy = 0;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForInitwert());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForVariable());
        add(panel, gbc);
        gbc.gridy++;
        panel = createGroupPanel(DiffConfigUIUtil.getDiffConfigPropertyNamesForMaterialreferenz());
        add(panel, gbc);
    }

    private JPanel createGroupPanel(String [] names) {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        JCheckBox checkBox = null;
        
        for (int i = 0; i < names.length; i++) {
            // Gives the last listed name a 10-pixel bottom gap that separates this group from the
            // next; if that name has no box, no box gets the gap.
            if (i == names.length -1)
                gbc.insets.bottom = 10;
            // Names without a matching box are skipped and take no row. A Swing component has one
            // parent, so a box listed in two groups ends up in the group added last.
            checkBox = getCheckBoxForName(names[i]);
            if (checkBox != null) {
                panel.add(checkBox, gbc);
                gbc.gridy++;
            }
        }

        // Wrapping NORTH and then WEST keeps the group at its preferred size in the top-left
        // corner instead of stretching it across the cell filled by BOTH.
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(panel, BorderLayout.NORTH);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(panel1, BorderLayout.WEST);
        return panel2;
    }
    
    /**
     * Linear search by component name; resetting to null after each non-matching pass makes a full
     * miss return null.
     */
    private JCheckBox getCheckBoxForName(String name) {
        JCheckBox checkBox = null;
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBox = (JCheckBox) checkBoxes.get(i);
            if (checkBox.getName().equals(name))
                break;
            
            checkBox = null;
        }
        
        return checkBox;
    }
}
