/*
 * Collects the naming conventions and runtime-library literal names the C++ generators print, plus
 * five static mappers that turn integer codes from the model into runtime enum literals. Each
 * mapper is a switch with one literal per known code and a fallback literal for every other value,
 * zero and negatives included, so none of them throws or returns null. Prefixes here are joined
 * with escaped names by the generators, so changing one renames the generated members built from
 * it.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

/**
 * Sammelt Konventionen, die sich auf die generierte C++-Umgebung beziehen.
 */
public class CppSettings {

	/* 
	 * Meta-Metamodel characteristics
	 */

	public static final String ABLAUF_RT_INFO_CLASS = "PlausiDescriptor.FlowInfo";
	public static final String FEHLER_METHOD_PREFIX = "prb_";
	public static final String TYPE_DESCRIPTOR = "TypeDescriptor";
	public static final String FIELD_DESCRIPTOR = "FieldDescriptor";
	public static final String TOPIC_BASE_CLASS = "Topic";  
	/**
	 * Includes the call parentheses, so it is printed as a complete call expression.
	 */
	public static final String GET_RT_META_PLAUSI = "plausiDescriptor()";
	public static final String MATERIAL_VAR_PREFIX = "__material_";
	public static final String MATERIAL_TB_BASE_CLASS = "MaterialDescriptor";

	/* 
	 * Method names
	 * - Defaults
	 */

	public static final String METHOD_INIT = "init";
	public static final String METHOD_GET_INSTANCE = "createNewInstance";
	public static final String METHOD_GET_MAPPINGS = "getMappings";
	public static final String METHOD_GET_PARENT = "getParent";
	public static final String METHOD_GET_TYPE_DESCRIPTOR = "getTypeDescriptor";
	public static final String METHOD_GET_MATERIAL_NAME = "getMaterialName";
	public static final String METHOD_GET_MATERIAL_DSB_NAME = "getMaterialDSBName";

	/* 
	 * Class names
	 * - defaults
	 * - derived
	 */

	public static final String PLAUSI_BASE_CLASS = "Plausi";
	public static final String PLAUSI_CLASS_PREFIX = "Plausi_";
	public static final String PLAUSI_FEHLER_CLASS = "PlausiProblem";
	/**
	 * Joined with an escaped function name to form the generated method, e.g. prg_check; both the
	 * reference forwarding code and the method-name translation use it, so caller and callee names
	 * agree.
	 */
	public static final String PROGRAM_METHOD_PREFIX = "prg_";
	public static final String ROOT_TB_ATTRIBUTE = "root";
	/**
	 * Already contains the pointer star, so it can be printed directly as a parameter type.
	 */
	public static final String RUNTIME_CONTEXT_CLASS = "RuntimeContext*";
	

	/*
	 * Definitions used in the generated code
	 * - runtime library names
	 */
	
	public static final String RUNTIME_PACKAGE = "de.welmetia.pleditor.generator.runtime.";
	public static final String VALUE_ITERATOR_CLASS = "ValueIterator";
	public static final String ARRAY_VALUE_ITERATOR_CLASS = "ArrayValueIterator";
	/**
	 * Alias of TOPIC_BASE_CLASS; both resolve to "Topic".
	 */
	public static final String TB_BASE_CLASS = TOPIC_BASE_CLASS;
	public static final String TB_CLASS_PREFIX = "TB_";
	public static final String TB_INSTANCE_POSTFIX = "_tbinstance";
	
	/*
	 * Element prefixes
	 */
	
	public static final String PROGRAM_PARAM_PREFIX = "param_";
	public static final String ERROR_SHORT_METHOD_PREFIX = "prbShort_";
	public static final String ERROR_LONG_METHOD_PREFIX = "prbLong_";
	public static final String CORRECTION_ADVICE_METHOD_PREFIX = "corrInf_";
	
	/*
	 * Literals for the runtime library
	 */

