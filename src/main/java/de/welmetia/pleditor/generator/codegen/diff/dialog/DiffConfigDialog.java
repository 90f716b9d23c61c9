/*
 * Modal settings dialog that places a DiffConfigPanel above a row of apply and cancel buttons and
 * edits the DiffConfig passed to its constructor in place. The panel is loaded from the config
 * once, during construction. start shows the dialog, blocks until it is hidden, and reports
 * whether the user applied. Only the apply button writes the panel state back into the config.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DiffConfigDialog extends JDialog {
    public static final int CANCEL = 0;
    public static final int APPLY = 1;

    private DiffConfig diffConfig;
    private DiffConfigPanel diffConfigPanel;
    /**
     * Result of the last start call, either CANCEL or APPLY; only onOk sets APPLY.
     */
    int finish = CANCEL;

    private static final long serialVersionUID = 5899005845776410850L;

    public DiffConfigDialog(JDialog owner, DiffConfig diffconfig) {
        super(owner);
        init(diffconfig);
    }

    public DiffConfigDialog(JFrame owner, DiffConfig diffconfig) {
        super(owner);
        init(diffconfig);
    }

    /**
     * Because the dialog is modal, setVisible(true) returns only after the dialog is hidden, so
     * finish then holds the outcome; closing the window or pressing cancel leaves it at CANCEL.
     */
    public int start() {
        finish = CANCEL;
        setVisible(true);
        return finish;
    }
    
    private void init(DiffConfig diffconfig) {
        diffConfig = diffconfig;
        
        setModal(true);
        setSize(300, 700);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle("Einstellungen");
        getContentPane().setLayout(new BorderLayout());
        
        diffConfigPanel = new DiffConfigPanel();
        getContentPane().add(diffConfigPanel, BorderLayout.CENTER);
        getContentPane().add(createButtonsPanel(), BorderLayout.SOUTH);
        
        diffConfigPanel.setDataFromDiffConfig(diffconfig);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centres the packed dialog on the screen, e.g. a 1920x1080 screen and a 400x300 dialog
        // give the location (760, 390).
        setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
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
                setVisible(false);
            }
        });
        
        JPanel panel = new JPanel();
        panel.add(okButton);
        panel.add(cancelButton);
        
        return panel;
    }
    
    /**
     * Writes back before setting APPLY and hiding, so the config is already updated when start
     * returns.
     */
    private void onOk() {
        diffConfigPanel.setDataToDiffConfig(diffConfig);
        finish = APPLY;
        setVisible(false);
    }
}
