/*
 * Writes a raw data set and everything nested in it as XML to a PrintStream. print writes the
 * rawDataSet element, hands its field iterator to printFelder, and passes each non-null raw set to
 * printRAW_SET. printFelder sends each element either to printRAW_FIELD_GROUP, which calls back
 * into printFelder for the group's members, or to printRAW_FIELD, which writes a self-closing
 * element. Each nesting level passes on a prefix built from its own with indentation(..., 1).
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

/***
 *Klasse RawDsbXmlGenerator.java Erzeugt xml-string aus metadaten der art Raw Dsb
 */
public class RawDsbXmlGenerator extends AbstractXmlGenerator {
	
	/***
	 * Schreibt einen Raw-Datensatz mit seinen Feldern und RawSets als XML.
	 * 
	 * @param out Ziel der Ausgabe
	 * @param einrückung Einrückung der Ausgabe
	 * @param rawDsb der auszugebende Raw-Datensatz
	 */
	
	public void print(PrintStream out, String einrückung, MetaRawDataSet rawDsb) throws Exception {
		out.print(einrückung + "<" + Tags.printTag("rawDataSet"));
		printAttribut(out, "name", rawDsb.getName());
		printAttribut(out, "id", rawDsb.getId());
		out.println(">");

		// ab1 is the shared prefix for everything directly inside rawDataSet, so the fields and
		// the raw sets both sit at this one level.
		String ab1 = indentation(einrückung, 1);

		// Felder ausgeben
		printFelder(out, ab1, rawDsb.getListOfRawField());

		// RawSets drucken
		Iterator it = rawDsb.getListOfRawSet();

		// A null iterator means there are no raw sets, and null elements are skipped, so only
		// non-null sets produce a rawSet element.
		while (it != null && it.hasNext()) {
			MetaRawSet rawSet = (MetaRawSet) it.next();

			if (rawSet != null) {
				printRAW_SET(out, ab1, rawSet);
			}
		}

		out.println(einrückung + "</" + Tags.printTag("rawDataSet") + ">");

	}

	private void printFelder(PrintStream out, String einrückung, Iterator felder) {
		while (felder != null && felder.hasNext()) {
			MetaRawField metaRawField = (MetaRawField) felder.next();

			// Groups are detected by their runtime type and every other element is cast to
			// MetaCustomRawField, so a group nested inside a group comes back into this method
			// through printRAW_FIELD_GROUP.
			if (metaRawField instanceof MetaCustomRawFieldGroup) {
				printRAW_FIELD_GROUP(out, (MetaCustomRawFieldGroup) metaRawField, einrückung);
			}
			else {
				printRAW_FIELD(out, einrückung, (MetaCustomRawField) metaRawField);
			}
		}
	}

	private void printRAW_FIELD_GROUP(PrintStream out, MetaCustomRawFieldGroup rawFieldGroup, String einrückung) {
		out.print(einrückung + "<" + Tags.printTag("rawFieldGroup"));
		printAttribut(out, "name", rawFieldGroup.getName());
		printAttribut(out, "id", rawFieldGroup.getId());
		// The type attribute is always written with an empty value, for groups and single raw
		// fields alike.
		printAttribut(out, "type", "");
		printAttribut(out, "dimensions", rawFieldGroup.getDimension());
		printAttribut(out, "source", rawFieldGroup.getDSBName());
		out.println(">");

		String ab2 = indentation(einrückung, 1);

		// Felder ausgeben
		Iterator felder = rawFieldGroup.getListOfRawField();

		// printFelder drains the whole iterator in one call, so this loop body runs at most once;
		// an empty or null member list gives an opening and a closing rawFieldGroup tag with
		// nothing between them.
		while (felder != null && felder.hasNext()) {
			printFelder(out, ab2, felder);
		}

		out.println(einrückung + "</" + Tags.printTag("rawFieldGroup") + ">");
	}

	private void printRAW_FIELD(PrintStream out, String einrückung, MetaCustomRawField ef) {
		out.print(einrückung + "<" + Tags.printTag("rawField"));
		printAttribut(out, "name", ef.getName());
		printAttribut(out, "id", ef.getId());
		printAttribut(out, "type", "");
		printAttribut(out, "dimensions", ef.getDimension());
		printAttribut(out, "source", ef.getDSBName());
		out.println("/>");
	}

	private void printRAW_SET(PrintStream out, String einrückung, MetaRawSet rawset) {
		out.print(einrückung + "<" + Tags.printTag("rawSet"));
		printAttribut(out, "name", rawset.getName());
		printAttribut(out, "id", rawset.getId());
		out.println(">");

		// Felder ausgeben
		String ab1 = indentation(einrückung, 1);

		printFelder(out, ab1, rawset.getListOfRawField());

		out.println(einrückung + "</" + Tags.printTag("rawSet") + ">");
	}
}
