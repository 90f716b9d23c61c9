package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Beschreibt ein Feld eines Satzes: Namen im Themenbereich (TB) und in der Datensatzbeschreibung
 * (DSB), Vorgaenger in der Hierarchie, Indizes der Wiederholung und Maske.
 */
public interface FeldDeskriptorInterface {

    public String getFeldNameDSB();

    public String getFeldNameTB();

    public void setFeldNameDSB(String feldNameDSB);

    public void setFeldNameTB(String feldNameTB);

    public FeldDeskriptorInterface getVorgaenger();

    public void setVorgaenger(FeldDeskriptorInterface vorgaenger);

    public int[] getIndizes();

    public void setIndizes(int[] indizes);

    public String getMaske();

    public void setMaske(String maske);
}
