package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Interface zum oberflächneunabhängigen Auflösen von Materialnamen.
 *
 */
public interface MaterialNameResolver {
    
    /**
     * Liefert den Materialnamen, der mit der angegebenen Referenz verknöpft ist.
     * @param materialReferenzName name der Material-Refeenz
     * @param parent FeldDeskriptor des Feldes von dem aus der Materialname abgerufen wird.
     * @return String mit den Materialnamen
     */
    public String getMaterialName(String materialReferenzName,
            FeldDeskriptorImpl parent);
}
