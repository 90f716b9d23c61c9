/*
 * Assigns generated names to number and string literals and remembers them per value.
 * defineLiteral asks the inner LiteralNameCreator for the next counter-based name, adds the value
 * to the current list and maps it to that name, after which literalDefinedFor and literalFor look
 * it up. With segmentation on, values are split into lists of at most maxLiteralsInSegment; every
 * list after the first gets a prefix from the SegmentPrefixGiver that is put in front of its
 * names. values() returns only the first list, and the others are read through numOfSegments,
 * valuesForSegment and prefixForSegment.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaValue;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p>
 * <code>LiteralManager</code> bietet die Moeglichkeit, Literale innerhalb eines Kontext
 * zu definieren und abzufragen.
 * </p>
 *
 * <p><a name="Segmente"/>
 * Diese Funktionalitaet ist auf die verwaltung grosser Mengen von Literalen ausgelegt:
 * Der Aufrufer kann festlegen, in welchen Segmenten die einzelnen Literale je nach Anzahl
 * verwaltet werden sollen. Steht ein neues Segment zur Verfuegung, wird dafuer ein
 * <code>Prefix</code> angefragt, der spaeter verwendet werden kann, um in den gebildeten
 * <code>Namen</code> die Trennung zum vorhergehenden Segment klarzulegen.
 * </p>
 *
 */
public class LiteralManager {
    /**
     * Maps each defined value to its generated name, prefix included.
     */
    private HashMap literals;
    /**
     * Values defined before the first segment, or all values when segmentation is off.
     */
    private Vector values;
    private LiteralNameCreator lmc;
    private boolean segmentLiterals;
    private int maxLiteralsInSegment;
    private SegmentPrefixGiver spg;
    /**
     * One Vector per segment; segmentPrefixes holds the prefix of segment i at the same index i.
     */
    private Vector segments;
    private Vector segmentPrefixes;

    /**
     * <p>
     * Erzeugt einen neuen LiteralManager.
     * </p>
     *
     */
    public LiteralManager() {
        // Segmentation is off, so the -1 limit and the null prefix giver are never read.
        this(false, -1, null);
    }

    /**
     * <p>
     * Erzeugt einen neuen LiteralManager, mit expliziter Segmentwerteverwaltung.
     * D.h. die zugehoerigen Methoden koennen verwendet werden um die Werte in Segmente
     * <a href="#Segmente">partitionieren zu lassen</a>.
     * </p>
     *
     * @param segmentLiterals true = neue Werte werden in Segmente partitioniert
     * @param maxLiteralsInSegment Maximale Wertezahl innerhalb eines Segments
     * @param spg Ersteller der Segemententrennungen (darf null sein, wenn
     *          segementLiterals false ist)
     */
    public LiteralManager(boolean segmentLiterals, int maxLiteralsInSegment, SegmentPrefixGiver spg) {
        super();
        literals = new HashMap();
        values = new Vector();
        lmc = new LiteralNameCreator();
        this.segmentLiterals = segmentLiterals;
        this.maxLiteralsInSegment = maxLiteralsInSegment;
        this.spg = spg;
        segments = new Vector();
        segmentPrefixes = new Vector();
    }

    /**
     * <p>
     * Erzeugt ein neues Literal innerhalb des Kontext fuer einen <code>MetaValue</code>.
     * Der <code>Name</code> muss mit defineLiteral definiert sein, bevor eine
     * Abfrage ueber <code>literalDefinedFor</code> nach seiner Existens oder ueber
     * <code>literalFor</code> dessen Namens gemacht wird.
     * </p>
     *
     * @param value <code>MetaValue</code>, fuer den ein Literal definiert werden soll
     *
     * @return Der <code>Name</code> des Literals
     */
    public String defineLiteral(MetaValue value) {
        // The name counter advances on every call, before any segment decision, so numbering runs
        // on across segments. Example with a limit of 2 and three numbers: __NUM_LIT_1 and
        // __NUM_LIT_2 go into values, the third opens segment 0, asks for its prefix P and is
        // named P__NUM_LIT_3.
        String lname = createNameFor(value);

        Vector currentValues = getCurrentValues();
        if (segmentLiterals) {
            // A new segment opens only when the current list holds exactly the limit; the list
            // added here starts empty and takes the next maxLiteralsInSegment values.
            if (currentValues.size() == maxLiteralsInSegment) {
                currentValues = new Vector();
                segments.add(currentValues);
                segmentPrefixes.add(spg.getNextSegmentPrefix());
            }
            // Values in the first list keep their bare names; only segment members get the prefix.
            if (currentValues != values) {
                lname = ((String)segmentPrefixes.lastElement()) + lname;
            }
        }

        currentValues.add(value);
        // Defining the same value again adds it to the list a second time and replaces its mapped
        // name.
        literals.put(value, lname);

        return lname;
    }

    /**
     * <p>
     * Liefert die Angabe, ob bereits ein Literal mit dem
     * uebergebenen Wert <code>value</code> innerhalb des Scopes definiert wurde.
     * </p>
     *
     * @param value <code>MetaValue</code>, fuer dessen Literal geprueft werden soll
     *
     * @return Existiert ein Literal fuer den uebergebenen <code>MetaValue</code>?
     */
    public boolean literalDefinedFor(MetaValue value) {
        return literals.containsKey(value);
    }

