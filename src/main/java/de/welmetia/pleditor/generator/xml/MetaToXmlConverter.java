/*
 * Translates numeric meta codes into the fixed strings used in the XML. Each static method is a
 * chain of comparisons on one code. Field kind, field type, mapping type and check type throw
 * IllegalArgumentException for an unlisted code. Function type and Merkmal field type fall back to
 * a default instead.
 */
package de.welmetia.pleditor.generator.xml;

/**
 * Konvertiert Meta-Codes in XML-Strings.
 */
public class MetaToXmlConverter {

    /**
     * Field kind: 1 gives "topic" and 2 gives "statisticVariable". Any other value, such as 0,
     * reaches the null check and throws.
     */
    public static String getFieldart(final short metaValue) {
        String xmlValue = null;
        if (metaValue == 2)
            xmlValue = "statisticVariable";
        else if (metaValue == 1)
            xmlValue = "topic";
        if (xmlValue == null)
            throw new IllegalArgumentException("Unbekannte Feldart '"
                    + metaValue + "'!");
        return xmlValue;
    }

    /**
     * Field type codes 1 to 6 map to real, string, date, time, integer and category. For example,
     * 5 gives "integer", while 7 throws.
     */
    public static String getFieldtype(final short metaValue) {
        String xmlValue = null;
        if (metaValue == 3)
            xmlValue = "date";
        else if (metaValue == 5)
            xmlValue = "integer";
        else if (metaValue == 6)
            xmlValue = "category";
        else if (metaValue == 1)
            xmlValue = "real";
        else if (metaValue == 2)
            xmlValue = "string";
        else if (metaValue == 4)
            xmlValue = "time";
        if (xmlValue == null)
            throw new IllegalArgumentException("Unbekannter Feldtyp '"
                    + metaValue + "'!");
        return xmlValue;
    }

    /**
     * Never throws: 0 gives "funktion", 1 gives "test", and every other value, including negative
     * ones such as -1, gives "procedure".
     */
    public static String getFunctionType(final int metaValue) {
        String xmlValue = null;
        if (metaValue == 0)
            xmlValue = "funktion";
        else if (metaValue == 1)
            xmlValue = "test";
        else
            xmlValue = "procedure";
        return xmlValue;
    }

    /**
     * Mapping type codes 0 to 4 are accepted; for example, 3 gives "statisticcontext-field". Codes
     * outside that range throw.
     */
    public static String getMapingTyp(final short mappingTyp) {
        String xmlValue = null;
        if (mappingTyp == 0)
            xmlValue = "field";
        else if (mappingTyp == 1)
            xmlValue = "struct";
        else if (mappingTyp == 2)
            xmlValue = "main";
        else if (mappingTyp == 3)
            xmlValue = "statisticcontext-field";
        else if (mappingTyp == 4)
            xmlValue = "statisticcontext-struct";
        if (xmlValue == null)
            throw new IllegalArgumentException("Ungueltiger Mapingtyp '"
                    + mappingTyp + "'");
        return xmlValue;
    }

    /**
     * Codes 1 to 6 pick a specific variant. Any other code, for example 0 or 7, falls back to
     * "field", the same result as code 1, so this method never throws.
     */
    public static String getMerkmalFeldTypFWXmlForKode(final short merkmalFeldTyp) {
        String xmlValue = null;
        if (merkmalFeldTyp == 1)
            xmlValue = "field";
        else if (merkmalFeldTyp == 2)
            xmlValue = "field-order";
        else if (merkmalFeldTyp == 3)
            xmlValue = "help-field";
        else if (merkmalFeldTyp == 4)
            xmlValue = "help-field-order";
        else if (merkmalFeldTyp == 5)
            xmlValue = "derived-field";
        else if (merkmalFeldTyp == 6)
            xmlValue = "derived-field-order";
        else
            xmlValue = "field";
        return xmlValue;
    }

    /**
     * Check type: 1 gives "mandatory", 2 gives "optional" and 3 gives "imputation". Any other
     * value throws.
     */
    public static String getPruefungType(final short pruefungTyp) {
        String xmlValue = null;
        if (pruefungTyp == 3)
            xmlValue = "imputation";
        else if (pruefungTyp == 1)
            xmlValue = "mandatory";
        else if (pruefungTyp == 2)
            xmlValue = "optional";
        if (xmlValue == null)
            throw new IllegalArgumentException("Unbekannter Pr\u00fcfungs-Typ '"
                    + pruefungTyp + "'!");
        return xmlValue;
    }
}
