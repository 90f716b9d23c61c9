/*
 * Tests Helper.metaStructureFor, which turns specification-language source text into a MetaProgram
 * tree. One test parses sample programs from a classpath resource. Another walks the trees of a
 * few programs to check operator nesting, source positions, ranges, classification references and
 * type checks. A third confirms that syntax and lexical errors raise SpecLangParseException with a
 * single message carrying line and column; the private helpers extract return values, compare
 * positions and drive these error checks.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.*;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import junit.framework.TestCase;

public class HelperTest extends TestCase {

	/**
	 * Jedes Programm aus sample-programs.txt (eins je Zeile, \n = Zeilenumbruch) und das leere Programm.
	 */
	public void testMetaStructureForParsesSamplePrograms() throws Exception {
		// The resource is resolved relative to this class's package and decoded as UTF-8. If it is
		// missing, getResourceAsStream returns null and building the reader fails.
		BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("sample-programs.txt"), "UTF-8"));
		int count = 0;
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Literal backslash-n pairs in the file become real newlines, so a multi-line program
			// fits on one resource line.
			MetaProgram program = Helper.metaStructureFor(line.replace("\\n", "\n"));
			assertTrue(line, program.statements().numberOfStatements() > 0);
			count++;
		}
		in.close();
		// Exactly 34 programs must be read, each with at least one statement, so a shortened
		// resource is detected.
		assertEquals(34, count);
		// The empty program parses to zero statements instead of failing.
		assertEquals(0, Helper.metaStructureFor("").statements().numberOfStatements());
	}

	/**
	 * Vorrang der Operatoren, Positionen, Reihen und Klassifikationsverweise.
	 */
	public void testMetaStructureForBuildsTree() {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE NICHT a IN #K UND b ODER -c * 2 > 1");
		// The expected nesting encodes precedence. ODER is the root and UND its left operand.
		// NICHT wraps the IN test, and the comparison on the right holds the multiplication of the
		// signed c.
		MetaBooleanOperator oder = (MetaBooleanOperator) returned(program, 0).adaptedObject();
		assertEquals(2, oder.type());
		MetaBooleanOperator und = (MetaBooleanOperator) oder.firstOperand().adaptedObject();
		assertEquals(1, und.type());
		MetaUnaryBoolOperator nicht = (MetaUnaryBoolOperator) und.firstOperand().adaptedObject();
		assertEquals(7, ((MetaTestingOperator) nicht.operand().adaptedObject()).type());
		MetaTestingOperator groesser = (MetaTestingOperator) oder.secondOperand().adaptedObject();
		MetaMathOperator mal = (MetaMathOperator) groesser.firstOperand().adaptedObject();
		assertEquals(4, mal.type());
		// The unary minus binds to c before the multiplication.
		assertEquals(2, ((MetaSignOperator) mal.firstOperand().adaptedObject()).type());

		program = Helper.metaStructureFor("WENN a DANN\n  x := 'a\\'b'\nENDE");
		MetaConditionalStatement wenn = (MetaConditionalStatement) program.statements().statementAt(0);
		// Positions are one-based and end columns are inclusive. The conditional runs from the W
		// of WENN to the last E of ENDE, and DANN covers columns 8 to 11.
		assertPosition(wenn, 1, 1, 3, 4);
		assertEquals(8, wenn.getThenLocation().getStartColumn());
		assertEquals(11, wenn.getThenLocation().getEndColumn());
		// After two spaces of indentation, x starts at column 3. The escaped quote counts as two
		// characters, so the closing quote lands on column 13.
		assertPosition(wenn.ifTrue().statementAt(0), 2, 3, 2, 13);
		assertEquals(0, wenn.ifFalse().numberOfStatements());

		program = Helper.metaStructureFor("x := {1, 3..9, 12--15}\nWIEDERHOLE FUER i := 1 BIS i > 3 ENDE\n"
				+ "y := #G.1.2\nz := (a) HAT TYP DATUM('TT.MM.JJJJ')");
		MetaRangeSeries reihe = (MetaRangeSeries) ((MetaSingleAssignment) program.statements().statementAt(0))
				.rightValue().value();
		// The braces hold two ranges: "1, 3..9" forms one sequence whose second value is 3, and
		// "12--15" is an interval.
		assertEquals(2, reihe.numberOfRanges());
		assertEquals("3", ((MetaSequence) reihe.rangeAt(0)).second().toString());
		assertEquals(1, ((MetaInterval) reihe.rangeAt(1)).type());
		MetaForNextLoop schleife = (MetaForNextLoop) program.statements().statementAt(1);
		// The loop gives no step, and its step expression is expected to report start column -1.
		assertEquals(-1, schleife.stepExpression().startColumn());
		MetaClassificationReference verweis = (MetaClassificationReference) ((MetaFactor) ((MetaSingleAssignment) program
				.statements().statementAt(2)).rightValue().value()).adaptedObject();
		assertEquals("#G.1.2", verweis.toString());
		// Levels count from 0, so level 2 is the final "2" of "#G.1.2", at column 11 of "y :=
		// #G.1.2".
		assertEquals(11, verweis.levelAt(2).startColumn());
		MetaFactor pruefung = (MetaFactor) ((MetaSingleAssignment) program.statements().statementAt(3)).rightValue()
				.value();
		assertEquals(3, ((MetaTypeCheck) pruefung.adaptedObject()).type());
		assertEquals("TT.MM.JJJJ", ((MetaTypeCheck) pruefung.adaptedObject()).maske().value());
		// The parentheses around a leave one entry on the value's braces stack.
		assertEquals(1, ((MetaTypeCheck) pruefung.adaptedObject()).value().getBracesStack().size());
		// The factor spans from the opening parenthesis before a, at column 6, to the closing
		// parenthesis after the mask, at column 36.
		assertPosition(pruefung, 4, 6, 4, 36);
	}

	/**
	 * Syntax- und lexikalische Fehler nennen Zeile und Spalte, auch am Ende des Programms.
	 */
	public void testMetaStructureForReportsErrors() {
		// "GIB b" ends at column 5, so column 6 shows that an error at the end of input still
		// carries a position.
		assertError(null, "WENN a DANN\nGIB b", 2, 6);
		// The error points at the '!' in column 8.
		assertError(null, "a := 1 ! 2", 1, 8);
		// A sequence written only as "3..9" is rejected, with the error at its first value in
		// column 7.
		assertError(null, "x := {3..9}", 1, 7);
		// An unterminated string is reported at its opening quote, and the single message must
		// keep the supplied context object.
		assertError(new DefaultMessageContext("Pruefung P1"), "GIB 'offen AUS", 1, 5);
		// A trailing GLOBAL is reported where it starts and is named in quotes in the message.
		assertTrue(assertError(null, "x := 1 GLOBAL", 1, 8).indexOf("'GLOBAL'") >= 0);
	}

	private MetaFactor returned(MetaProgram program, int index) {
		return ((MetaReturnStatement) program.statements().statementAt(index)).returnValue();
	}

	private void assertPosition(MetaElement element, int startLine, int startColumn, int endLine, int endColumn) {
		assertEquals(startLine + "," + startColumn + "-" + endLine + "," + endColumn, element.startLine() + ","
				+ element.startColumn() + "-" + element.endLine() + "," + element.endColumn());
	}

	/**
	 * Returns the message for further checks. fail throws an error this catch does not take, so
	 * the final return is never reached.
	 */
	private String assertError(MessageContextInterface context, String code, int line, int column) {
		try {
			if (context == null) {
				Helper.metaStructureFor(code);
			} else {
				Helper.metaStructureFor(context, code);
			}
			fail("kein Fehler: " + code);
		} catch (SpecLangParseException e) {
			// The message text and the one structured message must agree on line and column.
			assertTrue(e.getMessage(), e.getMessage().indexOf("Zeile " + line + ", Spalte " + column) >= 0);
			assertEquals(1, e.messages().length);
			assertEquals(line, e.messages()[0].line());
			assertEquals(column, e.messages()[0].column());
			if (context != null) {
				assertSame(context, e.messages()[0].context());
			}
			return e.getMessage();
		}
		return null;
	}
}
