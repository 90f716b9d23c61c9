package de.welmetia.pleditor.generator.meta;

/**
 * Eine Zuweisung.
 */
public abstract class MetaAssignment extends MetaStatement {

	private MetaRightValue rightValue;

	protected MetaAssignment(MetaRightValue aRightValue) {
		rightValue = aRightValue;
	}

	/**
	 * Die rechte Seite der Zuweisung.
	 */
	public MetaRightValue rightValue() {
		return rightValue;
	}
}
