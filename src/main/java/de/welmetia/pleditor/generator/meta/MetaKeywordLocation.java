package de.welmetia.pleditor.generator.meta;

/**
 * Position eines Schluesselworts (oder einer Klammer) im Quelltext eines
 * Spezifikationsprogramms. Zeilen und Spalten beginnen bei 1, das Ende ist inklusive.
 */
public class MetaKeywordLocation {

	private final int startLine;
	private final int startColumn;
	private final int endLine;
	private final int endColumn;
	private final boolean generated;

	/**
	 * @param generated
	 *            true, wenn das Schluesselwort nicht im Quelltext steht, sondern
	 *            ergaenzt wurde
	 */
	public MetaKeywordLocation(int aStartLine, int aStartColumn, int anEndLine, int anEndColumn, boolean generated) {
		startLine = aStartLine;
		startColumn = aStartColumn;
		endLine = anEndLine;
		endColumn = anEndColumn;
		this.generated = generated;
	}

	public int getStartLine() {
		return startLine;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public boolean isGenerated() {
		return generated;
	}
}
