/*
 * Holds the fixed element names, attribute names and attribute values that the parsers compare
 * against the XML of a plausibility specification, plus helpers for the editor namespace prefix
 * and for hiding dots in text. Element names are matched by the parsers with equalsIgnoreCase on
 * the local name, while attribute names are looked up with Attributes.getValue, so the text of
 * each constant must match the XML as written. The two dot helpers form a pair: kodierePunkten
 * replaces every '.' by the DESCRIPT_FULL_STOP marker and dekodierePunkten turns each marker back
 * into '.'.
 */
package de.welmetia.pleditor.generator.parser;

/**
 * Hilfsklasse, zum kodieren bzw. dekodieren der Beschreibung im PL
 * 
 * 
 */
public class Tags {

	/**
	 * EDT Namespace.
	 */
	public static final String EDT_NAMESPACE = "http://www.werum.de/pl-editor";

	/**
	 * Kurzname des EditorNamespace.
	 */
	public static final String PREFIX_SHORT = "edt";

	/**
	 * PL-Embedded TAGs
	 */
	public static final String PLAUSIBILISIERUNG  = "plausibility";
	/**
	 * Element names start here; each value is the local name compared with incoming tags, so
	 * changing a value changes which XML element a parser recognizes.
	 */
	public static final String PLSPEZIFIKATIONEN  = "specifications";
	public static final String MATERIALNAME       = "materialname";
	public static final String AUSPRAEGUNGSGRUPPE = "classification";
	/**
	 * Same text as WERT_TOPIC; ThemenbereichParser compares against this constant to detect both
	 * the opening and the closing topic element.
	 */
	public static final String THEMENBEREICH      = "topic";
	public static final String MERKMAL            = "statisticVariable";
	public static final String DATEIBESCHREIBUNG  = "fileDefinition";
	public static final String PLMATERIAL         = "materialDefinition";
	public static final String WERTEBEREICH       = "values";
	public static final String FRAGE              = "question";
	public static final String BEZEICHNUNG        = "displayName";
	public static final String BESCHREIBUNG       = "explanation";
	public static final String FEHLERKURZ         = "errorShort";
	public static final String FEHLERLANG         = "errorLong";
	public static final String KORREKTUR          = "correctionDescription";
	public static final String ELEMENT            = "classificationElement";
	public static final String KODE               = "classificationCode";
	public static final String WERT               = "classificationValue";
	/**
	 * Same text as WERT_BINDINGTYPE_FIELD and WERT_FIELD, so a comparison with any of the three
	 * matches the same string.
	 */
	public static final String FELD               = "field";
	public static final String PRUEFUNG           = "check";
	public static final String ABLAUF             = "flow";
	/**
	 * INITWERT and PARAMETER share the text "parameter", so a tag comparison against either
	 * constant matches the same element name.
	 */
	public static final String INITWERT           = "parameter";
	public static final String VARIABLE           = "variable";
	public static final String FUNKTION           = "function";
	public static final String PARAMETER          = "parameter";
	public static final String CODE               = "code";
	public static final String MATERIAL_LINK      = "materialLink";
	public static final String FILE_REFERENCE     = "fileReference";
	public static final String CLASSIFICATION_TEXT = "classificationText";
	public static final String CLASSIFICATION_TEXT_SHORT = "classificationTextShort";
	public static final String TOOLTIP = "tooltip";
	
	// pl-absender
	public static final String REGIEANWEISUNG = "instruction";
	
	// pl-zusatzdienst
	public static final String INFOLINK = "infolink";
	public static final String INFOTEXT = "infotext";
	
	// Erlaeuterungen
	public static final String ERLAEUTERUNGEN = "explanations";
	public static final String KURZBEZEICHNUNG = "shortName";

	
	// Mapping
	public static final String MAPPING = "mapping";
	/**
	 * Element names used by mapping descriptions; like all tag constants they are plain local
	 * names without the editor prefix.
	 */
	public static final String BINDING = "binding";
	public static final String SOURCE_RULE = "sourceRule";
	public static final String TARGET_RULE = "targetRule";
	public static final String SOURCE_FIELD = "sourceField";
	public static final String TARGET_FIELD = "targetField";
	public static final String RECORD_FIELD = "recordField";
	
	public static final String RAW_DATA_SET = "rawDataSet";
    public static final String RAW_SET = "rawSet";

	public static final String RAW_FIELD_GROUP = "rawFieldGroup";
	public static final String RAW_FIELD = "rawField";


