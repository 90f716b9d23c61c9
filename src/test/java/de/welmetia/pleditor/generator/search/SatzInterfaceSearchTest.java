/*
 * Checks the search over a dataset's field values: a record with three filled fields is searched
 * with case sensitivity, regular expressions and whole-word matching switched on or off, and the
 * matching fields are compared as hierarchy strings.
 */
package de.welmetia.pleditor.generator.search;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SatzInterfaceSearchTest {

	private MetaCustomPlausibilisierung plausi;
	private SimpleDataset satz;

	/**
	 * Joins the hierarchy names of the hits with spaces, so no hit gives an empty string.
	 */
	private String search(String text, boolean caseSensitive, boolean regex, boolean wholeWord) {
		FeldDeskriptorInterface[] fields = new SatzInterfaceSearch().search(plausi, satz, text, caseSensitive, regex, wholeWord);
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			result.append(((FeldDeskriptorImpl) fields[i]).hierarchyAsString()).append(' ');
		}
		return result.toString().trim();
	}

	@Test
	public void feldwerteSuchen() throws Exception {
		plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
				new FileReader("examples/Plausi_Beispiel.xml"));
		Map values = new HashMap();
		values.put("Name", "Muster GmbH");
		// Repeated fields are keyed as "Quartal#0.…" here, but hits are printed as "Quartal[0].…".
		values.put("Quartal#0.QuartalsUmsatz", "150");
		values.put("Quartal#3.Beschaeftigte", "15");
		satz = new SimpleDataset(values);

		assertEquals("Name", search("gmbh", false, false, false));
		assertEquals("", search("gmbh", true, false, false));
		// As a plain substring, "15" matches both "150" and "15"; whole-word matching at the next
		// step leaves only "15".
		assertEquals("Quartal[0].QuartalsUmsatz Quartal[3].Beschaeftigte", search("15", false, false, false));
		assertEquals("Quartal[3].Beschaeftigte", search("15", false, false, true));
		// The regex "m.*h$" matches "Muster GmbH" only without case sensitivity, since the value
		// ends in an upper-case H.
		assertEquals("Name", search("m.*h$", false, true, false));
		// With whole-word matching, "1\d0" matches "150" but not "15".
		assertEquals("Quartal[0].QuartalsUmsatz", search("1\\d0", false, true, true));
	}
}
