package de.welmetia.pleditor.generator.format;

/**
 * Ein Segment, das einen Programmcode enthält.
 *
 */
public class CodeSegment implements Segment {

    //~ Instance fields --------------------------------------------------------

    private final String code;

    //~ Constructors -----------------------------------------------------------

    /**
     * Erzeugt ein neues <code>CodeSegment</code>-Objekt.
     *
     * @param code der enthaltene Programmcode.
     */
    public CodeSegment(String code) {
        this.code = code;
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Gibt den enthaltenen Programmcode zurueck.
     *
     * @return der enthaltene Programmcode.
     */
    public String getCode() {
        return code;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return '$' + code + '$';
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
        return true;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#accept(de.welmetia.pleditor.generator.format.SegmentVisitor)
     */
    public void accept(SegmentVisitor visitor) {
        visitor.visitCodeSegment(this);
    }
}
