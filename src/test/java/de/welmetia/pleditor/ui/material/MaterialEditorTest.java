/*
 * Drives the material editor through its table and tool buttons: editing and removing rows, then a
 * CSV import whose file is picked in a file chooser found among the open windows. The import is
 * started on the event thread while the test thread polls for the chooser and answers it.
 */
package de.welmetia.pleditor.ui.material;

import static de.welmetia.pleditor.ui.structureditor.ProgramVariableViewTest.find;
import static de.welmetia.pleditor.ui.structureditor.ProgramVariableViewTest.testPlausi;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class MaterialEditorTest extends TestCase {

	public void testZeilenAnzeigenAendernUndImportieren() throws Exception {
		DefaultReferenzMaterialien saetze = new DefaultReferenzMaterialien();
		// One empty row to start with, so row 0 can be edited right away.
		saetze.appendRow();
		MaterialEditorConfig config = new MaterialEditorConfig(testPlausi().getFromPLMaterialien(0), saetze);
		config.setAllowCSVImport(true);
		MaterialEditor editor = new MaterialEditor(config);
		JTable table = (JTable) find(editor, JTable.class, null);
		assertSame(table, editor.getRoot().getViewport().getView());
		assertEquals(2, table.getColumnCount());
		assertEquals("Gemeindename", table.getColumnName(1));

		table.setValueAt("Bonn", 0, 1);
		((AbstractButton) find(editor, AbstractButton.class, "Wert hinzufügen")).doClick();
		table.setValueAt("Koeln", 1, 1);
		table.setRowSelectionInterval(0, 0);
		((AbstractButton) find(editor, AbstractButton.class, "Wert entfernen")).doClick();
		assertEquals(1, table.getRowCount());
		assertEquals("Koeln", table.getValueAt(0, 1));

		// Import ersetzt alle Zeilen; die Datei waehlt der Anwender im Dateidialog
		final File csv = File.createTempFile("gemeinden", ".csv");
		csv.deleteOnExit();
		FileWriter out = new FileWriter(csv);
		out.write("5314000,Bonn\n5315000,Koeln\n5111000\n");
		out.close();
		final AbstractButton importieren = (AbstractButton) find(editor, AbstractButton.class, "Datensätze importieren");
		// The click is queued on the event thread so that this thread stays free to look for the
		// chooser the import opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				importieren.doClick();
			}
		});
		JFileChooser chooser = null;
		// Polls up to 100 times every 100 ms, about ten seconds in all, for a showing window that
		// holds a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length && chooser == null; w++) {
				chooser = windows[w].isShowing() ? (JFileChooser) find(windows[w], JFileChooser.class, null) : null;
			}
		}
		final JFileChooser dialog = chooser;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.setSelectedFile(csv);
				dialog.approveSelection();
			}
		});
		// An empty task run with invokeAndWait returns only after the events queued before it,
		// including the import's work, have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// Three rows rather than four shows that the import replaced the existing row; the third
		// CSV line has no name, so its name cell is null.
		assertEquals(3, saetze.size());
		assertEquals("5315000", table.getValueAt(1, 0));
		assertEquals("Koeln", table.getValueAt(1, 1));
		assertNull(table.getValueAt(2, 1));
		// The editor stores the directory of the imported file in the config as its material
		// order.
		assertEquals(csv.getParentFile(), config.getMaterialOrder());
	}
}
