/*
 * Walks a segment tree depth-first: sequences hand this visitor to each child, format segments
 * hand it to their wrapped segment, and code and text leaves do nothing, so a subclass overrides
 * the leaf visits and calls super to keep descending.
 */
package de.welmetia.pleditor.generator.format;

import java.util.Iterator;

/**
 * Traversiert standardmäßig den gesamten Satz.
 *
 */
public class SegmentTraverser implements SegmentVisitor {

    //~ Methods ----------------------------------------------------------------

    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentVisitor#visitSegmentSequence(de.welmetia.pleditor.generator.format.SegmentSequence)
     */
    public void visitSegmentSequence(SegmentSequence segmentSequence) {
        // Children are visited in insertion order, so a subclass builds its output in the same
        // order the parser found the text.
        for (Iterator iter = segmentSequence.getSegments().iterator();
             iter.hasNext();) {
            ((Segment) iter.next()).accept(this);
        }
    }

    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentVisitor#visitFormatSegment(de.welmetia.pleditor.generator.format.FormatSegment)
     */
    public void visitFormatSegment(FormatSegment segment) {
        // Recursion continues only through this call; an override that skips super stops the walk
        // below the format segment.
        segment.getFormatedSegment().accept(this);
    }

    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentVisitor#visitCodeSegment(de.welmetia.pleditor.generator.format.CodeSegment)
     */
    public void visitCodeSegment(CodeSegment segment) {
        // Do Nothing
    }

    /*  (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.SegmentVisitor#visitTextSegment(de.welmetia.pleditor.generator.format.TextSegment)
     */
    public void visitTextSegment(TextSegment segment) {
        // Do Nothing
    }
}