	// Attribute
	
	public static final String ATTR_TB_NAME = "tb-name";
	/**
	 * Attribute names start here; for example, ThemenbereichParser reads ATTR_NAME, ATTR_ID and
	 * ATTR_STATE on the topic element.
	 */
	public static final String ATTR_DSB_NAME = "dsb-name";
	public static final String ATTR_MAPPING_NAME = "mapping-name";
	public static final String ATTR_TB_ID = "tb-id";
	public static final String ATTR_DSB_ID = "dsb-id";
	public static final String ATTR_MAPPING_ID = "mapping-id";

	public static final String ATTR_LENGTH = "length";
	public static final String ATTR_DIMENSIONS = "dimensions";
	/**
	 * Required on a topic: ThemenbereichParser throws ILParseException when it is missing and
	 * stores the trimmed value as the name.
	 */
	public static final String ATTR_NAME = "name";
	public static final String ATTR_RETURNTYPE = "returntype";
	public static final String ATTR_DEFINITION = "definition";
	public static final String ATTR_TYPE = "type";
	
	public static final String ATTR_NR = "nr";
	public static final String ATTR_MASK = "mask";
	/**
	 * Values of this attribute are the strings WERT_TRUE and WERT_FALSE, so comparisons must use
	 * those strings rather than "true" or "false".
	 */
	public static final String ATTR_EMPTY_ALLOWED = "empty_allowed";
	public static final String ATTR_RESIST_ALLOWED = "resist_allowed";
	public static final String ATTR_UNCNOWN_ALLOWED = "uncnown_allowed";
	/**
	 * On a topic this value is used as the ID only when it is non-blank and the resolver's
	 * isUseIDasRef() is true; otherwise the name becomes the ID.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_CODE_TYP = "code-type";
	public static final String ATTR_VALUE_TYP = "value-type";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_CLASS_ID = "class-id";
	public static final String ATTR_METHOD_ID = "method-id";
	public static final String ATTR_CORRECTION_ID = "correction-id";
	public static final String ATTR_ERROR_WEIGHT = "error-weight";
	public static final String ATTR_CORE_ERROR_WEIGHT = "core-error-weight";
	public static final String ATTR_CORE_FLOW = "core-flow";
	public static final String ATTR_CORE_FLOW_ID = "core-flow-id";
	public static final String ATTR_PERSISTENT = "persistent";
	public static final String ATTR_SOURCE = "source";
	public static final String ATTR_SOURCE_ID = "source-id";
	public static final String ATTR_TARGET = "target";
	public static final String ATTR_TARGET_ID = "target-id";
	
	// Attribute fuer Materialdefinition/Merkmal
	public static final String ATTR_CLASSIFICATION_CLASS = "classifikation-class";
	/**
	 * The attribute text is spelled as it stands here; code matching the XML depends on this exact
	 * text, not on the constant's name.
	 */
	public static final String ATTR_CLASSIFICATION_CLASS_ID = "classifikation-class-id";
	
	public static final String ATTR_LINK_NAME = "link-name";

	public static final String ATTR_MATERIAL_DEFINITION_NAME = "materialDefinition-name";
	public static final String ATTR_MATERIAL_DEFINITION_ID = "materialDefinition-id";
	public static final String ATTR_FILE_DEFINITION_NAME = "fileDefinition-name";
	public static final String ATTR_MATERIAL_LINK_NAME = "materialLink-name";
	
	public static final String ATTR_MISSING_VALUES_CLASS = "missing-values-class";
	public static final String ATTR_MISSING_VALUES_CLASS_ID = "missing-values-class-id";
	
	public static final String ATTR_STATISTIC_VARIABLE_TYPE = "statistic-variable-type";
	public static final String ATTR_MULTI_AUSWAHL = "multi-auswahl";

	public static final String ATTR_REF_FIELD = "ref-field";
	public static final String ATTR_REF_FIELD_INDEX = "ref-field-index";
	public static final String ATTR_REF_FIELD_ID = "ref-field-id";
	public static final String ATTR_REFS = "refs";

	/**
	 * ThemenbereichParser compares the trimmed value with WERT_STATE_APPROVED; any other value,
	 * WERT_STATE_LOCKED included, leaves the release status unset.
	 */
	public static final String ATTR_STATE = "state";

	/**
	 * Has the same text as ATTR_TYPE, so both constants read the very same attribute.
	 */
	public static final String ATTR_BINDING_TYPE = "type";
	
