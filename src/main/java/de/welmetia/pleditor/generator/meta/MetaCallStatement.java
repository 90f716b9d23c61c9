package de.welmetia.pleditor.generator.meta;

/**
 * Aufruf einer Funktion, Pruefung oder eines Ablaufs; als Anweisung oder innerhalb
 * eines Ausdrucks.
 */
public abstract class MetaCallStatement extends MetaStatement implements MetaCanBeFactor {

	private MetaFunctionIdentifier function;

	private boolean standalone = true;

	protected MetaCallStatement(MetaFunctionIdentifier aFunction) {
		function = aFunction;
	}

	public MetaFunctionIdentifier function() {
		return function;
	}

	/**
	 * true, wenn der Aufruf als Anweisung steht, false innerhalb eines Ausdrucks.
	 */
	public boolean isStandalone() {
		return standalone;
	}

	public void setStandalone(boolean isStandalone) {
		standalone = isStandalone;
	}
}
