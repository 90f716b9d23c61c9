/*
 * Converts hierarchical PL code (element filters, ALLE, SUMME, EXISTIERT) into flat loops and
 * compares the pretty-printed result. flach parses the code, converts it, asserts that no
 * hierarchical function is left, and prints the program. Helper variables __hk1, __hk2 and so on
 * are numbered as they appear in the output.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;

import junit.framework.TestCase;

/**
 * Testfaelle fuer die Umwandlung hierarchischen PL-Codes in flachen Code.
 */
public class HierarchicalCodeConverterTest extends TestCase {

	private static String flach(String code) {
		// convertProgramWithHierarchicalCode returns a new program; printing it is the only way
		// the tests see the result.
		MetaProgram programm = CodegenUtil.convertProgramWithHierarchicalCode(Helper.metaStructureFor(code));
		assertFalse(programm.containsHierarchicalFunction());
		return new PrettyPrinter().generate(programm);
	}

	public void testSchleifeUndSummeWerdenFlach() {
		// The filtered FUER becomes a counting loop up to ANZAHL VON a, with the filter as a WENN
		// around the body. SUMME gets its own accumulator __hk2, set to 0, and its own loop
		// variable __hk3.
		assertEquals("VAR x\n"
				+ "x := 0\n"
				+ "VAR __hk1\n"
				+ "WIEDERHOLE FUER __hk1 := 1 BIS __hk1 > ANZAHL VON a\n"
				+ "   WENN a[__hk1].b < 10 DANN\n"
				+ "      x := x + a[__hk1].b\n"
				+ "   ENDE\n"
				+ "ENDE\n"
				+ "VAR __hk2\n"
				+ "__hk2 := 0\n"
				+ "VAR __hk3\n"
				+ "WIEDERHOLE FUER __hk3 := 1 BIS __hk3 > ANZAHL VON a\n"
				+ "   WENN a[__hk3].b < 10 DANN\n"
				+ "      __hk2 := __hk2 + a[__hk3].b\n"
				+ "   ENDE\n"
				+ "ENDE\n"
				+ "RUECKGABE x = __hk2",
				flach("VAR x x := 0 FUER a[MIT b < 10] x := x + b ENDE RUECKGABE x = SUMME a[MIT b < 10].b"));
	}

	/**
	 * Namensraum im Schleifenrumpf (GLOBAL, lokale Variablen, Aufrufe),
	 * EXISTIERT, Wertereihe als Index und eine hierarchische Bedingung einer
	 * SOLANGE-Schleife, die in jedem Durchlauf neu berechnet wird.
	 */
	public void testNamensraumUndBedingungen() {
		String flach = flach("VAR x FUER a[ALLE] GIB c, GLOBAL d AUS NACH x PRUEFE p &ALS_GANZZAHL(c) ENDE "
				+ "WIEDERHOLE SOLANGE EXISTIERT MINDESTENS 2 a[ALLE].e[{1--3}] x := 1 ENDE");

		// Inside the loop, the plain names c and p are qualified with a[__hk1], and the GLOBAL
		// name d keeps its plain form.
		assertTrue(flach, flach.contains("   GIB a[__hk1].c, d AUS NACH x\n   PRUEFE a[__hk1].p\n   &ALS_GANZZAHL(a[__hk1].c)\n"));
		// The SOLANGE condition becomes WAHR, and its count __hk2 is reset at the top of each
		// pass. This is what makes the condition recomputed on every iteration.
		assertTrue(flach, flach.contains("WIEDERHOLE SOLANGE WAHR\n   VAR __hk2\n   __hk2 := 0\n"));
		assertTrue(flach, flach.contains("      FUER JEDES __hk4 IN {1--3}\n         __hk2 := __hk2 + 1\n"));
		// The loop ends through ABBRUCH once fewer than 2 matching elements exist.
		assertTrue(flach, flach.contains("   WENN NICHT ((__hk2 >= 2)) DANN\n      ABBRUCH\n   ENDE\n   x := 1\nENDE"));
	}
}
