package de.welmetia.pleditor.generator.runtime.plausi;

import java.lang.reflect.Method;

/**
 * Liefert die Methoden zu externen Funktionen einer Plausibilisierung. Die gelieferte Methode
 * wird auf der Factory selbst aufgerufen, mit je einem {@link ValueInterface} pro Parameter.
 */
public interface ExterneFunktionenFactory {

    /**
     * @param funktionsName Name der externen Funktion
     * @return Methode zur Funktion oder <code>null</code>, wenn es keine gibt
     */
    public Method getExterneFunktion(String funktionsName);
}
