package de.welmetia.pleditor.generator.meta;

import java.util.Stack;

/**
 * Ein Operand eines Ausdrucks. Umhuellt ein {@link MetaCanBeFactor} und haelt die
 * Positionen der Klammern um ihn (Index 0 = innerste Klammer).
 */
public class MetaFactor extends MetaElement {

	private MetaCanBeFactor adaptedObject;

	private Stack bracesStack = new Stack();

	public MetaFactor(MetaCanBeFactor anAdaptedObject) {
		adaptedObject = anAdaptedObject;
	}

	public MetaCanBeFactor adaptedObject() {
		return adaptedObject;
	}

	/**
	 * Die Positionen der Klammern ({@link MetaKeywordLocation}), nie null.
	 */
	public Stack getBracesStack() {
		return bracesStack;
	}

	public boolean hasBraces() {
		return !bracesStack.isEmpty();
	}

	/**
	 * Delegiert an das umhuellte Element (es gibt keinen eigenen Besuch).
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		adaptedObject.accept(aVisitor);
	}

	@Override
	public int startLine() {
		return super.startLine() != -1 ? super.startLine() : ((MetaElement) adaptedObject).startLine();
	}

	@Override
	public int startColumn() {
		return super.startLine() != -1 ? super.startColumn() : ((MetaElement) adaptedObject).startColumn();
	}

	@Override
	public int endLine() {
		return super.startLine() != -1 ? super.endLine() : ((MetaElement) adaptedObject).endLine();
	}

	@Override
	public int endColumn() {
		return super.startLine() != -1 ? super.endColumn() : ((MetaElement) adaptedObject).endColumn();
	}

	@Override
	public String toString() {
		return String.valueOf(adaptedObject);
	}
}
