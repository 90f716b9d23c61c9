/*
 * Shows a modal dialog for editing the fields named by a PlausiFehler. For each field descriptor
 * that the compare editor resolves to a ComparedNode, it adds a label and either a combo box of
 * classification values or a text field. init builds the layout once. showFehler fills the editors
 * from each node's display value of the main record, then shows the dialog, and the accept button
 * writes the editor values back through the compare editor. editFields maps nodes to editors and
 * is shared by building, reading and writing.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PLErrorDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final String TITLE = "Felder des PL-Fehlers bearbeiten";

	private static final String LABEL_UEBERNEHMEN = "Übernehmen";

	private static final String LABEL_ABBRECHEN = "Abbrechen";

	/**
	 * With more fields than this, the dialog gets a fixed 400x400 size instead of pack, and the
	 * scroll pane takes the overflow.
	 */
	private static final int MAX_NUMBER = 20;

	/**
	 * Maps each ComparedNode to its edit component; readValues and writeValues work only on the
	 * nodes registered here.
	 */
	private Hashtable editFields;

	private PlausiFehler plFehler;

	private CompareEditor compareEditor;

	public PLErrorDialog(Frame owner, CompareEditor compareEditor, PlausiFehler fehler,
		boolean flag) {
		// The dialog is modal, so setVisible(true) in showFehler blocks until one of the buttons
		// hides the dialog.
		super(owner, true);
		init(compareEditor, fehler, flag);
	}

	public PLErrorDialog(Dialog owner, CompareEditor compareEditor, PlausiFehler fehler,
		boolean flag) {
		super(owner, true);
		init(compareEditor, fehler, flag);
	}

	public void showFehler() {
		// The editors must be filled before setVisible, because for a modal dialog that call does
		// not return until the dialog is closed.
		readValues();
		setVisible(true);
	}

	private JComponent createEditComponent(ComparedNode node) {
		JComponent result;
		MetaAuspraegungsgruppe classifications = node.getClassifications();
		if (classifications != null) {
			List auspraegungen = TreeTable.getComboBoxValues(classifications, true);
			result = new JComboBox(auspraegungen.toArray());
		} else {
			result = new JTextField(20);
		}
		// A node listed by two descriptors keeps only its last editor, because Hashtable.put
		// replaces the earlier entry.
		editFields.put(node, result);
		return result;
	}

	private JLabel createLabelForEditComponent(ComparedNode comparedNode, boolean useFullNames) {
		StringBuffer fullName = new StringBuffer();
		ComparedNode tmpContext = comparedNode;
		// Without useFullNames the loop runs once and gives only the node's own name. With it, the
		// loop stops before the root. Example: for the chain A→B→C with A as root, C gives "C",
		// then B gives "B.C", and the loop stops because B's parent A has no real parent.
		do {
			if (fullName.length() > 0)
				fullName.insert(0, '.');
			fullName.insert(0, tmpContext.toString());
			tmpContext = tmpContext.getRealParent();
		} while (tmpContext != null && tmpContext.getRealParent() != null && useFullNames);
		return new JLabel(fullName.toString());
	}

	private void init(CompareEditor compareEditor, PlausiFehler fehler, boolean flag) {
		this.compareEditor = compareEditor;
		plFehler = fehler;
		JScrollPane sp = new JScrollPane(getRootPanel(flag));
		sp.setBorder(null);
		getContentPane().add(sp);
		setTitle(TITLE);

		// A missing field array takes the pack branch.
		if (plFehler.getFelder() != null && plFehler.getFelder().length > MAX_NUMBER)
			setSize(new Dimension(400, 400));
		else
			pack();
	}

	private JComponent getActionsPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Sonst gibt es nichts zu ändern.
		if (plFehler.getFelder() != null && plFehler.getFelder().length > 0) {
			JButton uebernehmen = new JButton(LABEL_UEBERNEHMEN);
			uebernehmen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					writeValues();
					setVisible(false);
				}
			});
			panel.add(uebernehmen);
		}
		JButton abbrechen = new JButton(LABEL_ABBRECHEN);
		abbrechen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel drops the mapping, so nothing is written back, and a later showFehler on
				// this dialog fills no editor.
				editFields.clear();
				setVisible(false);
			}
		});
		panel.add(abbrechen);

		return panel;
	}

	private JPanel getFieldsPanel(boolean flag) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		// Created here, so getFieldsPanel must run before createEditComponent, readValues or
		// writeValues.
		editFields = new Hashtable();

		FeldDeskriptorInterface[] felder = plFehler.getFelder();
		int count = felder != null ? felder.length : 0;

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;

		// Null descriptors and descriptors without a matching node get no row. gridy is
		// incremented before each row, so the first row uses grid row 1.
		for (int i = 0; i < count; i++) {
			if (felder[i] == null)
				continue;

			ComparedNode comparedNode = compareEditor.findComparedNode(felder[i]);
			if (comparedNode == null)
				continue;
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.NONE;

			JLabel label = createLabelForEditComponent(comparedNode, flag);
			panel.add(label, constraints);
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			JComponent valueComp = createEditComponent(comparedNode);
			panel.add(valueComp, constraints);
		}
		return panel;
	}

	private JPanel getRootPanel(boolean flag) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel titlePanel = new JPanel();
		titlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		titlePanel.add(new JLabel(plFehler.getFehlertextKurz()), BorderLayout.CENTER);
		panel.add(titlePanel, BorderLayout.NORTH);

		JPanel fieldsPanel = getFieldsPanel(flag);
		panel.add(fieldsPanel, BorderLayout.CENTER);

		panel.add(getActionsPanel(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Werte in den Comps aktualisieren.
	 */
	private void readValues() {
		Iterator nodes = editFields.keySet().iterator();
		while (nodes != null && nodes.hasNext()) {
			ComparedNode comparedNode = (ComparedNode) nodes.next();
			Object obj = editFields.get(comparedNode);
			if (obj instanceof JTextField) {
				JTextField textField = (JTextField) obj;
				textField.setText(comparedNode.getDisplayvalueOfHauptsatz());
			} else if (obj instanceof JComboBox) {
				JComboBox comboBox = (JComboBox) obj;
				// The display string is set first, and then an item whose label matches is
				// selected in its place; if no label matches, only the first call applies.
				comboBox.setSelectedItem(comparedNode.getDisplayvalueOfHauptsatz());
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					// Every combo item is cast to ComboBoxValue, so TreeTable.getComboBoxValues
					// must supply objects of that type.
					ComboBoxValue item = (ComboBoxValue) comboBox.getItemAt(i);
					if (item.getLabel().equals(comparedNode.getDisplayvalueOfHauptsatz())) {
						comboBox.setSelectedItem(item);
						break;
					}
				}
			}
		}
	}

	/**
	 * Werte in den Hauptsatz übertragen
	 */
	private void writeValues() {
		Iterator it = editFields.keySet().iterator();
		while (it != null && it.hasNext()) {
			ComparedNode comparedNode = (ComparedNode) it.next();
			Object comp = editFields.get(comparedNode);
			Object value;
			if (comp instanceof JTextField) {
				value = ((JTextField) comp).getText();
			} else
				value = ((JComboBox) comp).getSelectedItem();
			// Nodes are written in Hashtable iteration order, which follows no fixed order.
			compareEditor.setHauptsatzValue(value, comparedNode);
		}
	}
}