    /**
     * <p>
     * Liefert den <code>Name</code> des Literals innerhalb des Geltungsbereich
     * fuer den uebergebenen <code>MetaValue</code>. Wurde noch kein Name definiert,
     * wird eine <code>IllegalArgumentException</code> geworfen.
     * </p>
     *
     * @param value <code>MetaValue</code>, fuer den der <code>Name</code> des Literals ermittelt werden soll
     *
     * @return Der <code>Name</code> des Literals
     */
    public String literalFor(MetaValue value) {
        // The containsKey test makes lookups of undefined values throw instead of quietly
        // returning null.
        if (!literals.containsKey(value)) {
            throw new IllegalArgumentException("no literal defined for value " + value.toString());
        }
        return (String)literals.get(value);
    }

    /**
     * <p>
     * Liefert die Werte, fuer die innerhalb des Scopes Literale definiert wurden.
     * </p>
     * <p>
     * <b>Achtung:</b> Ist segmentLiterals == true, dann sind nur die Werte enthalten,
     * die vor dem ersten Segment definiert wurden. Die Anzahl der Segmente mit den zugehoerigen
     * Segment-Pre-Fixes kann ueber numOfSegments() und prefixForSegment(..) ermittelt
     * werden.
     * </p>
     *
     * @return Die Werte, fuer die im Geltungsbereich Literale definiert sind.
     */
    public MetaValue[] values() {
        return (MetaValue[])values.toArray(new MetaValue[0]);
    }

    /**
     * <p>
     * Liefert, wenn segmentLiterals == true, die Anzahl der erzeugten Segmente. Anderenfalls wird
     * 0 geliefert.
     * </p>
     *
     * @return Die Anzahl der Segmente (immer >= 0).
     */
    public int numOfSegments() {
        // Zero whenever segmentation is off, since segments are only added inside the
        // segmentLiterals branch of defineLiteral.
        return segments.size();
    }

    /**
     * <p>
     * Liefert die Werte innerhalb des i-ten Segments.
     * </p>
     *
     * @return Die Werte innerhalb des festgelegten Segements
     */
    public MetaValue[] valuesForSegment(int i) {
        // Index i counts segments from 0 and excludes the first list; an index outside 0 to
        // numOfSegments()-1 fails with ArrayIndexOutOfBoundsException from the Vector.
        return (MetaValue[])getValuesForSegment(i).toArray(new MetaValue[0]);
    }

    /**
     * <p>
     * Liefert den Segmentprefix des i-ten Segments.
     * </p>
     *
     * @return Der Prefix des festgelegten Segements
     */
    public String prefixForSegment(int i) {
        return (String)segmentPrefixes.get(i);
    }

    /**
     * The shared visitor leaves its result in its name field, which is read right after the visit.
     */
    private String createNameFor(MetaValue value) {
        value.accept(lmc);
        return lmc.name;
    }

    /**
     * New values go into the first list until a segment exists, and from then on always into the
     * newest segment.
     */
    private Vector getCurrentValues() {
        if (segments.size() == 0) {
            return values;
        }
        return ((Vector)segments.lastElement());
    }

    private Vector getValuesForSegment(int i) {
        return ((Vector)segments.get(i));
    }

    /**
     * <h1>LiteralManager$LiteralNameCreator</h1>
     * <p>
     * Visitor, der die <code>Name</code>n der <code>MetaValue</code>s bildet. Die Namen
     * werden fortlaufend ueber die gezaehlte Reihenfolge der Visits je Literalart gebildet.
     * </p>
     *
     */
    private class LiteralNameCreator extends AbstractElementVisitor {
        /** Praefix fuer Zahlenliterale */
        private static final String NUMBER_PREFIX = "__NUM_LIT_";
        /** Praefix fuer Zeichenkettenliterale */
        private static final String STRING_PREFIX = "__STR_LIT_";

        /** Anzahl bisher visited number-literale */
        private int numberCount;
        /** Anzahl bisher visited string-literale */
        private int stringCount;

        /** Der gebildete Name */
        public String name;

        /**
         * <p>
         * Erzeugt einen neuen LiteralNameCreator.
         * </p>
         *
         */
        public LiteralNameCreator() {
            super();
            numberCount = 0;
            stringCount = 0;
            name = null;
        }

        /**
         * <p>
         * Bildet den Namen aus dem festen Praefix und dem fortlaufenden Zaehler.
         * </p>
         *
         * @param aNumber <code>MetaNumber-Element</code>
         *
         */
        public void visitNumber(MetaNumber aNumber) {
            // Counters start at 0 and are incremented before use, so the first number literal is
            // __NUM_LIT_1; number and string counters are independent, so __NUM_LIT_1 and
            // __STR_LIT_1 can both exist.
            numberCount = numberCount + 1;
            name = NUMBER_PREFIX + Integer.toString(numberCount);
        }

        /**
         * <p>
         * Bildet den Namen aus dem festen Praefix und dem fortlaufenden Zaehler.
         * </p>
         *
         * @param aString <code>MetaString-Element</code>
         *
         */
        public void visitString(MetaString aString) {
            stringCount = stringCount + 1;
            name = STRING_PREFIX + Integer.toString(stringCount);
        }
    }

    /**
     * <p>
     * Interface ueber das die Aufteilung in Segmente erzwungen werden kann.
     * </p>
     *
     */
    public interface SegmentPrefixGiver {
        /**
         * <p>
         * Liefert den Pre-Fix des naechsten Segments eindeutig innerhalb der auf
         * diese Literale anzuwendenen Namesgebung. Dieser Prefix darf dann nicht
         * mehr ausserhalb der Segmentliterale verwendet werden.
         * </p>
         *
         * @return Der Praefix des naechsten Segments
         */
        String getNextSegmentPrefix();
    }
}
