package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Erzeugt generierte Plausibilisierungen ueber ihren Namen.
 */
public class PlausiFactory {

    public static final String DEFAULT_PLAUSI_PACKAGE = "de.welmetia.plausi.generated";

    private String plausiPackage = DEFAULT_PLAUSI_PACKAGE;

    public PlausiFactory() {
    }

    public void setPlausiPackage(String plausiPackage) {
        this.plausiPackage = plausiPackage;
    }

    /**
     * Laedt die Klasse <code>&lt;Paket&gt;.Plausi_&lt;name&gt;&lt;suffix&gt;</code> und erzeugt ein
     * Exemplar.
     *
     * @param name Name der Plausibilisierung
     * @param classNameSuffix Anhang an den Klassennamen oder <code>null</code>
     * @return die Plausi oder <code>null</code>, wenn sie nicht erzeugt werden konnte
     */
    public PlausiInterface createPlausi(String name, String classNameSuffix) {
        String className = plausiPackage + ".Plausi_" + name + (classNameSuffix == null ? "" : classNameSuffix);
        try {
            return (PlausiInterface) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
