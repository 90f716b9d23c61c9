/*
 * Compares two datasets of the test plausibility definition and checks the tree of compared nodes.
 * zweiBetriebe builds the two value maps, which CompareEditorTest also uses. The test compares
 * once with all fields and once with only the differing ones, and expects the same difference
 * count both times.
 */
package de.welmetia.pleditor.generator.compare;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.ui.structureditor.ProgramVariableViewTest;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class SatzInterfaceCompareTest extends TestCase {

	/**
	 * Zwei Betriebe: Umsatz, die zweite Telefonnummer, der Ort der ersten Filiale und die
	 * zweite Filiale unterscheiden sich.
	 */
	public static Map[] zweiBetriebe() {
		// Keys follow the dataset layout: name#anzahl holds a list's count, name#i its element at
		// 0-based index i, and name#i.Feld a field of a list element.
		Map werte1 = new HashMap();
		werte1.put("Name", "Meier");
		werte1.put("Umsatz", "100");
		werte1.put("Telefon#anzahl", "1");
		werte1.put("Telefon#0", "11");
		werte1.put("Filiale#anzahl", "1");
		werte1.put("Filiale#0.Ort", "Bonn");
		// A copy of werte1, so Name is equal and Umsatz, the second phone, the first branch's Ort
		// and the second branch differ: four differences.
		Map werte2 = new HashMap(werte1);
		werte2.put("Umsatz", "200");
		werte2.put("Telefon#anzahl", "2");
		werte2.put("Telefon#1", "22");
		werte2.put("Filiale#anzahl", "2");
		werte2.put("Filiale#0.Ort", "Koeln");
		werte2.put("Filiale#1.Ort", "Bonn");
		return new Map[] {werte1, werte2};
	}

	public void testUnterschiedeZaehlen() throws Exception {
		MetaCustomPlausibilisierung plausi = ProgramVariableViewTest.testPlausi();
		Map[] werte = zweiBetriebe();
		SimpleDataset satz1 = new SimpleDataset(werte[0]);
		SatzInterfaceCompare compare = new SatzInterfaceCompare();
		CompareResult result = compare.compare(plausi, satz1, new SimpleDataset(werte[1]));
		// The differences are counted over the whole tree from the root.
		assertEquals(4, result.getDifferingCount(result.getRootNode()));
		assertSame(satz1, result.getRootNode().getSatz1());
		// Child 3 of the root is Filiale, after Name, Umsatz and Telefon. Its child 1 is the
		// second branch, labelled 1-based as Filiale [2].
		ComparedNode filiale2 = result.getRootNode().getChild(3).getChild(1);
		assertEquals("Filiale [2]", filiale2.toString());
		assertTrue(filiale2.hasDifferentValues());

		// Nur Unterschiede: Name und gleiche Listenelemente fallen weg, keiner der Unterschiede
		compare.setDisplayOption(SatzInterfaceCompare.WITH_DIFFERENCE_ONLY);
		result = compare.compare(plausi, satz1, new SimpleDataset(werte[1]));
		assertEquals(4, result.getDifferingCount(result.getRootNode()));
		assertEquals("[Umsatz, Telefon, Filiale]", result.getRootNode().getChildren().toString());
		assertEquals("[Telefon [2]]", result.getRootNode().getChild(1).getChildren().toString());
	}
}
