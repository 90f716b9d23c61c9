/*
 * Produces a complete XML document for one Plausibilisierung. generateXml writes the declaration
 * and the root 'plausibility' element. Its attributes carry the version, the namespaces, and the
 * used Themenbereich, DSB, mapping, raw data set and raw mapping. Then come the context and
 * properties of the referred element. Last, printPlspezifikationen nests a 'specifications'
 * element and delegates each object kind to its own generator in a fixed order. The generators are
 * created fresh per call and share only the output stream and indentation.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.SSPTags;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.List;

/**
 * Konvertiert eine Plausibilisierung in das 3.8-er XML-Format.
 */
public class PlausibilisierungXmlGenerator extends AbstractXmlGenerator {

    /**
     * This value is written as the root element's 'version' attribute.
     */
    private final String version = "3.8";

    /**
     * Schreibt die uebergebene Plausibilisierung in die uebergebene Ausgabe.
     * @param plausi die zu schreibende Plausibilisierung
     * @param out ein {@link PrintStream}
     * @param application der Wert des Attributs 'application'
     * @throws Exception bei Fehlern
     */
    public void generateXml(
            final MetaCustomPlausibilisierung plausi,
            final PrintStream out,
            final String application)
            throws Exception {
        // The base indentation is two spaces. Every nested level is derived from it, so the root
        // element itself is indented once.
        final String abstand = "  ";

        // The declaration names ISO-8859-1 but writes no bytes itself. The caller's PrintStream
        // must encode with that charset for the declaration to hold.
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
        out.print(abstand + "<" + Tags.printTag("plausibility"));
        printAttribut(out, "version", version);
        printAttribut(out, "refs", "id");
        // The edt and ssp namespace declarations are printed directly instead of through
        // printAttribut.
        out.print(" xmlns:edt=\"" + Tags.EDT_NAMESPACE + "\" ");
        out.print(" xmlns:ssp=\"" + SSPTags.SSP_NAMESPACE + "\" ");
        printAttribut(out, "name", plausi.getName());
        printAttribut(out, "id", plausi.getId());
        printAttribut(out, "application", application);
        // The survey id is optional: null or whitespace-only text leaves out the attribute.
        if (plausi.getIdentifikation() != null
                && plausi.getIdentifikation().trim().length() > 0)
            printAttribut(out, "survey-id", plausi.getIdentifikation());

        // Unlike the material generator, missing Themenbereich, DSB and mapping references drop
        // their attribute pairs entirely instead of writing empty values.
        MetaThemenbereich tb = plausi.rootThemenbereich();
        if (tb != null) {
            printAttribut(out, "tb-name", tb.getName());
            printAttribut(out, "tb-id", tb.getId());
        }
        MetaDsbObjekt dsb = plausi.getUsedDsbObjekt();
        if (dsb != null) {
            printAttribut(out, "dsb-name", dsb.getName());
            printAttribut(out, "dsb-id", dsb.getId());
        }
        MetaMapping mapping = plausi.usedMappings();
        if (mapping != null) {
            printAttribut(out, "mapping-name", mapping.getName());
            printAttribut(out, "mapping-id", mapping.getId());
        }
        // A raw data set always writes its name when present, but writes its id only when that id
        // is non-empty. The raw mapping below follows the same rule.
        MetaRawDataSet rawDsb = plausi.getRawDataSet();
        if (rawDsb != null) {
            printAttribut(out, "raw-set-name", rawDsb.getName());
            if (rawDsb.getId() != null && rawDsb.getId().length() > 0)
                printAttribut(out, "raw-set-id", rawDsb.getId());
        }
        MetaMapping rawMapping = plausi.getRawMapping();
        if (rawMapping != null) {
            printAttribut(out, "raw-mapping-name", rawMapping.getName());
            if (rawMapping.getId() != null && rawMapping.getId().length() > 0)
                printAttribut(out, "raw-mapping-id", rawMapping.getId());
        }

        out.println(">");

        // The referred element is cast to MetaWelmetiaObjekt. A value of another type throws
        // ClassCastException here, before any child is written.
        final MetaWelmetiaObjekt referredElement =
            (MetaWelmetiaObjekt) plausi.referredElement();
        String abstand1 = indentation(abstand, 1);

        // For an Erhebung, the referred element must be a MetaCustomPLMaterial, or the cast fails.
        // Otherwise a placeholder context is written, so the root always has a context child.
        if (plausi.isErhebung()) {
            final MetaCustomPLMaterial erhebung =
                (MetaCustomPLMaterial) referredElement;
            printContext(out, abstand1, erhebung);
        } else {
            printLeeresContext(out, abstand1);
        }
        // Without a referred element, an empty properties block stands in, and no object context
        // is written.
        if (referredElement != null) {
            printProperties(out, referredElement, abstand1);
            printObjectContext(out, referredElement, abstand1);
        } else {
            printLeeresProperties(out, abstand1);
        }

        // Specifications come last, after context and properties, so the root's children keep a
        // fixed order.
        printPlspezifikationen(plausi, out, abstand1);
        out.println(abstand + "</" + Tags.printTag("plausibility") + ">");
    }

