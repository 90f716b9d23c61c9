/*
 * Holds the fixed element names, attribute names and attribute values of the ssp XML vocabulary as
 * string constants, so the parsers in this package compare SAX tag names against one shared set,
 * as StatusParser and SurveyParser do with equalsIgnoreCase. printTag builds the prefixed
 * qualified form of a name. Besides the constants, a lazily created single instance keeps a map
 * from internal type codes to base type names. That map is filled in the private constructor and
 * read through getBaseTypeFor, so callers obtain the instance with getInstance before asking for a
 * base type.
 */
package de.welmetia.pleditor.generator.parser;

import java.util.HashMap;

/**
 *
 * data structure tags
 */

public class SSPTags {

  /**
   * Namespace URI that the parsers match case-insensitively against the namespaceURI passed by
   * SAX; an open tag whose URI differs is not claimed by StatusParser or SurveyParser unless that
   * parser is already enabled.
   */
  public final static String SSP_NAMESPACE = "http://www.destatis.de/schema/datml-ssp/1.0";
  /**
   * Namespace prefix that printTag puts in front of a local name.
   */
  public final static String PREFIX_SHORT = "ssp";

  /**
   * Element names from here on are local names without prefix; the parsers compare them with
   * equalsIgnoreCase, so "SURVEY" and "survey" both match SURVEY.
   */
  public final static String CONTEXT = "context";
  public final static String SURVEY = "survey";

  /**
   * The parsers use ID as an attribute name in atts.getValue, although it sits among the element
   * names; ATTR_ID carries the same text.
   */
  public final static String ID = "id";
  public final static String SURVEYID = "surveyID";
  public final static String SURVEYNAME = "surveyName";
  public final static String SURVEYVERSION = "surveyVersion";
  public final static String SURVEYDESCRIPTION = "surveyDescription";

  /**
   * REFERENCEAREA and REFERENCESUBJECT are in SurveyParser's own tag list, but REFERENCEPERIOD is
   * not, so a referencePeriod element inside a survey passes only if the parser chain accepts it.
   */
  public final static String REFERENCEPERIOD = "referencePeriod";
  public final static String REFERENCEAREA = "referenceArea";
  public final static String REFERENCESUBJECT = "referenceSubject";

  public final static String PERIODICITY = "periodicity";
  public final static String LEGALBASIS = "legalBasis";

  public final static String DATETIME = "dateTime";
  public final static String EMAIL = "eMail";

  /**
   * Date and time parts below come in singular and plural spellings, such as DAY and DAYS or YEAR
   * and YEARS; each is a separate constant with its own text.
   */
  public final static String PROPERTIES = "properties";
  public final static String AUTHOR = "author";
  public final static String FULLNAME = "fullName";
  public final static String DATE = "date";
  public final static String YEARS = "years";
  public final static String MONTHS = "months";
  public final static String DAY = "day";
  public final static String YEAR = "year";
  public final static String MONTH = "month";
  public final static String DAYS = "days";
  public final static String TIME = "time";
  public final static String HOURS = "hours";
  public final static String MINUTES = "minutes";
  public final static String SECONDS = "seconds";
  public final static String FRACTION_SECONDS = "fractionSeconds";
  public final static String TIME_ZONE_NAME = "timeZoneName";
  public final static String TIME_ZONE_OFFSET = "timeZoneOffset";
  public final static String VERSION = "version";

  public final static String ANNOTATION = "annotation";
  public final static String ABOUT = "about";
  public final static String DESCRIPTION = "description";
  public final static String ABSTRACT = "abstract";
  public final static String COPYRIGHT = "copyright";

  public final static String SALUTATION = "salutation";
  public final static String PERSONALTITLE = "personalTitle";
  public final static String FIRSTNAME = "firstName";
  public final static String LASTNAME = "lastName";
  public final static String ORGANIZATION = "organization";
  public final static String CONTACT = "contact";
  public final static String PERSON = "person";
  public final static String CONTACT_PERSON = "contactPerson";
  public final static String STATUS = "status";

