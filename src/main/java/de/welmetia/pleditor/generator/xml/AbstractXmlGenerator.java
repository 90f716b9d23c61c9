/*
 * Provides the shared helpers that XML generators use to write fragments to a PrintStream:
 * escaping of element text and attribute values, indentation built from a two-space step, writers
 * for PCDATA and CDATA elements, and composite blocks for context, object context and properties.
 * The composite writers call printPCDATA, printAttribut and indentation, so each nested level is
 * expressed as a number of steps relative to the caller's prefix. Tag names come from
 * SSPTags.printTag. The attribute writers print only the ` name="value"` part, so the caller opens
 * the tag before them and writes the closing ">" after them. The constructor builds a per-instance
 * comparator that sort uses to order meta objects by name.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.parser.SSPTags;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Gemeinsame Funktionalit&auml;t aller XML-Generatoren.
 *
 */
public abstract class AbstractXmlGenerator {

    /**
     * Raw Comparator that is assigned once in the constructor and read only by sort.
     */
    private Comparator comparator = null;

    protected static final String DEFAULT_INDENTATION_STEP = "  ";

    protected AbstractXmlGenerator() {
        // Two MetaWelmetiaObjekt with non-null names are ordered by name, and equal names fall
        // back to the package of their object context. MetaRawDataSet and MetaTBMaterialReferenz
        // pairs are ordered by name only. Any other pair (nulls, null names, mixed types) compares
        // as 0, and because Collections.sort is stable such elements keep their input order
        // relative to each other. For example, names "Beta" and "Alpha" give a positive result, so
        // "Alpha" sorts first.
        comparator = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String kontext1;
                String kontext2;

                if (o1 != null && o2 != null
                    && o1 instanceof MetaWelmetiaObjekt
                    && o2 instanceof MetaWelmetiaObjekt
                    && ((MetaWelmetiaObjekt) o1).getName() != null
                    && ((MetaWelmetiaObjekt) o2).getName() != null) {

                    String name1 = ((MetaWelmetiaObjekt) o1).getName();
                    String name2 = ((MetaWelmetiaObjekt) o2).getName();

                    // Name bei o1 ist gleich Name bei o2, der Kontext bestimmt
                    // die Reihenfolge
                    if (name1.equals(name2)) {
                        // Only reached for equal names; the object package then decides the order,
                        // e.g. "a.b" before "a.c".
                        kontext1 = ((MetaWelmetiaObjekt) o1).
                             getMetaObjectContext().getObjectPakage();
                        kontext2 = ((MetaWelmetiaObjekt) o2).
                             getMetaObjectContext().getObjectPakage();

                        return kontext1.compareTo(kontext2);
                    }
                    else
                        return name1.compareTo(name2);

                }
                else if (o1 != null && o2 != null
                           && o1 instanceof MetaRawDataSet
                           && o2 instanceof MetaRawDataSet
                           && ((MetaRawDataSet) o1).getName() != null
                           && ((MetaRawDataSet) o2).getName() != null) {

                    return ((MetaRawDataSet) o1).getName().
                             compareTo(((MetaRawDataSet) o2).getName());

                }
                else if (o1 != null && o2 != null
                         && o1 instanceof MetaTBMaterialReferenz
                         && o2 instanceof MetaTBMaterialReferenz
                         && ((MetaTBMaterialReferenz) o1).getName() != null
                         && ((MetaTBMaterialReferenz) o2).getName() != null) {

                    return ((MetaTBMaterialReferenz) o1).getName().
                    compareTo(((MetaTBMaterialReferenz) o2).getName());

                }
                else
                    return 0;
            }
        };
    }

    /**
     * Appends DEFAULT_INDENTATION_STEP steps times to the given prefix. For example, a prefix of "
     * " with steps 2 gives six spaces. A null prefix returns null, and zero or negative steps
     * return the prefix unchanged.
     */
    protected String indentation(String indentation, int steps) {
        if (indentation != null) {
            for (int i = 0; i < steps; i++)
                indentation += DEFAULT_INDENTATION_STEP;
        }

        return indentation;
    }

    /**
     * Escapes &, <, > and # as entities for use as element text, e.g. "a<b#1" becomes
     * "a&lt;b&#35;1". A null input gives "" rather than null. Double quotes are left as they are,
     * unlike in printAttribut.
     */
    protected String escapeStringXML(String inputString) {
        String erg = "";

        if (inputString != null) {
            erg = inputString;
            // When none of the four characters occur, the input string itself is returned without
            // building a new buffer.
            if (inputString.indexOf('&') >= 0
                || inputString.indexOf('<') >= 0
                || inputString.indexOf('>') >= 0
                || inputString.indexOf('#') >= 0) {

                // The extra 20 chars are only an initial capacity for the longer entities; the
                // buffer grows if more is needed.
                StringBuffer buffer = new StringBuffer(inputString.length() + 20);

                for (int i = 0; i < inputString.length(); i++) {
                    if (inputString.charAt(i) == '&') {
                        buffer.append("&amp;");
                    } else if (inputString.charAt(i) == '<') {
                        buffer.append("&lt;");
                    } else if (inputString.charAt(i) == '>') {
                        buffer.append("&gt;");
                    } else if (inputString.charAt(i) == '#') {
                        buffer.append("&#35;");
                    } else {
                        buffer.append(inputString.charAt(i));
                    }
                }

                erg = buffer.toString();
            }
        }

        return erg;
    }

    /**
     * Joins the ids of the iterated objects with '.', e.g. ids 3 and 7 give "3.7". A null or
     * exhausted iterator gives "". Every element is cast to MetaWelmetiaObjekt, so any other type
     * throws ClassCastException.
     */
    protected String generateIds(Iterator list) {
        StringBuffer buf = new StringBuffer();
        while (list != null && list.hasNext()) {
            MetaWelmetiaObjekt metaWelmetiaObjekt =
                (MetaWelmetiaObjekt) list.next();
            // The separator goes in only once something has been written, so the result has no
            // leading dot.
            if (buf.length() > 0) {
                buf.append('.');
            }
            buf.append(metaWelmetiaObjekt.getId());
        }
        return buf.toString();
    }

    /**
     * Same joining as generateIds but with names; a null name is appended as the text "null" by
     * StringBuffer.
     */
    protected String generateNamen(Iterator list) {
       StringBuffer buf = new StringBuffer();
       if (list != null && list.hasNext()) {
           while (list.hasNext()) {
               if (buf.length() > 0)
                   buf.append('.');
               buf.append(((MetaWelmetiaObjekt)list.next()).getName());
           }
       }
       return buf.toString();
   }

    /**
     * Writes ` name="value"` with a leading space so that several calls can follow a tag name. The
     * value additionally gets '"' escaped as &quot; because it sits inside double quotes, e.g. a"b
     * becomes a&quot;b. A null value gives an empty attribute. The name is written as given.
     */
    protected void printAttribut(PrintStream out, String name, String value) {
        String attrValue;
        if (value == null) {
            attrValue = "";
        }
        else if (value.indexOf('&') < 0
                 && value.indexOf('<') < 0
                 && value.indexOf('>') < 0
                 && value.indexOf('#') < 0
                 && value.indexOf('"') < 0) {
            attrValue = value;
        }
        else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) == '&') {
                    buffer.append("&amp;");
                } else if (value.charAt(i) == '<') {
                    buffer.append("&lt;");
                } else if (value.charAt(i) == '>') {
                    buffer.append("&gt;");
                } else if (value.charAt(i) == '#') {
                    buffer.append("&#35;");
                } else if (value.charAt(i) == '"') {
                    buffer.append("&quot;");
                } else {
                    buffer.append(value.charAt(i));
                }
            }

            attrValue = buffer.toString();
        }

        out.print(" " + name + "=\"" + attrValue + "\"");
    }

    /**
     * Writes the element with its value inside a CDATA section, on separate lines and without
     * escaping. Nothing is written when elName or indentation is null, and a null value gives an
     * empty section.
     */
    protected void printCDATA(PrintStream out,
                              String elName,
                              String elValue,
                              String indentation) {
        if (elName != null && indentation != null) {
            if (elValue == null)
                elValue = "";

            out.println(indentation + "<" + elName + ">\n" +
                        "<![CDATA[");
            out.print(elValue);
            out.println("\n]]>\n" + indentation + "</" + elName + ">");
        }
    }

    /**
     * Writes context/survey, where the survey id attribute and the periodicity block are filled
     * only for a survey (istErhebung). The EVAS number, external name and reference year each
     * appear only when non-null. The EVAS number and the year are printed without escaping, while
     * the name goes through printPCDATA.
     */
    protected void printContext(PrintStream out,
                                String indentation,
                                MetaCustomPLMaterial plMaterial) {
        String periodizitaet = null;
        String identifikation = null;
        // For a non-survey both values stay null, so printAttribut writes id="" and the
        // periodicity block below is skipped.
        if (plMaterial.istErhebung()) {
            periodizitaet = plMaterial.getPeriodizitaet();
            identifikation = plMaterial.getIdentifikation();
        }

        out.println(indentation + "<" + SSPTags.printTag("context") + ">");
        out.print(indentation(indentation, 1) + "<" +
                  SSPTags.printTag("survey"));
        printAttribut(out, "id", identifikation);
        out.println(">");
        if (plMaterial.getEVASNr() != null) {
            out.print(indentation(indentation, 2) + "<" +
                      SSPTags.printTag("surveyID") + " class=\"EVAS\">");
            out.print(plMaterial.getEVASNr());
            out.println("</" + SSPTags.printTag("surveyID") + ">");
        }

        if (plMaterial.getExternerName() != null) {
            printPCDATA(out, "surveyName", plMaterial.getExternerName(),
                        indentation(indentation, 2));
        }

        if (plMaterial.getBZR() != null) {
            out.println(indentation(indentation, 2) + "<" +
                        SSPTags.printTag("referencePeriod") + ">");
                out.println(indentation(indentation, 3) + "<" +
                            SSPTags.printTag("dateTime") + ">");
                    out.println(indentation(indentation, 4) + "<" +
                        SSPTags.printTag("year") + ">" + plMaterial.getBZR() +
                                         "</" + SSPTags.printTag("year") + ">");
                out.println(indentation(indentation, 3) + "</" +
                            SSPTags.printTag("dateTime") + ">");
            out.println(indentation(indentation, 2) + "</" +
                        SSPTags.printTag("referencePeriod") + ">");
        }


        // A periodicity that is empty or only whitespace is treated like a missing one and omits
        // the block.
        if (periodizitaet != null && periodizitaet.trim().length() > 0) {
            out.println(indentation(indentation, 2) + "<" +
                        SSPTags.printTag("periodicity") + ">");
                out.println(indentation(indentation, 4) + "<" +
                            SSPTags.printTag("years") + ">" + periodizitaet +
                            "</" + SSPTags.printTag("years") + ">");
            out.println(indentation(indentation, 2) + "</" +
                        SSPTags.printTag("periodicity") + ">");
        }

        out.println(indentation(indentation, 1) + "</" +
                    SSPTags.printTag("survey") + ">");

        out.println(indentation + "</" + SSPTags.printTag("context") + ">");
    }

    /**
     * Writes id, name and state in this order; the sibling methods below differ only in the order
     * of the same three attributes in the output text. The state comes from state(), so it is
     * either approved or locked.
     */
    protected void printIdNameStateAttribute(PrintStream out,
                                           MetaWelmetiaObjekt metaObjekt) {
        printAttribut(out, "id", metaObjekt.getId());
        printAttribut(out, "name", metaObjekt.getName());
        printAttribut(out, "state", state(metaObjekt.getFreigabeStatus()));
    }

    /**
     * Context placeholder with a self-closing survey element; the inner line adds one
     * DEFAULT_INDENTATION_STEP, just like indentation(indentation, 1).
     */
    protected void printLeeresContext(PrintStream out, String indentation) {
        out.println(indentation + "<" + SSPTags.printTag("context") + ">");
        out.println(indentation + DEFAULT_INDENTATION_STEP + "<" +
                    SSPTags.printTag("survey") + "/>");
        out.println(indentation + "</" + SSPTags.printTag("context") + ">");
    }

    /**
     * Writes an opening and a closing properties tag with nothing in between.
     */
    protected void printLeeresProperties(PrintStream out,
                                                 String indentation) {
        out.println(indentation + "<" + SSPTags.printTag("properties") + ">");
        out.println(indentation + "</" + SSPTags.printTag("properties") + ">");
    }

    protected void printNameIdStateAttribute(PrintStream out,
                                             MetaWelmetiaObjekt metaObjekt) {
        printAttribut(out, "name", metaObjekt.getName());
        printAttribut(out, "id", metaObjekt.getId());
        printAttribut(out, "state", state(metaObjekt.getFreigabeStatus()));
    }

    protected void printNameStateIdAttribute(PrintStream out,
                                             MetaWelmetiaObjekt metaObjekt) {
        printAttribut(out, "name", metaObjekt.getName());
        printAttribut(out, "state", state(metaObjekt.getFreigabeStatus()));
        printAttribut(out, "id", metaObjekt.getId());
    }

    /**
     * Writes objectContext/this with objectID, objectName, objectPackage, objectClass and
     * objectVersion. ID and name are always written and escaped (null becomes empty). Package and
     * class go through printPCDATA, so they are omitted when null or empty. The version is always
     * the literal 1, and the class attributes are always empty.
     */
    protected void printObjectContext(PrintStream out,
                                         MetaWelmetiaObjekt material,
                                         String indentation) {
        out.println(indentation + "<" + SSPTags.printTag("objectContext") +
                    ">");
        out.println(indentation(indentation, 1) + "<" +
                    SSPTags.printTag("this") + ">");

        String ab2 = indentation(indentation, 2);

        out.print(ab2 + "<" + SSPTags.printTag("objectID") + " " + "class" +
                  "=\"\">");
        out.print(escapeStringXML(material.getMetaObjectContext().getObjectID()));
        out.println("</" + SSPTags.printTag("objectID") + ">");

        out.print(ab2 + "<" + SSPTags.printTag("objectName") + " " +
                  "class" + "=\"\">");
        out.print(escapeStringXML(material.getName()));
        out.println("</" + SSPTags.printTag("objectName") + ">");

        printPCDATA(out, SSPTags.printTag("objectPackage"),
                    material.getMetaObjectContext().getObjectPakage(), ab2);

        String className = material.getMetaObjectContext().getObjectClass();
        printPCDATA(out, SSPTags.printTag("objectClass"),
                    className, ab2);

        out.print(ab2 + "<" + SSPTags.printTag("objectVersion") + " " +
                  "class" + "=\"\">");
        out.print("1");
        out.println("</" + SSPTags.printTag("objectVersion") + ">");

        out.println(indentation(indentation, 1) + "</" +
                    SSPTags.printTag("this") + ">");

        out.println(indentation + "</" + SSPTags.printTag("objectContext") + ">");
    }

    /**
     * Delegates with printEmptyTag false, so a null or empty value writes nothing at all.
     */
    protected void printPCDATA(PrintStream out,
                               String elName,
                               String elValue,
                               String indentation) {
        printPCDATA(out, elName, elValue, indentation, false);
    }

    /**
     * Rejects a null stream, a null or empty element name and a null indentation with
     * IllegalArgumentException. The element is written when printEmptyTag is set or the value is
     * non-empty. For example, ("code", "A&B", "  ") gives `  <code>A&amp;B</code>`. With
     * printEmptyTag and a null value an empty element is written, since escapeStringXML returns
     * "".
     */
    protected void printPCDATA(PrintStream out,
                               String elName,
                               String elValue,
                               String indentation,
                               boolean printEmptyTag) {
        if (out == null)
            throw new IllegalArgumentException("Ausgabeobjekt nicht angegeben");

        if (elName == null || elName.length() == 0)
            throw new IllegalArgumentException("Name des Elementes nicht angegeben");

        if (indentation == null)
            throw new IllegalArgumentException("Einrückung des Elementes " +
                                               "nicht angegeben");

        if (printEmptyTag || (elValue != null && elValue.length() > 0)) {
            out.print(indentation + "<" + elName + ">");
            out.print(escapeStringXML(elValue));
            out.println("</" + elName + ">");
        }
    }

    /**
     * Ausgabe der Elementgruppe properties
     * @param out
     * @param material
     * @param indentation
     */

    protected void printProperties(PrintStream out,
                                   MetaWelmetiaObjekt material,
                                   String indentation) {
        // Children of about, author, date and time sit two steps below the properties tag.
        String ab2 = indentation(indentation, 2);

        out.println(indentation + "<" + SSPTags.printTag("properties") + ">");
        if (material.getBeschreibung() != null) {
            out.println(indentation(indentation, 1) + "<" +
                        SSPTags.printTag("about") + ">");
            printPCDATA(out, SSPTags.printTag("description"),
                        material.getBeschreibung(), ab2);
            out.println(indentation(indentation, 1) + "</" +
                        SSPTags.printTag("about") + ">");
        }

        String eigentuemer = material.getCreateUser();
        if (eigentuemer != null) {
            out.println(indentation(indentation, 1) + "<" +
                        SSPTags.printTag("author") + ">");
            printPCDATA(out, SSPTags.printTag("fullName"), eigentuemer, ab2);
            out.println(indentation(indentation, 1) + "</" +
                        SSPTags.printTag("author") + ">");
        }

        // A single Date is taken so that all six fields describe the same instant. Separate
        // timestamps could straddle a boundary, e.g. a day read just before midnight but hours
        // read just after it.
        Date date = new Date();
        out.println(indentation(indentation, 1) + "<" +
                    SSPTags.printTag("date") + ">");
            printZeitPunkt(out, ab2, SSPTags.printTag("year"), date);
            printZeitPunkt(out, ab2, SSPTags.printTag("month"), date);
            printZeitPunkt(out, ab2, SSPTags.printTag("day"), date);
        out.println(indentation(indentation, 1) + "</" +
                    SSPTags.printTag("date") + ">");

        out.println(indentation(indentation, 1) + "<" +
                    SSPTags.printTag("time") + ">");
            printZeitPunkt(out, ab2, SSPTags.printTag("hours"), date);
            printZeitPunkt(out, ab2, SSPTags.printTag("minutes"), date);
            printZeitPunkt(out, ab2, SSPTags.printTag("seconds"), date);
        out.println(indentation(indentation, 1) + "</" +
                    SSPTags.printTag("time") + ">");

        // The annotation sits directly under properties, one step in, not inside an about group.
        if (material.getKommentar() != null) {
            printPCDATA(out, SSPTags.printTag("annotation"),
                        material.getKommentar(),
                        indentation(indentation, 1));
        }
        out.println(indentation + "</" + SSPTags.printTag("properties") + ">");
    }

    /**
     * Selects a SimpleDateFormat pattern from the element name and prints the formatted field with
     * German locale and the default time zone. For example, "month" in March prints 03. The names
     * are compared with SSPTags.printTag values, so callers must pass the printed tag. Unknown
     * names and any null argument produce no output.
     */
    protected void printZeitPunkt(PrintStream out, String indentation,
                                  String element, Date date) {
        if (out == null || indentation == null
            || element == null || date == null) {
            return;
        }

        String formatter = null;
        if (element.equals(SSPTags.printTag("year")))
            formatter = "yyyy";
        else if (element.equals(SSPTags.printTag("month")))
            formatter = "MM";
        else if (element.equals(SSPTags.printTag("day")))
            formatter = "dd";
        else if (element.equals(SSPTags.printTag("hours")))
            formatter = "HH";
        else if (element.equals(SSPTags.printTag("minutes")))
            formatter = "mm";
        else if (element.equals(SSPTags.printTag("seconds")))
            formatter = "ss";

        if (formatter != null) {
            out.print(indentation + "<" + element + ">");

            SimpleDateFormat zeit_formatter = new SimpleDateFormat(formatter,
                                                            Locale.GERMANY);
            String str = zeit_formatter.format(date);
            out.print(str);

            out.println("</" + element + ">");
        }
    }

    /**
     * Copies the iterator into a new list and sorts it with the instance comparator; a null
     * iterator gives an empty list.
     */
    protected List sort(Iterator it) {
        ArrayList list = new ArrayList();
        while (it != null && it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Status 1 maps to approved, and every other value, including 0 and negatives, maps to locked.
     */
    protected String state(short state) {
        String erg = "locked";
        // Freigabestatus 1 bedeutet freigegeben
        if (state == 1) {
            erg = "approved";
        }
        return erg;
    }

}
