/*
 * Checks the code assistant's completion list and its popup window against a scope of internal
 * functions plus one field named Wert, and that an incomplete VAR statement does not make the
 * computation hang. The list tests call computeChoices directly; the window test needs a visible
 * frame.
 */
package de.welmetia.pleditor.generator.codeassist;

import de.welmetia.pleditor.generator.codeassist.ui.AbstractScopeProvider;
import de.welmetia.pleditor.generator.codeassist.ui.CodeAssistantWindow;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import junit.framework.TestCase;

public class CodeAssistantTest extends TestCase {

	/** Interne Funktionen und ein Feld "Wert". */
	private ScopeImpl scope() {
		ScopeImpl scope = new ScopeImpl();
		// Each call builds a new scope, so no test sees definitions made by another.
		new TbScopeBuilder(new GenericSymbolDescriptorFactory()).includeInternalFunctionsIn(scope);
		GenericSymbolDescriptor field = new GenericSymbolDescriptor();
		field.setIsTbField(true);
		scope.define(new MetaIdentifier("Wert"), TbScopeBuilder.ROOT_NAMESPACE, field);
		return scope;
	}

	private String choices(int scopeType, String code) {
		// The caret is put at the end of the code, and the result is rendered as the replacement
		// offset followed by the display texts in order.
		CodeAssistantResult result = new CodeAssistant().computeChoices(scope(), scopeType, null, code,
				code.length());
		StringBuffer buffer = new StringBuffer("" + result.getOffset());
		for (int i = 0; i < result.getChoicesCount(); i++) {
			buffer.append(", ").append(result.getChoice(i).getDisplayText());
		}
		return buffer.toString();
	}

	public void testChoicesForPrefix() {
		// The prefix We starts at index 7 of the 9-character code, hence offset 7; the lower-case
		// we still matches Wert and WERTLAENGE(). After PRUEFE W the offset is again 7 but the
		// list is empty.
		assertEquals("7, Wert, WERTLAENGE(), WENN - DANN - ENDE, WENN - DANN - SONST - ENDE, WENN",
				choices(CodeAssistant.SCOPE_TYPE_ABLAUF, "x := 1\nWe"));
		// in Eigenschaften nur Ausdrücke, keine Anweisungen
		assertEquals("0, Wert, WERTLAENGE()", choices(CodeAssistant.SCOPE_TYPE_EIGENSCHAFT, "we"));
		// hinter PRUEFE nur Prüfungen
		assertEquals("7", choices(CodeAssistant.SCOPE_TYPE_ABLAUF, "PRUEFE W"));
	}

	/** Braucht eine Anzeige (z.B. Xvfb) für das Auswahlfenster. */
	public void testChoiceIsInserted() {
		JTextArea text = new JTextArea("x := &ALS_K");
		JFrame frame = new JFrame();
		frame.add(text);
		frame.pack();
		frame.setVisible(true);
		try {
			CodeAssistantWindow window = new CodeAssistantWindow(text, new AbstractScopeProvider() {
				public ScopeImpl getScope() {
					return scope();
				}

				public int getScopeType() {
					return CodeAssistant.SCOPE_TYPE_FUNKTION;
				}
			});
			// The window completes the word before the caret, so the caret must be at the end of
			// the text before Ctrl+Space is sent.
			text.setCaretPosition(text.getText().length());
			window.keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_SPACE, ' '));
			assertTrue(window.isShowing());
			// Enter accepts the completion, closes the window, and inserts the call with its
			// parameter placeholder selected.
			window.keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			assertFalse(window.isShowing());
			assertEquals("x := &ALS_KOMMAZAHL(<parameter1>)", text.getText());
			assertEquals("<parameter1>", text.getSelectedText());
		} finally {
			frame.dispose();
		}
	}

	/** VAR ohne folgenden Namen darf die Vervollstaendigung nicht aufhaengen. */
	public void testVarWithoutName() throws Exception {
		final String[] result = new String[1];
		Thread thread = new Thread() {
			public void run() {
				result[0] = choices(CodeAssistant.SCOPE_TYPE_ABLAUF, "VAR \"Zaehler\" ");
			}
		};
		// A daemon thread joined for at most 10 seconds lets a hang fail the test with the result
		// still null instead of blocking the run; the array carries the result out of the
		// anonymous class.
		thread.setDaemon(true);
		thread.start();
		thread.join(10000);
		assertNotNull(result[0]);
	}
}
