/*
 * Implements SymbolDescriptor as a plain record whose properties a caller fills in one by one
 * through setters. Two kinds of state sit side by side. Boolean fields mark what the symbol is,
 * such as parameter, array or function. An int bit mask in type holds the value type, and isRange,
 * isString and isDate are read from that mask rather than from fields of their own. checkType,
 * isAssignableFrom and transferType compare or copy only the mask, plus the isEmpty flag in
 * transferType. Dimensions and function parameters are arrays that never become null, so their
 * count methods return 0 until something is set.
 */
package de.welmetia.pleditor.generator.codegen.support;

/**
 * Allgemeiner Symbol-Deskriptor, dessen Eigenschaften einzeln gesetzt werden.
 * Alle Kennzeichen sind zunächst false, der Typ ist unbekannt (0), es gibt
 * keine Dimensionen und keine Funktionsparameter.
 */
public class GenericSymbolDescriptor implements SymbolDescriptor {

	/** Typ-Bits, siehe {@link SymbolDescriptor} */
	private static final int TYPE_NUMERIC = 2;
	/**
	 * Each constant is a distinct power of two, so several types can be combined in one mask with
	 * a bitwise OR.
	 */
	private static final int TYPE_STRING = 4;
	private static final int TYPE_BOOLEAN = 8;
	private static final int TYPE_DATE = 16;
	private static final int TYPE_CATEGORY = 32;
	private static final int TYPE_RANGE = 64;
	private static final int TYPE_GENERIC = 512;

	/**
	 * The kind flags are independent of each other and of the type mask. Setting one never clears
	 * another, so a descriptor can be both a parameter and an array.
	 */
	private boolean isTbField = false;
	private boolean fieldReferencesTb = false;
	private boolean isArray = false;
	private boolean isMehrfachantwort = false;
	private boolean isClassification = false;
	private boolean isClassificationGroup = false;
	private boolean isInitwert = false;
	private boolean isPruefung = false;
	private boolean isAblauf = false;
	private boolean isFunction = false;
	private boolean isEigenschaft = false;
	private boolean isParameter = false;
	private boolean isHilfsvariable = false;
	private boolean isLokaleVariable = false;
	private boolean isMaterial = false;
	private boolean isReference = false;
	private boolean isPolymorphic = false;

	/**
	 * isEmpty has no getter in this class; it is only passed on to another descriptor by
	 * transferType.
	 */
	private boolean isEmpty = false;

	private int type = 0;

	/**
	 * These start as empty arrays and their setters turn null into an empty array, so dimensions()
	 * and numberOfFunctionParameters() can return length without a null check.
	 */
	private int[] dimensions = new int[0];

	private SymbolDescriptor[] functionParameters = new SymbolDescriptor[0];

	private String displayName;

	private String description;

	private String specification;

	private String context;

	private String merkmal;

	public boolean isTbField() {
		return isTbField;
	}

	public void setIsTbField(boolean value) {
		isTbField = value;
	}

	public boolean fieldReferencesTb() {
		return fieldReferencesTb;
	}

	public void setFieldReferencesTb(boolean value) {
		fieldReferencesTb = value;
	}

	public boolean isArray() {
		return isArray;
	}

	public void setIsArray(boolean value) {
		isArray = value;
	}

	public boolean isMehrfachantwort() {
		return isMehrfachantwort;
	}

	public void setIsMehrfachantwort(boolean value) {
		isMehrfachantwort = value;
	}

	public boolean isClassification() {
		return isClassification;
	}

	public void setIsClassification(boolean value) {
		isClassification = value;
	}

	public boolean isClassificationGroup() {
		return isClassificationGroup;
	}

	public void setIsClassificationGroup(boolean value) {
		isClassificationGroup = value;
	}

	public boolean isInitwert() {
		return isInitwert;
	}

	public void setIsInitwert(boolean value) {
		isInitwert = value;
	}

	public boolean isPruefung() {
		return isPruefung;
	}

	public void setIsPruefung(boolean value) {
		isPruefung = value;
	}

	public boolean isAblauf() {
		return isAblauf;
	}

	public void setIsAblauf(boolean value) {
		isAblauf = value;
	}

	public boolean isFunction() {
		return isFunction;
	}

	public void setIsFunction(boolean value) {
		isFunction = value;
	}

	public boolean isEigenschaft() {
		return isEigenschaft;
	}

	public void setIsEigenschaft(boolean value) {
		isEigenschaft = value;
	}

	public boolean isParameter() {
		return isParameter;
	}

	public void setIsParameter(boolean value) {
		isParameter = value;
	}

	public boolean isHilfsvariable() {
		return isHilfsvariable;
	}

	public void setIsHilfsvariable(boolean value) {
		isHilfsvariable = value;
	}

	public boolean isLokaleVariable() {
		return isLokaleVariable;
	}

	public void setIsLokaleVariable(boolean value) {
		isLokaleVariable = value;
	}

	public boolean isMaterial() {
		return isMaterial;
	}

