/*
 * Runs the semantic check on PL programs against the scope of the topic Betrieb, built from the
 * example EDT. TbScopeBuilder fills a Hashtable of scopes keyed by topic name. The Betrieb scope
 * is then used to check every check of the root topic, a faulty program, and a program with a
 * value series as index. Errors are gathered and reported together in one CodegenException.
 */
package de.welmetia.pleditor.generator.codegen.semantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.junit.Test;

public class SemanticCheckTest {

	@Test
	public void pruefungenDerBeispielEdt() throws Exception {
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(
				new FileReader("examples/Plausi_Beispiel.xml"));
		Hashtable topicScopes = new Hashtable();
		// createScopes fills topicScopes with one scope per topic; only the entry for Betrieb is
		// used here.
		new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, topicScopes);
		Scope scope = (Scope) topicScopes.get("Betrieb");

		// die Prüfungen der EDT sind korrekt
		for (Iterator iter = plausi.rootThemenbereich().getPruefungen(); iter.hasNext();) {
			MetaCustomPruefung check = (MetaCustomPruefung) iter.next();
			// Each check of the example EDT must pass and use at least one symbol.
			assertTrue(new SemanticCheck().checkProgram(check.getMetaSpezifikation(), scope).getVerwendeteSymbole().hasNext());
		}

		// unbekannter Name und Typfehler
		try {
			// Name + 1 uses a non-numeric operand, and x is not defined in this scope.
			new SemanticCheck().checkProgram(Helper.metaStructureFor("WENN Name + 1 > Umsatz DANN x := 1 ENDE"), scope);
			fail();
		}
		catch (CodegenException e) {
			// Three errors are collected before the exception is thrown. Only the first two are
			// checked by content, in this order.
			assertEquals(3, e.errors().length);
			assertTrue(e.errors()[0].toString().contains("Erster Operand ist nicht numerisch."));
			assertTrue(e.errors()[1].toString().contains("x ist nicht in diesem Gueltigkeitsbereich definiert"));
		}

		// eine Wertereihe als Index in ANZAHL VON
		new SemanticCheck().checkProgram(Helper.metaStructureFor("WENN ANZAHL VON Quartal[REIHE(1, 2)] > 0 DANN Zaehler := 1 ENDE"), scope);
	}
}
