package de.welmetia.pleditor.generator.runtime;

/**
 * Etwas, das zur Laufzeit einen Wert haelt: Feld, globale oder lokale Variable.
 */
public interface Variable {

    /**
     * Setzt den Wert; <code>null</code> und Nil werden ignoriert.
     */
    public void set(PlausiRuntimeContext context, Value aValue);

    public Value get(PlausiRuntimeContext context);

    public String toString(PlausiRuntimeContext context);

    public Variable copy(PlausiRuntimeContext context);
}
