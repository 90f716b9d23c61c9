package de.welmetia.pleditor.generator.format;

/**
 * Ein Visitor &uuml;ber die verschiedenen Implementierungen von Segment.
 *
 */
public interface SegmentVisitor {

    //~ Methods ----------------------------------------------------------------

    /**
     * Wird fuer Objekte der Klasse SegmentSequence aufgerufen.
     *
     * @param segmentList das aktuelle Objekt.
     */
    public void visitSegmentSequence(SegmentSequence segmentList);

    /**
     * Wird fuer Objekte der Klasse FormatSegment aufgerufen.
     *
     * @param formatedSegment das aktuelle Objekt.
     */
    public void visitFormatSegment(FormatSegment formatedSegment);

    /**
     * Wird fuer Objekte der Klasse CodeSegment aufgerufen.
     *
     * @param codeSegment das aktuelle Objekt.
     */
    public void visitCodeSegment(CodeSegment codeSegment);

    /**
     * Wird fuer Objekte der Klasse TextSegment aufgerufen.
     *
     * @param textSegment das aktuelle Objekt.
     */
    public void visitTextSegment(TextSegment textSegment);
}
