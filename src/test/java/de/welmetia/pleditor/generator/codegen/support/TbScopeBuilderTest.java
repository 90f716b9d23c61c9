/*
 * Builds the scopes of the example EDT and checks what each one can see. createScopes returns the
 * scope of the whole plausibility definition and fills a Hashtable with one scope per topic, keyed
 * by name. Lookups take an identifier plus a context path; a dotted path such as Kontext.Quartal
 * reaches into a substructure. Topic scopes see functions, built-ins, classifications and
 * materials through their parent. Fields stay visible only in their own topic.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import junit.framework.TestCase;

/**
 * Testfaelle fuer die Gueltigkeitsbereiche der Beispiel-EDT.
 */
public class TbScopeBuilderTest extends TestCase {

	public void testGueltigkeitsbereicheDerBeispielEdt() throws Exception {
		MetaCustomPlausibilisierung plausi;
		try (InputStream in = new FileInputStream("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		Hashtable tbScopes = new Hashtable();
		Scope plausiScope = new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, tbScopes);

		// One scope per topic, no more and no fewer.
		assertEquals(plausi.sizeOfThemenbereiche(), tbScopes.size());
		Scope betrieb = (Scope) tbScopes.get("Betrieb");
		Scope quartal = (Scope) tbScopes.get("Quartal");

		// Felder des Themenbereichs und seiner Unterstruktur
		assertTrue(betrieb.symbolDescriptor(id("Umsatz"), "Kontext").isTbField());
		assertTrue(betrieb.symbolDescriptor(id("Quartal"), "Kontext").fieldReferencesTb());
		assertTrue(betrieb.isDefined(id("Beschaeftigte"), "Kontext.Quartal"));
		// Quartal cannot see fields of Betrieb, even though Betrieb refers to Quartal.
		assertFalse(quartal.isDefined(id("Umsatz"), "Kontext"));
		// The property named MetaElement yields the EDT element whose id is F_Betrieb_Umsatz.
		assertEquals("F_Betrieb_Umsatz", ((MetaElement) betrieb.property(id("Umsatz"), "Kontext", "MetaElement")).getId());

		// ueber den uebergeordneten Gueltigkeitsbereich: Funktionen, Klassifikationen, Materialien
		assertTrue(quartal.symbolDescriptor(id("Anteil"), "Kontext").isFunction());
		assertTrue(quartal.isDefined(id("JAHR"), "Kontext"));
		assertTrue(quartal.symbolDescriptor(id("#WZ"), "Kontext").isClassificationGroup());
		assertTrue(plausiScope.symbolDescriptor(id("Gemeindeverzeichnis"), "Kontext").isMaterial());
		assertTrue(betrieb.symbolDescriptor(id("Gemeinden"), "Kontext").isReference());
		assertTrue(betrieb.isDefined(id("Schluessel"), "Kontext.Gemeinden"));
		// The top-level scope does not see topic fields.
		assertFalse(plausiScope.isDefined(id("Umsatz"), "Kontext"));
	}

	/**
	 * Wraps a plain name so it can be used as a lookup key in Scope.
	 */
	private static MetaIdentifier id(String name) {
		return new MetaIdentifier(name);
	}
}
