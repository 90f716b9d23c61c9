/*
 * Holds the naming constants and type-mapping tables that the Java code generators splice into the
 * source text they emit, so generators whose output refers to one another use the same class
 * prefixes, method names and member prefixes. Two static lookups translate a metamodel type code
 * into a runtime type: one into the source text of a PlausiFehler constant, one into a numeric
 * code that is written directly into generated constructor calls. A second group pairs
 * element-kind constants with per-kind limits by array position.
 */
package de.welmetia.pleditor.generator.codegen.java;

public class Settings {

	// Diese Konstanten werden von mehreren Codegeneratoren
	// verwendet
	public static final String SATZ_INTERFACE_CLASS = "SatzInterface";
	public static final String TB_CLASS_PREFIX = "TB_";
	public static final String PLAUSI_CLASS_PREFIX = "Plausi_";
	public static final String ABLAUF_RT_INFO_CLASS = "PlausiDescriptor.FlowInfo";
	public static final String GET_RT_META_PLAUSI = "plausiDescriptor()";
	public static final String TB_BASE_CLASS = "TopicField";
	public static final String FIELD_DESCRIPTOR_IFC = "FeldDeskriptorInterface";
	public static final String FIELD_DESCRIPTOR = "FeldDeskriptor";
	public static final String PLAUSI_KONTEXT_CLASS = "PlausiKontext";
	public static final String PLAUSI_FEHLER_CLASS = "PlausiFehler";
	public static final String PLAUSI_BASE_CLASS = "BasePlausi";
	public static final String PLAUSI_PACKAGE = "de.welmetia.plausi.generated";
	public static final String RUNTIME_CONTEXT_CLASS = "PlausiRuntimeContext";
	public static final String VALUE_FACTORY_CLASS = "ValueFactory";
	/**
	 * Built at class load from VALUE_FACTORY_CLASS, so the call text reads
	 * "ValueFactory.instance()" and follows any change of the class name.
	 */
	public static final String VALUE_FACTORY_INSTANCE = VALUE_FACTORY_CLASS
			+ ".instance()";
	/**
	 * Ends with an open parenthesis, so code that prints it must append the arguments and the
	 * closing parenthesis itself.
	 */
	public static final String INVOKE_VALUE_FOR = VALUE_FACTORY_INSTANCE
			+ ".valueFor(";
	public static final String MATERIAL_VAR_PREFIX = "__material_";
	public static final String MATERIAL_REF_PREFIX = "__material_ref_";
	public static final String ROOT_TB_ATTRIBUTE = "themenbereich";
	public static final String MATERIAL_TB_BASE_CLASS = "MaterialThemenbereich";
	public static final String METHOD_GET_MAPPINGS = "getMappings";
	public static final String METHOD_GET_VORGAENGER = "getVorgaenger";
	public static final String METHOD_GET_FELD_DESKRIPTOR = "getFeldDeskriptor";
	public static final String METHOD_SET_INIT_VALUES = "setInitValues";
	public static final String VAR_INIT_METHOD_PREFIX = "init__var__";
	public static final String METHOD_GET_INSTANCE = "getInstance";
	public static final String METHOD_GET_MATERIAL_NAME = "getMaterialName";
	public static final String METHOD_GET_MATERIAL_DSB_NAME = "getMaterialDSBName";
	public static final String PROGRAM_PARAM_PREFIX = "param_";
	public static final String PROGRAM_METHOD_PREFIX = "prg_";
	public static final String TB_INSTANCE_POSTFIX = "_tbinstance";
	public static final String MATERIAL_TB_PREFIX = "Material";
	public static final String FEHLER_METHOD_PREFIX = "fehler_";
	public static final String ERROR_SHORT_METHOD_PREFIX = "errShort_";
	public static final String ERROR_LONG_METHOD_PREFIX = "errLong_";
	public static final String CORRECTION_ADVICE_METHOD_PREFIX = "corrAdv_";
	/**
	 * Ends with a dot so a class name can be appended directly; PLAUSI_BASE_PACKAGE below
	 * therefore becomes "de.welmetia.pleditor.generator.runtime.plausi.".
	 */
	public final static String RUNTIME_PACKAGE = "de.welmetia.pleditor.generator.runtime.";
	public final static String PLAUSI_BASE_PACKAGE = RUNTIME_PACKAGE + "plausi.";
	public final static String RUNTIME_ITERATOR_CLASS = "PlausiRuntimeIterator";
	public final static String DEFAULT_DATE_FORMAT = "TT.MM.JJJJ";
	
	
	/**
	 * Entries are told apart only by position, so reordering or inserting an entry changes the
	 * name that every later index yields.
	 */
	public static final String[] NATIVE_TYPES = new String[] {
		"error_unkown_type",
		"Double",
		"String",
		"String",
		"String",
		"String",
		"String",
		"Boolean"
	};
	
