/*
 * Builds a record view from a parsed test definition and a map-backed dataset, then edits cells
 * and adds and removes list elements as a user would, checking the visible tree rows and the map.
 * Values are keyed by name, list sizes by "Name#anzahl" and list elements by "Name#index.Field"
 * with a zero-based index; find and testPlausi are shared with other tests.
 */
package de.welmetia.pleditor.ui.structureditor;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import junit.framework.TestCase;

public class ProgramVariableViewTest extends TestCase {

	/**
	 * Liest die Test-EDT der Satzansichten (Betrieb mit Listen Telefon[N] und Filiale[N]).
	 */
	public static MetaCustomPlausibilisierung testPlausi() throws Exception {
		// Parses the test resource with the intermediate language parser; the cast assumes the
		// parsed root is a MetaCustomPlausibilisierung.
		return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
				ProgramVariableViewTest.class.getResourceAsStream("/Satzansichten.xml"));
	}

	/**
	 * Sucht die erste Komponente der Klasse (bei Knoepfen: mit dem Tooltip) unter parent.
	 */
	public static Component find(Container parent, Class clazz, String toolTip) {
		// Depth-first, checking each child before its subtree. A non-null toolTip requires clazz
		// to be AbstractButton or a subtype, since every match is then cast to it.
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (clazz.isInstance(c) && (toolTip == null || toolTip.equals(((AbstractButton) c).getToolTipText()))) {
				return c;
			}
			if (c instanceof Container && (c = find((Container) c, clazz, toolTip)) != null) {
				return c;
			}
		}
		return null;
	}

	private static List zeilen(TreeTable table) {
		List zeilen = new ArrayList();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Each row becomes "label=value", the label taken from the last tree path node and the
			// value from column 1.
			zeilen.add(table.getTree().getPathForRow(i).getLastPathComponent() + "=" + table.getValueAt(i, 1));
		}
		return zeilen;
	}

	public void testSatzAnzeigenBearbeitenUndListeAendern() throws Exception {
		Map werte = new HashMap();
		werte.put("Name", "Meier");
		werte.put("Filiale#anzahl", "1");
		werte.put("Filiale#0.Ort", "Bonn");
		ProgramVariableView view = new ProgramVariableView(testPlausi().rootThemenbereich(), new SimpleDataset(werte));
		TreeTable table = (TreeTable) find(view, TreeTable.class, null);
		// Six top-level rows: only Name has a value in the map, and the lists Telefon[N] and
		// Filiale[N] show no value.
		assertEquals("[Betrieb=null, Name=Meier, Umsatz=null, Telefon[N]=null, Filiale[N]=null, Zaehler=null]",
				zeilen(table).toString());

		// Werte wie ein Anwender eintragen: Merkmal und PL-Variable
		assertTrue(table.editCellAt(2, 1));
		((JTextField) table.getEditorComponent()).setText("1200");
		// Stopping the edit commits the text into the dataset, so the map holds it afterwards.
		table.getCellEditor().stopCellEditing();
		assertTrue(table.editCellAt(5, 1));
		((JTextField) table.getEditorComponent()).setText("7");
		table.getCellEditor().stopCellEditing();
		assertEquals("1200", werte.get("Umsatz"));
		assertEquals("7", werte.get("Zaehler"));
		// Row 4 is the Filiale list itself, whose value cell cannot be edited.
		assertFalse(table.isCellEditable(4, 1));

		// Filiale anhaengen: nur auf der Liste selbst moeglich
		AbstractButton add = (AbstractButton) find(view, AbstractButton.class, "Wert hinzufügen");
		AbstractButton remove = (AbstractButton) find(view, AbstractButton.class, "Wert entfernen");
		table.setRowSelectionInterval(1, 1);
		assertFalse(add.isEnabled());
		table.setRowSelectionInterval(4, 4);
		assertTrue(add.isEnabled());
		assertFalse(remove.isEnabled());
		add.doClick();
		// String.valueOf lets the assertion pass whether the count is stored as a number or as a
		// string.
		assertEquals("2", String.valueOf(werte.get("Filiale#anzahl")));
		// Expanding row 4 shows Filiale[1] and Filiale[2] at rows 5 and 6; expanding row 5 then
		// shows Ort=Bonn at row 6, pushing Filiale[2] to 7 and Zaehler to 8.
		table.getTree().expandRow(4);
		table.getTree().expandRow(5);
		assertEquals("[Filiale[N]=null, Filiale[1]=null, Ort=Bonn, Filiale[2]=null, Zaehler=7]",
				zeilen(table).subList(4, 9).toString());

		// erste Filiale entfernen: die zweite rueckt nach
		table.setRowSelectionInterval(5, 5);
		assertFalse(add.isEnabled());
		assertTrue(remove.isEnabled());
		remove.doClick();
		assertEquals("1", String.valueOf(werte.get("Filiale#anzahl")));
		// Filiale#0.Ort is gone because the former second element, which had no Ort, now takes
		// index 0.
		assertNull(werte.get("Filiale#0.Ort"));
	}
}