  /**
   * Child element names of a status element; StatusParser's handleTag recognises exactly these
   * three.
   */
  public final static String USAGE = "usage";
  public final static String CURRENT_STATE = "currentState";
  public final static String PERSISTENCE = "persistence";

  public final static String APPLICATION = "application";
  public final static String NAME = "name";

  public final static String ENVIRONMENT = "environment";
  public final static String OBJECT_CONTEXT = "objectContext";
  public final static String THIS = "this";

  public final static String OBJECT_ID = "objectID";
  public final static String OBJECT_NAME = "objectName";
  public final static String OBJECT_VERSION = "objectVersion";
  public final static String OBJECT_PAKAGE = "objectPakage";
  public final static String OBJECT_PACKAGE = "objectPackage";
  public final static String OBJECT_CLASS = "objectClass";
  public final static String OBJECT_REFERENCE = "objectReference";


  public final static String ADDRESS = "address";
  public final static String STREET = "street";
  public final static String STREET_NUMBER = "streetNumber";
  public final static String PO_BOX = "poBox";
  public final static String POST_CODE = "postCode";
  public final static String CITY = "city";
  public final static String DISTRICT = "district";
  public final static String REGION = "region";
  public final static String COUNTRY = "country";

  public final static String FAX = "fax";
  public final static String PHONE = "phone";
  public final static String URL = "url";

  public final static String HALF_OF_YEAR = "halfOfYear";
  public final static String QUARTER_OF_YEAR = "quarterOfYear";
  public final static String WEEK_OF_YEAR = "weekOfYear";
  public final static String DAY_OF_WEEK = "dayOfWeek";
  public final static String DAY_OF_YEAR = "dayOfYear";
  public final static String START_DATE = "startDate";
  public final static String END_DATE = "endDate";
  public final static String UTC_TIME = "UTCTime";

  public final static String DATA_SET_TYPE = "dataSetType";
  public final static String RECORD_TYPE = "recordType";
  public final static String FIELD_TYPE = "fieldType";
  public final static String LOCATION = "location";
  public final static String GENERIC_DATA_TYPE = "genericDataType";
  public final static String APPLICATION_DATA_TYPE = "applicationDataType";
  public final static String VALUE_SPACE = "valueSpace";
  public final static String ENUMERATION = "enumeration";
  public final static String ENUM_VALUE = "enumValue";
  public final static String GROUP_TYPE = "groupType";
  public final static String MINIMUM_VALUE = "minimumValue";
  public final static String MAXIMUM_VALUE = "maximumValue";
  public final static String RECORD_HEADER_TYPE = "recordHeaderType";
  public final static String CLUSTERED_RECORD_TYPE = "clusteredRecordType";
  public final static String RECORD_IDENTIFIER = "recordIdentifier";
  public final static String RECORD_IDENTIFIERS = "recordIdentifiers";
  public final static String ENCODING = "encoding";
  public final static String RECORD_SELECTORS = "recordSelectors";
  public final static String RECORD_SELECTOR = "recordSelector";
  public final static String VARIABLE_GROUP_TYPE = "variableGroupType";
  public static final String TEXT = "text";
  public static final String COMMENT = "comment";

