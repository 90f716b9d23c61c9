package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.parser.SSPTags;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DsbXmlGenerator
	extends AbstractXmlGenerator
{

	/**
	 * Schreibt das übergebene DSB-Objekt dsb als Meta-Beschreibung in den übergebenen Stream.
	 *
	 * @param out der Stream, in den geschrieben wird.
	 * @param dsb der Datenstrukturbeschreibung.
	 * @param abstand die führende Einrückung.
	 * @throws Exception wenn Stream oder Abstand fehlen.
	 */
	public void printDsb(PrintStream out, MetaDsbObjekt dsb, String abstand) throws Exception
	{
		if (out == null)
		{
			throw new Exception("Der Ausgabe-Stream muss angegeben werden.");
		}
		if (abstand == null)
		{
			throw new Exception("Der Abstand muss angegeben werden.");
		}

		out.print(abstand + "<" + SSPTags.printTag("dataSetType"));

		printAttribut(out, "class", "");
		printAttribut(out, "name", dsb.getName());
		printAttribut(out, "id", dsb.getId());
		printAttribut(out, "state", state(dsb.getFreigabeStatus()));
		out.println(">");

		String ab1 = indentation(abstand, 1);

		printProperties(out, dsb, ab1);
		printObjectContext(out, dsb, ab1);
		printEncoding(out, "", ab1);

		printTechnicalProperties(out, dsb, ab1);

		printUseProperties(out, dsb, ab1);

		// Union type (IsAspBit > 0) -> Header, Selektoren und unterlagerte Satzarten
		if (dsb.getAspBit() == 0)
		{
			printRecordType(out, ab1, dsb, null);
		}
		else // Header für zusammengesetzte Typen
		{
			printRecordHeaderType(dsb, out, ab1);
			Iterator satzarten = dsb.getComps().getSatzList();
			while (satzarten != null && satzarten.hasNext())
			{
				MetaSatzart satzart = (MetaSatzart)satzarten.next();
							printRecordType(out, ab1, null, satzart);
			}
		}

		printAnnotation(out, "", ab1);
		out.println(abstand + "</" + SSPTags.printTag("dataSetType") + ">");
	}

	/**
	 * Schreibt eine Satzart in den übergebenen PrintStream.
	 * @param out
	 * @param indentation
	 * @param dsb
	 * @param sa
	 */
	private void printRecordType(PrintStream out, String indentation, MetaDsbObjekt dsb, MetaSatzart sa)
	{
		out.print(indentation + "<" + SSPTags.printTag("recordType"));
		String str = dsb != null ? dsb.getName() : sa.getName();
		String id = dsb != null ? dsb.getId() : sa.getId();
		printAttribut(out, "name", str);
		printAttribut(out, "id", id);
		printAttribut(out, "class", "");
		str = dsb != null ? dsb.getSatzlaenge() + "" : sa.getSatzlaenge() + "";
		printAttribut(out, "length", str);
		if (dsb != null)
		{
			printAttribut(out, "name-prefix", dsb.getPraefix());
		}
		if (sa != null)
		{
			printAttribut(out, "name-prefix", sa.getPraefix());
			printAttribut(out, "name-headprefix", sa.getKopfPraefix());
		}
		out.println(">");

		String ab2 = indentation(indentation, 1);
		Iterator it = null;
		if (dsb != null)
		{
			it = dsb.getComps().getCompList();
		}
		else
		{
			it = sa.getFelder();
		}

		for (MetaDsbFeld feld = null; feld != null || (it != null && it.hasNext()); )
		{
			if (feld == null) { feld = (MetaDsbFeld)it.next(); }
			feld = printDSBFeld(out, feld, ab2, it);
		}
		if (sa != null)
		{
			printRecordIdentifiers(out, ab2, sa.getEf(), sa.getKey());
		}
		printEncoding(out, "", ab2);
		printAnnotation(out, "", ab2);
		out.println(indentation + "</" + SSPTags.printTag("recordType") + ">");
	}

	/**
	 * Druckt die Record-Identifiers einer Satzart mit Element-Namen 'RecordIdentifiers'.
	 *
	 * @param out der Stream, in den geschrieben wird.
	 * @param indentation der Einrückungsparameter.
	 * @param refEF das Selektor-Einzelfeld der Satzart.
	 * @param refKey der Schlüsselwert der Satzart.
	 */
	private void printRecordIdentifiers(PrintStream out, String indentation, MetaEinzelfeld refEF, String refKey)
	{
		if (refEF == null || refKey == null) { return; }

		out.println(indentation + "<" + SSPTags.printTag("recordIdentifiers") + ">");
		String ab2 = indentation(indentation, 1);
			out.print(ab2 + "<" + SSPTags.printTag("recordIdentifier"));
			printAttribut(out, "record-selector", refEF.getName());
			printAttribut(out, "record-selector-id", refEF.getId());
			out.print(">" + escapeStringXML(refKey));
			out.println("</" + SSPTags.printTag("recordIdentifier") + ">");
		out.println(indentation + "</" + SSPTags.printTag("recordIdentifiers") + ">");
	}

	/**
	 * Bildet das Element <recordSelectors> mit Kindelementen. Aus den Einzelfeldern der Satzarten werden diejenigen ermittelt,
	 * die Selektoren sind.
	 * @param dsb
	 * @param out
	 * @param indentation
	 */
	private void printRecordSelectors(MetaDsbObjekt dsb, PrintStream out, String indentation)
	{
		Iterator it = dsb.getComps().getSatzList();
		List efs = new ArrayList();
		while (it != null && it.hasNext())
		{
			MetaSatzart satzart = (MetaSatzart)it.next();
			if (satzart == null || satzart.getEf() == null) { continue; }
			if (efs.contains(satzart.getEf()))
			{
				continue;
			}
			efs.add(satzart.getEf());
		}
		if (efs.size() <= 0) { return; }
		out.println(indentation + "<" + SSPTags.printTag("recordSelectors") + ">");
		String ab2 = indentation(indentation, 1);
		for (int i = 0; i < efs.size(); i++)
		{
			MetaEinzelfeld ef = (MetaEinzelfeld)efs.get(i);
			printRecordSelector(out, ef, ab2);
		}
		out.println(indentation + "</" + SSPTags.printTag("recordSelectors") + ">");
	}

	private void printRecordSelector(PrintStream out, MetaEinzelfeld value, String indentation)
	{
		out.print(indentation + "<" + SSPTags.printTag("recordSelector"));
		printAttribut(out, "name", value.getName());
		printAttribut(out, "id", value.getId());
		out.println("/>");
	}

	/**
	 * Gibt eine Beschreibung des übergebenen field-Types im meta-xml-Format auf dem übergebenen
	 * PrintStream aus.
	 *
	 * @param out
	 * @param ef des einzelfeldes.
	 * @param indentation
	 */
	private void printFieldType(PrintStream out, MetaEinzelfeld ef, String indentation)
	{
		String name = ef.getName();

		String klasse = "single-field";
		String offset = "" + ef.getSatzVon();
		String length = "" + ef.getSatzAnz();

		String ab2 = indentation(indentation, 1);

		out.print(indentation + "<" + SSPTags.printTag("fieldType"));

		printAttribut(out, "name", name);
		printAttribut(out, "id", ef.getId());
		printAttribut(out, "class", klasse);

		out.println(">");

		printLocation(out, offset, length, ab2);
		printGenericDataType(out, ef, ab2);
		printApplicationDataType(out, ef, ab2);
		printEncoding(out, "", ab2);

		if (ef.getInhalt() != null && ef.getInhalt().length() > 0)
		{
			printAnnotation(out, ef.getInhalt(), ab2);
		}
		out.println(indentation + "</" + SSPTags.printTag("fieldType") + ">");
	}

	/**
	 * Schreibt ein grouptype auf den Stream.
	 *
	 * @param out der Stream, in den geschrieben wird.
	 * @param ef das Einzelfeld.
	 * @param abstand die führende Einrückung.
	 * @param it ein Iterator über die Felder und Gruppen.
	 * @return Erstes, bereits gelesenes Feld, das gruppenfremd ist. Falls es keins gibt, wird null zurückgegeben.
	 */
	private MetaDsbFeld printGroupType(PrintStream out, MetaEinzelfeld ef, String abstand, Iterator it)
	{
		out.print(abstand + "<" + SSPTags.printTag("groupType"));

		printAttribut(out, "name", ef.getName());
		printAttribut(out, "id", ef.getId());
		printAttribut(out, "class", "");

		String typ;
		if (ef.getTyp().equals("VKWG"))
		{
			typ = "infinite-group";
		}
		else if (ef.getTyp().equals("Wfgr"))
		{
			typ = "group";
		}
		else
		{
			typ = "structur";
		}
		printAttribut(out, "type", typ);

		String wiederholungen = "1";
		if (ef.getTyp().equals("Wfgr") || ef.getTyp().equals("VKWG"))
		{
			String str = ef.getTypIntern();
			int i = str.indexOf("*");
			if (i > -1)
			{
				wiederholungen = str.substring(0, i).trim();
			}
		}
		printAttribut(out, "occurrence", wiederholungen);

		out.println(">");

		String ab2 = indentation(abstand, 1);

		printLocation(out, ef.getSatzVon() + "", ef.getSatzAnz() + "", ab2);

		MetaDsbFeld feld = printGroup(out, ef.getStufenNr(), ab2, it);

		printEncoding(out, "", ab2);
		printAnnotation(out, ef.getInhalt(), ab2);

		out.println(abstand + "</" + SSPTags.printTag("groupType") + ">");

		return feld;
	}

	private MetaDsbFeld printGroup(PrintStream out,
								   int grStufe, String indentation, Iterator it)
	{
		MetaDsbFeld feld = null;
		while (true)
		{
			if (feld == null && it.hasNext())
			{
				feld = (MetaDsbFeld)it.next();
			}
			if (feld == null) { break; }

			if (feld instanceof MetaEinzelfeld)
			{
				MetaEinzelfeld ef = (MetaEinzelfeld)feld;
				if (ef.getStufenNr() <= grStufe)
					// Das ist das erste Feld außerhalb der Gruppe
				{
					break;
				}
				feld = printDSBFeld(out, feld, indentation, it);
			}
			else if (feld instanceof MetaDsbKommentar)
			{
				printDsbKommentar(out, (MetaDsbKommentar)feld, indentation);
				feld = null;
			}
		}
		return feld;
	}

	/**
	 * Druckt einen Kommentar als PCDATA-Element auf den Printstream.
	 *
	 * @param out
	 * @param kommFeld
	 * @param abstand
	 */
	private void printDsbKommentar(PrintStream out, MetaDsbKommentar kommFeld, String abstand)
	{
		printPCDATA(out, "comment", kommFeld.getInhalt(), abstand);
	}

	/**
	 * Schreibt das location-Element mit Offset (falls vorhanden) und Länge.
	 *
	 * @param out
	 * @param offset
	 * @param length
	 * @param indentation
	 */
	private void printLocation(PrintStream out, String offset, String length, String indentation)
	{
		out.print(indentation + "<" + SSPTags.printTag("location"));
		if (offset != null)
		{
			printAttribut(out, "absolute-offset", offset);
		}
		printAttribut(out, "length", length);
		out.println("/>");
	}

	/**
	 * Schreibt den generischen Datentyp eines Einzelfeldes. Gesamt- und Nachkommastellen
	 * werden aus dem internen Typ (z.B. N 0003, N 0003 K 02) gelesen.
	 *
	 * @param out
	 * @param ef
	 * @param indentation
	 */
	private void printGenericDataType(PrintStream out, MetaEinzelfeld ef, String indentation)
	{
		out.print(indentation + "<" + SSPTags.printTag("genericDataType"));

		String typIntern = ef.getTypIntern();
		String typ = ef.getTyp();
		String gesamtanzahl = "";
		String nachKomma = "";

		String praefixTypIntern;
		int i = typIntern.indexOf(" ");
		if (i > -1)
		{
			praefixTypIntern = typIntern.substring(0, i);
			gesamtanzahl = typIntern.substring(i + 1, i + 5);
			gesamtanzahl = gesamtanzahl.trim().replaceFirst("^0+", "");

			i = typIntern.indexOf("K");
			if (i > -1)
			{
				nachKomma = typIntern.substring(i + 2);
				nachKomma = nachKomma.trim().replaceFirst("^0+", "");
			}
		}
		else
		{
			praefixTypIntern = typIntern;
		}
		typ = SSPTags.getInstance().getBaseTypeFor(praefixTypIntern);
		printAttribut(out, "name", ef.getTyp());
		printAttribut(out, "class", "");
		printAttribut(out, "base-type", typ);
		printAttribut(out, "fraction-digits", nachKomma);
		printAttribut(out, "total-digits", gesamtanzahl);
		printAttribut(out, "white-space", "default");
		printAttribut(out, "zero-equivalent", "default");
		printAttribut(out, "zero-equivalent-character", "");
		out.println("/>");
	}

	/**
	 * Schreibt den anwendungsspezifischen Datentyp eines Einzelfeldes. Typ, Gesamt- und
	 * Nachkommastellen werden aus dem internen Typ (z.B. N 0003, N 0003 K 02) gelesen.
	 *
	 * @param out
	 * @param ef
	 * @param indentation
	 */
	private void printApplicationDataType(PrintStream out, MetaEinzelfeld ef, String indentation)
	{
		String typIntern = ef.getTypIntern();
		String type = null;
		String ges_stellen = null;
		String nach_stellen = null;
		int i = typIntern.indexOf(" ");
		if (i > -1)
		{
			type = typIntern.substring(0, i);
			ges_stellen = typIntern.substring(i + 1, i + 5);
			ges_stellen = ges_stellen.trim().replaceFirst("^0+", "");
			int j = typIntern.indexOf("K");
			if (j > -1)
			{
				nach_stellen = typIntern.substring(j + 2);
				nach_stellen = nach_stellen.trim().replaceFirst("^0+", "");
			}
		}
		else
		{
			type = typIntern;
		}

		out.print(indentation + "<" + SSPTags.printTag("applicationDataType"));
		printAttribut(out, "name", ef.getTypIntern());
		printAttribut(out, "class", "");
		printAttribut(out, "type", type);
		printAttribut(out, "fraction-digits", nach_stellen);
		printAttribut(out, "total-digits", ges_stellen);

		out.println("/>");
	}

	/**
	 * Schreibt ein encoding-Element mit dem übergebenen Namen.
	 * @param out
	 * @param value
	 * @param indentation
	 */
	private void printEncoding(PrintStream out, String value, String indentation)
	{
		out.print(indentation + "<" + SSPTags.printTag("encoding") + " ");
		printAttribut(out, "class", "");
		printAttribut(out, "name", value);
		out.println("/>");
	}

	private void printAnnotation(PrintStream out, String value, String abstand)
	{
		if (value != null && value.trim().length() > 0)
		{
			out.print(abstand + "<" + SSPTags.printTag("annotation") + ">");
			out.print(escapeStringXML(value));
			out.println("</" + SSPTags.printTag("annotation") + ">");
		}
	}

	private void printTechnicalProperties(PrintStream out, MetaDsbObjekt dsb, String indentation)
	{
		out.println(indentation + "<" + SSPTags.printTag("technicalProperties") + ">");
		String ab = indentation(indentation, 1);
		printPCDATA(out, SSPTags.printTag("aspName"), dsb.getAspName(), ab);
		printPCDATA(out, SSPTags.printTag("index"), dsb.getIndex(), ab);
		printPCDATA(out, SSPTags.printTag("fileType"), dsb.getSatztyp() + "", ab);
		printPCDATA(out, SSPTags.printTag("recordFormat"), dsb.getSatzformat() + "", ab);
		printPCDATA(out, SSPTags.printTag("dataType"), dsb.getDatentyp() + "", ab);
		printPCDATA(out, SSPTags.printTag("internalState"), dsb.getDsbStatus() + "", ab);
		printPCDATA(out, SSPTags.printTag("fieldTyps"), dsb.getDsbTypen() + "", ab);
		out.println(indentation + "</" + SSPTags.printTag("technicalProperties") + ">");
	}

	/**
	 * Schreibt die Nutzungseigenschaften, pro Element ein eigener Tag.
	 */

	private void printUseProperties(PrintStream out, MetaDsbObjekt dsb, String abstand)
	{
		out.println(abstand + "<" + SSPTags.printTag("useProperties") + ">");
		String ab = indentation(abstand, 1);
		printPCDATA(out, SSPTags.printTag("author"), dsb.getBearbeiter(), ab);
		printPCDATA(out, SSPTags.printTag("currentName"), dsb.getDsName(), ab);
		printPCDATA(out, SSPTags.printTag("firstName"), dsb.getErsteller(), ab);
		printPCDATA(out, SSPTags.printTag("region"), dsb.getLand(), ab);
		printPCDATA(out, SSPTags.printTag("referencePeriod"), dsb.getZeitraum(), ab);
		printPCDATA(out, SSPTags.printTag("state"), dsb.getStand(), ab);
		printPCDATA(out, SSPTags.printTag("jobDescription"), dsb.getAufgabe(), ab);
		printPCDATA(out, SSPTags.printTag("sort"), dsb.getSort(), ab);
		out.println(abstand + "</" + SSPTags.printTag("useProperties") + ">");
	}

	/**
	 * Druckt den RecordSelektor eines ASP als eine Satzart.
	 *
	 * @param out
	 * @param dsb
	 */
	private void printRecordHeaderType(MetaDsbObjekt dsb, PrintStream out, String indentation)
	{
		out.print(indentation + "<" + SSPTags.printTag("recordHeaderType"));

		printAttribut(out, "name", "");
		printAttribut(out, "class", "");
		printAttribut(out, "length", "" + dsb.getSatzlaenge());
		printAttribut(out, "name-prefix", dsb.getPraefix());

		out.println(">");

		Iterator it = dsb.getComps().getCompList(); // Hierarchiebauminhalte einer Satzart
		String ab2 = indentation(indentation, 1);
		for (MetaDsbFeld feld = null; feld != null || (it != null && it.hasNext()); )
		{
			if (feld == null) { feld = (MetaDsbFeld)it.next(); }
			feld = printDSBFeld(out, feld, ab2, it);
		}

		// Bildet die Record-Selectors für den Header
		printRecordSelectors(dsb, out, ab2);
		// Properties, Kontext und Verschlüsselung für Satzart werden nicht gedruckt
		printAnnotation(out, "", ab2);
		out.println(indentation + "</" + SSPTags.printTag("recordHeaderType") + ">");
	}

	/**
	 * Druckt ein Feld als Feld oder Gruppe.
	 *
	 * @param out
	 * @param feld
	 * @param indentation
	 * @param it
	 * @return das erste bereits gelesene, noch nicht gedruckte Feld oder null.
	 */
	private MetaDsbFeld printDSBFeld(PrintStream out, MetaDsbFeld feld,
									 String indentation, Iterator it)
	{
		if (feld instanceof MetaDsbKommentar)
		{
			printDsbKommentar(out, (MetaDsbKommentar)feld, indentation);
			feld = null;
		}
		else if (feld instanceof MetaEinzelfeld)
		{
			MetaEinzelfeld ef = (MetaEinzelfeld)feld;
			if (ef.getTyp().equals("Str") || ef.getTyp().equals("Wfgr") || ef.getTyp().equals("VKWG"))
			{
				feld = printGroupType(out, ef, indentation, it);
			}
			else
			{
				printFieldType(out, ef, indentation);
				feld = null;
			}
		}
		else
		{
			feld = null;
		}
		return feld;
	}

}
