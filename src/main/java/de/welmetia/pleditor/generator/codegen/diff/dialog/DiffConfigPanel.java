/*
 * Combines the global-switch panel and the element panel into one DiffConfigComponent shown as two
 * tabs, and forwards every load, save and change query to both. The children are kept in a list in
 * creation order, check panel first. Each call walks that list, so a new child panel only needs to
 * be added there to take part.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class DiffConfigPanel extends JPanel implements DiffConfigComponent {
    /**
     * Raw list of DiffConfigComponent children, filled once in init.
     */
    private List diffConfigComponents;

    private static final long serialVersionUID = 5899005845776410850L;

    public DiffConfigPanel() {
        init();
    }

    public void setDataFromDiffConfig(DiffConfig diffConfig) {
        for (int i = 0; i < this.diffConfigComponents.size(); i++) {
            ((DiffConfigComponent) this.diffConfigComponents.get(i)).setDataFromDiffConfig(diffConfig);
        }
    }

    public void setDataToDiffConfig(DiffConfig diffConfig) {
        for (int i = 0; i < this.diffConfigComponents.size(); i++) {
            ((DiffConfigComponent) this.diffConfigComponents.get(i)).setDataToDiffConfig(diffConfig);
        }
    }

    /**
     * True as soon as any child reports a change; the loop stops at the first one.
     */
    public boolean isDataChanged() {
        boolean isDataChanged = false;
        
        for (int i = 0; i < this.diffConfigComponents.size(); i++) {
            if (((DiffConfigComponent) this.diffConfigComponents.get(i)).isDataChanged()) {
                isDataChanged = true;
                break;
            }
        }
        
        return isDataChanged;
    }

    private void init() {
        diffConfigComponents = new ArrayList();
        setLayout(new BorderLayout());
        
        DiffConfigCheckPanel globalPanel = new DiffConfigCheckPanel();
        diffConfigComponents.add(globalPanel);
       
        Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        
        DiffConfigElementsPanel diffCriteriaPanel = new DiffConfigElementsPanel();

        // Wrapping the element panel WEST keeps it at its preferred width inside the scroll pane
        // viewport.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(diffCriteriaPanel, BorderLayout.WEST);
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        Component elementComponent = scrollPane;
        diffConfigComponents.add(diffCriteriaPanel);
        
        // The check panel is pinned to the top-left of the first tab by the WEST and NORTH
        // wrappers, with the 5-pixel empty border around it.
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel2.add(globalPanel, BorderLayout.WEST);
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(panel2, BorderLayout.NORTH);
        panel3.setBorder(border);
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Vergleich", panel3);
        tabbedPane.addTab("Unterschiede ausblenden", elementComponent);
        add(tabbedPane, BorderLayout.CENTER);
    }
}
