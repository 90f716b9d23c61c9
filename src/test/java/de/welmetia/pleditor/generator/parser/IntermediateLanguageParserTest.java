/*
 * Tests IntermediateLanguageParser, which reads an XML plausibility description into a
 * MetaCustomPlausibilisierung model with its cross references resolved. Inputs are either the
 * example file, sometimes with one text substitution applied by beispielMit, or a minimal document
 * that edt builds around a topic body. The tests check the resolved model of the example and the
 * error type and position reported for a broken program or mask. They also check that properties
 * attach to their own function and that several valid variants read without an exception.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import junit.framework.TestCase;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;

public class IntermediateLanguageParserTest extends TestCase {

	/**
	 * Closes the reader even when parsing throws. The cast assumes the parser returns the
	 * plausibility model.
	 */
	private static MetaCustomPlausibilisierung lese(Reader in) throws Exception {
		try {
			return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Wraps the given content in a plausibility root with a single specification topic named T,
	 * matching the root's tb-name, so each test supplies only the elements it checks.
	 */
	private static String edt(String topicInhalt) {
		return "<edt:plausibility xmlns:edt='http://www.werum.de/pl-editor'"
			+ " xmlns:ssp='http://www.destatis.de/schema/datml-ssp/1.0' name='P' version='3.8' tb-name='T'>"
			+ "<edt:specifications><edt:topic name='T'>" + topicInhalt + "</edt:topic></edt:specifications>"
			+ "</edt:plausibility>";
	}

	public void testBeispielEinlesen() throws Exception {
		// The relative path is resolved against the working directory, so the test must run from
		// the project root.
		MetaCustomPlausibilisierung plausi = lese(new FileReader("examples/Plausi_Beispiel.xml"));

		MetaThemenbereich betrieb = plausi.rootThemenbereich();
		assertEquals("Betrieb", betrieb.getName());
		assertEquals(3, plausi.sizeOfThemenbereiche());
		// Field 5 of the root topic must have topic 1 as its class, and field 3 must have feature
		// 1. assertSame requires the very same objects, not equal copies.
		MetaTBFeld quartal = betrieb.getFromFelder(5);
		assertSame(plausi.getFromThemenbereiche(1), quartal.getKlasse());
		assertSame(plausi.getFromMerkmale(1), betrieb.getFromFelder(3).getKlasse());

		MetaCustomPruefung p02 = (MetaCustomPruefung) betrieb.getFromPruefungen(1);
		assertEquals("P02", p02.getPruefschluessel());
		assertEquals(1, p02.getMetaSpezifikation().statements().numberOfStatements());
		assertSame(betrieb.getFromFelder(3), p02.getFromHauptBezugsfeld(0));
		assertNotNull(p02.getFehlerTextLangProgram());
		// The first flow of the root topic must be the plausibility's standard flow.
		assertSame(betrieb.getFromAblaeufe(0), plausi.standardAblauf());
		assertNotNull(((MetaCustomAblauf) plausi.getFromThemenbereiche(1).getFromAblaeufe(0)).getMetaSpezifikation());

		// Material (Namensraum) und Materialverweis, Mapping und Rohdaten sind aufgeloest
		assertSame(plausi.getFromPLMaterialien(0), betrieb.getFromMaterialreferenzen(0).getMaterialbeschreibung());
		assertSame(plausi.getFromThemenbereiche(2), plausi.getFromPLMaterialien(0).getThemenbereich());
		// Mapping entry 3 maps one DSB field to two topic fields. The raw mapping holds the same
		// entry with its raw field resolved.
		MetaCustomMappingElement b4 = (MetaCustomMappingElement) plausi.usedMappings().getFromMappingliste(3);
		assertEquals(2, b4.sizeOfFeldTBListe());
		assertEquals("Beschaeftigte", b4.getFeldDSB().getName());
		assertEquals("Beschaeftigte", ((MetaCustomMappingElement) plausi.getRawMapping().getFromMappingliste(3)).getFeldRaw().getName());

		// DSB-Hierarchie: die Gruppe Quartale haelt ihr Feld, auch nach einem zweiten Aufbau
		MetaSatzart satzart = plausi.getUsedDsbObjekt().getComps().getFromSatzList(0);
		assertEquals("Satzart", satzart.getEf().getName());
		MetaCustomEinzelfeld gruppe = (MetaCustomEinzelfeld) satzart.getFromFelder(3);
		// Running DSBStructureBuilder again must not add the group's component twice. The group
		// still holds exactly one, field 4 of the record type.
		plausi.accept(new DSBStructureBuilder());
		assertEquals(1, gruppe.sizeOfCompList());
		assertSame(satzart.getFromFelder(4), gruppe.getCompList().next());
	}

	public void testFehlerImPlProgrammMitZeileUndSpalte() throws Exception {
		try {
			lese(new StringReader(edt("<edt:check name='C1' method-id='1' correction-id='1'>"
				+ "<edt:code>WENN x &gt;\n  DANN FEHLER ENDE</edt:code></edt:check>")));
			fail("Syntaxfehler nicht gemeldet");
		} catch (SpecLangParseException e) {
			AbstractMessage meldung = e.messages()[0];
			assertEquals(2, meldung.line());
			assertEquals(3, meldung.column());
			// The message text must name the check C1 in which the error occurred.
			assertTrue(e.messagesAsText(), e.messagesAsText().indexOf("C1") >= 0);
		}
	}

	public void testFehlerhafteMaskeWirdGemeldet() throws Exception {
		try {
			// The broken mask must surface as ILParseException, not MaskeException, and the
			// message must name the mask in quotes.
			lese(new StringReader(beispielMit("mask=\"TT.MM.JJJJ\"", "mask=\"XX\"")));
			fail("Maskenfehler nicht gemeldet");
		} catch (ILParseException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("'XX'") >= 0);
		}
	}

	public void testEigenschaftenGehoerenZurEigenenFunktion() throws Exception {
		// The two %s placeholders take the function name and optional properties markup.
		String funktion = "<edt:function name='%s' type='funktion' definition='intern' returntype='integer'>%s"
			+ "<edt:code>RUECKGABE 1</edt:code></edt:function>";
		MetaCustomPlausibilisierung plausi = lese(new StringReader(edt(
			String.format(funktion, "f1", "")
			+ String.format(funktion, "f2", "<ssp:properties><ssp:annotation>zu f2</ssp:annotation></ssp:properties>"))));

		MetaPLFunktion f1 = plausi.getFromThemenbereiche(0).getFromFunktionen(0);
		MetaPLFunktion f2 = plausi.getFromThemenbereiche(0).getFromFunktionen(1);
		// f1 has no properties, so the annotation of f2 must not end up on f1.
		assertNull(f1.getKommentar());
		assertEquals("zu f2", f2.getKommentar());
	}

	private static String beispielMit(String alt, String neu) throws Exception {
		// The file is decoded as ISO-8859-1, and replace swaps every occurrence. If alt is absent,
		// the unchanged example is returned.
		String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("examples/Plausi_Beispiel.xml")), "ISO-8859-1");
		return text.replace(alt, neu);
	}

	/** Gueltige Eingaben, an denen das Lesen abbrach. */
	public void testKontaktKopfPraefixKodeUndAblaufListe() throws Exception {
		// A function whose properties hold a contact block with person, address and phone must
		// read without an exception; the result is not inspected.
		lese(new StringReader(edt("<edt:function name='f1' type='funktion' definition='intern' returntype='integer'>"
			+ "<ssp:properties><ssp:contact><ssp:person><ssp:lastName>Muster</ssp:lastName></ssp:person>"
			+ "<ssp:address><ssp:city>Bonn</ssp:city></ssp:address><ssp:phone>1</ssp:phone></ssp:contact></ssp:properties>"
			+ "<edt:code>RUECKGABE 1</edt:code></edt:function>")));
		// A head prefix attribute on the record type must be accepted.
		assertNotNull(lese(new StringReader(beispielMit("<ssp:recordType name=\"Gemeindesatz\"",
			"<ssp:recordType name-headprefix=\"K_\" name=\"Gemeindesatz\""))));
		// Satzkennungen eines Satzes ohne Kopfsatz gehoeren nicht zum Satz der vorigen Beschreibung
		assertEquals("01", lese(new StringReader(beispielMit("length=\"45\">", "length=\"45\"><ssp:recordIdentifiers>"
			+ "<ssp:recordIdentifier record-selector=\"Satzart\">02</ssp:recordIdentifier></ssp:recordIdentifiers>")))
			.getUsedDsbObjekt().getComps().getFromSatzList(0).getKey());
		// A classification code mixing digits and a letter must be accepted.
		assertNotNull(lese(new StringReader(beispielMit("<edt:classificationCode>C</edt:classificationCode>",
			"<edt:classificationCode>10F</edt:classificationCode>"))));
		// pl-flows and pl-flows-ids each name one flow, so the material must end up with exactly
		// one flow.
		MetaCustomPlausibilisierung plausi = lese(new StringReader(beispielMit("dsb-id=\"DSB_GV\">",
			"dsb-id=\"DSB_GV\" pl-flows=\".Standard\" pl-flows-ids=\".A_Standard\">")));
		assertEquals(1, ((MetaCustomPLMaterial) plausi.getFromPLMaterialien(0)).sizeOfAblaeufe());
	}
}
