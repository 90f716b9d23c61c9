package de.welmetia.pleditor.generator.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Eine Sequenz von Segmenten.
 *
 * <p>
 * Die einzelnen Segmente werden ohne Zwischenraum nacheinander eingef&uuml;gt.
 * </p>
 *
 */
public class SegmentSequence implements Segment {

    //~ Instance fields --------------------------------------------------------

    private final List segments = new ArrayList();

    //~ Methods ----------------------------------------------------------------

    /**
     * F&uuml;gt ein Segment zur Sequenz hinzu.
     *
     * @param segment das Segment, das eingef&uuml;gt werden soll.
     */
    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    /**
     * Gibt die Anzahl der Segmente in der Liste zur&uuml;ck.
     *
     * @return die Anzahl der Segmente in der Liste.
     */
    public int getSize() {
        return segments.size();
    }

    /**
     * Gibt das (i-te-) Segment in der Liste zur&uuml;ck.
     *
     * @param i die Position des Segments.
     *
     * @return das Segment an Position <i>i</i>.
     */
    public Segment getSegment(int i) {
        return (Segment) segments.get(i);
    }

    /**
     * Gibt die Liste mit den Segmenten zur&uuml;ck.
     *
     * @return die Liste mit den Segmenten.
     */
    public Collection getSegments() {
        return segments;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sbuff = new StringBuffer();

        for (int i = 0; i < getSize(); i++) {
            sbuff.append(getSegment(i));
        }

        return sbuff.toString();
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
        for (int i = 0; i < getSize(); i++) {
            Segment segment = getSegment(i);

            if (segment.containsCode()) {
                return true;
            }
        }

        return false;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.format.Segment#accept(de.welmetia.pleditor.generator.format.SegmentVisitor)
     */
    public void accept(SegmentVisitor visitor) {
        visitor.visitSegmentSequence(this);
    }
}
