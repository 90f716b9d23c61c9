package de.welmetia.pleditor.generator.meta;

/**
 * Markiert die Elemente, die eine aufgerufene Funktion, Pruefung oder einen Ablauf
 * benennen koennen (ein Name oder ein Strukturpfad).
 */
public interface MetaIdentifiesFunction {

	public void accept(MetaElementVisitor aVisitor);
}
