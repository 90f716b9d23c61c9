package de.welmetia.pleditor.generator.runtime.refdat;

import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

/**
 * Zugriff auf Referenzdateien (Materialien). Der Host setzt eine Implementierung in den
 * Plausi-Kontext; Materialausdruecke der Plausis lesen ueber sie.
 */
public abstract class AbstractReferenzDateiZugriff {

    /**
     * @return <code>true</code>, wenn diese Implementierung das Material lesen kann
     */
    public abstract boolean liefertDenZugriffAuf(MaterialDeskriptorInterface material);

    /**
     * @return Beschreibung der Referenzdateien, auf die zugegriffen werden kann
     */
    public abstract String[] getReferenzdateien();

    /**
     * Liefert die Saetze des Materials, die alle Bedingungen des Filters erfuellen.
     *
     * @param felder die benoetigten Felder
     * @param filter Filter oder <code>null</code>
     * @param material das Material
     * @return die Saetze; kann <code>null</code> sein, wenn es keine gibt
     * @throws NoSuchFieldException das Material oder ein Feld kann nicht gelesen werden
     */
    public abstract SatzInterface[] gibSaetzeGefiltert(FeldDeskriptorInterface[] felder, SatzFilter filter,
        MaterialDeskriptorInterface material) throws NoSuchFieldException;

    /**
     * Prueft, ob es unter den gefilterten Saetzen einen gibt, dessen Felder die angegebenen
     * Werte haben (<code>werte[i]</code> gehoert zu <code>felder[i]</code>).
     */
    public abstract boolean wertKombinationGueltig(Value[] werte, FeldDeskriptorInterface[] felder,
        SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException;

    /**
     * @return die aktuelle Version der Referenzdatei oder <code>null</code>, wenn sie nicht
     *         bekannt ist
     */
    public String getAktuelleVersion(String refdatName) {
        return null;
    }

    /**
     * Prueft die Parameter von {@link #wertKombinationGueltig}: Werte und Felder vorhanden und
     * gleich viele, Material vorhanden.
     */
    protected boolean prüfeParameterWertKombinationGueltig(Value[] werte, FeldDeskriptorInterface[] felder,
        SatzFilter filter, MaterialDeskriptorInterface material) {
        return werte != null && felder != null && werte.length > 0 && werte.length == felder.length
            && material != null;
    }
}