  /**
   * Attribute names start here. Several share their text with an element constant (ATTR_ID with
   * ID, ATTR_NAME with NAME, ATTR_ENCODING with ENCODING), so comparing a string against either
   * gives the same result.
   */
  public final static String ATTR_ID = "id";
  public final static String ATTR_CLASS = "class";
  public final static String ATTR_NAME = "name";
  public final static String ATTR_TYPE = "type";
  public final static String ATTR_BYTES = "bytes";
  public final static String ATTR_OFFSET = "offset";
  public final static String ATTR_BASE_TYPE = "base-type";
  public final static String ATTR_ENCODING = "encoding";
  public final static String ATTR_TYPE_DECLARATION = "type-declaration";
  public final static String ATTR_OCCURRENCE = "occurrence";
  public final static String ATTR_TOTAL_DIGITS = "total-digits";
  public final static String ATTR_FRACTION_DIGITS = "fraction-digits";
  public final static String ATTR_EXCESS_ALLOWED = "excess-allowed";
  public final static String ATTR_NAME_PREFIX = "name-prefix";
  public final static String ATTR_NAME_HEADPREFIX = "name-headprefix";
  public final static String ATTR_LENGTH = "length";
  /**
   * Holds a full qualified attribute name including the prefix, unlike the other ATTR_ constants,
   * which hold bare names; its part after the colon equals PREFIX_SHORT.
   */
  public static final String ATTR_XMLNS = "xmlns:ssp";
  public static final String ATTR_ABSOLUTE_OFFSET = "absolute-offset";
  public static final String ATTR_WHITE_SPACE = "white-space";
  public final static String ATTR_ZERO_EQUIVALENT = "zero-equivalent";
  public final static String ATTR_ZERO_EQUIVALENT_CHARACTER = "zero-equivalent-character";
  public final static String ATTR_MINIMUM_OCCURENCE = "minimum-occurence";
  public final static String ATTR_MAXIMUM_OCCURENCE = "maximum-occurence";
  public final static String ATTR_RECORD_SELECTOR = "record-selector";
  public final static String ATTR_RECORD_SELECTOR_ID = "record-selector-id";
  public final static String ATTR_UTC_VECTOR = "record-selector";
  public final static String ATTR_VERSION = "version";
  public static final String ATTR_REFERENCE_TYPE = "reference-type";

  /**
   * WERT_ constants are attribute values rather than names; they are plain strings, and nothing in
   * this class checks that an attribute holds one of them.
   */
  public final static String WERT_TYPE_STRUCTUR = "structur";
  public final static String WERT_TYPE_GROUP = "group";
  public final static String WERT_TYPE_INFINITE_GROUP = "infinite-group";
  public final static String WERT_SINGLE_FIELD = "single-field";
  public final static String WERT_COMMENTAR = "commentar";
  public final static String WERT_DEFAULT = "default";
  public final static String WERT_AHEAD = "ahead";
  public final static String WERT_BEHIND = "behind";
  public static final String WERT_UNDEFINED = "undefined";
  public static final String WERT_BIDIRECTIONAL = "bidirectional";
  public static final String WERT_SOURCE = "source";
  public static final String WERT_TARGET = "target";

  /**
   * Two separate value groups for white space follow, one from FORBIDDEN to ALLOWED_AFTER and one
   * from NONE to CHARACTER_BEFORE; the class itself does not link either group to
   * ATTR_WHITE_SPACE.
   */
  public final static String WHITE_SPACE_FORBIDDEN = "forbidden";
  public final static String WHITE_SPACE_ALLOWED = "allowed";
  public final static String WHITE_SPACE_ALLOWED_WITHIN = "allowed-within";
  public final static String WHITE_SPACE_ALLOWED_BEFORE = "allowed-before";
  public final static String WHITE_SPACE_ALLOWED_AFTER = "allowed-after";

  public final static String WHITE_SPACE_NONE = "none";
  public final static String WHITE_SPACE_BLANK_BEFORE = "blank-before";
  public final static String WHITE_SPACE_CHARACTER_BEFORE = "character-before";

  /**
   * Base type names are private, so outside code reaches them only as values returned by
   * getBaseTypeFor.
   */
  private final static String BASE_TYPE_BYTE = "byte";
  private final static String BASE_TYPE_UNSIGNED_BYTE = "unsignedByte";
  private final static String BASE_TYPE_CHAR = "char";
  private final static String BASE_TYPE_UNSIGNED_CHAR = "unsignedChar";
  private final static String BASE_TYPE_SIGNED_DECIMAL = "signedDecimal";
  private final static String BASE_TYPE_UNSIGNED_DECIMAL = "unsignedDecimal";
  private final static String BASE_TYPE_PACKED_DECIMAL= "packedDecimal";
  private final static String BASE_TYPE_INTEGER = "integer";
  private final static String BASE_TYPE_FLOAT = "float";
  private final static String BASE_TYPE_BINARY_FLOAT = "binaryFloat";
  private final static String BASE_TYPE_DOUBLE = "double";

