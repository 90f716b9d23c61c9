/*
 * Central constants for building the documentation XML: values for the XML declaration, the
 * namespace attribute, qualified element names that all carry the doc prefix, unprefixed attribute
 * names, and fixed German texts used in generated content. All members are static, so they are
 * read through the class name. getCurrentDate is the only method and formats the current time for
 * stamping output.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every final String here is a compile-time constant, which javac inlines into the classes that
 * read it, so changing a value means recompiling those classes too; the arrays are not inlined.
 */
public class Settings {
	
	// CONSTANTS
	public final static String XML_VER = "1.0";

	/**
	 * The name of the single-byte Latin-1 charset, for the encoding declaration. It must match the
	 * charset actually used to write the bytes, or non-ASCII characters such as the umlaut in the
	 * texts below are decoded wrongly. Characters above U+00FF cannot be stored in this charset at
	 * all.
	 */
	public final static String ENCODING = "ISO-8859-1";

	/**
	 * A complete attribute, name plus a value whose quotes are escaped, meant to be placed as is
	 * into a start tag. It binds the doc prefix used by every element constant below, so those
	 * names only resolve inside an element that carries this attribute. Renaming the prefix means
	 * changing all those constants together.
	 */
	public final static String XMLNS = "xmlns:doc=\"http://www.werum.de/pl-editor\"";

	/**
	 * Element names for the document head, general metadata and the flow section; XML names are
	 * case sensitive, so readers of the output must match exactly this spelling.
	 */
	public final static String HEAD = "doc:head";
	public final static String CONTEXT = "doc:context";
	public final static String DOCUMENTATION = "doc:documentation";
	public final static String SUMMARY = "doc:summary";
	public final static String USER = "doc:user";
	public final static String COUNT = "doc:count";
	public final static String DATA_TYPE = "doc:dataType";
	public final static String FLOW_INDEX = "doc:flowIndex";
	public final static String INDEX = "doc:index";
	public final static String GLOBAL_INDEX = "doc:globalIndex";
	public final static String STATUS = "doc:status";
	public final static String REFERENCES = "doc:references";
	public final static String FLOW_DOC = "doc:flowDoc";
	public final static String FLOW = "doc:flow";
	public final static String FLOWS = "doc:flows";
	public final static String ALL_FLOWS = "doc:allFlows";
	public final static String FLOW_NAME = "doc:flowName";
	public final static String INVOKED_FLOWS = "doc:invokedFlows";
	public final static String NON_COMPILABLE_FLOWS = "doc:nonCompilableFlows";
	
	/**
	 * Element names for the classification section; the CLASSI constants cover annotations,
	 * elements and the short and long texts.
	 */
	public final static String CLASSI_ANNOTATIONS = "doc:classificationAnnotations";
	public final static String CLASSIFICATION_DOC = "doc:classificationDoc";
	public final static String CLASSIFICATION = "doc:classification";
	public final static String CLASSIFICATIONS = "doc:classifications";
	public final static String CLASSI_ELEMENTS = "doc:classificationElements";
	public final static String CLASSI_TEXT_SHORT = "doc:classificationTextShort";
	public final static String CLASSI_TEXT = "doc:classificationText";
	
	/**
	 * Element names for the dataSetType section, including the record layout values and the
	 * single-fields list; the hyphen is legal there because it is not the first character of the
	 * local name.
	 */
	public final static String DSB_DOC = "doc:dataSetTypeDoc";
	public final static String DSB_ANNOTATIONS = "doc:dataSetTypeAnnotations";
	public final static String DSBS = "doc:dataSetTypes";
	public final static String RECORD_LENGTH = "doc:recordLength";
	public final static String RECORD_FORMAT = "doc:recordFormat";
	public final static String SINGLE_FIELDS = "doc:single-fields";
	public final static String DATA_RECORDS = "doc:dataRecords";
	