	// FieldType
	public static final String RT_FIELD_TYPE_STRING = "fieldTypeString";
	/**
	 * These field-type literals are the results of getRuntimeFieldType, with fieldTypeStructure as
	 * its fallback.
	 */
	public static final String RT_FIELD_TYPE_BOOL = "fieldTypeBool";
	public static final String RT_FIELD_TYPE_INTEGER = "fieldTypeInteger";
	public static final String RT_FIELD_TYPE_REAL = "fieldTypeReal";
	public static final String RT_FIELD_TYPE_DATE = "fieldTypeDate";
	public static final String RT_FIELD_TYPE_CATEGORY = "fieldTypeCategory";
	public static final String RT_FIELD_TYPE_STRUCTURE = "fieldTypeStructure";
	// IntervalType
	public static final String RT_INTERVAL_TYPE_PLUS_PLUS = "intervalTypePlusPlus";
	public static final String RT_INTERVAL_TYPE_PLUS_MINUS = "intervalTypePlusMinus";
	public static final String RT_INTERVAL_TYPE_MINUS_PLUS = "intervalTypeMinusPlus";
	public static final String RT_INTERVAL_TYPE_MINUS_MINUS = "intervalTypeMinusMinus";
	// ProblemType
	public static final String RT_PROBLEM_TYPE_OK = "problemTypeOk";
	public static final String RT_PROBLEM_TYPE_ERROR = "problemTypeError";
	/**
	 * The constant name says WARN, but the printed literal is problemTypeWarning.
	 */
	public static final String RT_PROBLEM_TYPE_WARN = "problemTypeWarning";
	public static final String RT_PROBLEM_TYPE_REPLACE = "problemTypeReplacement";
	// ProblemInfoType
	public static final String RT_PROBLEM_INFO_TYPE_DEFAULT = "problemInfoTypeDefault";
	/**
	 * Returned by getRuntimeProblemInfoType for error numbers 1 to 6 in this order.
	 */
	public static final String RT_PROBLEM_INFO_TYPE_NO_VALUE = "problemInfoTypeNoValue";
	public static final String RT_PROBLEM_INFO_TYPE_FIELD_TYPE = "problemInfoTypeFieldType";
	public static final String RT_PROBLEM_INFO_TYPE_FIELD_LENGTH = "problemInfoTypeFieldLength";
	/**
	 * The literal omits the Field part of the constant name: problemInfoTypeValueSpace.
	 */
	public static final String RT_PROBLEM_INFO_TYPE_FIELD_VALUE_SPACE = "problemInfoTypeValueSpace";
	public static final String RT_PROBLEM_INFO_TYPE_MULTIPLE_FIELD_DOUBLET = "problemInfoTypeMultipleFieldDoublet";
	public static final String RT_PROBLEM_INFO_TYPE_MULTIPLE_FIELD_MISSING_VALUE = "problemInfoTypeMultipleFieldMissingValue";
	// OperatorType
	public static final String RT_OPERATOR_TYPE_EQUAL = "operatorTypeEqual";
	/**
	 * Each operator literal is returned by getRuntimeOperatorType; the equal literal above is also
	 * its fallback.
	 */
	public static final String RT_OPERATOR_TYPE_LESS = "operatorTypeLess";
	public static final String RT_OPERATOR_TYPE_LESS_OR_EQUAL = "operatorTypeLessOrEqual";
	public static final String RT_OPERATOR_TYPE_GREATER = "operatorTypeGreater";
	public static final String RT_OPERATOR_TYPE_GREATER_OR_EQUAL = "operatorTypeGreaterOrEqual";
	public static final String RT_OPERATOR_TYPE_NOT_EQUAL = "operatorTypeNotEqual";

	/**
	 * Prueft die uebergebene IL-Typencodierung
	 * und liefert die Runtimelibrary-Variante.
	 * Die Standardbelegung ist <b>STRUCTURE</b>, wenn kein anwendbarer Typ gefunden werden kann.
	 * 
	 * @param ilType
	 * @return <code>String</code> Name des Typen in der Runtimelibrary
	 */
	public static String getRuntimeFieldType(int ilType) {
		String rtType;
		// Codes 1 to 7 have a literal each, with 3 and 4 both yielding the date type; e.g. 5 gives
		// fieldTypeInteger, while 0, 8 or -1 give fieldTypeStructure.
		switch (ilType) {
			case 1:  rtType = CppSettings.RT_FIELD_TYPE_REAL; break;
			case 2:  rtType = CppSettings.RT_FIELD_TYPE_STRING; break;
			case 3:
			case 4:  rtType = CppSettings.RT_FIELD_TYPE_DATE; break;
			case 5:  rtType = CppSettings.RT_FIELD_TYPE_INTEGER; break;
			case 6:  rtType = CppSettings.RT_FIELD_TYPE_CATEGORY; break;
			case 7:  rtType = CppSettings.RT_FIELD_TYPE_BOOL; break;
			default: rtType = CppSettings.RT_FIELD_TYPE_STRUCTURE; break;
		}
		return rtType;
	}

