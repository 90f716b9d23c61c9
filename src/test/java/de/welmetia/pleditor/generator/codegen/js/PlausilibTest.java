/*
 * Checks the number, range, date, mask and list functions of the JavaScript plausibility library
 * against the rules of the Java runtime. Each expression is evaluated in a script engine, and its
 * String.valueOf result is compared as text. setUp loads the library through CodegenFacadeTest and
 * defines getValue, setValue and getIndicesAsString over a plain values object, so field reads and
 * writes in the library go through that object. assertFails expects a ScriptException, which is
 * how library errors come out of eval.
 */
package de.welmetia.pleditor.generator.codegen.js;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import junit.framework.TestCase;

/**
 * Regeln von plausilib.js, die denen der Java-Laufzeit folgen.
 */
public class PlausilibTest extends TestCase {

	/**
	 * Rebuilt before each test method, because JUnit 3 calls setUp once per test.
	 */
	private ScriptEngine engine;

	protected void setUp() throws Exception {
		engine = CodegenFacadeTest.engineWithPlausilib();
		// These supply the field access the library calls: values[f] is read and written directly,
		// and an index i becomes the text '[i]', so 2 gives '[2]'.
		engine.eval("var values = {};"
				+ "function getValue(f) {return values[f];}"
				+ "function setValue(f, v) {values[f] = v;}"
				+ "function getIndicesAsString(i) {return '[' + i + ']';}");
	}

	private void assertJs(String expected, String expression) throws ScriptException {
		// The expression doubles as the failure message. String.valueOf turns numbers, booleans
		// and null into text, so every case compares as a string.
		assertEquals(expression, expected, String.valueOf(engine.eval(expression)));
	}

	private void assertFails(String expression) {
		try {
			engine.eval(expression);
			// fail throws an AssertionFailedError, not a ScriptException, so an expression that
			// evaluates without error still fails the test.
			fail(expression);
		} catch (ScriptException expected) {
		}
	}

	public void testZahlenUndLeerWieNumberValueUndInvalidValue() throws Exception {
		// Text uses comma decimals with dot thousands separators, so '1.234,5' equals 1234.5. 0.1
		// + 0.2 must also compare equal to 0.3.
		assertJs("true", "eq('1.234,5', 1234.5) && eq(0.1 + 0.2, 0.3) && lt('9', 10)");
		assertJs("0,3333333|2,5|-3|1234,5", "[asString(1 / 3), asString(2.5), asString(-3), asString(1234.5)].join('|')");
		assertFails("parseNumber('12.34')");
		assertFails("lt('abc', 1)");
		assertJs("false", "eq('abc', 1)");
		assertJs("true|true|false|false", "[eq(null, null), ne(null, 5), lt(null, 5), eq(null, '')].join('|')");
		// null counts as 0 for plus and minus (5 and -5), but mult with null yields null.
		assertJs("5|-5|true", "[plus(null, 5), minus(null, 5), mult(null, 5) == null].join('|')");
		assertFails("div(1, 0)");
		assertJs("b|a", "asString('b') + '|' + (lt('a', 'b') ? 'a' : 'b')");
		// ein Zahlfeld, das keine Zahl ist, bleibt Text; erst der Vergleich scheitert
		assertJs("abc", "values['x'] = 'abc'; asString(getValueReal('x'))");
		assertFails("lt(getValueReal('x'), 0)");
	}

	public void testBereicheFolgenUndAuspraegungen() throws Exception {
		assertJs("false|true|false|true", "[contains(0, [new Interval(0, 10, 1)]), contains(0, [new Interval(0, 10, 3)]),"
				+ " contains(10, [new Interval(0, 10, 3)]), contains('5', [new Interval(0, 10, 1)])].join('|')");
		// Sequence(1, 3, 9) contains 7 but not 4, and the iterator expands Sequence(2, 4, 8) to 2,
		// 4, 6, 8.
		assertJs("true|false", "contains(7, [new Sequence(1, 3, 9)]) + '|' + contains(4, [new Sequence(1, 3, 9)])");
		assertJs("true", "containsClassification('99998', [99998, 99999])");
		assertJs("1,2,4,6,8", "var it = iteratorFor([1, new Sequence(2, 4, 8)]), r = [];"
				+ " while (it.hasNext()) r.push(it.next()); r.join()");
		assertFails("iteratorFor([new Interval(1, 4, 4)])");
	}

	public void testDatumUndMasken() throws Exception {
		// 2001 is not a leap year and 2004 is. '1.1.2000' fails because the mask wants two-digit
		// day and month.
		assertJs("false|true|false|true", "[isValueDateMask('29.02.2001', 'TT.MM.JJJJ'), isValueDateMask('29.02.2004', 'TT.MM.JJJJ'),"
				+ " isValueDateMask('1.1.2000', 'TT.MM.JJJJ'), isValueDate('23:59')].join('|')");
		assertJs("2000|02", "JAHR(new DateValue('01.02.2000', 'TT.MM.JJJJ')) + '|' + MONAT_ALS_ZEICHENKETTE(new DateValue('01.02.2000', 'TT.MM.JJJJ'))");
		assertFails("JAHR(new DateValue('31.02.2000', 'TT.MM.JJJJ'))");
		// Shifting 31.01.2000 by one month lands on 29.02.2000, and 14 days count as 2 weeks.
		assertJs("29.02.2000|2", "var d = DATUM_VERSCHIEBEN(new DateValue('31.01.2000', 'TT.MM.JJJJ'), 1, 'M'); asString(d) + '|'"
				+ " + DATUM_DIFFERENZ(new DateValue('31.01.2000', 'TT.MM.JJJJ'), new DateValue('14.02.2000', 'TT.MM.JJJJ'), 'W')");
		// '1,234' has three decimals, one more than the mask allows. A mask without a leading '-'
		// rejects '-5'.
		assertJs("true|false|true|false", "[isValueRealMask('1.234,56', '-#########.##'), isValueRealMask('1,234', '-#########.##'),"
				+ " isValueRealMask('-5', '-#########.##'), isValueRealMask('-5', '#####')].join('|')");
		assertJs("true|false|false", "[isValueIntegerMask('12345', '#####'), isValueIntegerMask('123456', '#####'),"
				+ " isValueInteger('5,5')].join('|')");
	}

	public void testListenelementeEinfuegenUndEntfernen() throws Exception {
		engine.eval("values = {'L#anzahl': '2', 'L[0].a': 'x', 'L[1].a': 'y'}; insertSubset('L[0]');");
		// insertSubset at L[0] raises the count from 2 to 3, leaves L[0].a empty, and moves x and
		// y up to L[1] and L[2].
		assertJs("3||x|y", "[values['L#anzahl'], values['L[0].a'], values['L[1].a'], values['L[2].a']].join('|')");
		// Removing L[1] (x) moves y down to L[1] and the count to 2. appendSubset then adds an
		// empty L[2], so the count is 3 again.
		engine.eval("removeSubset('L[1]'); appendSubset('L');");
		assertJs("3|y|", "[values['L#anzahl'], values['L[1].a'], values['L[2].a']].join('|')");
		assertFails("removeSubset('L[5]')");
	}
}
