/*
 * Parses the example definition and checks two analyses on it: the cross references that link each
 * code element to the element it refers to, and the flags marking which Themenbereiche and
 * Merkmale the Erhebung uses. The cross-reference test builds the scopes, then the references, and
 * then walks the root Themenbereich, collecting each visited reference into a sorted map keyed by
 * its code text.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.TestCase;

/**
 * Testfaelle fuer die Querverweise der Beispiel-EDT.
 */
public class CrossReferenceBuilderTest extends TestCase {

	private MetaCustomPlausibilisierung plausi;

	protected void setUp() throws Exception {
		// The path is relative to the working directory; setUp runs before each test, so every
		// test gets its own freshly parsed plausi, and the stream is closed even if parsing
		// throws.
		try (InputStream in = new FileInputStream("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
	}

	public void testQuerverweiseDerProgramme() {
		Hashtable tbScopes = new Hashtable();
		// buildCrossReference needs the plausiScope that createScopes returns, and both get the
		// same tbScopes table, so these two calls must run in this order.
		Scope plausiScope = new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, tbScopes);
		new CrossReferenceBuilder().buildCrossReference(plausi, plausiScope, tbScopes);

		// Verweise aller Programme des Wurzel-Themenbereichs: Code -> Id des Elements
		final Map verweise = new TreeMap();
		plausi.rootThemenbereich().accept(new Traverser() {
			private void merke(String code, MetaElement element) {
				MetaElement ziel = element.referredElement();
				// The value is the target's id, or its simple class name when it has no id, or
				// null when nothing is referred to; a later element with the same code text
				// overwrites the earlier entry.
				verweise.put(code, ziel == null ? null : ziel.getId() != null ? ziel.getId() : ziel.getClass().getSimpleName());
			}

			// Overrides without a super call, such as this one, skip the Traverser's default
			// handling of that element, so whatever that handling would visit below it is not
			// recorded.
			public void visitFieldAccess(MetaFieldAccess anAccess) {
				merke(anAccess.accessedField().value(), anAccess);
			}

			public void visitArrayAccess(MetaArrayAccess anAccess) {
				merke(anAccess.accessedArray().value() + "[]", anAccess);
				super.visitArrayAccess(anAccess);
			}

			public void visitFunctionCall(MetaFunctionCall aStatement) {
				merke("&" + aStatement.function(), aStatement);
				super.visitFunctionCall(aStatement);
			}

			public void visitPruefeStatement(MetaPruefeStatement aStatement) {
				merke("PRUEFE " + aStatement.function(), aStatement);
			}

			public void visitAblaufStatement(MetaAblaufStatement aStatement) {
				merke("ABLAUF", aStatement);
				super.visitAblaufStatement(aStatement);
			}

			public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
				merke("FELD " + aStatement.field(), aStatement);
			}

			public void visitMaterialAccess(MetaMaterialAccess anAccess) {
				merke("MATERIAL " + anAccess.material(), anAccess);
				super.visitMaterialAccess(anAccess);
			}
		});

		// Targets with an id show it, as F_Betrieb_Umsatz for Umsatz; targets without one show a
		// class name, as MetaCustomInitwert for Grenzwert.
		assertEquals("F_Betrieb_Umsatz", verweise.get("Umsatz"));
		assertEquals("F_Betrieb_Quartal", verweise.get("Quartal[]"));
		assertEquals("F_Quartal_QuartalsUmsatz", verweise.get("QuartalsUmsatz"));
		assertEquals("F_GV_Schluessel", verweise.get("Schluessel"));
		assertEquals("MetaTBMaterialReferenz", verweise.get("MATERIAL Gemeinden"));
		assertEquals("MetaCustomInitwert", verweise.get("Grenzwert"));
		assertEquals("MetaCustomVariable", verweise.get("Zaehler"));
		// containsKey together with assertNull tells an unresolved reference for i apart from a
		// code that was never visited.
		assertTrue(verweise.containsKey("i"));
		assertNull(verweise.get("i"));
		assertEquals("FN_istGross", verweise.get("&istGross"));
		assertEquals("FN_Anteil", verweise.get("&Anteil"));
		assertEquals("JAHR", verweise.get("&JAHR"));
		assertEquals("C_P01", verweise.get("PRUEFE P01"));
		assertEquals("C_Q01", verweise.get("PRUEFE Q01"));
		assertEquals("A_Quartalspruefung", verweise.get("ABLAUF"));
		assertEquals("F_Betrieb_Name", verweise.get("FELD Name"));
		assertEquals("F_Quartal_Beschaeftigte", verweise.get("FELD Beschaeftigte"));
	}

	public void testErhebungsReferenzen() {
		new ErhebungsTBReferenceBuilder().buildErhebungsTBReferences(plausi);

		// A TreeMap sorts by name, so the expected toString has a fixed order.
		Map themenbereiche = new TreeMap();
		for (int i = 0; i < plausi.sizeOfThemenbereiche(); i++) {
			MetaCustomThemenbereich tb = (MetaCustomThemenbereich) plausi.getFromThemenbereiche(i);
			themenbereiche.put(tb.getName(), Boolean.valueOf(tb.referencedByErhebung()));
		}
		assertEquals("{Betrieb=true, GV=false, Quartal=true}", themenbereiche.toString());

		// alle Merkmale werden von Feldern der Erhebung verwendet
		for (int i = 0; i < plausi.sizeOfMerkmale(); i++) {
			MetaCustomMerkmal merkmal = (MetaCustomMerkmal) plausi.getFromMerkmale(i);
			// The Merkmal name is the failure message, to show which one the Erhebung does not
			// use.
			assertTrue(merkmal.getName(), merkmal.referencedByErhebung());
		}
	}
}
