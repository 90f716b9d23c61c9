package de.welmetia.pleditor.generator.meta;

/**
 * Ein Wertebereich (Einzelwert, Intervall, Folge, Reihe).
 */
public abstract class MetaRange extends MetaElement {
}
