/*
 * Drives a CompareEditor over the two datasets from SatzInterfaceCompareTest through its toolbar
 * buttons. It checks jumping between differences and copying values in both directions. Buttons
 * are found by tooltip. Each copy writes into the underlying value map, lowers the difference
 * label and fires a DataChangeEvent that the test collects.
 */
package de.welmetia.pleditor.generator.compare.ui;

import static de.welmetia.pleditor.ui.structureditor.ProgramVariableViewTest.find;

import de.welmetia.pleditor.generator.compare.SatzInterfaceCompare;
import de.welmetia.pleditor.generator.compare.SatzInterfaceCompareTest;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.ui.structureditor.ProgramVariableViewTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import junit.framework.TestCase;

public class CompareEditorTest extends TestCase {

	private TreeTable table;

	/**
	 * Renders a row as node label, then the left value from column 1 and the right value from
	 * column 2.
	 */
	private String zeile(int row) {
		return table.getTree().getPathForRow(row).getLastPathComponent() + ": " + table.getValueAt(row, 1) + " | "
				+ table.getValueAt(row, 2);
	}

	/**
	 * The button is found through its tooltip text, so a changed tooltip breaks this lookup.
	 */
	private void klick(CompareEditor editor, String toolTip) {
		((AbstractButton) find(editor, AbstractButton.class, toolTip)).doClick();
	}

	public void testVergleichenSpringenUndUebernehmen() throws Exception {
		Map[] werte = SatzInterfaceCompareTest.zweiBetriebe();
		SimpleDataset satz1 = new SimpleDataset(werte[0]);
		CompareEditor editor = new CompareEditor(ProgramVariableViewTest.testPlausi(), satz1, new SimpleDataset(werte[1]),
				false, false, SatzInterfaceCompare.WITH_DIFFERENCE_ONLY);
		// Collects every DataChangeEvent in firing order, so events.get(0) is the first copy.
		final List events = new ArrayList();
		editor.addDataChangeListener(new DataChangeListener() {
			public void dataChangedEvent(DataChangeEvent event) {
				events.add(event);
			}
		});
		table = (TreeTable) find(editor, TreeTable.class, null);
		JLabel label = (JLabel) find(editor, JLabel.class, null);
		assertEquals("4 Unterschiede", label.getText());
		// With differences only and lists collapsed, the four rows are the root, Umsatz, Telefon
		// and Filiale, with Umsatz at row 1.
		assertEquals(4, table.getRowCount());
		assertEquals("Umsatz: 100 | 200", zeile(1));

		// Unterschiede anspringen, auch in zugeklappten Listen
		klick(editor, "Zum nächsten Unterschied springen");
		assertEquals("Umsatz: 100 | 200", zeile(table.getSelectedRow()));
		klick(editor, "Zum nächsten Unterschied springen");
		// Jumping opens the collapsed Telefon list and selects its second element, which is empty
		// on the left.
		assertEquals("Telefon [2]:  | 22", zeile(table.getSelectedRow()));
		klick(editor, "Zum vorherigen Unterschied springen");
		// Jumping back returns to Umsatz at row 1.
		assertEquals(1, table.getSelectedRow());

		// Umsatz von rechts nach links uebernehmen
		klick(editor, "Werte in die linke Spalte übernehmen");
		assertEquals("Umsatz: 200 | 200", zeile(1));
		// The copy goes through SimpleDataset into the original map of the left dataset.
		assertEquals("200", werte[0].get("Umsatz"));
		assertEquals("3 Unterschiede", label.getText());
		DataChangeEvent event = (DataChangeEvent) events.get(0);
		assertSame(satz1, event.getSatz());
		assertEquals("100", event.getOldValue());
		assertEquals("200", event.getNewValue());

		// Telefon [2] von links nach rechts: die Nummer wird rechts geleert
		klick(editor, "Zum nächsten Unterschied springen");
		klick(editor, "Werte in die rechte Spalte übernehmen");
		assertEquals("Telefon [2]:  | ", zeile(table.getSelectedRow()));
		// Copying the empty left value clears the right phone. The test only requires that 22 is
		// gone, not a particular empty form.
		assertFalse("22".equals(werte[1].get("Telefon#1")));
		assertEquals("2 Unterschiede", label.getText());
	}
}
