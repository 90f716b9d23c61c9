package de.welmetia.pleditor.generator.meta;

/**
 * Eine Anweisung eines Spezifikationsprogramms (ein Element einer
 * {@link MetaStatementSequence}).
 */
public abstract class MetaStatement extends MetaElement {

	/**
	 * Die Art der Anweisung (Klassenname ohne "Meta").
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName().substring(4);
	}
}
