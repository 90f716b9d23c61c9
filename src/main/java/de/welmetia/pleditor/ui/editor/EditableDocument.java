/*
 * Plain text document that ignores every insert and remove while it is write-protected. While
 * spaces are enabled, it also replaces each tab in inserted text with a run of spaces. The run
 * length comes from SettingsProvider and is cached until that setting changes.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.settings.SettingsProvider;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class EditableDocument extends PlainDocument {

	/**
	 * Dokument kann gesperrt werden(readOnly)
	 */
	private boolean writeProtected	= false;
	
	/**
	 * Einsatz von Leerzeichen statt Tabulatoren
	 */
	private boolean insertSpacesForTabs	= true;

	private static final long serialVersionUID = -7710169639685736146L;

	/**
	 * Gibt an, ob das Dokument schreibgeschützt ist
	 */
	public void setWriteProtected(boolean writeProtected) {
		this.writeProtected = writeProtected;
	}

	public boolean isWriteProtected() {
		return writeProtected;
	}

	/**
	 * Gibt an, ob statt Tabulator Leerzeichen eingefügt werden sollen.
	 */
	public void setInsertSpacesForTabs(boolean insertSpacesForTabs) {
		this.insertSpacesForTabs = insertSpacesForTabs;
	}

	public boolean isInsertSpacesForTabs() {
		return insertSpacesForTabs;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// While write-protected, the edit is dropped silently: no exception is thrown and the
		// document stays unchanged.
		if (!writeProtected) {
			if (insertSpacesForTabs) {
				// The parameter is replaced before super sees it, so a tab is never stored in the
				// document while this option is on.
				str = replaceTabsForSpaces(str);
			}
			super.insertString(offset, str, a);
		}
	}

	@Override
	public void remove(int offset, int length) throws BadLocationException {
		if (!writeProtected) {
			super.remove(offset, length);
		}
	}

	/**
	 * Ersetzt Tabulatoren mit Leerzeichen
	 */
	private String replaceTabsForSpaces(String string) {
		String result;

		result = string;
		// Null input is passed through unchanged.
		if (string != null) {
			StringBuffer buffer;
			String replacement;
			int len = string.length();
			
			// The buffer is created only at the first tab, so a string without tabs is returned as
			// the same instance.
			buffer = null;
			replacement = getSpaceStr();
			for (int i=0; i<len; i++) {
				char check = string.charAt(i);
				if (check == '\t') {
					if (buffer == null) {
						buffer = new StringBuffer(string.length() + 12);
						if (i > 0) {
							// This copies the characters before the first tab, which the loop
							// skipped while the buffer was still null.
							for (int j=0; j<i; j++) {
								buffer.append(string.charAt(j));
							}
						}
					}
					// With 3 spaces per tab, "a\tb" becomes "a   b".
					buffer.append(replacement);
				} else {
					if (buffer != null) {
						buffer.append(check);
					}
				}
			}
			if (buffer != null) {
				result = buffer.toString();
			}
		}
		return result;
	}

	/**
	 * Cached run of spaces, rebuilt whenever the configured width differs from its length.
	 */
	private String spacesStr = null;

	private String getSpaceStr() {
		int indentSpaces = SettingsProvider.getInstance().getIndentSpaces();
		// A setting below 1 falls back to 3 spaces, so a tab never vanishes entirely.
		if (indentSpaces < 1) {
			indentSpaces = 3;
		}
		if (spacesStr == null || spacesStr.length() != indentSpaces) {
			StringBuffer buf;

			buf = new StringBuffer(indentSpaces);
			for (int i=0; i<indentSpaces; i++) {
				buf.append(" ");
			}
			spacesStr = buf.toString();
		}
		return spacesStr;
	}
}
