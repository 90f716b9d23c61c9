package de.welmetia.pleditor.generator.format;

/**
 * Stellt Segmente in modellierten Texten dar.
 *
 * <p>
 * Moeglich sind derzeit:
 * </p>
 *
 * <ul>
 * <li>Textsegmente</li>
 * <li>Segmente mit Programmcode</li>
 * <li>Segmente mit Formatierungen</li>
 * <li>Sequenzen von Segmenten</li>
 * </ul>
 *
 */
public interface Segment {

    //~ Methods ----------------------------------------------------------------

    /**
     * Gibt an, ob es sich bei diesem Segment um ein komplexes Segment
     * handelt.
     *
     * @return <code>true</code>, wenn das Segment komplex ist.
     */
    public boolean isComplex();

    /**
     * Gibt an, dass das Segment oder rekursiv eines seiner Unter-Segmente
     * einen Programmcode enthaelt.
     *
     * <p>
     * Bei der Rekursion beginnend mit dem Root-Segment werden die Teilsegmente
     * traversiert und ueberprueft, ob sie Programm-Code enthalten. Klassen wie
     * <i>SegmentSequence</i> fuehren die Rekursion durch alle enthaltenen
     * Segmente durch.
     * </p>
     *
     * @return <code>true</code>, wenn das Segment oder rekursiv eines seiner
     *     Unter-Segmente einen Programmcode enthaelt.
     * @see de.welmetia.pleditor.generator.format.SegmentVisitor
     */
    public boolean containsCode();

    /**
     * Ermoeglicht einem Segment-Visitor das Besuchen einer bestimmten
     * Segment-Art.
     *
     * @param visitor der Besucher.
     */
    public void accept(SegmentVisitor visitor);
}
