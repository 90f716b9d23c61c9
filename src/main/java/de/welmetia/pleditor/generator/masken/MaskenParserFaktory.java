package de.welmetia.pleditor.generator.masken;

/**
 * Liefert den Maskenparser zu einem Maskentyp.
 */
public class MaskenParserFaktory {

    /** Maskentypen */
    public static final int TYP_GANZZAHL = 1;
    public static final int TYP_DATUM = 2;
    public static final int TYP_ZEIT = 3;
    public static final int TYP_KOMMAZAHL = 4;
    public static final int TYP_ZEICHENKETTE = 6;

    private static final MaskenParserFaktory theInstance = new MaskenParserFaktory();

    public static MaskenParserFaktory getInstance() {
        return theInstance;
    }

    private MaskenParserFaktory() {
    }

    /**
     * Die Parser haben Zustand; daher liefert jeder Aufruf einen neuen.
     *
     * @param typ 1 Ganzzahl, 2 Datum, 3 Zeit, 4 Kommazahl, 6 Zeichenkette
     * @throws IllegalArgumentException fuer einen unbekannten Typ
     */
    public MaskenParserInterface getMaskenParserFuerTyp(int typ) {
        MaskenParserInterface parser;
        switch (typ) {
        case TYP_GANZZAHL:
            parser = new GanzZahlMaskenParser();
            break;
        case TYP_DATUM:
        case TYP_ZEIT:
            parser = new DatumMaskenParser();
            break;
        case TYP_KOMMAZAHL:
            parser = new KommaZahlMaskenParser();
            break;
        case TYP_ZEICHENKETTE:
            parser = new ZeichenketteMaskenParser();
            break;
        default:
            throw new IllegalArgumentException("Fuer den Maskentyp " + typ + " gibt es keinen Parser.");
        }
        return parser;
    }
}
