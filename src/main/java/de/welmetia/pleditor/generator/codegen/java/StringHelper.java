/*
 * Turns metamodel text into pieces that can go into generated Java source. One method escapes a
 * value so it can sit between double quotes in a string literal. The other rewrites a model name
 * into an identifier by spelling out German umlauts and ß and by wrapping names that match an
 * entry of the reserved-word set. Both return null for null input.
 */
package de.welmetia.pleditor.generator.codegen.java;

import java.util.Arrays;
import java.util.HashSet;

public class StringHelper {

	/**
	 * A name matches only when it equals an entry exactly and in the same case, so "For" or
	 * "format" pass unchanged; this shared static set is only read here.
	 */
	static HashSet keywords = new HashSet(Arrays.asList(new String[] { "bitand", "for", "package", "float",
			"const_cast", "decltype", "break", "byte", "false", "boolean", "import", "volatile", "else", "template",
			"typeof", "final", "static", "or", "thread_local", "not", "native", "wchar_t", "auto", "try", "virtual",
			"const", "finally", "goto", "switch", "private", "short", "typeid", "union", "compl", "inline", "delete",
			"constexpr", "do", "null", "cons", "signed", "return", "void", "true", "or_eq", "typedef", "unsigned",
			"const", "int", "operator", "noexcept", "register", "new", "debugger", "implements", "assert", "public",
			"externtodo", "char16_t", "char", "asm", "dynamic_cast", "static_assert", "long", "function", "namespace",
			"using1", "synchronized", "extends", "int", "transient", "throws", "not_eq", "class", "enum", "double",
			"and", "reinterpret_cast", "nullptr", "default", "static_cast", "xor_eq", "instanceof", "sizeof", "case",
			"this", "friend", "var", "catch", "while", "super", "throw", "protected", "struct", "if", "strictfp",
			"abstract", "char32_t", "with", "alignof", "export", "xor", "bitor", "interface", "in", "and_eq",
			"continue", "typename", "mutable", "explicittodo", "bool" }));

	public static String getEscapedStringValue(String aValue) {
		if (aValue == null)
			return null;
		StringBuffer escapedValue;
		escapedValue = new StringBuffer();
		char[] chars;
		chars = aValue.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			// Carriage returns are dropped, not escaped, so a "\r\n" line ending becomes a single
			// \n escape. Characters not listed, including other control characters, are copied
			// unchanged.
			case '\r':
				break;
			case '\n':
				escapedValue.append("\\n");
				break;
			case '\t':
				escapedValue.append("\\t");
				break;
			case '\\':
				escapedValue.append("\\\\");
				break;
			case '\"':
				escapedValue.append("\\\"");
				break;
			default:
				escapedValue.append(chars[i]);
				break;
			}
		}
		return escapedValue.toString();
	}

	public static String getEscapedName(String name) {
		if (name == null)
			return null;
		StringBuffer escapedName;
		escapedName = new StringBuffer();
		char[] chars;
		chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			// Each replacement appends a double underscore; for example, "Größe" becomes
			// "Groe__sz__e", while a name that already reads "Groesze" is left as it is and stays
			// distinct.
			case 'ä':
				escapedName.append("ae__");
				break;
			case 'ö':
				escapedName.append("oe__");
				break;
			case 'ü':
				escapedName.append("ue__");
				break;
			case 'ß':
				escapedName.append("sz__");
				break;
			case 'Ä':
				escapedName.append("Ae__");
				break;
			case 'Ö':
				escapedName.append("Oe__");
				break;
			case 'Ü':
				escapedName.append("Ue__");
				break;
			default:
				escapedName.append(chars[i]);
			}
		}
		// The check runs after the umlaut substitution and on the whole result, so "for" becomes
		// "__rs__for__rs__", while a name that only contains a keyword is not changed.
		if (keywords.contains(escapedName.toString())) {
			String tmp = "__rs__" + escapedName.toString() + "__rs__";
			escapedName.delete(0, escapedName.length());
			escapedName.append(tmp);
		}
		return escapedName.toString();
	}
}