	/**
	 * Element names describing how a data record is identified and named.
	 */
	public final static String IDENT_FIELD = "doc:identField";
	public final static String PREFIX = "doc:prefix";
	public final static String RECORD_NAME = "doc:recordName";
	public final static String RECORD_KEY = "doc:recordKey";

	/**
	 * Detail elements shared by several sections, such as name, description, code, offset and
	 * length.
	 */
	public final static String ANNOTATION = "doc:annotation";
	public final static String BZR = "doc:BZR";
	public final static String CHECK_TYPE = "doc:checkType";
	public final static String CODE = "doc:code";
	public final static String CONDITION = "doc:condition";
	public final static String CORR_DESCR = "doc:correctionDescription";
	public final static String DATE = "doc:date";
	public final static String DESCRIPTION = "doc:description";
	public final static String ELEMENT = "doc:element";
	public final static String EMPTY_ALLOWED = "doc:emptyAllowed";
	/**
	 * Hyphenated like single-fields, while most other names use camel case; the exact spelling has
	 * to be kept for the output to stay readable by its consumers.
	 */
	public final static String ERROR_WEIGHT = "doc:error-weight";
	public final static String ERROR_TEXT_LONG = "doc:errorTextLong";
	public final static String ERROR_TEXT_SHORT = "doc:errorTextShort";
	public final static String EVAS = "doc:EVAS";
	public final static String LENGTH = "doc:length";
	public final static String NAME = "doc:name";
	public final static String NOT_IN_BASE_PACKAGE = "doc:notInBasePackage";
	public final static String OBJ_PACKAGE = "doc:objectPackage";
	public final static String OFFSET = "doc:offset";
	public final static String QUESTION = "doc:question";
	public final static String SURVEY_NAME = "doc:surveyName";
	public final static String SCOPE_NAME = "doc:scopeName";
	public final static String SPEC = "doc:spec";
	public final static String STATEMENT = "doc:statement";
	public final static String WELMETIA_LEVEL = "doc:welmetiaLevel";
	public final static String DISPLAY_NAME = "doc:displayName";
	public final static String UP_TO = "doc:upTo";
	public final static String VALUES = "doc:values";
	
	public final static String SURVEY = "doc:survey";

	/**
	 * Element names for the survey and field documentation, each naming one filtered list of
	 * fields, such as locked, derived or unreferenced ones.
	 */
	public final static String SURVEY_DOC = "doc:surveyDoc";
	public final static String FIELD_DOC = "doc:fieldDoc";
	public final static String ALL_FIELDS = "doc:allFields";
	public final static String FIELDS = "doc:fields";
	public final static String LOCKED_FIELDS = "doc:lockedFields";
	public final static String DERIVED_FIELDS = "doc:derivedFields";
	public final static String NOT_IN_DSB_FIELDS = "doc:notInDSBFields";
	public final static String EMPTY_FIELDS = "doc:emptyFields";
	public final static String NOT_REFERENCED_FIELDS = "doc:notReferencedFields";
	public final static String REFERENCED_FIELD = "doc:referencedField";
	public final static String REFERENCING_FIELD = "doc:referencingField";
	public final static String REFERENCING_FIELDS = "doc:referencingFields";
	public final static String WITH_ANNOTATION_FIELDS = "doc:withAnnotationFields";
	public final static String NOT_IN_FLOW_FIELDS = "doc:notInFlowFields";

	/**
	 * One list element per annotation kind, plus one for the complete set.
	 */
	public final static String ANNOTATION_DOC = "doc:annotationDoc";
	public final static String ANNOTATIONS = "doc:annotations";
	public final static String ALL_ANNOTATIONS = "doc:allAnnotations";
	public final static String STAT_VAR_ANNOTATIONS = "doc:statisticVariableAnnotations";
	public final static String TOPIC_ANNOTATIONS = "doc:topicAnnotations";
	public final static String FIELD_ANNOTATIONS = "doc:fieldAnnotations";
	public final static String CHECK_ANNOTATIONS = "doc:checkAnnotations";
	public final static String FLOW_ANNOTATIONS = "doc:flowAnnotations";
	public final static String FUNCTION_ANNOTATIONS = "doc:functionAnnotations";
	public final static String MAPPING_ANNOTATIONS = "doc:mappingAnnotations";
	public final static String MATERIAL_ANNOTATIONS = "doc:materialAnnotations";
	public final static String TEST_ANNOTATIONS = "doc:testAnnotations";