	/**
	 * Liefert den Namen der Laufzeit-Typkonstante fuer einen Typ des Metamodells.
	 * @param ilType
	 * @return the constants for runtime types as they are defined in the meta model,
	 *         or null for an unknown type
	 */
	public static String rtTypForILTypeConstant(int ilType) {
	        // Codes 3 and 4 both yield the date constant. Every other code, including 7, which
	        // rtTypeForILType does map, leaves the result null, so callers must handle null.
	        String result = null;
	        switch (ilType) {
	            case 1:
	                result = "PlausiFehler.TYP_KOMMAZAHL";
	                break;
	            case 2:
	                result = "PlausiFehler.TYP_ZEICHENKETTE";
	                break;
	            case 3:
	            case 4:
	                result = "PlausiFehler.TYP_DATUM";
	                break;
	            case 5:
	                result = "PlausiFehler.TYP_GANZZAHL";
	                break;
	            case 6:
	                result = "PlausiFehler.TYP_KATEGORIE";
	                break;
	        }
	        return result;
	    }
	    
	    /**
	     * Translates a metamodel type code into the numeric runtime type that visitTBFeld prints
	     * as a constructor argument; for example, code 6 yields 8 and code 7 yields 4. Any code
	     * outside 1 to 7 keeps the default -1, which visitTBFeld reports as an invalid feature
	     * type.
	     */
	    public static int rtTypeForILType(int ilType) {
	        int result = -1; //default ilegal value
	        switch (ilType) {
	            case 1:
	                result = 2;
	                break;
	            case 2:
	                result = 3;
	                break;
	            case 3:
	                result = 5;
	                break;
	            case 4:
	                result = 6;
	                break;
	            case 5:
	                result = 0;
	                break;
	            case 6:
	                result = 8;
	                break;
	            case 7:
	                result = 4;
	                break;
	        }
	        return result;
	    }
	       
	    
	    /**
	     * These values are positions in DEFAULT_MAX_ELEMENTS_IN_SEGMENT, so each must equal the
	     * index of its limit there; for example, ELEMENT_TYPE_RANGE is 7 and reads the eighth
	     * entry, 500.
	     */
	    public final static int ELEMENT_TYPE_LITERAL = 0;
		public final static int ELEMENT_TYPE_CLASSIFICATION = 1;
		public final static int ELEMENT_TYPE_MAPPING = 2;
		public final static int ELEMENT_TYPE_ERROR_CREATION = 3;
		public final static int ELEMENT_TYPE_ERROR_ID = 4;
		public final static int ELEMENT_TYPE_FIELD = 5;
		public final static int ELEMENT_TYPE_STATEMENT = 6;
		public final static int ELEMENT_TYPE_RANGE = 7;
		
		/**
		 * Holds eight limits, one per element kind, in the order of the constants above. Adding a
		 * kind therefore needs both a new constant and an entry at the matching position.
		 */
		public final static int DEFAULT_MAX_ELEMENTS_IN_SEGMENT[] = {
			1000,// Literal
			500, // Klassifikation
			1000,// Mapped Field
			500, // Error Creation
			1000, // Error Id
			1000, // FeldAccess
			1000, // Statement
			500, // Range expression
		};
	    
	public static final String PLAUSI_SEGMENT_CLASS_SUFFIX = "_Segment";

}
