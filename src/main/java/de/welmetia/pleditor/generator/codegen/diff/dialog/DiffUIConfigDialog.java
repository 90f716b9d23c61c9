/*
 * Modal settings dialog that lets the user choose sorting by name or by type, whether unchanged
 * elements are hidden, and the comparison criteria edited in a DiffConfigComponent panel. Callers
 * set the initial values and the DiffConfig through the setters, register listeners, then call
 * start(), which copies these values into the controls and blocks while the dialog is shown. On
 * accept, onOk compares the controls with the stored values and notifies every listener only about
 * the settings that actually changed; cancel just hides the dialog. The stored initial values
 * double as the last accepted state, so the next start() shows what was last accepted.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DiffUIConfigDialog extends JDialog {
    
    private static final long serialVersionUID = -3746462926433185612L;
    
    private JRadioButton sortTypeRB;
    
    private JRadioButton sortNameRB;
    
    private JCheckBox hideCB;
    
    private DiffConfigComponent diffConfigComponent;
    
    /**
     * Last accepted sort mode: start() selects the radio buttons from it, and onOk compares
     * against it to decide whether sortingChanged fires.
     */
    private boolean initialNameSorting = true;
    
    /**
     * Last accepted hide setting, used by start() and onOk in the same way as initialNameSorting.
     */
    private boolean initialHideNoError = false;
    
    /**
     * Loaded into the criteria panel by start() and written back by onOk; this same instance is
     * handed to listeners in diffConfigChanged.
     */
    private DiffConfig diffConfig = new DiffConfig();
    
    /**
     * True only while start() pushes values into the controls, so the checkbox listener does not
     * toggle the criteria panel in between; start() sets the panel's enabled state itself.
     */
    private boolean initMode = false;
    
    /**
     * Listeners in registration order; created in init(), which every constructor calls, so
     * registration works right after construction.
     */
    private List diffUIConfigChangeListeners;

    
    public DiffUIConfigDialog() {
        super();
        init();
    }

    public DiffUIConfigDialog(JDialog owner) {
        super(owner);
        init();
    }

    public DiffUIConfigDialog(JFrame owner) {
        super(owner);
        init();
    }
    
    public void setInitialNameSorting(boolean initialNameSorting) {
        this.initialNameSorting = initialNameSorting;
    }

    public void setInitialHideNoError(boolean initialHideNoError) {
        this.initialHideNoError = initialHideNoError;
    }
    

    /**
     * Takes effect at the next start(), which loads this object into the criteria panel.
     */
    public void setDiffConfig(DiffConfig diffConfig) {
        this.diffConfig = diffConfig;
    }

    /**
     * Null and already registered listeners (by equals) are ignored, so each listener is notified
     * at most once per change.
     */
    public void addDiffUIConfigListener(DiffUIConfigChangeListener li) {
        if (li == null) return;
        if (!diffUIConfigChangeListeners.contains(li)) {
            diffUIConfigChangeListeners.add(li);
        }
    }

    /**
     * Values must be set before this call; because init() makes the dialog modal, setVisible(true)
     * returns only after the user accepts or cancels.
     */
    public void start() {
        initMode = true;
        sortNameRB.setSelected(initialNameSorting);
        sortTypeRB.setSelected(!initialNameSorting);
        hideCB.setSelected(initialHideNoError);
        diffConfigComponent.setDataFromDiffConfig(diffConfig);
        // The criteria panel is editable only when hiding is on, matching what the checkbox
        // listener does on user clicks.
        diffConfigComponent.setEnabled(initialHideNoError);
        initMode = false;
        setVisible(true);
    }

    private void init() {
        diffUIConfigChangeListeners = new ArrayList();
        setModal(true);
        // pack() at the end of init() sizes the dialog to the preferred size of its content,
        // replacing this size.
        setSize(300, 700);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle("Einstellungen");
        getContentPane().setLayout(new BorderLayout());
        
        JPanel sortPanel = createSortPanel();
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel2.add(sortPanel, BorderLayout.WEST);
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(panel2, BorderLayout.NORTH);
        setTitleBorder("Sortierung", panel3);

        JPanel hidePanel = createHidePanel();
        setTitleBorder("Ausblenden", hidePanel);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(panel3, BorderLayout.NORTH);
        panel.add(hidePanel, BorderLayout.CENTER);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(createButtonsPanel(), BorderLayout.SOUTH);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = this.getSize();
        // Centres the dialog: a packed size of 300x700 on a 1920x1080 screen puts the top-left
        // corner at (810, 190).
        this.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }

    private JPanel createButtonsPanel() {
        JButton okButton = new JButton("Übernehmen");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        JButton cancelButton = new JButton("Abbrechen");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel reads no controls; unaccepted edits are overwritten from the stored
                // values on the next start().
                setVisible(false);
            }
        });
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel.add(okButton);
        panel.add(cancelButton);
        JPanel ostPanel = new JPanel(new BorderLayout());
        ostPanel.add(panel, BorderLayout.EAST);
        return ostPanel;
    }

    private JPanel createSortPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        sortNameRB = new JRadioButton("Nach Name");        
        sortTypeRB = new JRadioButton("Nach Typ");
        // The group keeps at most one of the two buttons selected; start() always selects exactly
        // one.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(sortTypeRB);
        buttonGroup.add(sortNameRB);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(sortTypeRB, gbc);
        gbc.gridy++;
        panel.add(sortNameRB, gbc);
        return panel;        
    }

    private JPanel createHidePanel() {
        hideCB = new JCheckBox("Unveränderte Elemente und");
        // Ties the criteria panel to the checkbox: it is enabled only while the checkbox is
        // ticked.
        hideCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!initMode) {
                    diffConfigComponent.setEnabled(hideCB.isSelected());
                }
            }
        });
        
        DiffConfigElementsPanel diffCriteriaPanel = new DiffConfigElementsPanel();
        // The displayed panel is also the DiffConfigComponent that start() fills and onOk reads.
        diffConfigComponent = diffCriteriaPanel;

        JPanel westLayoutPanel = new JPanel(new BorderLayout());
        westLayoutPanel.add(diffCriteriaPanel, BorderLayout.WEST);
        // The 20-pixel left inset indents the criteria under the checkbox.
        westLayoutPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        
        JPanel northLayoutPanel = new JPanel(new BorderLayout());
        northLayoutPanel.add(westLayoutPanel, BorderLayout.NORTH);
        northLayoutPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        JScrollPane scrollPane = new JScrollPane(northLayoutPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(hideCB, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Replaces any border the panel had with an etched, titled one.
     */
    private void setTitleBorder(String title, JPanel panel) {
        Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder titleBorder = BorderFactory.createTitledBorder(border, title);
        panel.setBorder(titleBorder);
    }
    
    private void onOk() {
        // Copies the panel data into diffConfig before anything else; notifications then follow in
        // fixed order: sorting, hiding, criteria.
        diffConfigComponent.setDataToDiffConfig(diffConfig);
        if (initialNameSorting != sortNameRB.isSelected()) {
            initialNameSorting = sortNameRB.isSelected();
            // The stored value is updated before firing, so later start() calls show the accepted
            // state.
            fireSortingChanged(initialNameSorting);
        }
        if (initialHideNoError != hideCB.isSelected()) {
            initialHideNoError = hideCB.isSelected();
            fireHidingChanged(initialHideNoError);
        }
        // Whether the criteria changed is decided by the panel's own isDataChanged, not by
        // comparing diffConfig.
        if (diffConfigComponent.isDataChanged()) {
            diffConfigComponent.setDataToDiffConfig(diffConfig);
            fireDiffConfigChanged();
        }
        setVisible(false);
    }

    private void fireSortingChanged(boolean isNameSorting) {
        // Plain index loop over listeners in registration order; the other two fire methods use
        // the same pattern.
        for (int i = 0; i < diffUIConfigChangeListeners.size(); i++) {
            DiffUIConfigChangeListener li = (DiffUIConfigChangeListener) diffUIConfigChangeListeners.get(i);
            li.sortingChanged(isNameSorting);
        }
    }

    private void fireHidingChanged(boolean hide) {
        for (int i = 0; i < diffUIConfigChangeListeners.size(); i++) {
            DiffUIConfigChangeListener li = (DiffUIConfigChangeListener) diffUIConfigChangeListeners.get(i);
            li.hidingChanged(hide);
        }
    }

    private void fireDiffConfigChanged() {
        for (int i = 0; i < diffUIConfigChangeListeners.size(); i++) {
            DiffUIConfigChangeListener li = (DiffUIConfigChangeListener) diffUIConfigChangeListeners.get(i);
            li.diffConfigChanged(diffConfig);
        }
    }

}