	/**
	 * Element names for the filtered variable lists.
	 */
	public final static String ACCESSING_VARS = "doc:accessingVariables";
	public final static String ALL_VARIABLES = "doc:allVariables";
	public final static String NEVER_CHECKED_VARS = "doc:neverCheckedVariables";
	public final static String NO_CHECK_VARS = "doc:noCheckVariables";
	public final static String WITH_CHECK_VARS = "doc:withCheckVariables";
	public final static String NOT_REFERENCED_VARS = "doc:notReferencedVariables";
	public final static String NOT_IN_DSB_VARS = "doc:notInDSBVariables";
	/**
	 * These two local names start with an upper-case letter, unlike their neighbours; because XML
	 * matching is case sensitive, any selector for them must use the capital V as well.
	 */
	public final static String NO_DISPLAY_TEXT_VARS = "doc:VariablesWithoutDisplayText";
	public final static String NO_ERR_TEXT_VARS = "doc:VariablesWithoutErrorTexts";
	public final static String LOCKED_VARS = "doc:lockedVariables";
	
	/**
	 * Element names for the statistic variable documentation.
	 */
	public final static String REF_STAT_VAR = "doc:referencedStatisticVariable";
	public final static String STAT_VAR_TYPE = "doc:statisticVariableType";
	public final static String STAT_VAR_DOC = "doc:statisticVariableDoc";
	public final static String STAT_VARS = "doc:statisticVariables";

	public final static String VARIABLES = "doc:variables";
	public final static String WITH_ANNOTATION_VARS = "doc:withAnnotationVariables";
	public final static String NON_COMPILABLE_VARS = "doc:nonCompilableVariables";
	
	/**
	 * Element names for the check documentation, specification and order sections.
	 */
	public final static String CHECK_DOC = "doc:checkDoc";
	public final static String CHECK_SPEC_DOC = "doc:checkSpecificationDoc";
	public final static String CHECK_ORDER_DOC = "doc:checkOrderDoc";
	public final static String CHECKS = "doc:checks";

	/**
	 * One list element per check category; the local name of NO_QUESTION_CHECKS also starts with a
	 * capital letter.
	 */
	public final static String ALL_CHECKS = "doc:allChecks";
	public final static String AUTOMATIC_VERIFICATION_CHECKS = "doc:automaticVerificationChecks";
	public final static String ERROR_CHECKS = "doc:errorChecks";
	public final static String LOCKED_CHECKS = "doc:lockedChecks";
	public final static String MANUAL_VERIFICATION_CHECKS = "doc:manualVerificationChecks";
	public final static String NO_CHECK_CHECKS = "doc:noCheckChecks";
	public final static String NO_CORR_OR_ERR_TEXT_CHECKS = "doc:noCorrectionOrErrorTextChecks";
	public final static String NO_QUESTION_CHECKS = "doc:NoQuestionChecks";
	public final static String NOT_REFERENCED_CHECKS = "doc:notReferencedChecks";
	public final static String WARNING_CHECKS = "doc:warningChecks";
	public final static String WITH_ANNOTATION_CHECKS = "doc:withAnnotationChecks";
	public final static String NON_COMPILABLE_CHECKS = "doc:nonCompilableChecks";
	
	/**
	 * Element names for topic lists, including topics that have no checks.
	 */
	public final static String TOPICS = "doc:topics";
	public final static String TOPIC = "doc:topic";
	public final static String TOPICS_WITHOUT_CHECKS = "doc:topicsWithoutChecks";

	public final static String REFERENCING_TOPICS = "doc:referencingTopics";
	
