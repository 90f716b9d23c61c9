package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Schnittstelle zu einem Datensatz, den eine Plausibilisierung prueft.
 * <p>
 * Der Satz wird immer ueber Feld-Deskriptoren angesprochen; deren Vorgaenger bezeichnen die
 * Subsaetze (Themenbereiche), deren Indizes die Wiederholung.
 */
public interface SatzInterface {

    /**
     * Liefert die Anzahl der Wiederholungen eines Feldes in der Dimension, die auf die
     * angegebenen Indizes folgt.
     */
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    /**
     * Liefert <code>true</code>, wenn das Feld einen Wert hat.
     */
    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    public String getString(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    public long getLong(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    public double getDouble(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    /**
     * Leert das Feld.
     */
    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    /**
     * Liefert den Subsatz (Themenbereich), den der Deskriptor mit seinen Indizes bezeichnet.
     */
    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    /**
     * Haengt eine Wiederholung an.
     */
    public void appendSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    /**
     * Fuegt eine Wiederholung an der Position des Deskriptors ein.
     */
    public void insertSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

    /**
     * Entfernt die Wiederholung an der Position des Deskriptors.
     */
    public void removeSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws ArrayIndexOutOfBoundsException, NoSuchFieldException;
}