  /** legt ein BASIS Datentyp für jeden Internen Datentyp fest. Wenn diese
   * Daten nicht geändert werden kann immer von diesem Datentyp ausgegangen werden. */

  private final static String TYP_INTERN_FIX = "FIX";
  private final static String TYP_INTERN_NOV = "NOV";
  private final static String TYP_INTERN_NMV = "NMV";
  private final static String TYP_INTERN_GLD = "GLD";
  private final static String TYP_INTERN_GEP = "GEP";
  private final static String TYP_INTERN_INDEX = "INDEX";
  private final static String TYP_INTERN_ALN = "ALN";
  private final static String TYP_INTERN_ASC = "ASC";
  private final static String TYP_INTERN_NAS = "NAS";
  /**
   * INT gets no entry in the constructor, so getBaseTypeFor("INT") returns null, as it does for
   * any code not put into the map.
   */
  private final static String TYP_INTERN_INT = "INT";

  public final static String TECHNICAL_PROPERTIES = "technicalProperties";
  public final static String USE_PROPERTIES = "useProperties";

  public final static String ASPNAME = "aspName";
  public final static String CURRENT_NAME = "currentName";
  public final static String INDEX = "index";
  public final static String STATE = "state";
  public final static String FILETYPE = "fileType";
  public final static String DATATYPE = "dataType";
  public final static String JOBDESCRIPTION = "jobDescription";
  public final static String SORT = "sort";
  public final static String INTERNAL_STATE = "internalState";
  public final static String FIELDTYPS = "fieldTyps";
  public final static String RECORD_FORMAT = "recordFormat";

  /**
   * Maps an internal type code to a base type name. It is a raw HashMap, so getBaseTypeFor casts
   * each value back to String. The shown methods fill it once in the constructor and never change
   * it afterwards.
   */
  private HashMap base_type = new HashMap();
  /**
   * Single shared instance, null until the first getInstance call creates it.
   */
  private static SSPTags tags = null;

  /**
   * Private, so instances come only from getInstance; every type code mapping is registered here.
   */
  private SSPTags() {

    // Every character-based code maps to char; for example, getBaseTypeFor("ALN") returns "char".
    base_type.put(TYP_INTERN_FIX, BASE_TYPE_CHAR);
    base_type.put(TYP_INTERN_NOV, BASE_TYPE_CHAR);
    base_type.put(TYP_INTERN_NMV, BASE_TYPE_CHAR);
    base_type.put(TYP_INTERN_GLD, BASE_TYPE_CHAR);
    base_type.put(TYP_INTERN_GEP, BASE_TYPE_CHAR);
    // INDEX is the only code mapped to integer here.
    base_type.put(TYP_INTERN_INDEX, BASE_TYPE_INTEGER);
    base_type.put(TYP_INTERN_ALN, BASE_TYPE_CHAR);
    base_type.put(TYP_INTERN_ASC, BASE_TYPE_CHAR);
    base_type.put(TYP_INTERN_NAS, BASE_TYPE_CHAR);


  }

  /**
   * Joins PREFIX_SHORT, a colon and the given name; for example, printTag(SURVEY) yields
   * "ssp:survey", and a null tag becomes "ssp:null" through string concatenation.
   */
  public static String printTag(String tag) {
    return PREFIX_SHORT + ":"+ tag;
  }

  /**
   * Creates the instance on the first call and stores it in tags; later calls return that same
   * object.
   */
  public static SSPTags getInstance() {
    return (tags != null) ? tags : (tags = new SSPTags());
  }

  /**
   * Looks the code up case-sensitively, so "aln" finds nothing while "ALN" gives "char"; unknown
   * or null codes return null rather than throwing.
   */
  public String getBaseTypeFor(String typ_intern) {
    return (String) base_type.get(typ_intern);
  }



}
