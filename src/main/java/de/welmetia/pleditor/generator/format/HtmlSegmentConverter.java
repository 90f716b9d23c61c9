package de.welmetia.pleditor.generator.format;

import java.util.HashMap;
import java.util.Map;

/**
 * Ein Segment Konvertierer, der eine HTML-fähige Ausgabe erzeugt.
 *
 */
public class HtmlSegmentConverter extends SegmentTraverser {

    //~ Static fields/initializers ---------------------------------------------

    /**
     * Eine Map, die den Typ den entsprechenden HTML-Tag zuordnet.
     */
    private static final Map<String,String> formatTags = new HashMap<String,String>();

    //~ Instance fields --------------------------------------------------------

    /** Der String Buffer für die Ausgabe */
    private StringBuffer buffer = new StringBuffer();

    /** Ignoriere Zeilenumbruch am Anfang*/
    private boolean ignoreFirstLineBreak = false;
    
    //~ Static methods ---------------------------------------------------------

    /*
     * Baut die Tabelle formatTags auf.
     */
    static {
        formatTags.put(FormatSegment.BOLD, "b");
        formatTags.put(FormatSegment.ITALIC, "i");
        formatTags.put(FormatSegment.UNDERLINED, "u");
        formatTags.put(FormatSegment.SUPER, "sup");
        formatTags.put(FormatSegment.SUB, "sub");
        formatTags.put(FormatSegment.ORDERED_LIST, "ol");
        formatTags.put(FormatSegment.UNORDERED_LIST, "ul");
        formatTags.put(FormatSegment.LIST_ELEMENT, "li");
        formatTags.put(FormatSegment.HEADING_1, "h1");
        formatTags.put(FormatSegment.HEADING_2, "h2");
        formatTags.put(FormatSegment.HEADING_3, "h3");
        formatTags.put(FormatSegment.HEADING_4, "h4");
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Konvertiert das Segment in eine HTML-Zeichenkette.
     *
     * @param segment das Segment, das konvertiert werden soll.
     *
     * @return die HTML-Zeichenkette.
     */
    public String convert(Segment segment) {
        buffer.delete(0, buffer.length());
        ignoreFirstLineBreak = false;
        segment.accept(this);

        return buffer.toString();
    }

    /**
     * Fügt die Zeichenkette an das interne <code>StringBuffer</code> an.
     *
     * @param str die Zeichenkette, die angefügt werden soll.
     */
    protected void append(String str) {
        buffer.append(str);
    }

    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentTraverser#visitFormatSegment(de.welmetia.pleditor.generator.format.FormatSegment)
     */
    public void visitFormatSegment(FormatSegment formatedSegment) {
        String tagName = formatTags.get(formatedSegment.getType());

        if (tagName == null) {
            throw new IllegalStateException("Invalid segment type: "
                + formatedSegment.getType());
        }

        append("<" + tagName + ">");

        if (FormatSegment.ORDERED_LIST.equals(formatedSegment.getType()) ||
            FormatSegment.UNORDERED_LIST.equals(formatedSegment.getType())) {
            ignoreFirstLineBreak = true;
        }
        
        super.visitFormatSegment(formatedSegment);
        append("</" + tagName + ">");
        
        if (FormatSegment.ORDERED_LIST.equals(formatedSegment.getType()) ||
            FormatSegment.UNORDERED_LIST.equals(formatedSegment.getType()) ||
            FormatSegment.LIST_ELEMENT.equals(formatedSegment.getType()) ||
            FormatSegment.HEADING_1.equals(formatedSegment.getType()) ||
            FormatSegment.HEADING_2.equals(formatedSegment.getType()) ||
            FormatSegment.HEADING_3.equals(formatedSegment.getType()) ||
            FormatSegment.HEADING_4.equals(formatedSegment.getType())) {
            ignoreFirstLineBreak = true;
        }
    }


    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentTraverser#visitTextSegment(de.welmetia.pleditor.generator.format.TextSegment)
     */
    public void visitTextSegment(TextSegment textSegment) {
        String text = textSegment.getText();
        
        if (ignoreFirstLineBreak && text.startsWith("\n")) {
            text = text.substring(1);
        }
        ignoreFirstLineBreak = false;
        append(escape(text));
    }

    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentTraverser#visitCodeSegment(de.welmetia.pleditor.generator.format.CodeSegment)
     */
    public void visitCodeSegment(CodeSegment codeSegment) {
        append(escape(codeSegment.toString()));
    }

    /**
     * Stellt sicher, dass die ausgegebene Zeichenkette in HTML erzeugt werden
     * kann.
     *
     * @param text der zu ueberpruefende Text, der gegebenenfalls maskiert wird.
     *
     * @return der (ggf. maskierte) Text.
     */
    protected static String escape(String text) {
        if (text == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            char[] chars = text.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                switch (chars[i]) {
                    case '\r':
                    case '\t':
                        // Ignoriere
                        break;
                    case '\n':
                        buffer.append("<br/>");
                        break;
                    case '<':
                        buffer.append("&lt;");
                        break;
                    case '>':
                        buffer.append("&gt;");
                        break;
                    case '&':
                        buffer.append("&amp;");
                        break;
                    case '"':
                        buffer.append("&quot;");
                        break;
                    default:
                        buffer.append(chars[i]);
                        break;
                }
            }

            return buffer.toString();
        }
    }
}
