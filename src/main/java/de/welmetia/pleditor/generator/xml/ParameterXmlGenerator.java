/*
 * Writes a single 'parameter' element with name, type, length and an optional dimensions
 * attribute. When a description is given, it adds a nested properties/about/description block
 * built with the SSP tag set. A null or empty name writes nothing at all.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.parser.SSPTags;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class ParameterXmlGenerator extends AbstractXmlGenerator {

    public void printParameter(
            final PrintStream out,
            final String indentation,
            final String name,
            final short type,
            final long laenge,
            final String dimension,
            final String beschreibung) {
        // The name is the gate for the whole element. For an empty name, the type is never
        // translated either, so an invalid type code causes no exception in that case.
        if (name != null && name.length() > 0) {
            out.println(indentation + "<" + Tags.printTag("parameter"));
            printAttribut(out, "name", name);
            // A type code unknown to getFieldtype throws IllegalArgumentException after the
            // opening tag has been printed.
            printAttribut(out, "type",
                    MetaToXmlConverter.getFieldtype(type));
            printAttribut(out, "length", String.valueOf(laenge));
            // Dimensions are optional: null or whitespace-only text omits the attribute rather
            // than writing it empty.
            if (dimension != null && dimension.trim().length() > 0)
                printAttribut(out, "dimensions", dimension);

            out.println(">");

            // The description block mixes tag sets: the parameter itself uses Tags, while
            // properties, about and description use SSPTags.
            if (beschreibung != null && beschreibung.length() > 0) {
                final String ab2 = indentation(indentation, 2);
                out.println(indentation + "<" + SSPTags.printTag("properties") + ">");
                out.println(indentation(indentation, 1) + "<" + SSPTags.printTag("about") + ">");
                printPCDATA(out, SSPTags.printTag("description"), beschreibung, ab2);
                out.println(indentation(indentation, 1) + "</" + SSPTags.printTag("about") + ">");
                out.println(indentation + "</" + SSPTags.printTag("properties") + ">");
            }

            out.println(indentation + "</"
                    + Tags.printTag("parameter")
                    + ">");
        }
    }
}
