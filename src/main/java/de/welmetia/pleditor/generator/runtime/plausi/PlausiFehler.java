/*
 * Holds one violation as a mutable data bean that generated checks fill through setters:
 * identification and texts, weight and kind, the reference field with its indices and topic area,
 * the fields and section trail involved, runtime failure details, and the feature's type, mask,
 * length and value range. Only the two array properties replace null with an empty array; every
 * other setter stores its argument unchanged.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Ein Verstoss, den eine Plausibilisierung in einem Satz gefunden hat. Die generierten Plausis
 * fuellen ihn und legen ihn mit {@link PlausiKontext#setFehler(PlausiFehler)} im Kontext ab.
 */
public class PlausiFehler {

    /**
     * Merkmalstypen (Laufzeittypen, wie sie auch die Feld-Deskriptoren verwenden).
     */
    public static final int TYP_GANZZAHL = 0;
    /**
     * The codes are sparse, so a type value of 1 or 4 matches none of these constants.
     */
    public static final int TYP_KOMMAZAHL = 2;
    public static final int TYP_ZEICHENKETTE = 3;
    public static final int TYP_DATUM = 5;
    public static final int TYP_KATEGORIE = 8;

    private String fehlerId;
    private String fehlerSchluessel;
    private String fehlertextKurz;
    private String fehlertextLang;
    private String fehlerKorrekturhinweis;
    private int fehlerGewicht;
    private int fehlerArt;
    /**
     * 0 Laufzeitfehler, 1 leer nicht erlaubt, 5 doppelte Mehrfachantwort, 6 Fehlwert nicht an
     * erster Stelle; sonst die Nummer des Fehlers im Programm.
     */
    private int fehlerInfoTyp;
    private FeldDeskriptorInterface referenzFeld;
    private int[] referenzFeldIndizes;
    private String referenzTB;
    /**
     * Initialised empty rather than null so that getFelder keeps its never-null promise even on a
     * freshly constructed error.
     */
    private FeldDeskriptorInterface[] felder = new FeldDeskriptorInterface[0];
    /**
     * Same never-null rule as felder, for an error whose sections were never set.
     */
    private String[] abschnittInfos = new String[0];
    private Throwable laufzeitException;
    /**
     * Kept apart from laufzeitException: neither setter touches the other, so recording an
     * exception does not raise this flag by itself.
     */
    private boolean laufzeitFehlerAufgetreten;
    /**
     * Defaults to 0, which equals TYP_GANZZAHL, so an error whose type was never set reads as an
     * integer feature.
     */
    private int merkmalstyp;
    private String maske;
    private long wertlaenge;
    private String wertebereich;
    private String merkmalsbezeichnung;

    /**
     * Every field starts at its Java default or an empty array; all content arrives afterwards
     * through the setters.
     */
    public PlausiFehler() {
    }

    public String getFehlerId() {
        return fehlerId;
    }

    public void setFehlerId(String fehlerId) {
        this.fehlerId = fehlerId;
    }

    public String getFehlerSchluessel() {
        return fehlerSchluessel;
    }

    public void setFehlerSchluessel(String fehlerSchluessel) {
        this.fehlerSchluessel = fehlerSchluessel;
    }

    public String getFehlertextKurz() {
        return fehlertextKurz;
    }

    public void setFehlertextKurz(String fehlertextKurz) {
        this.fehlertextKurz = fehlertextKurz;
    }

    public String getFehlertextLang() {
        return fehlertextLang;
    }

    public void setFehlertextLang(String fehlertextLang) {
        this.fehlertextLang = fehlertextLang;
    }

    public String getFehlerKorrekturhinweis() {
        return fehlerKorrekturhinweis;
    }

    public void setFehlerKorrekturhinweis(String fehlerKorrekturhinweis) {
        this.fehlerKorrekturhinweis = fehlerKorrekturhinweis;
    }

