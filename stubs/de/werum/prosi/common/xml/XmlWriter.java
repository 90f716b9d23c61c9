/*
 * Stand-in: small replacement, written for this project, of the class of the same name in the outside
 * library de.werum.prosi, which no Maven registry serves. It holds only what the html documentation
 * generator (codegen.html) calls.
 */
package de.werum.prosi.common.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Schreibt XML-Elemente auf einen Writer. Texte und Attributwerte werden maskiert.
 * Ein Element ohne Inhalt wird als <code>&lt;name&gt;&lt;/name&gt;</code> geschrieben.
 */
public class XmlWriter implements Closeable {

	private final Writer out;

	/** Offene Elemente, das innerste zuletzt. */
	private final List<String> openTags = new ArrayList<String>();

	/** Der Start-Tag des innersten Elementes ist noch offen (Attribute moeglich). */
	private boolean startTagOpen = false;

	/**
	 * @param indent Einruecken; hier nicht umgesetzt, alle Aufrufer schreiben ohne Einrueckung
	 */
	public XmlWriter(Writer out, boolean indent) {
		this.out = out;
	}

	/**
	 * Beginnt ein neues Element innerhalb des aktuellen.
	 */
	public XmlWriter startTag(String name) throws IOException {
		closeStartTag();
		out.write('<');
		out.write(name);
		openTags.add(name);
		startTagOpen = true;
		return this;
	}

	/**
	 * Schreibt ein Attribut des zuletzt begonnenen Elementes.
	 */
	public XmlWriter writeAttribute(String name, String value) throws IOException {
		if (!startTagOpen) {
			throw new IllegalStateException("Attribut " + name + " ausserhalb eines Start-Tags");
		}
		out.write(' ');
		out.write(name);
		out.write("=\"");
		escape(value, true);
		out.write('"');
		return this;
	}

	/**
	 * Schreibt maskierten Text in das aktuelle Element.
	 */
	public XmlWriter write(String text) throws IOException {
		closeStartTag();
		escape(text, false);
		return this;
	}

	/**
	 * Schliesst das innerste offene Element.
	 */
	public void endTag() throws IOException {
		if (openTags.isEmpty()) {
			throw new IllegalStateException("Kein offenes Element");
		}
		closeStartTag();
		String name = openTags.remove(openTags.size() - 1);
		out.write("</");
		out.write(name);
		out.write('>');
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}

	private void closeStartTag() throws IOException {
		if (startTagOpen) {
			out.write('>');
			startTagOpen = false;
		}
	}

	private void escape(String text, boolean attribute) throws IOException {
		if (text == null) {
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '&':
					out.write("&amp;");
					break;
				case '<':
					out.write("&lt;");
					break;
				case '>':
					out.write("&gt;");
					break;
				case '"':
					if (attribute) {
						out.write("&quot;");
					} else {
						out.write(ch);
					}
					break;
				default:
					out.write(ch);
			}
		}
	}
}
