package de.welmetia.pleditor.generator.meta;

/**
 * Ein lesbarer und beschreibbarer Ort: Feld-, Array- oder Strukturzugriff.
 */
public abstract class MetaValueAccess extends MetaElement implements MetaCanBeFactor {
}
