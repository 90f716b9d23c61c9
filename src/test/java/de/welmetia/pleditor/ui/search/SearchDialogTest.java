/*
 * Opens the search dialog over an editor shown in a frame, fills its search and replace fields and
 * clicks its buttons, checking the caret, the text and the notification sent to the status bar
 * listener. Fields and buttons are picked by their order in the component tree, so changing the
 * dialog's layout changes which one a test uses.
 */
package de.welmetia.pleditor.ui.search;

import de.welmetia.pleditor.ui.editor.PLCodeEditor;
import de.welmetia.pleditor.ui.editor.StatusbarListener;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import junit.framework.TestCase;

/** Braucht eine Anzeige (z.B. Xvfb), da der Dialog sich über dem Editor ausrichtet. */
public class SearchDialogTest extends TestCase {

	public void testSearchAndReplaceAll() {
		final String[] notification = new String[1];
		PLCodeEditor editor = new PLCodeEditor();
		editor.addStatusbarListener(new StatusbarListener() {
			public void statusChange(String status) {
			}

			public void notificationChange(String text) {
				notification[0] = text;
			}
		});
		editor.setText("PRUEFE P01\nPRUEFE p02\nFELD P0");
		JFrame frame = new JFrame();
		frame.add(editor);
		frame.pack();
		frame.setVisible(true);
		try {
			SearchDialog dialog = new SearchDialog(frame, editor);
			List fields = new java.util.ArrayList();
			List buttons = new java.util.ArrayList();
			collect(dialog.getContentPane(), fields, buttons);
			((JTextField) fields.get(0)).setText("pruefe p0");
			((JTextField) fields.get(1)).setText("PRUEFE Q0");

			((JButton) buttons.get(0)).doClick(); // Weitersuchen
			// "pruefe p0" matches "PRUEFE P0" at offset 0 despite the case difference, and the
			// caret lands at 9, the end of the nine-character match.
			assertEquals(9, editor.getTextComponent().getCaretPosition());
			((JButton) buttons.get(2)).doClick(); // Alle ersetzen
			// Both "PRUEFE P0" and "PRUEFE p0" are replaced, while "FELD P0" has no match.
			assertEquals("PRUEFE Q01\nPRUEFE Q02\nFELD P0", editor.getText());
			assertEquals("Es wurden 2 Ersetzungen gemacht", notification[0]);
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Collects text fields and buttons depth-first in component order, without descending into the
	 * fields and buttons themselves.
	 */
	private void collect(Container container, List fields, List buttons) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JTextField) {
				fields.add(components[i]);
			} else if (components[i] instanceof JButton) {
				buttons.add(components[i]);
			} else if (components[i] instanceof Container) {
				collect((Container) components[i], fields, buttons);
			}
		}
	}

	public void testFullWord() {
		SearchUtil util = new SearchUtil();
		util.setFullWord(true);
		// In full-word mode "Wert" counts because it is bounded by a blank and a semicolon.
		assertTrue(util.search("Wert", "x := Wert;").isFound());
		// Only the standalone "a" is replaced, in both lines.
		assertEquals("VAR b\nb := 1", util.replaceAll("a", "b", "VAR a\na := 1"));
	}
}
