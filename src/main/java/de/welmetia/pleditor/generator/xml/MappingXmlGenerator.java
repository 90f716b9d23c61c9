/*
 * Writes one mapping as a 'mapping' element. Its source is the mapping's Themenbereich and its
 * target is its DSB object. The header attributes come from the mapping and its two ends.
 * Properties and object context follow, then one 'binding' child for each element of the mapping
 * list. Each binding holds a source field, a target field and a record field, plus optional source
 * and target rules holding code. A missing end or field does not drop its attribute: it is written
 * with an empty value, and its element text is left empty.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

public class MappingXmlGenerator extends AbstractXmlGenerator {

    public void printMapping(
            final PrintStream out,
            final MetaMapping mapping,
            final String indentation)
            throws Exception {
        // A null mapping is rejected with a checked Exception before anything is printed, so no
        // half-opened element reaches the output.
        if (mapping == null)
            throw new Exception("Das Mapping muss angegeben werden.");
        out.print(indentation + "<" + Tags.printTag("mapping"));
        printNameIdStateAttribute(out, mapping);
        printAttribut(out, "type", "normal");
        // Both values start as empty strings so that 'source' and 'source-id' are always present,
        // even when no Themenbereich is set; the same pattern is used for the target below.
        String tbName = "";
        String tbId = "";
        if (mapping.getThemenbereich() != null) {
            tbName = mapping.getThemenbereich().getName();
            tbId = mapping.getThemenbereich().getId();
        }
        printAttribut(out, "source", tbName);
        printAttribut(out, "source-id", tbId);
        String dsbName = "";
        String dsbId = "";
        if (mapping.getDSB() != null) {
            dsbName = mapping.getDSB().getName();
            dsbId = mapping.getDSB().getId();
        }
        printAttribut(out, "target", dsbName);
        printAttribut(out, "target-id", dsbId);

        out.println(">");
        // Three nesting depths are derived from the caller's indentation. The first is for the
        // binding elements, the second for their child fields and rules, and the third for the
        // code blocks inside rules.
        final String ab1 = indentation(indentation, 1);
        final String ab2 = indentation(indentation, 2);
        final String ab3 = indentation(indentation, 3);
        printProperties(out, mapping, ab1);
        printObjectContext(out, mapping, ab1);

        // A null iterator is treated like an empty list, which yields a mapping element that has
        // no bindings.
        Iterator it = mapping.getMappingliste();
        while (it != null && it.hasNext()) {
            final MetaMappingElement me = (MetaMappingElement) it.next();
            out.print(ab1 + "<" + Tags.printTag("binding"));
            printAttribut(out, "id", me.getId());
            // An unknown mapping type code makes getMapingTyp throw IllegalArgumentException. By
            // then the opening tags are already printed, so the output is left unfinished.
            printAttribut(out, "type",
                    MetaToXmlConverter.getMapingTyp(me.getMappingTyp()));
            out.println(">");

            String id = "";
            String name = "";
            // Both the id and the name of the source field come from the element's list of
            // Themenbereich fields, so several source fields are combined into one attribute and
            // one text.
            if (me.getFeldTBListe() != null) {
                id = generateIds(me.getFeldTBListe());
                name = generateNamen(me.getFeldTBListe());
            }
            out.print(ab2 + "<" + Tags.printTag("sourceField"));
            printAttribut(out, "id", id);
            out.print(">");
            out.print(name);
            out.println("</" + Tags.printTag("sourceField") + ">");

            id = "";
            name = "";
            if (me.getFeldDSB() != null) {
                id = me.getFeldDSB().getId();
                // When a record type is set, the target name is qualified with it. For example,
                // record type "S1" and DSB field "F1" give the text "S1#F1", while the id stays
                // the DSB field's id alone.
                if (me.getFeldSatzart() != null) {
                    name = me.getFeldSatzart().getName()
                            + "#" + me.getFeldDSB().getName();
                } else {
                    name = me.getFeldDSB().getName();
                }
            }
            out.print(ab2 + "<" + Tags.printTag("targetField"));
            printAttribut(out, "id", id);
            out.print(">");
            out.print(name);
            out.println("</" + Tags.printTag("targetField") + ">");

            id = "";
            name = "";
            // The record field repeats the element's record type on its own; without one it is
            // written with an empty id and empty text.
            if (me.getFeldSatzart() != null) {
                id = me.getFeldSatzart().getId();
                name = me.getFeldSatzart().getName();
            }
            out.print(ab2 + "<" + Tags.printTag("recordField"));
            printAttribut(out, "id", id);
            out.print(">");
            out.print(name);
            out.println("</" + Tags.printTag("recordField") + ">");

            String code = me.getQuellRegel();
            // A rule is written only when it has non-blank text, so a null or whitespace-only rule
            // leaves out the whole 'sourceRule' wrapper.
            if (code != null && code.trim().length() > 0) {
                out.println(ab2 + "<" + Tags.printTag("sourceRule") + ">");
                if (code != null && code.trim().length() > 0)
                    printCDATA(out, Tags.printTag("code"), code, ab3);
                out.println(ab2 + "</" + Tags.printTag("sourceRule") + ">");
            }
            code = me.getZielRegel();
            // The target rule follows the same rule as the source rule: a blank or missing code
            // omits the 'targetRule' wrapper entirely.
            if (code != null && code.trim().length() > 0) {
                out.println(ab2 + "<" + Tags.printTag("targetRule") + ">");
                if (code != null && code.trim().length() > 0)
                    printCDATA(out, Tags.printTag("code"), code, ab3);
                out.println(ab2 + "</" + Tags.printTag("targetRule") + ">");
            }
            out.println(ab1 + "</" + Tags.printTag("binding") + ">");
        }
        out.println(indentation + "</" + Tags.printTag("mapping") + ">");
    }
}
