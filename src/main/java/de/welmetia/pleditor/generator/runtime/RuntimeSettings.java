package de.welmetia.pleditor.generator.runtime;

/**
 * Konstanten der Laufzeit, die der generierte Code verwendet.
 */
public class RuntimeSettings {

    /**
     * Laufzeittyp eines Feldes, das einen Themenbereich (Struktur) bezeichnet.
     */
    public static final int RT_TYPE_CUSTOM = 7;
}
