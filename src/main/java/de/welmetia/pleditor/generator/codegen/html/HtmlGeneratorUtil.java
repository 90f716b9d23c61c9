/*
 * Cuts an excerpt out of a code string by 1-based line and column positions, either given directly
 * or taken from a MetaElement's start and end.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.meta.MetaElement;

public class HtmlGeneratorUtil {

    /**
     * Retuniert einen Ausschnit eines Codes
     */
    public static String getCodeSegment(String code, int startColumn, int startLine, int endColumn, int endLine) {
        // Any negative coordinate leads to the RuntimeException below, as does a start or end
        // position not found in the text. An end that lies before the start also leads to it,
        // because the loop breaks at the end before it can reach the start.
        if (startColumn >= 0 && startLine >= 0 && endColumn >= 0 && endLine >= 0) {
            int beginIndex = -1;
            int endIndex = -1;
            char[] chars = code.toCharArray();
            int line = 1;
            int column = 1;
            for (int i = 0; i < chars.length; i++) {
                if (line == startLine && column == startColumn) {
                    beginIndex = i;
                }
                if (line == endLine && column == endColumn) {
                    endIndex = i;
                    break;
                }
                if (chars[i] == '\n') {
                    line++;
                    column = 1;
                } else {
                    column++;
                }
            }
            if (beginIndex >= 0 && endIndex >= 0) {
                return code.substring(beginIndex, endIndex + 1);
            }
        }
        throw new RuntimeException("Ausschnitt konnte nicht ermittelt werden.");
    }

    /**
     * Retuniert einen Ausschnit eines Codes
     */
    public static String getCodeSegment(String code, MetaElement element) {
        return getCodeSegment(code, element.startColumn(), element.startLine(), element.endColumn(),
                element.endLine());
    }
}
