/*
 * Writes one raw mapping as a mapping element whose source is its topic and whose target is its
 * raw data set, followed by one binding element per mapping element. printMapping first checks its
 * three arguments, then writes the header attributes and hands properties and object context to
 * inherited helpers. For each binding it then writes the source, target and optional record field,
 * plus optional source and target rules. Three prefixes set the nesting: ab1 for bindings, ab2 for
 * their children and ab3 for rule code.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

/***
 * Klasse RawMappingXmlGenerator.java Erzeugt xml-string aus metadaten der Art
 * Raw Mapping
 */
public class RawMappingXmlGenerator extends AbstractXmlGenerator {

	/***
	 * Methode printMapping()
	 * 
	 * ... schreibt die Metadaten eines Raw Mappings in XML Format
	 * auf den Ausgabestream.
	 * 
	 * @param out
	 *            Ziel der Ausgabe
	 * @param rawMap
	 *            das auszugebende Mapping
	 * @param einrückung
	 *            Einrückung der Ausgabe
	 * @throws Exception
	 *             wenn Mapping, Ausgabe-Stream oder Einrückung fehlen
	 */

	public void printMapping(PrintStream out, MetaCustomMapping rawMap, String einrückung) throws Exception {
		// All three checks run before anything is printed, so a missing argument throws and leaves
		// the stream untouched.
		if (rawMap == null) {
			throw new Exception("Das Mapping muss angegeben werden.");
		}
		if (out == null) {
			throw new Exception("Der Ausgabe-Stream muss angegeben werden.");
		}
		if (einrückung == null) {
			throw new Exception("Der Abstand muss angegeben werden.");
		}

		out.print(einrückung + "<" + Tags.printTag("mapping"));
		printNameIdStateAttribute(out, rawMap);
		printAttribut(out, "type", "virtual");
		// Without a topic, source and source-id are still written, each with an empty value.
		printAttribut(out, "source", rawMap.getThemenbereich() != null ? rawMap.getThemenbereich().getName() : "");
		printAttribut(out, "source-id", rawMap.getThemenbereich() != null ? rawMap.getThemenbereich().getId(): "");
		printAttribut(out, "target", rawMap.getRawDataSet().getName());
		printAttribut(out, "target-id", rawMap.getRawDataSet().getId());
		out.println(">");

		String ab1 = indentation(einrückung, 1);
		String ab2 = indentation(einrückung, 2);
		String ab3 = indentation(einrückung, 3);

		printProperties(out, rawMap, ab1);
		printObjectContext(out, rawMap, ab1);

		// Mappingliste ausgeben
		Iterator it = rawMap.getMappingliste();

		while (it != null && it.hasNext()) {
			MetaCustomMappingElement me = (MetaCustomMappingElement) it.next();

			out.print(ab1 + "<" + Tags.printTag("binding"));
			printAttribut(out, "id", me.getId());
			printAttribut(out, "type", MetaToXmlConverter.getMapingTyp(me.getMappingTyp()));
			out.println(">");

			// FeldTbListe ausgeben
			String id = "";
			String name = "";

			// sourceField is always written; with no topic field list both its id attribute and
			// its text stay empty, otherwise generateIds and generateNamen build them from the
			// list.
			if (me.getFeldTBListe() != null) {
				id = generateIds(me.getFeldTBListe());
				name = generateNamen(me.getFeldTBListe());
			}

			out.print(ab2 + "<" + Tags.printTag("sourceField"));
			printAttribut(out, "id", id);
			out.print(">");
			out.print(name);
			out.println("</" + Tags.printTag("sourceField") + ">");

			// FeldRaw ausgeben
			id = "";
			// Resetting both values keeps the source field's id and name from carrying over into
			// targetField when the element has no raw field.
			name = "";

			if (me.getFeldRaw() != null) {
				id = me.getFeldRaw().getId();
				name = me.getFeldRaw().getName();
			}

			out.print(ab2 + "<" + Tags.printTag("targetField"));
			printAttribut(out, "id", id);
			out.print(">");
			out.print(name);
			out.println("</" + Tags.printTag("targetField") + ">");

			// RawSet ausgeben
			if (me.getRawSet() != null) {
				// Unlike sourceField and targetField, recordField is left out entirely when the
				// element has no raw set.
				id = me.getRawSet().getId();
				name = me.getRawSet().getName();

				out.print(ab2 + "<" + Tags.printTag("recordField"));
				printAttribut(out, "id", id);
				out.print(">");
				out.print(name);
				out.println("</" + Tags.printTag("recordField") + ">");
			}

			// Quellregel (CDATA) ausgeben
			String code = me.getQuellRegel();

			// A rule element is written only when its code has non-whitespace content, so a source
			// rule of "   " produces no sourceRule element; otherwise the code is written as CDATA
			// at the ab3 level.
			if (code != null && code.trim().length() > 0) {
				out.println(ab2 + "<" + Tags.printTag("sourceRule") + ">");

				if (code != null && code.trim().length() > 0) {
					printCDATA(out, Tags.printTag("code"), code, ab3);
				}

				out.println(ab2 + "</" + Tags.printTag("sourceRule") + ">");
			}

			// Zielregel (CDATA) ausgeben
			code = me.getZielRegel();

			if (code != null && code.trim().length() > 0) {
				out.println(ab2 + "<" + Tags.printTag("targetRule") + ">");

				if (code != null && code.trim().length() > 0) {
					printCDATA(out, Tags.printTag("code"), code, ab3);
				}

				out.println(ab2 + "</" + Tags.printTag("targetRule") + ">");
			}

			out.println(ab1 + "</" + Tags.printTag("binding") + ">");
		}

		out.println(einrückung + "</" + Tags.printTag("mapping") + ">");
	}
}