	public void setIsMaterial(boolean value) {
		isMaterial = value;
	}

	public boolean isReference() {
		return isReference;
	}

	public void setIsReference(boolean value) {
		isReference = value;
	}

	public boolean isPolymorphic() {
		return isPolymorphic;
	}

	public void setIsPolymorphic(boolean value) {
		isPolymorphic = value;
	}

	/**
	 * This reads the mask, so setType or transferType from another descriptor can switch it on or
	 * off without calling setIsRange.
	 */
	public boolean isRange() {
		return (type & TYPE_RANGE) != 0;
	}

	public void setIsRange(boolean value) {
		setTypeBit(TYPE_RANGE, value);
	}

	public boolean isString() {
		return (type & TYPE_STRING) != 0;
	}

	public void setIsString(boolean value) {
		setTypeBit(TYPE_STRING, value);
	}

	public boolean isDate() {
		return (type & TYPE_DATE) != 0;
	}

	public void setIsDate(boolean value) {
		setTypeBit(TYPE_DATE, value);
	}

	/**
	 * Numeric, boolean, category and generic have setters but no getters here; they are tested
	 * through checkType with the matching bit.
	 */
	public void setIsNumeric(boolean value) {
		setTypeBit(TYPE_NUMERIC, value);
	}

	public void setIsBoolean(boolean value) {
		setTypeBit(TYPE_BOOLEAN, value);
	}

	public void setIsCategory(boolean value) {
		setTypeBit(TYPE_CATEGORY, value);
	}

	public void setHasGenericType(boolean value) {
		setTypeBit(TYPE_GENERIC, value);
	}

	/**
	 * Ein einzelner Wert: keine Liste, kein Wertebereich und kein Strukturfeld.
	 */
	public boolean isScalar() {
		// For example, type 64 makes isRange() true, so isScalar() returns false even when isArray
		// is false and no TB is referenced.
		return !isArray && !isRange() && !fieldReferencesTb;
	}

	/** Wird von keinem Meta-Element gesetzt. */
	public boolean isDsbKontext() {
		return false;
	}

	/** Wird von keinem Meta-Element gesetzt. */
	public boolean isDsbSatzart() {
		return false;
	}

	/** Wird von keinem Meta-Element gesetzt. */
	public boolean isSdfKontext() {
		return false;
	}

	/** Wird von keinem Meta-Element gesetzt. */
	public boolean isSdfKontextdaten() {
		return false;
	}

	public int dimensions() {
		return dimensions.length;
	}

	/**
	 * i must lie between 0 and dimensions() - 1; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int dimension(int i) {
		return dimensions[i];
	}

	public void setDimensions(int[] dimensions) {
		// The caller's array is stored as is, not copied, so later changes to it show through
		// dimension(i).
		this.dimensions = dimensions != null ? dimensions : new int[0];
	}

	public int numberOfFunctionParameters() {
		return functionParameters.length;
	}

	public SymbolDescriptor functionParameterAt(int i) {
		return functionParameters[i];
	}

	public void setFunctionParameters(SymbolDescriptor[] parameters) {
		this.functionParameters = parameters != null ? parameters : new SymbolDescriptor[0];
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getMerkmal() {
		return merkmal;
	}

	public void setMerkmal(String merkmal) {
		this.merkmal = merkmal;
	}

	/**
	 * @return die Typmaske
	 */
	public int type() {
		return type;
	}

	/**
	 * This replaces the whole mask and so clears any bits set earlier through the setIsX methods.
	 */
	public void setType(int mask) {
		type = mask;
	}

	public void setIsEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	/**
	 * Ein generischer (oder leerer) Typ passt zu jeder Maske.
	 */
	public boolean checkType(int mask) {
		// Example: type 6 (numeric and string) with mask 4 gives 6 & 4 = 4, so the result is true.
		// Type 512 with mask 2 gives 512 & 2 = 0, but the generic bit is set, so the result is
		// true as well.
		return (type & mask) != 0 || (type & TYPE_GENERIC) != 0;
	}

	public boolean isAssignableFrom(SymbolDescriptor other) {
		// A polymorphic or generic target accepts anything. Otherwise the other descriptor is
		// tested against this mask. Example: this type 2, other type 6 gives 6 & 2 = 2, so true.
		// Other type 4 gives 4 & 2 = 0, so false, unless the other is generic.
		return isPolymorphic || (type & TYPE_GENERIC) != 0 || other.checkType(type);
	}

	public void transferType(SymbolDescriptor target) {
		// Only the mask and isEmpty are copied. Kind flags, dimensions, parameters and texts of
		// the target stay as they were.
		target.setType(type);
		target.setIsEmpty(isEmpty);
	}

	private void setTypeBit(int bit, boolean value) {
		if (value) {
			// Example: type 6 with bit 4 cleared gives 6 & ~4 = 2. Setting bit 4 again gives 2 | 4
			// = 6. Other bits are never touched.
			type |= bit;
		} else {
			type &= ~bit;
		}
	}
}
