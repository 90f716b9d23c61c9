package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Ein Feld, dessen Wert zu den Fehlwerten seines Merkmals gehoert.
 */
public class Fehlwert {

    private FeldDeskriptorInterface feld;
    private String wert;
    private String auspraegungsWert;

    /**
     * @param feld das Feld
     * @param wert der Wert im Satz
     * @param auspraegungsWert der Wert der getroffenen Fehlwert-Auspraegung
     */
    public Fehlwert(FeldDeskriptorInterface feld, String wert, String auspraegungsWert) {
        this.feld = feld;
        this.wert = wert;
        this.auspraegungsWert = auspraegungsWert;
    }

    public FeldDeskriptorInterface getFeld() {
        return feld;
    }

    public String getWert() {
        return wert;
    }

    public String getAuspraegungsWert() {
        return auspraegungsWert;
    }
}
