package de.welmetia.pleditor.generator.format;

/**
 * Ein Segment, das andere Segmente moeglicherweise mit Formatierungen
 * versieht.
 *
 */
public class FormatSegment implements Segment {

    //~ Static fields/initializers ---------------------------------------------

    public static final String BOLD = "f";
    public static final String ITALIC = "k";
    public static final String UNDERLINED = "u";
    public static final String SUPER = "h";
    public static final String SUB = "t";
    public static final String ORDERED_LIST = "nl";
    public static final String UNORDERED_LIST = "ul";
    public static final String LIST_ELEMENT = "le";
    public static final String HEADING_1 = "t1";
    public static final String HEADING_2 = "t2";
    public static final String HEADING_3 = "t3";
    public static final String HEADING_4 = "t4";
    public static final String[] FORMATS =
        {
            BOLD, ITALIC, UNDERLINED, SUPER, SUB, ORDERED_LIST, UNORDERED_LIST,
            LIST_ELEMENT, HEADING_1, HEADING_2, HEADING_3, HEADING_4
        };

    //~ Instance fields --------------------------------------------------------

    private final String type;
    private final Segment formatedSegment;

    //~ Constructors -----------------------------------------------------------

    /**
     * Erzeugt ein neues <code>FormatSegment</code>-Objekt.
     *
     * @param type     der Typ des Formatsegments (einer aus {@link #FORMATS}).
     * @param formatedSegment das formatierte Segment.
     */
    public FormatSegment(String type, Segment formatedSegment) {
        boolean typeCorrect = false;

        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i].equals(type)) {
                typeCorrect = true;

                break;
            }
        }

        if (!typeCorrect) {
            throw new IllegalArgumentException("Unbekannter Formattyp: "
                + type);
        }

        this.type = type;
        this.formatedSegment = formatedSegment;
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Gibt den Typ zurueck.
     *
     * @return der Typ.
     */
    public String getType() {
        return type;
    }

    /**
     * Gibt das formatierte Segment zurueck.
     *
     * @return das formatierte Segment.
     */
    public Segment getFormatedSegment() {
        return formatedSegment;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return '{' + type + '}' + formatedSegment + '{' + type + '}';
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#isComplex()
     */
    public boolean isComplex() {
        return true;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#containsCode()
     */
    public boolean containsCode() {
        return formatedSegment.containsCode();
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#accept(de.welmetia.pleditor.generator.format.SegmentVisitor)
     */
    public void accept(SegmentVisitor visitor) {
        visitor.visitFormatSegment(this);
    }
}
