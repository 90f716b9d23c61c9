package de.welmetia.pleditor.generator.runtime.plausi;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Dienste einer Plausibilisierung fuer den Host.
 */
public interface PlausiInterface {

    /**
     * Prueft einen Satz im Ablauf des Kontexts (leer: Standard-Ablauf).
     *
     * @return das hoechste Fehlergewicht
     */
    public int gesamtPlausi(SatzInterface satz, PlausiKontext kontext);

    /**
     * Prueft ein Feld (TB-Name mit Indizes) gegen seine Feldregeln.
     *
     * @return das hoechste Fehlergewicht
     */
    public int feldPlausi(String feldname, SatzInterface satz, PlausiKontext kontext);

    /**
     * Wie {@link #feldPlausi}, das Feld wird mit seinem DSB-Namen angegeben.
     */
    public int feldPlausiDsb(String feldnameDsb, SatzInterface satz, PlausiKontext kontext);

    public String getPlausiName();

    public int getPlausiVersion();

    public String[] getPlausiAblaeufe();

    public String[] getPlausiFelder();

    public String[] getPlausiFehlerIds(String plausiName);

    public String getSpezifikationsCode(String fehlerId);

    public PlausiFehler getPlausiFehlerById(String fehlerId);

    public FeldDeskriptorInterface getFeldDeskriptor(String feldname);

    public FeldDeskriptorInterface getFeldDeskriptorDsb(String feldnameDsb);

    public Fehlwert[] getFehlwerte(SatzInterface satz);

    public void setLogger(Logger logger);

    public void setStdout(PrintStream stream);

    public void setStderr(PrintStream stream);

    public void setPlausiMappings(Hashtable mappings);

    public void setMappingsForMaterial(String material, Hashtable mappings);
}
