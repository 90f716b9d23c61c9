/*
 * Tests the runtime value model. It covers arithmetic and functions from OperatorLib and
 * FunctionLib, conversions between strings, numbers, dates and nil, and comparisons across value
 * kinds. It also covers ranges and series and iterators over ranges and arrays. Values come from
 * the ValueFactory singleton held in vf, and one test runs MathTest.main with System.out
 * redirected.
 */
package de.welmetia.pleditor.generator.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.test.MathTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class ValueTest {

    private final ValueFactory vf = ValueFactory.instance();

    @Test
    public void rechnenUndUmwandeln() {
        // "1.000,5" is read as 1000.5, so 2 + 1000.5 = 1002.5, printed back with a decimal comma.
        Value summe = OperatorLib.plus(null, vf.valueFor(2L), new StringValue("1.000,5"));
        assertEquals(1002.5, summe.asDouble(), 0);
        assertEquals("1002,5", summe.toString());
        // Nil counts as 0 in subtraction, giving 0 - 5 = -5, but multiplying by nil gives an
        // invalid value.
        assertEquals(-5.0, OperatorLib.minus(null, NilValue.instance(), vf.valueFor(5L)).asDouble(), 0);
        assertFalse(OperatorLib.mult(null, NilValue.instance(), vf.valueFor(5L)).isValid());
        // Concatenating nil adds nothing, leaving "31,5".
        assertEquals("31,5", FunctionLib.KONKATENIEREN(null, vf.valueFor(31.5), NilValue.instance()).asString());
        assertEquals(3.0, FunctionLib.ALS_GANZZAHL(null, new StringValue("2,5")).asDouble(), 0);
        // ohne Basis kein Logarithmus, nicht die Zahl selbst
        assertEquals(NilValue.instance(), FunctionLib.LOGARITHMUS(null, vf.valueFor(8L), NilValue.instance()));
        // 0 negates to TRUE, and a Java Boolean maps to the shared TRUE constant.
        assertEquals(BooleanValue.TRUE, OperatorLib.not(null, vf.valueFor(0L)));
        assertEquals(BooleanValue.TRUE, vf.valueFor((Object) Boolean.TRUE));
        DateValue datum = new DateValue("28.02.2021", "TT.MM.JJJJ");
        assertEquals(2021.0, FunctionLib.JAHR(null, datum).asDouble(), 0);
        // 2021 has no 29 February, so the expected 2 matches the two calendar days from 28.02.2021
        // to 02.03.2021.
        assertEquals(2.0, FunctionLib.DATUM_DIFFERENZ(null, datum,
            new DateValue("02.03.2021", "TT.MM.JJJJ"), new StringValue("T")).asDouble(), 0);
        try {
            // Text that is not a number throws ValueConversionException when read as a double.
            new StringValue("zwei").asDouble();
            fail();
        } catch (ValueConversionException e) {
            // erwartet
        }
        // The logger writes into a discarded buffer, so the failing division leaves no console
        // output; dividing by nil must throw IllegalArgumentException.
        PlausiRuntimeContext context = new PlausiRuntimeContext(null);
        context.setPlausiKontext(new PlausiKontext());
        context.getPlausiKontext().setLogger(new DefaultLogger(new PrintStream(new ByteArrayOutputStream())));
        try {
            OperatorLib.div(context, vf.valueFor(1L), NilValue.instance());
            fail();
        } catch (IllegalArgumentException e) {
            // Division durch einen fehlenden Wert
        }
    }

    @Test
    public void vergleicheWaehltDenOperandenMitDerHoeherenStufe() {
        // Zeichenkette gegen Zahl: die Zahl vergleicht numerisch, auch von rechts
        assertTrue(new StringValue("5,0").eq(vf.valueFor(5L)));
        // "5,0" equals 5, and "3" is below 10 numerically. Two strings compare as text, so "3" is
        // greater than "10".
        assertTrue(new StringValue("3").lt(vf.valueFor(10L)));
        assertTrue(new StringValue("3").gt(new StringValue("10")));
        // Nil: die Zahl behandelt ihn als 0
        assertTrue(NilValue.instance().eq(vf.valueFor(0L)));
        assertTrue(NilValue.instance().lt(vf.valueFor(1L)));
        // ungueltige Werte sind keinem gueltigen gleich, in beiden Richtungen
        assertFalse(vf.valueFor(0L).eq(InvalidValue.instance()));
        assertTrue(vf.valueFor(0L).ne(InvalidValue.instance()));
        assertFalse(vf.valueFor(0L).lt(new InconvertibleValue("x")));
        // TRUE must equal the string "WAHR".
        assertTrue(BooleanValue.TRUE.eq(new StringValue("WAHR")));
        assertTrue(new DateValue("01.02.2020", "TT.MM.JJJJ").lt(new DateValue("03.02.2020", "TT.MM.JJJJ")));
        try {
            // Comparing a string with a date throws instead of converting.
            new StringValue("01.02.2020").eq(new DateValue("01.02.2020", "TT.MM.JJJJ"));
            fail();
        } catch (ValueConversionException e) {
            // Datumswerte vergleichen nur mit Datumswerten
        }
    }

    @Test
    public void bereiche() {
        // The series holds 1, the sequence 3, 5, 7, 9 stepping by 5 - 3 = 2, and the interval from
        // 20 to 30.
        Range reihe = new RangeSeries(new Range[] {
            new SingleValueRange(vf.valueFor(1L)),
            new SequenceRange(vf.valueFor(3L), vf.valueFor(5L), vf.valueFor(9L)),
            new IntervalRange(vf.valueFor(20L), vf.valueFor(30L)) });
        // 7 is in the sequence even when given as a string, 8 falls between its steps, and 25.5
        // lies inside the interval.
        assertTrue(reihe.contains(new StringValue("7")));
        assertFalse(reihe.contains(vf.valueFor(8L)));
        assertTrue(OperatorLib.contains(null, reihe, vf.valueFor(25.5)).asBoolean());
        // Neither eq nor ne holds between a range and a value, even one the range contains.
        assertFalse(reihe.eq(vf.valueFor(1L)));
        assertFalse(vf.valueFor(1L).ne(reihe));

        // eine leere Folge vorne, eine fallende Folge, die Kopie behaelt die Reihenfolge
        Range folge = new RangeSeries(new Range[] {
            new SequenceRange(vf.valueFor(5L), vf.valueFor(6L), vf.valueFor(1L)),
            new SingleValueRange(vf.valueFor(1L)),
            new SequenceRange(vf.valueFor(1L), vf.valueFor(0.5), vf.valueFor(0L)),
            new SingleValueRange(vf.valueFor(-2L)) });
        // 5, 6..1 steps up from 5 while its end lies below, so it yields nothing. 1, 0.5..0 steps
        // by -0.5, so iteration gives 1, 1, 0.5, 0, -2, and a duplicated iterator gives the same.
        assertEquals("1;1;0,5;0;-2", werte(SupportLib.iteratorFor(folge, null)));
        assertEquals("1;1;0,5;0;-2", werte(SupportLib.iteratorFor(folge, null).duplicate()));
        // A plain value iterates as a single element.
        assertEquals("2", werte(SupportLib.iteratorFor(vf.valueFor(2L), null)));
        // The largest value over all parts of the series is 1.
        assertEquals(1.0, FunctionLib.MAXIMUM_AUS_REIHE(null, folge).asDouble(), 0);
    }

    @Test
    public void mathTestRechnetRichtig() {
        PrintStream out = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        // System.out goes into a buffer and is restored in finally, so a failing main cannot leave
        // output redirected for later tests.
        System.setOut(new PrintStream(ausgabe));
        try {
            MathTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = ausgabe.toString();
        assertTrue(text.contains("Test 3"));
        // The output must contain no "!!!" and must report both comparison results as shown.
        assertFalse(text.contains("!!!"));
        assertTrue(text.contains("v1.eq(v2) : false"));
        assertTrue(text.contains("d3.eq(d4) : true"));
    }

    @Test
    public void arrayIteratorLeerUndEingeschraenkt() {
        PlausiRuntimeContext context = new PlausiRuntimeContext(null);
        // An array whose only dimension is 0 has no elements.
        assertFalse(SupportLib.forceArrayIteratorFor(new LocalArray(new int[] { 0 }), context).hasNext());
        ArrayIterator it = SupportLib.forceArrayIteratorFor(new LocalArray(new int[] { 5, 3 }), context);
        // Restricting the first dimension of the 5 by 3 array to 1 and 2 and leaving the second
        // unrestricted (null) gives 2 × 3 = 6 variables.
        it.setRestrictions(new PlausiRuntimeIterator[] {
            SupportLib.iteratorFor(new SequenceRange(vf.valueFor(1L), vf.valueFor(2L), vf.valueFor(2L)), context), null });
        int anzahl = 0;
        while (it.hasNext()) {
            it.nextVariable();
            anzahl++;
        }
        assertEquals(6, anzahl);
    }

    @Test
    public void featureArrayMitZweiDimensionen() {
        // Each element's value is 10 times the first index plus the second, so the 2 by 3 array
        // yields 0, 1, 2, 10, 11, 12 in row-major order.
        FeatureArray feld = new FeatureArray(new int[] { 2, 3 }, null) {
            protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes) {
                final long wert = indizes[0] * 10 + indizes[1];
                // The anonymous variable overrides get to return the computed value in place of a
                // stored one.
                return new FeatureVariable(null, new FeldDeskriptor(new Hashtable(), "f", null, 0), indizes) {
                    public Value get(PlausiRuntimeContext context) {
                        return ValueFactory.instance().valueFor(wert);
                    }
                };
            }
        };
        assertEquals("0;1;2;10;11;12", werte(SupportLib.iteratorFor(feld.get(new PlausiRuntimeContext(null)), null)));
    }

    /**
     * Drains the iterator, joining each element's asString with semicolons; the iterator is spent
     * afterwards.
     */
    private static String werte(PlausiRuntimeIterator it) {
        List<String> werte = new ArrayList<String>();
        while (it.hasNext()) {
            werte.add(((Value) it.next()).asString());
        }
        return String.join(";", werte);
    }
}
