package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Sicht eines externen Funktionen-Anbieters auf die Werte, die eine Plausi an eine externe
 * Funktion uebergibt.
 */
public interface ValueInterface {

    public double asDouble();

    public long asLong();

    public boolean asBoolean();

    public String asString();

    public boolean isValid();
}
