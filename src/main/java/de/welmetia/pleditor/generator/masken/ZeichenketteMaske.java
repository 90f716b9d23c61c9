package de.welmetia.pleditor.generator.masken;

/**
 * Maske einer Zeichenkette. Fuer Zeichenketten ist keine Maskensyntax festgelegt; jeder Wert
 * passt.
 */
public class ZeichenketteMaske extends AbstractMaske {
}
