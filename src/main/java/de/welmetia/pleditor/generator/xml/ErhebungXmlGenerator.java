/*
 * Writes a survey material object as a materialDefinition element. The start tag carries its name,
 * id, survey id and release state. Further attribute pairs are added only when the linked object
 * exists: topic area, mapping and the mapping's data-set description, flows, raw mapping, core
 * flow and raw data set. Context, properties and object context then follow one indentation level
 * deeper before the closing tag.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class ErhebungXmlGenerator
	extends AbstractXmlGenerator
{

	/**
	 * Schreibt ein Erhebungsobjekt auf den Stream.
	 *
	 * @param out ein Stream.
	 * @param erhebung die Erhebung.
	 * @param indentation die führende Einrückung.
	 * @throws Exception
	 */
	public void printErhebung(PrintStream out, MetaCustomPLMaterial erhebung, String indentation) throws Exception
	{
		out.println(indentation + "<" + Tags.printTag("materialDefinition"));

		printAttribut(out, "name", erhebung.getName());
		printAttribut(out, "id", erhebung.getId());
		printAttribut(out, "survey-id", erhebung.getIdentifikation());
		printAttribut(out, "state", state(erhebung.getFreigabeStatus()));


		// Each optional reference is null-checked, so a missing link leaves out its attribute pair
		// instead of printing empty values.
		if (erhebung.getThemenbereich() != null)
		{
			printAttribut(out, "tb-name", erhebung.getThemenbereich().getName());
			printAttribut(out, "tb-id", erhebung.getThemenbereich().getId());
		}
		if (erhebung.getMapping() != null)
		{
			printAttribut(out, "mapping-name", erhebung.getMapping().getName());
			printAttribut(out, "mapping-id", erhebung.getMapping().getId());
			MetaMapping map = erhebung.getMapping();
			// The data-set description is reached only through the mapping, so dsb-name and dsb-id
			// appear only when both the mapping and its DSB are present.
			if (map.getDSB() != null)
			{
				printAttribut(out, "dsb-name", map.getDSB().getName());
				printAttribut(out, "dsb-id", map.getDSB().getId());
			}
		}

		// Both flow attributes come from the same getAblaeufe() result, and both are skipped when
		// the survey has no flows.
		if (erhebung.sizeOfAblaeufe() > 0)
		{
		    printAttribut(out, "pl-flows"        , generateNamen(erhebung.getAblaeufe()));
	            printAttribut(out, "pl-flows-ids"    , generateIds(erhebung.getAblaeufe()));
		}

		if (erhebung.getUsedRawMapping() != null)
		{
			printAttribut(out, "raw-mapping-name", erhebung.getUsedRawMapping().getName());
			printAttribut(out, "raw-mapping-id", erhebung.getUsedRawMapping().getId());
		}
		if (erhebung.getCoreAblauf() != null)
		{
			printAttribut(out, "core-flow", erhebung.getCoreAblauf().getName());
			printAttribut(out, "core-flow-id", erhebung.getCoreAblauf().getId());
			// The error weight is written only together with a core flow; concatenating with ""
			// turns the number into its text form.
			printAttribut(out, "core-error-weight", erhebung.getCoreFehlergewicht() + "");
		}

		if (erhebung.getRawDataSet() != null)
		{
			printAttribut(out, "raw-set-name", erhebung.getRawDataSet().getName());
			printAttribut(out, "raw-set-id", erhebung.getRawDataSet().getId());
		}
		out.println(">");

		// Everything nested inside the element uses this deeper indentation, while the closing tag
		// reuses the caller's.
		String ab1 = indentation(indentation, 1);

		printContext(out, ab1, erhebung);
		printProperties(out, erhebung, ab1);

		printObjectContext(out, erhebung, ab1);

		out.println(indentation + "</" + Tags.printTag("materialDefinition") + ">");
	}

}