	public static final String ATTR_RAW_SET_NAME = "raw-set-name";
	public static final String ATTR_RAW_MAPPING_NAME = "raw-mapping-name";
		
	public static final String ATTR_SURVEY_ID = "survey-id";
	public static final String ATTR_VERSION = "version";
	
	public static final String ATTR_PL_FLOWS = "pl-flows";
	public static final String ATTR_PL_FLOWS_IDS = "pl-flows-ids";
	public static final String ATTR_IDEV_FLOWS = "idev-flows";
	public static final String ATTR_IDEV_FLOWS_IDS = "idev-flows-ids";
	public static final String ATTR_CORE_TB_NAME = "core-tb-name";
	public static final String ATTR_CORE_TB_ID = "core-tb-id";
	public static final String ATTR_IDEV_TB_NAME = "idev-tb-name";
	public static final String ATTR_IDEV_TB_ID = "idev-tb-id";
	public static final String ATTR_CORE_RAW_MAPPING_NAME = "core-raw-mapping-name";
	public static final String ATTR_CORE_RAW_MAPPING_ID = "core-raw-mapping-id";
	public static final String ATTR_IDEV_RAW_MAPPING_NAME = "idev-raw-mapping-name";
	public static final String ATTR_IDEV_RAW_MAPPING_ID = "idev-raw-mapping-id";
	public static final String ATTR_RAW_MAPPING_ID = "raw-mapping-id";
	public static final String ATTR_CORE_IDEV_DSB_NAME = "core-idev-dsb-name";
	public static final String ATTR_CORE_IDEV_DSB_ID = "core-idev-dsb-id";
	public static final String ATTR_RAW_SET_ID = "raw-set-id";
	public static final String ATTR_APPLICATION = "application";
	public static final String ATTR_VOLUNTARY_QUESTION = "voluntary-question";
	
	

	/**
	 * WERT_BINDINGTYPE_FIELD has the same text as FELD and WERT_FIELD; the two statistic-context
	 * values differ only in their suffix.
	 */
	public static final String WERT_BINDINGTYPE_STRUCT = "struct";
	public static final String WERT_BINDINGTYPE_FIELD = "field";
	public static final String WERT_BINDINGTYPE_MAIN = "main";
	public static final String WERT_BINDINGTYPE_STATISTICCONTEXT_FIELD = "statisticcontext-field";
	public static final String WERT_BINDINGTYPE_STATISTICCONTEXT_STRUCT = "statisticcontext-struct";
	
	/**
	 * Only WERT_STATE_APPROVED has an effect in ThemenbereichParser, where it sets the topic's
	 * release status to 1.
	 */
	public static final String WERT_STATE_LOCKED = "locked";
	public static final String WERT_STATE_APPROVED = "approved";
	
	public static final String WERT_RECORD_TYPE_SYMBOL = "#";
	
	public static final String WERT_REFS_ID    = "id";
	public static final String WERT_REFS_NAME  = "name";
	
	public static final String WERT_PROCEDURE  = "procedure";
	public static final String WERT_FUNKTION   = "funktion";
	public static final String WERT_TEST       = "test";

	// parseType
	public static final String WERT_INTEGER = "integer";
	public static final String WERT_REAL = "real";
	public static final String WERT_STRING = "string";
	public static final String WERT_DATE = "date";
	public static final String WERT_TIME = "time";
	public static final String WERT_KATEGORIE = "category";
	/**
	 * WERT_TOPIC and WERT_STATISTIC_VARIABLE repeat the element names THEMENBEREICH and MERKMAL,
	 * now used as type values.
	 */
	public static final String WERT_TOPIC	   = "topic";
	public static final String WERT_STATISTIC_VARIABLE	   = "statisticVariable";
	
	// strict
	public static final String WERT_MANDATORY	   = "mandatory";
	public static final String WERT_OPTIONAL	   = "optional";
	public static final String WERT_IMPUTATION	   = "imputation";	
	
	// type
	public static final String WERT_INTERN	   = "intern";
	public static final String WERT_EXTERN	   = "extern";
	
	// ref
	public static final String WERT_REFERENCE	   = "ref";
	
	// empty_allowed
	public static final String WERT_TRUE = "1";
	/**
	 * Boolean attributes carry the strings "1" and "0", so a value has to be compared as text
	 * against WERT_TRUE or WERT_FALSE.
	 */
	public static final String WERT_FALSE = "0";
	
	// type
	public static final String WERT_NORMAL	   = "normal";
	public static final String WERT_VIRTUAL	   = "virtual";
	
