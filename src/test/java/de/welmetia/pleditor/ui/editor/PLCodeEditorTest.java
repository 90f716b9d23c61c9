/*
 * Exercises the PL code editor through its public API and its Swing buttons: formatting per editor
 * type, block selection, marker lines reported back to a marker handler, the caret status text,
 * and the settings dialog's reset-then-discard behaviour. Buttons are located by findButton, which
 * walks the component tree, so the tests depend on the action names and button labels shown in the
 * UI.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;
import de.welmetia.pleditor.ui.settings.EditorSetting;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

public class PLCodeEditorTest extends TestCase {

	public void testFormatWrapsByEditorType() {
		PLCodeEditor editor = new PLCodeEditor();
		editor.setText("WENN a=1 DANN b:=2 SONST GIB 'x' AUS ENDE");
		// The default editor type formats statements: each block keyword gets its own line and the
		// body is indented by four spaces, as the expected text shows.
		editor.prettyCode();
		assertEquals("WENN a = 1 DANN\n    b := 2\nSONST\n    GIB 'x' AUS\nENDE", editor.getText());
		assertTrue(editor.isFormated());

		PLCodeEditorConfig config = new PLCodeEditorConfig();
		config.setEditorType(PLCodeEditorConfig.RANGE_EDITOR);
		editor = new PLCodeEditor(config);
		// With RANGE_EDITOR the text is a comma list, and formatting only normalizes the spacing
		// to one blank after each comma, leaving "3--5" as is.
		editor.setText("1,2,  3--5");
		editor.prettyCode();
		assertEquals("1, 2, 3--5", editor.getText());

		// "1,," has empty list entries, so formatting leaves the text unchanged and isFormated
		// reports false.
		editor.setText("1,,");
		editor.prettyCode();
		assertEquals("1,,", editor.getText());
		assertFalse(editor.isFormated());
	}

	/** Markierung des Blocks unter dem Cursor, auch im nicht vergrößerbaren Editor. */
	public void testMarkBlock() {
		PLCodeEditorConfig config = new PLCodeEditorConfig();
		config.setExpandable(false);
		PLCodeEditor editor = new PLCodeEditor(config);
		String loop = "WIEDERHOLE SOLANGE a < 3\n  a := a + 1\nENDE";
		editor.setText("a := 0\n" + loop + "\nGIB a AUS");
		// "a := 0\n" is 7 characters, so offset 12 lies inside the keyword WIEDERHOLE on the
		// loop's first line.
		editor.setCaretPosition(12);
		findButton(editor, "Block markieren").doClick();
		assertEquals(loop, editor.getTextComponent().getSelectedText());
		// direkt hinter ENDE gehoert der Cursor noch zur Schleife
		editor.setCaretPosition(7 + loop.length());
		findButton(editor, "Block markieren").doClick();
		assertEquals(loop, editor.getTextComponent().getSelectedText());
		// mehrere Bloecke in einer Zeile: der aeussere, in dem der Cursor steht
		String text = "WENN a DANN WENN b DANN c := 1 ENDE d := 2 ENDE";
		editor.setText(text);
		// Offset 2 lies in the first WENN, so the whole line including the nested WENN ... ENDE is
		// expected, not just the inner block.
		editor.setCaretPosition(2);
		findButton(editor, "Block markieren").doClick();
		assertEquals(text, editor.getTextComponent().getSelectedText());
	}

	/** Der Host verschiebt seine Marker, wenn Zeilen davor eingefügt werden. */
	public void testMarkerShiftOnInsertedLines() throws Exception {
		// lines changes only in the handler's addMarker and removeMarker, so the assertions below
		// pass only if the editor reports each shift through those calls; the TreeSet keeps the
		// lines sorted for toString.
		final TreeSet lines = new TreeSet();
		// A one-element array lets the anonymous handler reach the editor, which can only be
		// created after the handler because the config carries it.
		final PLCodeEditor[] editor = new PLCodeEditor[1];
		PLCodeEditorConfig config = new PLCodeEditorConfig();
		config.setMarkerHandler(new MarkerHandler() {
			public void click(int line) {
			}

			public void addMarker(int line) {
				lines.add(Integer.valueOf(line));
				editor[0].addMarker(new Marker(line, 1, null));
			}

			public void removeMarker(int line) {
				lines.remove(Integer.valueOf(line));
				editor[0].removeMarker(line, 1);
			}
		});
		editor[0] = new PLCodeEditor(config);
		editor[0].setText("a\nb\nc\nd\ne\nf\ng");
		// Lines count from 1: marker 3 is the line "c" and marker 5 is the line "e".
		config.getMarkerHandler().addMarker(3);
		config.getMarkerHandler().addMarker(5);

		JTextComponent text = editor[0].getTextComponent();
		text.getDocument().insertString(0, "neue\nZeilen\n", null);
		assertEquals("[5, 7]", lines.toString());
		// Einfügen hinter dem Zeilenanfang verschiebt nur die folgenden Zeilen
		text.getDocument().insertString(text.getText().indexOf("\nc") + 2, "\n", null);
		assertEquals("[5, 8]", lines.toString());
		// Removing everything before "a" drops the two inserted lines again: 5 - 2 = 3 and 8 - 2 =
		// 6.
		text.getDocument().remove(0, text.getText().indexOf("a"));
		assertEquals("[3, 6]", lines.toString());
		// das erste Zeichen einer markierten Zeile loeschen: die Zeile und ihr Marker bleiben
		text.getDocument().remove(text.getText().indexOf("c"), 1);
		assertEquals("[3, 6]", lines.toString());
	}

	public void testStatusBarShowsCaret() {
		final String[] status = new String[1];
		PLCodeEditor editor = new PLCodeEditor();
		editor.addStatusbarListener(new StatusbarListener() {
			public void statusChange(String s) {
				status[0] = s;
			}

			public void notificationChange(String notification) {
			}
		});
		editor.setText("VAR a\na := 12");
		editor.getTextComponent().select(2, 9);
		assertEquals("Zeile 2, Spalte 4", status[0]);
	}

	/** Zurücksetzen und dann Abbrechen oder Schließen lässt die Einstellungen, wie sie waren. */
	public void testSettingsResetThenCancel() {
		JFrame owner = new JFrame();
		owner.setVisible(true);
		// SettingsProvider hands out a shared instance, so the test saves both values and restores
		// them in finally to keep other tests unaffected.
		SettingsProvider settings = SettingsProvider.getInstance();
		int indentSpaces = settings.getIndentSpaces();
		boolean symbolTooltipEnable = settings.isSymbolTooltipEnable();
		// These values are set before the dialog opens and must still be in place after each reset
		// is discarded.
		settings.setIndentSpaces(7);
		settings.setSymbolTooltipEnable(!symbolTooltipEnable);
		try {
			for (int i = 0; i < 2; i++) {
				EditorSetting dialog = new EditorSetting(owner);
				findButton(dialog, "Zurücksetzen").doClick();
				// The first round discards with the Abbrechen button and the second with a
				// window-closing event, so both ways out are covered.
				if (i == 0) {
					findButton(dialog, "Abbrechen").doClick();
				} else {
					dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				}
				assertEquals(7, settings.getIndentSpaces());
				assertEquals(!symbolTooltipEnable, settings.isSymbolTooltipEnable());
			}
		} finally {
			settings.setIndentSpaces(indentSpaces);
			settings.setSymbolTooltipEnable(symbolTooltipEnable);
			owner.dispose();
		}
	}

	/**
	 * Depth-first search for the first button whose Action name or own text equals actionName,
	 * returning null when there is none. Because && binds tighter than ||, the text comparison is
	 * made even when the button has no Action.
	 */
	static AbstractButton findButton(Container container, String actionName) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof AbstractButton) {
				Action action = ((AbstractButton) components[i]).getAction();
				if (action != null && actionName.equals(action.getValue(Action.NAME))
					|| actionName.equals(((AbstractButton) components[i]).getText())) {
					return (AbstractButton) components[i];
				}
			}
			// Buttons are containers too, so after a failed match the search also descends into
			// them.
			if (components[i] instanceof Container) {
				AbstractButton button = findButton((Container) components[i], actionName);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	public void testWithoutToolBar() {
		PLCodeEditorConfig config = new PLCodeEditorConfig();
		config.setEnableToolBar(false);
		PLCodeEditor editor = new PLCodeEditor(config);
		editor.setEditable(false);
		assertFalse(editor.isEditable());
		editor.destroy();
	}
}
