package de.welmetia.pleditor.generator.meta;

/**
 * Markiert die Elemente, die ein {@link MetaFactor} (ein Operand eines Ausdrucks)
 * enthalten kann.
 */
public interface MetaCanBeFactor {

	public void accept(MetaElementVisitor aVisitor);
}