	// class
	public static final String WERT_FIELD = "field";
	/**
	 * Each field kind comes as a plain value and as a matching "-order" value, for example
	 * WERT_HELP_FIELD and WERT_HELP_FIELD_ORDER.
	 */
	public static final String WERT_FIELD_ORDER = "field-order";
	public static final String WERT_HELP_FIELD = "help-field";
	public static final String WERT_HELP_FIELD_ORDER = "help-field-order";
	public static final String WERT_DERIVED_FIELD = "derived-field";
	public static final String WERT_DERIVED_FIELD_ORDER = "derived-field-order";
	
	
	// application
	public static final String WERT_APPLICATION_AUFBEREITUNG = "processing";
	public static final String WERT_APPLICATION_IDEV = "idev";
	public static final String WERT_APPLICATION_CORE = "core";
	public static final String WERT_APPLICATION_CAPI = "capi";
	public static final String WERT_APPLICATION_CATI = "cati";
	public static final String WERT_APPLICATION_MATERIAL = "material";
	
	
	/**
	 * prefix und tag in einen String verwandeln.
	 * 
	 * @param tag
	 * @return
	 */
	public static String printTag(final String tag) {
		// No check is made on the argument: printTag("topic") yields "edt:topic", and a null tag
		// yields "edt:null" through string concatenation.
		return PREFIX_SHORT + ":" + tag;
	}
	

	/**
	 * Konvertiert einen String, mit verdeckten (verschluesselten) Punkten,
	 * in einen String, bei dem die ".-Zeichen" lesbar sind. (leicht Hemdsaermelige Form Verschluesselung)
	 * 
	 * @param mitVerdecktenPunkten String mit verdeckten Punkten
	 * @return String, mit aufgeloesten/enttarnten "Punkten"
	 */
	public static String dekodierePunkten(final String mitVerdecktenPunkten) {
		
		// Stays empty for null input, so dekodierePunkten(null) returns an empty string instead of
		// null.
		StringBuffer buf = new StringBuffer();
		
		if (mitVerdecktenPunkten != null) {
		
			// rest is cut behind each marker found, so every search starts after the text already
			// copied into buf.
			String rest = mitVerdecktenPunkten;
			
			int index = -1;
			
			// Each pass copies the text before the next marker, then a '.', then drops the marker;
			// for "a" + DESCRIPT_FULL_STOP + "b" the loop appends "a" and ".", leaves rest "b" and
			// then ends, so the result is "a.b". An incomplete marker is never found and passes
			// through unchanged.
			while ((index = rest.indexOf(DESCRIPT_FULL_STOP)) != -1) {
				buf.append(rest.substring(0, index));
				buf.append(".");
				// Skips the full marker length, so no marker characters reach the output; two
				// markers in a row therefore give "..".
				rest = rest.substring(index + DESCRIPT_FULL_STOP.length());
			}
			
			// ggfs. letztes Stueck Text anhaengen
			buf.append(rest);
		}
			
		// Text after the last marker, or the whole input when there is none, has already been
		// appended at this point.
		return buf.toString();
	}
	
	
	/**
	 * Konvertiert einen String, mit '.', in einen String, bei dem die ".-Zeichen"
	 * verdeckt, und damit der Parser nicht foppbar sind.
	 * Dies ist eine Pseudo-Verschluesslung. ;-)
	 * 
	 * @param strMitPunkten
	 * @return String mit verschluesselten Punkten
	 */
	public static String kodierePunkten(final String strMitPunkten) {
		
		// Stays empty for null input, so both kodierePunkten(null) and dekodierePunkten(null)
		// return an empty string.
		StringBuffer buf = new StringBuffer();
		
		if (strMitPunkten != null) {
		
			char[] chars = strMitPunkten.toCharArray();
			
			// Each '.' grows the output by the marker length minus one; every other character,
			// including marker text already in the input, is copied as is, so decoding restores
			// the input only when it did not already contain the marker.
			for (int i = 0; i < chars.length; i++) {
				
				if (chars[i] == '.')
					buf.append(DESCRIPT_FULL_STOP);
				else
					buf.append(chars[i]);
			}
		}
		
		// Without a '.' in the input the result equals the input.
		return buf.toString();
	}
	
	
	/**
	 * Kodiervariante fuer Punkte ist: '_u_2E__'
	 */
	public static final String DESCRIPT_FULL_STOP = "_u_2E__";
	
}
