package de.welmetia.pleditor.generator.masken;

/**
 * Maske fuer ganze Zahlen.
 */
public class GanzZahlMaske extends ZahlMaske {

    public GanzZahlMaske() {
        super();
    }
}
