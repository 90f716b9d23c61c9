package de.welmetia.pleditor.generator.masken;

/**
 * Parser fuer die Masken eines Merkmalstyps.
 */
public interface MaskenParserInterface {

    /**
     * @param maske die Maske als Zeichenkette
     * @return die Maske, mit der Werte geprueft werden koennen
     * @throws MaskeException die Maske ist fehlerhaft
     */
    public AbstractMaske parse(String maske) throws MaskeException;
}
