package de.welmetia.pleditor.generator.runtime.plausi;

import de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff;

import java.util.Vector;

/**
 * Ein- und Ausgabe eines Pruefaufrufs: vorgegebener Ablauf und Initialwerte, Schranke des
 * Fehlergewichts und Dienste des Hosts (Logger, Referenzdateien, externe Funktionen) hinein,
 * gefundene Fehler und das hoechste Fehlergewicht heraus.
 */
public class PlausiKontext {

    private String plausiAblauf;
    private Object[] initWerte;
    private Vector<PlausiFehler> fehler = new Vector<PlausiFehler>();
    private int plausiErgebnis = 0;
    private Logger logger;
    private int fehlerGewichtSchranke = 0;
    /**
     * 2: Merkmalspruefungen lesen die Feldwerte als Zeichenkette, sonst typgerecht.
     */
    private int merkmalsPruefungWertAbfrageStrategie = 0;
    private AbstractReferenzDateiZugriff referenzDateien;
    private ExterneFunktionenFactory externeFunktionenFactory;

    public PlausiKontext() {
    }

    /**
     * @return Name des Ablaufs; leer oder <code>null</code> fuer den Standard-Ablauf
     */
    public String getPlausiAblauf() {
        return plausiAblauf;
    }

    public void setPlausiAblauf(String plausiAblauf) {
        this.plausiAblauf = plausiAblauf;
    }

    public Object[] getInitWerte() {
        return initWerte;
    }

    public void setInitWerte(Object[] initWerte) {
        this.initWerte = initWerte;
    }

    /**
     * Nimmt einen gefundenen Fehler auf; das Plausi-Ergebnis ist das hoechste Fehlergewicht.
     */
    public void setFehler(PlausiFehler einFehler) {
        fehler.add(einFehler);
        if (einFehler.getFehlerGewicht() > plausiErgebnis) {
            plausiErgebnis = einFehler.getFehlerGewicht();
        }
    }

    public int getAnzahlFehler() {
        return fehler.size();
    }

    public PlausiFehler getFehler(int index) {
        return fehler.get(index);
    }

    /**
     * @return das hoechste Gewicht der aufgenommenen Fehler, 0 ohne Fehler
     */
    public int getPlausiErgebnis() {
        return plausiErgebnis;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Pruefungen mit einem kleineren Fehlergewicht werden nicht ausgefuehrt.
     */
    public int getFehlerGewichtSchranke() {
        return fehlerGewichtSchranke;
    }

    public void setFehlerGewichtSchranke(int fehlerGewichtSchranke) {
        this.fehlerGewichtSchranke = fehlerGewichtSchranke;
    }

    public int getMerkmalsPruefungWertAbfrageStrategie() {
        return merkmalsPruefungWertAbfrageStrategie;
    }

    public void setMerkmalsPruefungWertAbfrageStrategie(int strategie) {
        this.merkmalsPruefungWertAbfrageStrategie = strategie;
    }

    public AbstractReferenzDateiZugriff getReferenzDateien() {
        return referenzDateien;
    }

    public void setReferenzDateien(AbstractReferenzDateiZugriff referenzDateien) {
        this.referenzDateien = referenzDateien;
    }

    public ExterneFunktionenFactory getExterneFunktionenFactory() {
        return externeFunktionenFactory;
    }

    public void setExterneFunktionenFactory(ExterneFunktionenFactory externeFunktionenFactory) {
        this.externeFunktionenFactory = externeFunktionenFactory;
    }
}
