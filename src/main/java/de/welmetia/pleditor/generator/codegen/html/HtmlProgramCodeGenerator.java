/*
 * Writes source code as HTML by wrapping each segment reported by HighlightScanner in a span with
 * a CSS class chosen by segment type. Text between and after segments is written without a span,
 * so all of the code appears in order. Null or empty code writes nothing.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.parser.speclanguage.ui.HighlightScanner;
import de.welmetia.pleditor.generator.parser.speclanguage.ui.SyntaxSegment;
import de.werum.prosi.common.xml.XmlWriter;

import java.io.IOException;
import java.io.StringReader;

public class HtmlProgramCodeGenerator {

    public void generateHtml(String code, XmlWriter out) throws IOException {
        if (code != null && code.length() > 0) {
            HighlightScanner scanner = new HighlightScanner(new StringReader(code));
            int offset = 0;
            SyntaxSegment segment;
            // The segment's start and end offsets are both inclusive, which is why +1 is used.
            // offset marks the first character not yet written.
            while ((segment = scanner.next_segment()) != null) {
                // Text between the previous segment and this one, such as whitespace, is written
                // without a span.
                if (segment.getOffsetStart() > offset) {
                    out.write(code.substring(offset, segment.getOffsetStart()));
                }
                // A segment type outside 1 to 7 still gets a span, but without a class attribute.
                out.startTag("span");
                // CSS-Klasse je nach Segmenttyp
                switch (segment.getType()) {
                    case 1:
                        out.writeAttribute("class", "cmt");
                        break;
                    case 2:
                        out.writeAttribute("class", "num");
                        break;
                    case 3:
                        out.writeAttribute("class", "str");
                        break;
                    case 4:
                        out.writeAttribute("class", "ms");
                        break;
                    case 5:
                        out.writeAttribute("class", "os");
                        break;
                    case 6:
                        out.writeAttribute("class", "okw");
                        break;
                    case 7:
                        out.writeAttribute("class", "kw");
                        break;
                }
                out.write(code.substring(segment.getOffsetStart(), segment.getOffsetEnd() + 1));
                out.endTag();
                offset = segment.getOffsetEnd() + 1;
            }
            // Writes any text that follows the last segment.
            if (offset < code.length()) {
                out.write(code.substring(offset, code.length()));
            }
        }
    }
}
