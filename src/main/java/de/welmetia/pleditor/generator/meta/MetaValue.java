package de.welmetia.pleditor.generator.meta;

/**
 * Ein Literal (Zahl, Zeichenkette, Wahrheitswert, LEER, Datum).
 */
public abstract class MetaValue extends MetaElement implements MetaCanBeFactor {
}
