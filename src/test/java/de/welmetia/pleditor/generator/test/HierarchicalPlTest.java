/*
 * Runs the ProgramInterpreter on programs that address a repeated group a with fields b and c.
 * Before each test, setUp builds a fresh five-entry map, wraps it in a SimpleDataset and attaches
 * that to an InterpreterContext. Each test parses a program with Helper.metaStructureFor, executes
 * it against that context and expects true, so every program ends in a comparison with the value
 * the fixture yields. The recognition test only inspects the parsed structure and needs no
 * dataset.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.runtime.Value;

import java.util.HashMap;

import junit.framework.TestCase;

/**
 * Testfaelle fuer PL mit hierarchischen Feldern.
 * Bedingungen fuer die Datensaetze sind natuerlich "handgestrickt".
 * 
 * Inhalte:
 * 
 * Funktionen:
 *  - ANZAHL
 *  - EXISTIERT
 *  - IDENTISCH
 *  - MIN
 *  - MAX
 *  - SUMME
 *  - MITTEL
 *  - VARIANZ
 *  - STABW
 */
public class HierarchicalPlTest extends TestCase {
	
	/**
	 * Flat key/value map that setUp fills and tearDown clears; the SimpleDataset is built on it.
	 */
	private HashMap<String,Object> values;
	private SimpleDataset dataset;
	private InterpreterContext context;
	private ProgramInterpreter interpreter;
	
	
	/**
	 * Only the bare ANZAHL VON a, with no selector in brackets, is not flagged. EXISTIERT a is
	 * flagged even without brackets, and so is a FUER loop over a[ALLE].
	 */
	public void testRecognizingHierarchicalCode ( ) throws Exception {
		assertFalse(Helper.metaStructureFor("RUECKGABE ANZAHL VON a").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE ANZAHL VON a[ALLE]").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE ANZAHL VON a[MIT b > 10]").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE EXISTIERT a").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE IDENTISCH a[ALLE].c").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE MIN a[ALLE].b").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE MAX a[ALLE].b").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE SUMME a[ALLE].b").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE MITTEL a[ALLE].b").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE VARIANZ a[ALLE].b").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("RUECKGABE STABW a[ALLE].b").containsHierarchicalFunction());
		assertTrue(Helper.metaStructureFor("FUER a[ALLE] GIB b AUS ENDE").containsHierarchicalFunction());
	}
	
	
	/**
	 * The fixture's b values are 2, 5, 7, 11 and 15. ALLE selects 5 entries, b < 10 selects 2, 5
	 * and 7, and b > 10 selects 11 and 15.
	 */
	public void testSizeOf ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE ANZAHL VON a[ALLE] = 5");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE ANZAHL VON a[MIT b < 10] = 3");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE ANZAHL VON a[MIT b > 10] = 2");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	
	
	/**
	 * Each threshold equals the exact number of matching entries: 2 for b > 10 and 3 for b < 10.
	 * MINDESTENS, GENAU and HOECHSTENS must therefore all hold at that boundary.
	 */
	public void testSizeOfTesting ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE EXISTIERT a[MIT b > 10]");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE EXISTIERT MINDESTENS 2 a[MIT b > 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE EXISTIERT GENAU 2 a[MIT b > 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE EXISTIERT HOECHSTENS 2 a[MIT b > 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE EXISTIERT a[MIT b < 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE EXISTIERT MINDESTENS 3 a[MIT b < 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE EXISTIERT GENAU 3 a[MIT b < 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE EXISTIERT HOECHSTENS 3 a[MIT b < 10]");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}

	
	/**
	 * The c values are a, b, a, b, a. The expected numbers fit a count of selected entries whose c
	 * also occurs in another selected entry. For b > 10 the values are b and a, giving 0. For b <
	 * 10 they are a, b, a, giving 2. ALLE gives 5, and the filters c = 'a' and c = 'b' give 3 and
	 * 2.
	 */
	public void testIdentity ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT b > 10].c = 0");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT b < 10].c = 2");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[ALLE].c = 5");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT c = 'a'].c = 3");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT c = 'b'].c = 2");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	
	
	/**
	 * MIN takes the smallest selected b: 11 among the entries above 10 and 2 among those below.
	 */
	public void testMin ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE MIN a[MIT b > 10].b = 11");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE MIN a[MIT b < 10].b = 2");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	

	/**
	 * MAX takes the largest selected b: 7 below 10 and 15 above.
	 */
	public void testMax ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE MAX a[MIT b < 10].b = 7");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE MAX a[MIT b > 10].b = 15");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	

	/**
	 * Sums from the fixture are 2 + 5 + 7 = 14, 11 + 15 = 26, and 40 for all five entries.
	 */
	public void testSum ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE SUMME a[MIT b < 10].b = 14");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE SUMME a[MIT b > 10].b = 26");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE SUMME a[ALLE].b = 40");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	

	/**
	 * Each mean is sum divided by count: 14 / 3, then 26 / 2 = 13, then 40 / 5 = 8. The first is
	 * written as a division inside the program.
	 */
	public void testMean ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE MITTEL a[MIT b < 10].b = 14 / 3");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE MITTEL a[MIT b > 10].b = 13");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE MITTEL a[ALLE].b = 8");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	

	/**
	 * The expected values are population variances, divided by the count n. For b < 10 the mean is
	 * 14/3, the squared deviations sum to 38/3, and 38/9 ≈ 4.2222222. For b > 10 the squares are 4
	 * + 4 = 8, and 8 / 2 = 4. For ALLE the mean is 8, the deviations -6, -3, -1, 3, 7 square to
	 * 104, and 104 / 5 = 20.8.
	 */
	public void testVariance ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE VARIANZ a[MIT b < 10].b = 4.2222222");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE VARIANZ a[MIT b > 10].b = 4");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("RUECKGABE VARIANZ a[ALLE].b = 20.8");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	

	/**
	 * The standard deviation is the square root of that variance: √4 = 2 and √20.8 ≈ 4.5607017.
	 */
	public void testDevation ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("RUECKGABE STABW a[MIT b > 10].b = 2");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());

		program = Helper.metaStructureFor("RUECKGABE STABW a[ALLE].b = 4.5607017");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	

	/**
	 * Inside the loop body the bare name b stands for the current entry's field. Summing it into x
	 * over the iterations must therefore equal SUMME over the same selector.
	 */
	public void testForEach ( ) throws Exception {
		MetaProgram program = Helper.metaStructureFor("VAR x x := 0 FUER a[ALLE] x := x + b ENDE RUECKGABE x = SUMME a[ALLE].b");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("VAR x x := 0 FUER a[MIT b < 10] x := x + b ENDE RUECKGABE x = SUMME a[MIT b < 10].b");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		program = Helper.metaStructureFor("VAR x x := 0 FUER a[MIT b > 10] x := x + b ENDE RUECKGABE x = SUMME a[MIT b > 10].b");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	
	
	/**
	 * GLOBAL a[1].b reaches outside the entry being filtered. The expected 38 implies that index 1
	 * is the first entry, a#0 with b = 2, since 5 + 7 + 11 + 15 = 38. Reading it as a#1 (b = 5)
	 * would give 7 + 11 + 15 = 33.
	 */
	public void testGlobal ( ) throws Exception {
		// ..als Bedingung
		MetaProgram program = Helper.metaStructureFor("RUECKGABE SUMME a[MIT &ALS_GANZZAHL(b) > GLOBAL a[1].b].b = 38");
		Value returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
		
		// ..als Ergebnis
		program = Helper.metaStructureFor("VAR x x := LEER FUER a[MIT b < 10] GIB c, GLOBAL a[1].b AUS NACH x ENDE RUECKGABE x = 'a2b2a2'");
		returnValue = interpreter.execute(program, context);
		assertTrue(returnValue.asBoolean());
	}
	
	
	/**
	 * JUnit calls setUp before every test, so no test sees another test's changes. Keys follow the
	 * pattern a#anzahl for the group, a#i#anzahl set to 1 for each zero-based entry i, and
	 * a#i.field for its fields. Counts are Integers, while field values are stored as strings.
	 */
	@Override
	protected void setUp ( ) throws Exception {
		super.setUp();
		
		values = new HashMap<String,Object>();
		// The count 5 matches the indices 0 to 4 filled below.
		values.put("a#anzahl", new Integer(5));
		values.put("a#0#anzahl", new Integer(1));
		values.put("a#0.b", "2");
		values.put("a#0.c", "a");
		values.put("a#1#anzahl", new Integer(1));
		values.put("a#1.b", "5");
		values.put("a#1.c", "b");
		values.put("a#2#anzahl", new Integer(1));
		values.put("a#2.b", "7");
		values.put("a#2.c", "a");
		values.put("a#3#anzahl", new Integer(1));
		values.put("a#3.b", "11");
		values.put("a#3.c", "b");
		values.put("a#4#anzahl", new Integer(1));
		values.put("a#4.b", "15");
		values.put("a#4.c", "a");
		
		dataset = new SimpleDataset(values);
		context = new InterpreterContext();
		// This context, now holding the dataset, is the one every test passes to execute.
		context.setSatz(dataset);
		interpreter = new ProgramInterpreter();
	}

	
	/**
	 * Clears the map and drops every reference after each test; the next setUp creates all objects
	 * anew.
	 */
	@Override
	protected void tearDown ( ) throws Exception {
		super.tearDown();

		values.clear();
		values = null;
		dataset = null;
		context = null;
		interpreter = null;
	}

}
