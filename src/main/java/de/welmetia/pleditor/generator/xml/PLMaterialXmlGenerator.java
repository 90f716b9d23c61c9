/*
 * Writes one material object as a 'materialDefinition' element. Attributes name its Themenbereich,
 * its mapping and the DSB reached through that mapping. These are followed by an optional context
 * block, then properties and object context.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class PLMaterialXmlGenerator extends AbstractXmlGenerator {

    public void printPLMaterial(
            final PrintStream out,
            final MetaCustomPLMaterial obj,
            final String indentation)
            throws Exception {
        final MetaMapping map = obj.getMapping();
        // The DSB is taken from the mapping, not from the material itself. Without a mapping, both
        // the DSB attributes and the mapping attributes are written as empty strings.
        final MetaDsbObjekt dsb = (map == null) ? null : map.getDSB();
        final MetaThemenbereich tb = obj.getThemenbereich();

        out.println(indentation + "<" + Tags.printTag("materialDefinition"));

        printNameIdStateAttribute(out, obj);
        printAttribut(out, "tb-name", (tb != null) ? tb.getName() : "");
        printAttribut(out, "tb-id", (tb != null) ? tb.getId() : "");
        printAttribut(out, "dsb-name", (dsb != null) ? dsb.getName() : "");
        printAttribut(out, "dsb-id", (dsb != null) ? dsb.getId() : "");
        printAttribut(out, "mapping-name", (map != null) ? map.getName() : "");
        printAttribut(out, "mapping-id", (map != null) ? map.getId() : "");
        out.println(">");
        final String ab1 = indentation(indentation, 1);

        // The context block is written only when at least one of BZR, EVASNr or the external name
        // is non-null. A material with none of them goes straight to its properties.
        if (obj.getBZR() != null || obj.getEVASNr() != null
                || obj.getExternerName() != null)
            printContext(out, ab1, obj);

        printProperties(out, obj, ab1);
        printObjectContext(out, obj, ab1);

        out.println(indentation + "</"
                + Tags.printTag("materialDefinition") + ">");
    }
}
