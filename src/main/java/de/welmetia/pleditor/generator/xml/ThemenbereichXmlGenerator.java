/*
 * Writes one topic element with its full content to a PrintStream. printThemenbereich writes the
 * opening tag and then calls one helper for each child collection in a fixed order: fields,
 * checks, flows, initial values, variables, functions and material links. Fields, checks, flows,
 * functions and material links are first turned into lists by the inherited sort, while initial
 * values and variables are written in iterator order. Functions are handed to FunktionXmlGenerator
 * and initial values to ParameterXmlGenerator. Each helper receives the topic's child prefix and
 * builds any deeper prefix from it with indentation.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.SSPTags;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class ThemenbereichXmlGenerator extends AbstractXmlGenerator {

    /**
     * druckt einen Themenbereich
     */

    public void printThemenbereich(PrintStream out, MetaThemenbereich themenbereich, String indentation) {
        // println ends the line right after the tag name, so the attributes that follow start on
        // the next line; variable and materialLink are opened the same way.
        out.println(indentation + "<" + Tags.printTag("topic"));
        printAttribut(out, "name", themenbereich.getName());
        printAttribut(out, "id", themenbereich.getId());
        printAttribut(out, "state", state(themenbereich.getFreigabeStatus()));
        out.println(">");

        // ab1 goes to every child section, and each section then works out for itself how much
        // deeper its own nested content is indented.
        String ab1 = indentation(indentation, 1);

        // The order of these calls sets the order of the topic's child elements in the output:
        // properties and object context come first, then each collection.
        printProperties(out, themenbereich, ab1);

        printObjectContext(out, themenbereich, ab1);

        printFelder(out, themenbereich.getFelder(), ab1);

        printPruefungen(out, themenbereich.getPruefungen(), ab1);

        printAblaeufe(out, themenbereich.getAblaeufe(), ab1);

        printInitwerte(out, themenbereich.getInitialisierungswerte(), ab1);

        printVariablen(out, themenbereich.getVariablen(), ab1);

        printFunktionen(out, themenbereich.getFunktionen(), ab1);

        printMaterialReferencen(out, themenbereich.getMaterialreferenzen(), ab1);

        out.println(indentation + "</" + Tags.printTag("topic") + ">");
    }

    /**
     * Gibt die Felder des Themenbereichs sortiert aus.
     * 
     * @param out
     *            Ziel der Ausgabe
     * @param felder
     *            die Felder
     * @param indentation
     *            Einrückung der Ausgabe
     */
    protected void printFelder(PrintStream out, Iterator felder, String indentation) {
        // Entries are read by index from the list that sort returns; null entries are skipped, so
        // a null in the collection produces no field element.
        List list = sort(felder);

        for (int i = 0; i < list.size(); i++) {
            MetaTBFeld obj = (MetaTBFeld) list.get(i);

            if (obj != null) {
                out.print(indentation + "<" + Tags.printTag("field"));
                printIdNameStateAttribute(out, obj);
                printAttribut(out, "type", MetaToXmlConverter.getFieldart(obj.getArt()));

                // Klasse
                if (obj.getKlasse() != null) {
                    // class and class-id are written on every field; without a class both carry an
                    // empty value, so the set of attributes stays the same.
                    printAttribut(out, "class", obj.getKlasse().getName());
                    printAttribut(out, "class-id", obj.getKlasse().getId());
                } else {
                    printAttribut(out, "class", "");
                    printAttribut(out, "class-id", "");
                }

                // Dimension
                if (obj.getDimensionLaenge() != null && obj.getDimensionLaenge().trim().length() > 0) {
                    // dimensions is written only for a non-blank length, so "3" gives
                    // dimensions="3", while null or "  " leaves the attribute out.
                    printAttribut(out, "dimensions", obj.getDimensionLaenge());
                }

                // statistic-variable-type, nur wenn ein Wert gesetzt ist
                if (obj.getMerkmalFeldTyp() != -1) {
                    // -1 marks an unset type and leaves the attribute out; any other code is
                    // written as the converter's text for that code.
                    printAttribut(out, "statistic-variable-type", MetaToXmlConverter.getMerkmalFeldTypFWXmlForKode(obj
                            .getMerkmalFeldTyp()));
                }

                // multi-auswahl
                printAttribut(out, "multi-auswahl", obj.getMehrfachantworten() ? "1" : "0");

                // voluntary-question
                printAttribut(out, "voluntary-question", obj.getFreiwilligeFrage() ? "1" : "0");

                // Before the tag is closed, multi-auswahl and voluntary-question are written as
                // "1" or "0", so a true multiple-answer flag gives multi-auswahl="1".
                out.println(">");

                // A field's child elements sit one level below the field tag.
                String ab1 = indentation(indentation, 1);

                printProperties(out, obj, ab1);
                printObjectContext(out, obj, ab1);

                // The text children follow in this fixed order, each written with printPCDATA at
                // the field's child level.
                printPCDATA(out, "code", obj.getBelegung(), ab1);
                printPCDATA(out, Tags.printTag("displayName"), obj.getBezeichnung(), ab1);
                printPCDATA(out, Tags.printTag("shortName"), obj.getKurzbezeichnung(), ab1);
                printPCDATA(out, Tags.printTag("tooltip"), obj.getTooltip(), ab1);
                printPCDATA(out, Tags.printTag("explanations"), obj.getErlaeuterungen(), ab1);
                printPCDATA(out, Tags.printTag("instruction"), obj.getRegieanweisung(), ab1);
                printPCDATA(out, Tags.printTag("infolink"), obj.getInfolink(), ab1);
                printPCDATA(out, Tags.printTag("infotext"), obj.getInfotext(), ab1);
                printPCDATA(out, Tags.printTag("errorShort"), obj.getFehlertextKurz(), ab1);
                printPCDATA(out, Tags.printTag("errorLong"), obj.getFehlertextLang(), ab1);
                printPCDATA(out, Tags.printTag("correctionDescription"), obj.getKorrekturhinweis(), ab1);

                out.println(indentation + "</" + Tags.printTag("field") + ">");
            }
        }
    }

    /**
     * Gibt die Prüfungen des Themenbereichs sortiert aus.
     * 
     * @param out
     *            Ziel der Ausgabe
     * @param pruefungen
     *            die Prüfungen
     * @param indentation
     *            Einrückung der Ausgabe
     */
    protected void printPruefungen(PrintStream out, Iterator pruefungen, String indentation) {
        // ab1 is computed once, outside the loop, because the children of every check share the
        // same prefix.
        String ab1 = indentation(indentation, 1);
        List list = sort(pruefungen);

        for (int i = 0; i < list.size(); i++) {
            MetaCustomPruefung pruefung = (MetaCustomPruefung) list.get(i);

            if (pruefung != null) {
                out.print(indentation + "<" + Tags.printTag("check"));
                printIdNameStateAttribute(out, pruefung);
                printAttribut(out, "type", MetaToXmlConverter.getPruefungType(pruefung.getPruefungsart()));
                // The numeric values are converted with String.valueOf, so nr, method-id,
                // correction-id and error-weight are always present, and a running number of 7
                // gives nr="7".
                printAttribut(out, "nr", String.valueOf(pruefung.getLfdNr()));
                printAttribut(out, "method-id", String.valueOf(pruefung.getMethodenKategorieID()));
                printAttribut(out, "correction-id", String.valueOf(pruefung.getKorrekturart()));
                printAttribut(out, "error-weight", String.valueOf(pruefung.getFehlergewicht()));
                // ref-field and ref-field-id come from the main reference field, built by the same
                // generateNamen and generateIds helpers that the raw mapping generator uses for
                // its source fields.
                printAttribut(out, "ref-field", generateNamen(pruefung.getHauptBezugsfeld()));
                printAttribut(out, "ref-field-id", generateIds(pruefung.getHauptBezugsfeld()));
                printAttribut(out, "ref-field-index", pruefung.getHauptbezugsfeldIndex());
                out.println(">");

                printProperties(out, pruefung, ab1);
                printObjectContext(out, pruefung, ab1);
                // The check's specification is written as CDATA, unlike the text children around
                // it, which use printPCDATA.
                printCDATA(out, Tags.printTag("code"), pruefung.getPLSpezifikation(), ab1);
                printPCDATA(out, Tags.printTag("errorShort"), pruefung.getFehlertextKurz(), ab1);
                printPCDATA(out, Tags.printTag("errorLong"), pruefung.getFehlertextLang(), ab1);
                printPCDATA(out, Tags.printTag("correctionDescription"), pruefung.getKorrekturhinweis(), ab1);

                out.println(indentation + "</" + Tags.printTag("check") + ">");
            }
        }
    }

    /**
     * Gibt die Abläufe des Themenbereichs sortiert aus.
     */
    protected void printAblaeufe(PrintStream out, Iterator ablaeufe, String indentation) {
        String ab1 = indentation(indentation, 1);
        List list = sort(ablaeufe);

        for (int i = 0; i < list.size(); i++) {
            MetaPLAblauf ablauf = (MetaPLAblauf) list.get(i);

            if (ablauf != null) {
                out.print(indentation + "<" + Tags.printTag("flow"));
                printNameIdStateAttribute(out, ablauf);
                out.println(">");

                // Properties/ObjectContext ...
                printProperties(out, ablauf, ab1);
                printObjectContext(out, ablauf, ab1);

                // Code ausgeben
                String code = "";

                // Keine Spezifikation: leerer Code
                if (ablauf.getSpezifikation() != null) {
                    code = ablauf.getSpezifikation();
                }

                // A missing specification has been replaced by an empty string, so every flow gets
                // a code element.
                printCDATA(out, Tags.printTag("code"), code, ab1);
                out.println(indentation + "</" + Tags.printTag("flow") + ">");
            }
        }
    }

    /**
     * Gibt die Initialisierungswerte als Parameter aus.
     * 
     * @param out
     *            Ziel der Ausgabe
     * @param initwerte
     *            die Initialisierungswerte
     * @param indentation
     *            Einrückung der Ausgabe
     */
    private void printInitwerte(PrintStream out, Iterator initwerte, String indentation) {
        // A null iterator writes nothing; otherwise the entries are written in iterator order,
        // without sorting.
        if (initwerte != null) {
            // One ParameterXmlGenerator serves every initial value in this call.
            ParameterXmlGenerator parameterXmlGenerator = new ParameterXmlGenerator();

            while (initwerte.hasNext()) {
                MetaPLInitwert initwert = (MetaPLInitwert) initwerte.next();
                // Each initial value is written one level deeper than the prefix this method
                // received, so parameters sit one level below sibling sections such as fields and
                // checks.
                parameterXmlGenerator.printParameter(out,
                        indentation(indentation, 1), initwert.getName(), initwert.getTyp(),
                        initwert.getLaenge(), initwert.getDimension(), initwert.getBeschreibung());
            }
        }
    }

    /**
     * Gibt die Variablen des Themenbereichs aus.
     * 
     * @param out
     *            Ziel der Ausgabe
     * @param variablen
     *            die Variablen
     * @param indentation
     *            Einrückung der Ausgabe
     */
    private void printVariablen(PrintStream out, Iterator variablen, String indentation) {
        // Variables are written in iterator order; a null iterator writes nothing, and null
        // entries are skipped.
        if (variablen != null) {
            String ab1 = indentation(indentation, 1);

            while (variablen.hasNext()) {
                MetaPLVariable plVariable = (MetaPLVariable) variablen.next();

                if (plVariable != null) {
                    out.println(indentation + "<" + Tags.printTag("variable"));
                    printAttribut(out, "name", plVariable.getName());
                    printAttribut(out, "type", MetaToXmlConverter.getFieldtype(plVariable.getTyp()));
                    // length is always written, as String.valueOf of the variable's length.
                    printAttribut(out, "length", String.valueOf(plVariable.getLaenge()));

                    // Dimension
                    if (plVariable.getDimension() != null && plVariable.getDimension().trim().length() > 0) {
                        printAttribut(out, "dimensions", plVariable.getDimension());
                    }

                    // Persistent
                    printAttribut(out, "persistent", plVariable.getPersistent() ? "1" : "0");

                    out.println(">");

                    // description (Beschreibung)

                    String beschreibung = plVariable.getBeschreibung();

                    // A non-empty description is wrapped in properties, about and description tags
                    // taken from SSPTags. properties starts at the variable's own prefix, about is
                    // one level deeper and description two levels deeper. The whole block is left
                    // out when the description is null or empty.
                    if (beschreibung != null && beschreibung.length() > 0) {
                        String ab2 = indentation(indentation, 2);
                        out.println(indentation + "<" + SSPTags.printTag("properties") + ">");
                        out.println(indentation(indentation, 1) + "<" + SSPTags.printTag("about") + ">");
                        printPCDATA(out, SSPTags.printTag("description"), beschreibung, ab2);
                        out.println(indentation(indentation, 1) + "</" + SSPTags.printTag("about") + ">");
                        out.println(indentation + "</" + SSPTags.printTag("properties") + ">");
                    }

                    // The variable's code element follows the optional description block, at the
                    // child level ab1.
                    printPCDATA(out, Tags.printTag("code"), plVariable.getBelegung(), ab1);

                    out.println(indentation + "</" + Tags.printTag("variable") + ">");
                }
            }
        }
    }

    /**
     * Gibt die Funktionen des Themenbereichs sortiert aus.
     * 
     * @param out
     *            Ziel der Ausgabe
     * @param funktionen
     *            die Funktionen
     * @param indentation
     *            Einrückung der Ausgabe
     */
    private void printFunktionen(PrintStream out, Iterator funktionen, String indentation) {
        // A new FunktionXmlGenerator is created for each call and reused for every function in the
        // list.
        FunktionXmlGenerator funktionXmlGenerator = new FunktionXmlGenerator();

        // Funktionen sortieren
        List list = sort(funktionen);

        for (int i = 0; i < list.size(); i++) {
            MetaCustomFunktion obj = (MetaCustomFunktion) list.get(i);

            if (obj != null) {
                // Functions get the prefix this method received, not a deeper one, so function
                // elements sit at the same level as fields and checks.
                funktionXmlGenerator.printFunktion(out, obj, indentation);
            }
        }
    }

    /**
     * Gibt die Materialreferenzen des Themenbereichs sortiert aus.
     * 
     * @param out
     *            Ziel der Ausgabe
     * @param tbMaterialReferenzen
     *            die Materialreferenzen
     * @param indentation
     *            Einrückung der Ausgabe
     */
    private void printMaterialReferencen(PrintStream out, Iterator tbMaterialReferenzen, String indentation) {
        // Materialreferenzen sortieren
        String ab1 = indentation(indentation, 1);
        // ab1 is used only to indent the optional annotation of each material link.
        List list = sort(tbMaterialReferenzen);

        for (int i = 0; i < list.size(); i++) {
            MetaTBMaterialReferenz obj = (MetaTBMaterialReferenz) list.get(i);

            if (obj != null) {
                out.println(indentation + "<" + Tags.printTag("materialLink"));
                printAttribut(out, "link-name", obj.getName());
                // materialDefinition-name and materialDefinition-id both come from the referenced
                // material description object.
                printAttribut(out, "materialDefinition-name", obj.getMaterialbeschreibung().getName());
                printAttribut(out, "materialDefinition-id", obj.getMaterialbeschreibung().getId());
                out.println(">");

                // The annotation element, tagged through SSPTags, is written only when the link
                // has a non-null comment.
                if (obj.getKommentar() != null) {
                    printPCDATA(out, SSPTags.printTag("annotation"), obj.getKommentar(), ab1);
                }
                out.println(indentation + "</" + Tags.printTag("materialLink") + ">");
            }
        }
    }
}