    public int getFehlerGewicht() {
        return fehlerGewicht;
    }

    /**
     * Any int is stored; the weight is not range-checked here.
     */
    public void setFehlerGewicht(int fehlerGewicht) {
        this.fehlerGewicht = fehlerGewicht;
    }

    public int getFehlerArt() {
        return fehlerArt;
    }

    public void setFehlerArt(int fehlerArt) {
        this.fehlerArt = fehlerArt;
    }

    public int getFehlerInfoTyp() {
        return fehlerInfoTyp;
    }

    public void setFehlerInfoTyp(int fehlerInfoTyp) {
        this.fehlerInfoTyp = fehlerInfoTyp;
    }

    public FeldDeskriptorInterface getReferenzFeld() {
        return referenzFeld;
    }

    public void setReferenzFeld(FeldDeskriptorInterface referenzFeld) {
        this.referenzFeld = referenzFeld;
    }

    public int[] getReferenzFeldIndizes() {
        return referenzFeldIndizes;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change the indices this error
     * reports.
     */
    public void setReferenzFeldIndizes(int[] referenzFeldIndizes) {
        this.referenzFeldIndizes = referenzFeldIndizes;
    }

    public String getReferenzTB() {
        return referenzTB;
    }

    public void setReferenzTB(String referenzTB) {
        this.referenzTB = referenzTB;
    }

    /**
     * @return die im Abschnitt des Fehlers verwendeten Felder in der Reihenfolge des Zugriffs,
     *         nie <code>null</code>
     */
    public FeldDeskriptorInterface[] getFelder() {
        // Returns the stored array itself; a caller writing into it alters this error's field
        // list.
        return felder;
    }

    public void setFelder(FeldDeskriptorInterface[] felder) {
        // Null is turned into an empty array, so after setFelder(null) getFelder().length is 0
        // instead of failing.
        this.felder = (felder != null) ? felder : new FeldDeskriptorInterface[0];
    }

    /**
     * @return die Abschnitte vom innersten bis zum aeussersten, nie <code>null</code>
     */
    public String[] getAbschnittInfos() {
        return abschnittInfos;
    }

    public void setAbschnittInfos(String[] abschnittInfos) {
        // Same null rule as setFelder: setAbschnittInfos(null) leaves an empty array, and a given
        // array is kept as the same reference.
        this.abschnittInfos = (abschnittInfos != null) ? abschnittInfos : new String[0];
    }

    public Throwable getLaufzeitException() {
        return laufzeitException;
    }

    public void setLaufzeitException(Throwable laufzeitException) {
        this.laufzeitException = laufzeitException;
    }

    public boolean isLaufzeitFehlerAufgetreten() {
        return laufzeitFehlerAufgetreten;
    }

    public void setLaufzeitFehlerAufgetreten(boolean laufzeitFehlerAufgetreten) {
        this.laufzeitFehlerAufgetreten = laufzeitFehlerAufgetreten;
    }

    public int getMerkmalstyp() {
        return merkmalstyp;
    }

    public void setMerkmalstyp(int merkmalstyp) {
        // Meant to hold one of the TYP_ constants, but any int is accepted without checking.
        this.merkmalstyp = merkmalstyp;
    }

    public String getMaske() {
        return maske;
    }

    public void setMaske(String maske) {
        this.maske = maske;
    }

    public long getWertlaenge() {
        return wertlaenge;
    }

    public void setWertlaenge(long wertlaenge) {
        this.wertlaenge = wertlaenge;
    }

    public String getWertebereich() {
        return wertebereich;
    }

    public void setWertebereich(String wertebereich) {
        this.wertebereich = wertebereich;
    }

    public String getMerkmalsbezeichnung() {
        return merkmalsbezeichnung;
    }

    public void setMerkmalsbezeichnung(String merkmalsbezeichnung) {
        this.merkmalsbezeichnung = merkmalsbezeichnung;
    }
}