	public final static String FUNCTIONS = "doc:functions";
	public final static String TESTS = "doc:tests";

	public final static String ALL_FUNCTIONS = "doc:allFunctions";
	public final static String ALL_TESTS = "doc:allTests";
	
	/**
	 * Attribute names carry no doc prefix: under the XML namespace rules an unprefixed attribute
	 * belongs to no namespace, so these stay plain local names, unlike the element constants.
	 */
	public final static String CHECK_ATTR = "check";
	public final static String CLASSIFICATION_ATTR = "classification";
	public final static String CLASSI_ELEMENT_ATTR = "classificationElement";
	public final static String DSB_ATTR = "dataSetType";
	public final static String DATA_RECORD_ATTR = "dataRecord";
	public final static String FIELD_ATTR = "field";
	public final static String FLOW_ATTR = "flow";
	public final static String FUNCTION_ATTR = "function";
	public final static String INIT_VALUE_ATTR = "initValue";
	public final static String MAPPING_ATTR = "mapping";
	public final static String MATERIAL_ATTR = "material";
	/**
	 * The singular attribute counterpart of the single-fields element, also hyphenated.
	 */
	public final static String SINGLE_FIELD_ATTR = "single-field";
	public final static String STAT_VAR_ATTR = "statisticVariable";
	public final static String TEST_ATTR = "test";
	public final static String TOPIC_ATTR = "topic";
	public final static String VARIABLE_ATTR = "variable";
	
	/**
	 * Further container elements for elements, initial values, mappings and materials.
	 */
	public final static String ELEMENTS = "doc:elements";
	public final static String INIT_VALUES = "doc:initValues";
	public final static String MAPPINGS = "doc:mappings";
	public final static String MATERIALS = "doc:materials";

	//fehlertexte
	public final static String[] FEHLERTEXTE = {"Fehler - manuelle Korrektur (\"Mussfehler\")",
												"Pr\u00fcfhinweis - manuelle Korrektur (\"Kannfehler\")",
												"Fehler - maschinelle Korrektur"};

	
	//feld_typen
	public final static String[] FELD_TYP = {"Kommazahl",
											 "Zeichenkette",
											 "Datum",
											 "Zeit",
											 "Ganzzahl",
											 "Kategorie"};
	
	// statische texte
	public final static String ERHEBUNG = "Erhebung:";
	
	/**
	 * German keyword text for the condition part of a rule; THEN holds the keyword for the
	 * consequence part.
	 */
	public final static String IF = "WENN";
	
	public final static String THEN = "DANN";
	
	/**
	 * Starts with a line feed so that both keywords land on lines of their own after whatever text
	 * precedes them. For example, appending it to x > 0 gives three lines: x > 0, FEHLER and ENDE.
	 */
	public final static String PRUEFUNG_POSTFIX_KODE = "\nFEHLER\nENDE";
	
	/**
	 * Index 0 holds the locked label and index 1 the released label, so a two-valued status can be
	 * turned into text by using it as the index; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static String[] FREIGABESTATUS = {"Gesperrt",
												   "Freigegeben"
												  };
	
	/**
	 * Returns day, month and four-digit year separated by dots, then a literal hyphen between
	 * single spaces, then the hour from 00 to 23 and the minutes. The quotes in the pattern keep
	 * the hyphen from being read as a pattern letter. A new formatter is built on each call
	 * because SimpleDateFormat holds mutable state and is not meant to be shared between threads.
	 */
	public static String getCurrentDate() {
		Date currentTime = new Date();
		SimpleDateFormat day_time_formatter = new SimpleDateFormat("dd.MM.yyyy '-' HH:mm", Locale.GERMANY);
		// No time zone is set on the formatter, so the JVM default zone decides the hour shown;
		// Locale.GERMANY only affects locale-dependent symbols, and none appear in this
		// all-numeric pattern.
		String dayTimeString = day_time_formatter.format(currentTime);
		return dayTimeString;
	}
	
}
