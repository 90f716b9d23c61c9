package de.welmetia.pleditor.generator.format;

/**
 * Ein Segment, das einfachen Text enthält.
 *
 */
public class TextSegment implements Segment {

    //~ Instance fields --------------------------------------------------------

    private final String text;

    //~ Constructors -----------------------------------------------------------

    /**
     * Erzeugt ein neues <code>TextSegment</code>-Objekt.
     *
     * @param text der enthaltene Text.
     */
    public TextSegment(String text) {
        this.text = text;
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Gibt den enthaltenen Text zurueck.
     *
     * @return der enthaltene Text.
     */
    public String getText() {
        return text;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return text;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#isComplex()
     */
    public boolean isComplex() {
        return false;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#containsCode()
     */
    public boolean containsCode() {
        return false;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#accept(de.welmetia.pleditor.generator.format.SegmentVisitor)
     */
    public void accept(SegmentVisitor visitor) {
        visitor.visitTextSegment(this);
    }
}