    /**
     * Schreibt die Spezifikationen der Plausibilisierung in die uebergebene
     * Ausgabe.
     * @param plausi die zu schreibende Plausibilisierung
     * @param out ein {@link PrintStream}
     * @param indentation ein String mit Leerzeichen fuer Einrueckungen
     * @throws Exception bei Fehlern
     */
    private void printPlspezifikationen(
            final MetaCustomPlausibilisierung plausi,
            final PrintStream out,
            final String indentation)
            throws Exception {
        // Children are written in this order: Merkmale, value groups, functions, Themenbereiche,
        // DSBs, raw data sets, non-virtual mappings, virtual mappings, plain materials and
        // Erhebungen. Each kind is sorted first.
        out.println(indentation + "<" + Tags.printTag("specifications") + ">");
        final String abstand2 = indentation(indentation, 1);

        MerkmalXmlGenerator merkmalPrinter = new MerkmalXmlGenerator();
        // The list variable is reused for each kind. Each loop must finish before the next kind's
        // sorted list replaces it.
        List list = sort(plausi.getMerkmale());
        for (int i = 0; i < list.size(); i++) {
            final MetaMerkmal tmp = (MetaMerkmal) list.get(i);
            merkmalPrinter.printMerkmal(out, tmp, abstand2);
        }

        AuspraegungsgruppeXmlGenerator auspraegungsgruppePrinter = new AuspraegungsgruppeXmlGenerator();
        list = sort(plausi.getAuspraegungsgruppen());
        for (int i = 0; i < list.size(); i++) {
            final MetaAuspraegungsgruppe tmp =
                (MetaAuspraegungsgruppe) list.get(i);
            auspraegungsgruppePrinter.printAuspraegungsgruppe(out, tmp, abstand2);
        }

        FunktionXmlGenerator allgFunktionPrinter = new FunktionXmlGenerator();
        list = sort(plausi.getFunktionen());
        for (int i = 0; i < list.size(); i++) {
            final MetaCustomFunktion tmp =
                (MetaCustomFunktion) list.get(i);
            allgFunktionPrinter.printFunktion(out, tmp, abstand2);
        }

        ThemenbereichXmlGenerator themenbereichPrinter = new ThemenbereichXmlGenerator();
        list = sort(plausi.getThemenbereiche());
        for (int i = 0; i < list.size(); i++) {
            final MetaThemenbereich tmp =
                (MetaThemenbereich) list.get(i);
            themenbereichPrinter.printThemenbereich(out, tmp, abstand2);
        }

        DsbXmlGenerator dsbPrinter = new DsbXmlGenerator();
        list = sort(plausi.getDsbs());
        for (int i = 0; i < list.size(); i++) {
            final MetaDsbObjekt tmp = (MetaDsbObjekt) list.get(i);
            dsbPrinter.printDsb(out, tmp, abstand2);
        }

        RawDsbXmlGenerator rawDsbPrinter = new RawDsbXmlGenerator();
        list = sort(plausi.getRawDataSets());
        for (int i = 0; i < list.size(); i++) {
            final MetaRawDataSet tmp = (MetaRawDataSet) list.get(i);
            rawDsbPrinter.print(out, abstand2, tmp);
        }

        // Sorted mappings are split by the virtual flag. Non-virtual ones go to
        // MappingXmlGenerator here, so a virtual mapping is never written twice.
        MappingXmlGenerator mappingPrinter = new MappingXmlGenerator();
        list = sort(plausi.getMappings());
        for (int i = 0; i < list.size(); i++) {
            final MetaCustomMapping tmp = (MetaCustomMapping) list.get(i);
            if (tmp.isVirtual() == false)
                mappingPrinter.printMapping(out, tmp, abstand2);
        }

        // This loop reuses the sorted mapping list from above, which is why no new sort call
        // precedes it. Only virtual mappings go to the raw mapping generator.
        RawMappingXmlGenerator rawMappingPrinter = new RawMappingXmlGenerator();
        for (int i = 0; i < list.size(); i++) {
            final MetaCustomMapping tmp = (MetaCustomMapping) list.get(i);
            if (tmp.isVirtual() == true)
                rawMappingPrinter.printMapping(out, tmp, abstand2);
        }

        // Materials are also split into two passes over one sorted list. Plain materials come
        // first and Erhebungen second, so every Erhebung follows every plain material regardless
        // of sort position.
        PLMaterialXmlGenerator plMaterialPrinter = new PLMaterialXmlGenerator();
        list = sort(plausi.getPLMaterialien());
        for (int i = 0; i < list.size(); i++) {
            final MetaCustomPLMaterial tmp =
                (MetaCustomPLMaterial) list.get(i);
            if (!tmp.istErhebung()) {
                plMaterialPrinter.printPLMaterial(out, tmp, abstand2);
            }
        }

        ErhebungXmlGenerator erhebungPrinter = new ErhebungXmlGenerator();
        for (int i = 0; i < list.size(); i++) {
            final MetaCustomPLMaterial tmp =
                (MetaCustomPLMaterial) list.get(i);
            if (tmp.istErhebung()) {
                erhebungPrinter.printErhebung(out, tmp, abstand2);
            }
        }

        // The closing tag uses the same indentation as the opening one; the children sit one level
        // deeper.
        out.println(indentation + "</" + Tags.printTag("specifications") + ">");
    }
}
