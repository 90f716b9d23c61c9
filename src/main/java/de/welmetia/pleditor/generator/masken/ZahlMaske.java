package de.welmetia.pleditor.generator.masken;

/**
 * Maske fuer Zahlen. In der Maske steht '.' fuer das Dezimalkomma.
 * <p>
 * Zur Laufzeit liegen Zahlen in deutscher Schreibweise vor (Dezimalkomma, evtl.
 * Tausenderpunkte) und ohne Fuellzeichen, feste Nachkommanullen und Plus-Zeichen; fuer
 * {@link #isLaufzeitWertGueltig(String)} werden sie in die Schreibweise der Maske gebracht und
 * das Fehlende ergaenzt.
 */
public abstract class ZahlMaske extends AbstractMaske {

    private boolean vorzeichen = false;
    private boolean mussVorzeichen = false;
    private char fuellzeichen = ' ';
    private char ausrichtung = 'R';

    public void setVorzeichen(boolean vorzeichen) {
        this.vorzeichen = vorzeichen;
    }

    public boolean hatVorzeichen() {
        return vorzeichen;
    }

    public void setMussVorzeichen(boolean mussVorzeichen) {
        this.mussVorzeichen = mussVorzeichen;
    }

    public boolean hatMussVorzeichen() {
        return mussVorzeichen;
    }

    public void setzeFuellzeichen(char fuellzeichen) {
        this.fuellzeichen = fuellzeichen;
    }

    public char gibFuellzeichen() {
        return fuellzeichen;
    }

    public boolean hatFuehrendeNullen() {
        return fuellzeichen == '0';
    }

    /**
     * Ausrichtung L, M oder R (Standard).
     */
    public void setzeAusrichtung(char ausrichtung) {
        this.ausrichtung = ausrichtung;
    }

    /**
     * Die Maskensyntax kennt keine Tausenderpunkte; formatierte Werte erhalten keine.
     */
    public boolean isMitTausenderpunkt() {
        return false;
    }

    /**
     * Prueft einen Zahlwert der Laufzeit, z.B. "-1.234,5", gegen die Maske. Ein Plus-Zeichen
     * wird ergaenzt, wenn die Maske eines verlangt, und entfernt, wenn sie keines erlaubt;
     * fuehrende Fuellnullen und Nachkommanullen werden ergaenzt, soweit die Laenge reicht.
     */
    public boolean isLaufzeitWertGueltig(String wert) {
        if (wert == null || wert.trim().length() == 0) {
            return false;
        }
        String zahl = wert.trim();
        String vz = "";
        if (zahl.startsWith("+") || zahl.startsWith("-")) {
            vz = zahl.substring(0, 1);
            zahl = zahl.substring(1);
        }
        if (vz.length() == 0 && hatMussVorzeichen()) {
            vz = "+";
        } else if (vz.equals("+") && !hatVorzeichen()) {
            vz = "";
        }
        zahl = zahl.replaceAll("\\.", "").replace(',', '.');
        String ganz = zahl;
        String bruch = null;
        int komma = zahl.indexOf('.');
        if (komma >= 0) {
            ganz = zahl.substring(0, komma);
            bruch = zahl.substring(komma + 1);
        }
        for (int nullenVorne = 0; nullenVorne <= gibMaxLaenge(); nullenVorne++) {
            for (int nullenHinten = 0; nullenHinten <= gibMaxLaenge(); nullenHinten++) {
                StringBuffer kandidat = new StringBuffer(vz);
                for (int i = 0; i < nullenVorne; i++) {
                    kandidat.append('0');
                }
                kandidat.append(ganz);
                if (bruch != null || nullenHinten > 0) {
                    kandidat.append('.');
                    kandidat.append(bruch != null ? bruch : "");
                    for (int i = 0; i < nullenHinten; i++) {
                        kandidat.append('0');
                    }
                }
                if (kandidat.length() > gibMaxLaenge()) {
                    break;
                }
                if (isWertGueltig(kandidat.toString())) {
                    return true;
                }
            }
            if (!hatFuehrendeNullen()) {
                break;
            }
        }
        return false;
    }
}
