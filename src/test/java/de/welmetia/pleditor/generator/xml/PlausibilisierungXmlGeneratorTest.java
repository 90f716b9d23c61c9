/*
 * Checks that writing an EDT and reading it back loses nothing. beschreibe reduces a parsed plausi
 * to a sorted set of text lines covering features, topics, fields, checks, flows, functions and
 * bindings, and the original and re-read models must give equal sets. The second write must also
 * give the same XML as the first, apart from date and time. A further test checks that the number
 * of digits written is derived from an internal type name.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.TreeSet;

import junit.framework.TestCase;

public class PlausibilisierungXmlGeneratorTest extends TestCase {

	private static MetaCustomPlausibilisierung lese(Reader in) throws Exception {
		return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
	}

	private static String schreibe(MetaCustomPlausibilisierung plausi) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true, "ISO-8859-1");
		// Writes with the same "processing" argument as the validation test, then flushes before
		// the bytes are decoded.
		new PlausibilisierungXmlGenerator().generateXml(plausi, out, "processing");
		out.flush();
		return bytes.toString("ISO-8859-1");
	}

	/**
	 * Each name is followed by a comma, including the last one.
	 */
	private static String namen(Iterator it) {
		StringBuffer buf = new StringBuffer();
		while (it.hasNext()) {
			buf.append(((MetaWelmetiaObjekt) it.next()).getName()).append(',');
		}
		return buf.toString();
	}

	/** Merkmale, Themenbereiche mit Feldern (und deren Klassen), Pruefungen, Ablaeufen und Funktionen samt Code. */
	private static TreeSet beschreibe(MetaCustomPlausibilisierung plausi) {
		TreeSet s = new TreeSet();
		s.add("plausi " + plausi.getPLName() + " root=" + plausi.rootThemenbereich().getName()
			+ " mapping=" + plausi.usedMappings().getName() + " raw=" + plausi.getRawMapping().getName());
		for (Iterator it = plausi.getMerkmale(); it.hasNext();) {
			MetaMerkmal m = (MetaMerkmal) it.next();
			s.add("merkmal " + m.getName() + " " + m.getTyp() + " " + m.getMaske() + " " + m.getFehlertextKurz());
		}
		for (Iterator tbs = plausi.getThemenbereiche(); tbs.hasNext();) {
			MetaThemenbereich tb = (MetaThemenbereich) tbs.next();
			for (Iterator it = tb.getMaterialreferenzen(); it.hasNext();) {
				MetaTBMaterialReferenz r = (MetaTBMaterialReferenz) it.next();
				s.add(tb.getName() + "." + r.getName() + " -> " + r.getMaterialbeschreibung().getThemenbereich().getName());
			}
			for (Iterator it = tb.getFelder(); it.hasNext();) {
				MetaTBFeld f = (MetaTBFeld) it.next();
				s.add(tb.getName() + "." + f.getName() + " " + f.getArt() + " " + f.getKlasse().getName() + " " + f.getDimensionLaenge());
			}
			for (Iterator it = tb.getPruefungen(); it.hasNext();) {
				MetaCustomPruefung p = (MetaCustomPruefung) it.next();
				s.add(tb.getName() + "." + p.getPruefschluessel() + " " + namen(p.getHauptBezugsfeld()) + " "
					+ p.getFehlertextLang() + " " + p.getPLSpezifikation()
					+ p.getMetaSpezifikation().statements().numberOfStatements());
			}
			for (Iterator it = tb.getAblaeufe(); it.hasNext();) {
				MetaPLAblauf a = (MetaPLAblauf) it.next();
				s.add(tb.getName() + "." + a.getName() + " " + a.getSpezifikation());
			}
			for (Iterator it = tb.getFunktionen(); it.hasNext();) {
				MetaPLFunktion f = (MetaPLFunktion) it.next();
				s.add(tb.getName() + "." + f.getName() + "(" + namen(f.getParameter()) + ") " + f.getAnweisungen());
			}
		}
		for (Iterator it = plausi.usedMappings().getMappingliste(); it.hasNext();) {
			MetaMappingElement m = (MetaMappingElement) it.next();
			s.add("binding " + namen(m.getFeldTBListe()) + " -> " + m.getFeldDSB().getName() + " " + m.getFeldSatzart().getName());
		}
		return s;
	}

	public void testGeschriebeneEdtWirdGleichGelesen() throws Exception {
		MetaCustomPlausibilisierung original = lese(new FileReader("examples/Plausi_Beispiel.xml"));
		String edt = schreibe(original);
		MetaCustomPlausibilisierung gelesen = lese(new StringReader(edt));

		assertEquals(beschreibe(original), beschreibe(gelesen));
		// was geschrieben wurde, kommt beim zweiten Mal gleich heraus (bis auf Datum und Uhrzeit)
		String zeit = "(?s)<ssp:(date|time)>.*?</ssp:\\1>";
		assertEquals(edt.replaceAll(zeit, ""), schreibe(gelesen).replaceAll(zeit, ""));
	}

	public void testStellenzahlAusInternemTyp() throws Exception {
		String beispiel = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("examples/Plausi_Beispiel.xml")), "ISO-8859-1");
		// Only the first NOV application data type is renamed; the assertion expects 0010 to
		// appear as total-digits 10 and 20 as fraction-digits 20.
		String edt = schreibe(lese(new StringReader(beispiel.replaceFirst(
			"<ssp:applicationDataType name=\"NOV\"", "<ssp:applicationDataType name=\"NOV 0010 K 20\""))));
		assertTrue(edt, edt.indexOf("fraction-digits=\"20\" total-digits=\"10\"") >= 0);
	}
}