	/**
	 * Liefert die Runtimelibrary-Variante der uebergebenen
	 * Intervall-Codierung.
	 * Die Standardbelegung ist <b>intervalTypePlusPlus</b>, wenn kein anwendbares Intervall
	 * bestimmt werden kann.
	 * @param ilType
	 * @return	<code>String</code>
	 */
	public static String getRuntimeIntervalType(int ilType) {
		String rtType;
		// Only codes 1 to 3 are mapped, in descending order: 1 gives intervalTypeMinusMinus, 2
		// intervalTypeMinusPlus, 3 intervalTypePlusMinus; 0 and every other code fall back to
		// intervalTypePlusPlus.
		switch (ilType) {
			case 3:  rtType = CppSettings.RT_INTERVAL_TYPE_PLUS_MINUS; break;
			case 2:  rtType = CppSettings.RT_INTERVAL_TYPE_MINUS_PLUS; break;
			case 1:  rtType = CppSettings.RT_INTERVAL_TYPE_MINUS_MINUS; break;
			default: rtType = CppSettings.RT_INTERVAL_TYPE_PLUS_PLUS; break;	
		}
		return rtType;
	}
	
	/**
	 * Liefert die Runtimelibrary-Variante der
	 * uebergebenen Fehlertypcodierung.
	 * Die Standardbelegung ist <b>problemTypeOk</b>, wenn kein anwendbarer Fehler
	 * bestimmt werden kann.
	 * @param ilType
	 * @return	<code>String</code>
	 */
	public static String getRuntimeProblemType(short ilType) {
		String rtType;
		// The short code is widened for the switch; 1 gives problemTypeError, 2
		// problemTypeWarning, 3 problemTypeReplacement, and any other value, 0 included, gives
		// problemTypeOk.
		switch (ilType) {
			case 1:  rtType = CppSettings.RT_PROBLEM_TYPE_ERROR; break;
			case 2:  rtType = CppSettings.RT_PROBLEM_TYPE_WARN; break;
			case 3:  rtType = CppSettings.RT_PROBLEM_TYPE_REPLACE; break;
			default: rtType = CppSettings.RT_PROBLEM_TYPE_OK; break;
		}
		return rtType;
	}
	
	/**
	 * Liefert die Runtimelibrary-Variante der
	 * uebergebenen <i>Fehlernummer</i>
	 * zu den standardmaessig vergebenen Plausi-Fehlercodierungen.
	 * Die Standardbelegung ist <b>problemInfoTypeDefault</b>, wenn kein anwendbarer Fehler
	 * bestimmt werden kann.
	 * @param errorNumber <i>FEHLER_NUMMER</i>
	 * @return	<code>String</code>
	 */
	public static String getRuntimeProblemInfoType(int errorNumber) {
		String rtType;
		// Error numbers 1 to 6 map one-to-one onto the specific info literals in declaration
		// order, e.g. 4 gives problemInfoTypeValueSpace; anything else, such as 0 or 7, gives
		// problemInfoTypeDefault.
		switch (errorNumber) {
			case 1:  rtType = CppSettings.RT_PROBLEM_INFO_TYPE_NO_VALUE; break;
			case 2:  rtType = CppSettings.RT_PROBLEM_INFO_TYPE_FIELD_TYPE; break;
			case 3:  rtType = CppSettings.RT_PROBLEM_INFO_TYPE_FIELD_LENGTH; break;
			case 4:  rtType = CppSettings.RT_PROBLEM_INFO_TYPE_FIELD_VALUE_SPACE; break;
			case 5:  rtType = CppSettings.RT_PROBLEM_INFO_TYPE_MULTIPLE_FIELD_DOUBLET; break;
			case 6:  rtType = CppSettings.RT_PROBLEM_INFO_TYPE_MULTIPLE_FIELD_MISSING_VALUE; break;
			default: rtType = CppSettings.RT_PROBLEM_INFO_TYPE_DEFAULT; break;
		}
		return rtType;
	}

	/**
	 * Liefert die Runtimelibrary-Variante der
	 * uebergebenen Operatorcodierung.
	 * Die Standardbelegung ist <b>operatorTypeEqual</b>.
	 * @param operatorType <i>OPERATOR</i>
	 * @return	<code>String</code>
	 */
	public static String getRuntimeOperatorType(int operatorType) {
		String rtType;
		// Codes 2 to 6 have their own cases and code 1 has none, so 1, 0 and every unlisted code
		// yield operatorTypeEqual. The mapping does not follow declaration order: 4 gives
		// operatorTypeNotEqual and 5 operatorTypeLessOrEqual.
		switch (operatorType) {
			case 2:  rtType = CppSettings.RT_OPERATOR_TYPE_LESS; break;
			case 3:  rtType = CppSettings.RT_OPERATOR_TYPE_GREATER; break;
			case 4:  rtType = CppSettings.RT_OPERATOR_TYPE_NOT_EQUAL; break;
			case 5:  rtType = CppSettings.RT_OPERATOR_TYPE_LESS_OR_EQUAL; break;
			case 6:  rtType = CppSettings.RT_OPERATOR_TYPE_GREATER_OR_EQUAL; break;
			default: rtType = CppSettings.RT_OPERATOR_TYPE_EQUAL; break;
		}
		return rtType;
	}
}
