/*
 * Writes one classification element for an Auspraegungsgruppe. It first writes its id, name and
 * state attributes and fixed string code and value types. It then writes properties and object
 * context through the base class helpers, and finally its values as nested classificationElement
 * entries. printAuspraegungen recurses into each value's children one indentation step deeper.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

public class AuspraegungsgruppeXmlGenerator
    extends AbstractXmlGenerator
{

    public void printAuspraegungsgruppe(PrintStream out,
                                        MetaAuspraegungsgruppe apg,
                                        String indentation)
    throws Exception {
        out.print(indentation + "<" + Tags.printTag("classification"));
        printAttribut(out, "id", apg.getId());
        printAttribut(out, "name", apg.getName());
        printAttribut(out, "state", state(apg.getFreigabeStatus()));
        printAttribut(out, "code-type", "string");
        printAttribut(out, "value-type", "string");
        out.println(">");

        printProperties(out, apg, indentation(indentation, 1));

        printObjectContext(out, apg, indentation(indentation, 1));

        // Nesting starts at level 1 and one step inside the classification tag; the value
        // components must be present, since they are dereferenced without a check.
        printAuspraegungen(out, apg.getAuspraegungsComps().getAuspraegungen(),
                           indentation(indentation, 1), 1);

        out.println(indentation + "</" + Tags.printTag("classification") + ">");
    }

    /**
     * Each value with a non-null code becomes a classificationElement holding code, value, display
     * name, tooltip and short and long text. Empty fields are dropped by printPCDATA, and the
     * children follow inside the same element. A value without a code is skipped together with all
     * its children. stufe only counts depth and is passed on, and a null iterator writes nothing.
     */
    private void printAuspraegungen(PrintStream out,
                                    Iterator auspraegungen,
                                    String indentation,
                                    int stufe) {
        String kode = null;
        MetaCustomAuspraegung auspraegung;

        if (auspraegungen != null) {
            while (auspraegungen.hasNext()) {
                auspraegung = (MetaCustomAuspraegung) auspraegungen.next();

                kode = auspraegung.getKode();
                if (kode != null) {
                    out.print(indentation + "<" + Tags.printTag("classificationElement"));
                     out.println(">");

                     printPCDATA(out, Tags.printTag("classificationCode"), kode, indentation(indentation, 1));
                     printPCDATA(out, Tags.printTag("classificationValue"), auspraegung.getName(), indentation(indentation, 1));
                     printPCDATA(out, Tags.printTag("displayName"), auspraegung.getBezeichnung(), indentation(indentation, 1));
                     printPCDATA(out, Tags.printTag("tooltip"), auspraegung.getTooltip(), indentation(indentation, 1));
                     printPCDATA(out, Tags.printTag("classificationTextShort"), auspraegung.getKurztext(), indentation(indentation, 1));
                     printPCDATA(out, Tags.printTag("classificationText"), auspraegung.getLangtext(), indentation(indentation, 1));


                    printAuspraegungen(out, auspraegung.getAuspraegungen(),
                                       indentation(indentation, 1), stufe + 1);

                    out.println(indentation + "</" + Tags.printTag("classificationElement") + ">");
                }
            }
        }
    }
}
