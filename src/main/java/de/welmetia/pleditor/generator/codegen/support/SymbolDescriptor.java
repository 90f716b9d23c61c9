package de.welmetia.pleditor.generator.codegen.support;

/**
 * Beschreibt ein Symbol eines Gültigkeitsbereichs: seine Art (TB-Feld,
 * Funktion, Prüfung, ...), seinen Typ, seine Dimensionen und die Texte für die
 * Anzeige.
 * <p>
 * Der Typ ist eine Bitmaske: 2 = numerisch, 4 = Zeichenkette, 8 =
 * Wahrheitswert, 16 = Datum, 32 = Kategorie, 64 = Wertebereich, 512 =
 * generisch (beliebiger Typ), 0 = unbekannt.
 */
public interface SymbolDescriptor {

	public boolean isTbField();

	public boolean fieldReferencesTb();

	public boolean isArray();

	public boolean isMehrfachantwort();

	public boolean isClassification();

	public boolean isClassificationGroup();

	public boolean isInitwert();

	public boolean isPruefung();

	public boolean isAblauf();

	public boolean isFunction();

	public boolean isEigenschaft();

	public boolean isParameter();

	public boolean isHilfsvariable();

	public boolean isLokaleVariable();

	public boolean isMaterial();

	public boolean isReference();

	public boolean isRange();

	public boolean isPolymorphic();

	public boolean isScalar();

	public boolean isString();

	public boolean isDate();

	public boolean isDsbKontext();

	public boolean isDsbSatzart();

	public boolean isSdfKontext();

	public boolean isSdfKontextdaten();

	/**
	 * @return Anzahl der Dimensionen (0 für skalare Symbole)
	 */
	public int dimensions();

	/**
	 * @return Größe der Dimension <code>i</code>, -1 für unbeschränkt ("N")
	 */
	public int dimension(int i);

	public int numberOfFunctionParameters();

	public SymbolDescriptor functionParameterAt(int i);

	public String getDisplayName();

	public String getDescription();

	public String getSpecification();

	public String getContext();

	/**
	 * @return Name des Merkmals (bzw. des referenzierten Themenbereichs)
	 */
	public String getMerkmal();

	/**
	 * @return true, wenn der Typ eines der Bits aus <code>mask</code> hat oder
	 *         generisch ist
	 */
	public boolean checkType(int mask);

	/**
	 * @return true, wenn ein Wert des Typs von <code>other</code> diesem Symbol
	 *         zugewiesen werden kann
	 */
	public boolean isAssignableFrom(SymbolDescriptor other);

	/**
	 * Überträgt den eigenen Typ auf <code>target</code>.
	 */
	public void transferType(SymbolDescriptor target);

	public void setType(int mask);

	public void setIsEmpty(boolean isEmpty);
}
