/*
 * Wraps a literal value so that it can stand where a factor is expected. Visitors see the wrapper
 * through visitLiteralAccess and reach the literal through accessedLiteral.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Verwendung eines Literals (Zahl, Zeichenkette, Wahrheitswert, LEER) in einem Ausdruck.
 */
public class MetaLiteralAccess extends MetaElement implements MetaCanBeFactor {

	private MetaValue accessedLiteral;

	public MetaLiteralAccess(MetaValue anAccessedLiteral) {
		accessedLiteral = anAccessedLiteral;
	}

	public MetaValue accessedLiteral() {
		return accessedLiteral;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitLiteralAccess(this);
	}

	@Override
	public String toString() {
		// String.valueOf prints "null" instead of throwing when no literal is set.
		return String.valueOf(accessedLiteral);
	}
}
