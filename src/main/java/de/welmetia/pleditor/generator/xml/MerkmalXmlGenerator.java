/*
 * Writes one MetaMerkmal as a 'statisticVariable' element. Its type, length, mask, linked value
 * groups and three permission flags become attributes. Properties, object context and a fixed
 * sequence of text children follow, covering the value range, the question, the display name, the
 * tooltip, the explanation, the error texts and the correction hint.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

/**
 * Schreibt ein MetaMerkmal als XML-Element in die uebergebene Ausgabe.
 */
public class MerkmalXmlGenerator extends AbstractXmlGenerator {

    /**
     * Schreibt ein Merkmal als XML-Element 'statisticVariable' in die
     * uebergebene Ausgabe.
     * @param out ein {@link PrintStream}, in den das Merkmal geschrieben wird
     * @param merkmal das zu schreibende Merkmal
     * @param ab die Einrueckung, mit der das Merkmal geschrieben wird
     */
    public void printMerkmal(
            final PrintStream out,
            final MetaMerkmal merkmal,
            final String ab)
            throws Exception {
        out.print(ab + "<" + Tags.printTag("statisticVariable"));
        printAttribut(out, "name", merkmal.getName());
        printAttribut(out, "id", merkmal.getId());
        // The release status goes through the inherited state conversion rather than being written
        // raw.
        printAttribut(out, "state", state(merkmal.getFreigabeStatus()));
        // The type code is translated by getFieldtype. An unknown code throws
        // IllegalArgumentException after the opening tag has already been printed.
        printAttribut(out, "type",
                MetaToXmlConverter.getFieldtype(merkmal.getTyp()));
        // The numeric length is written in decimal; for example, a length of 10 becomes "10".
        printAttribut(out, "length", String.valueOf(merkmal.getLaenge()));
        printAttribut(out, "mask", merkmal.getMaske());
        // Both linked value groups are optional. When one is null, its name and id attributes are
        // still written, with empty values.
        MetaAuspraegungsgruppe apg = merkmal.getKlasseFehlwerte();
        printAttribut(out, "missing-values-class", (apg != null)
                ? apg.getName() : "");
        printAttribut(out, "missing-values-class-id", (apg != null)
                ? apg.getId() : "");
        // The same variable is reused for the second group, so the missing-values group must be
        // fully written before it is overwritten here.
        apg = merkmal.getKlasseWertebereich();
        printAttribut(out, "classifikation-class", (apg != null)
                ? apg.getName() : "");
        printAttribut(out, "classifikation-class-id", (apg != null)
                ? apg.getId() : "");
        // Each boolean flag is encoded as "1" for true and "0" for false.
        printAttribut(out, "empty_allowed",
                (merkmal.getLeer()) ? "1" : "0");
        printAttribut(out, "resist_allowed",
                (merkmal.getVerweigerung()) ? "1" : "0");
        printAttribut(out, "uncnown_allowed",
                (merkmal.getNichtWissen()) ? "1" : "0");

        out.println(">");
        final String ab1 = indentation(ab, 1);

        printProperties(out, merkmal, ab1);
        printObjectContext(out, merkmal, ab1);

        // Only the values element passes the extra true argument; the other text children use the
        // shorter overload.
        printPCDATA(out, Tags.printTag("values"), merkmal.getWertebereich(),
                 ab1, true);
        printPCDATA(out, Tags.printTag("question"), merkmal.getFrage(), ab1);
        printPCDATA(out, Tags.printTag("displayName"), merkmal.getBezeichnung(),
                ab1);
        printPCDATA(out, Tags.printTag("tooltip"), merkmal.getTooltip(), ab1);
        printPCDATA(out, Tags.printTag("explanation"),
                merkmal.getBeschreibung(), ab1);
        printPCDATA(out, Tags.printTag("errorShort"),
                merkmal.getFehlertextKurz(), ab1);
        printPCDATA(out, Tags.printTag("errorLong"), merkmal.getFehlertextLang(),
                ab1);
        printPCDATA(out, Tags.printTag("correctionDescription"),
                merkmal.getKorrekturhinweis(), ab1);

        // The closing tag uses the caller's indentation, matching the opening tag; the children
        // sit one level deeper.
        out.println(ab + "</" + Tags.printTag("statisticVariable") + ">");
    }
}
