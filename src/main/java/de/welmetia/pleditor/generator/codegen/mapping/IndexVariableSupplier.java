package de.welmetia.pleditor.generator.codegen.mapping;

/**
 * Liefert die Index-Variablen, mit denen ein Mapping-Programm ueber die Listen des Quell- und
 * des Zielsatzbereichs laeuft.
 */
public interface IndexVariableSupplier {

    /**
     * @param structure Pfad der Liste im Quellsatzbereich, z.B. <code>Satz.Gruppe</code>
     * @return Name der Index-Variablen oder <code>null</code>, wenn die Struktur keine Liste ist
     */
    public String getSourceIndexVariable(String structure);

    /**
     * @param structure Pfad der Liste im Zielsatzbereich
     * @return Name der Index-Variablen oder <code>null</code>, wenn die Struktur keine Liste ist
     */
    public String getTargetIndexVariable(String structure);
}
