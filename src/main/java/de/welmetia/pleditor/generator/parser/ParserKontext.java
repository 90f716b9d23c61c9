package de.welmetia.pleditor.generator.parser;

/**
 * Diese Klasse ist zum Austausch von Parameter zwischen den einzelnen Parsern.
 * 
 */
public class ParserKontext {

    /** Flag, ob TB-Felder eine Referenz haben muessen. */
    private boolean tbFelderMuessenReferenzHaben = true;

    /** Flag, ob Plausis eine Referenz auf TB-Felder haben muessen. */
    private boolean plausiMussTbReferenzHaben = true;

    /** Flag, ob Plausis eine Referenz auf DSB-Felder haben muessen. */
    private boolean plausiMussDsbReferenzHaben = true;

    /** Flag, ob Plausis eine Referenz auf Mappings haben muessen. */
    private boolean plausiMussMappingReferenzHaben = true;

    /** DATML-Version der verarbeiteten Datei. */
    private double version = 1.0;

    /**
     * @return Returns the tbFelderMuessenReferenzHaben.
     */
    public boolean isTbFelderMuessenReferenzHaben() {
        return tbFelderMuessenReferenzHaben;
    }

    /**
     * @param b
     * True/False.
     */
    public void setTbFelderMuessenReferenzHaben(boolean b) {
        tbFelderMuessenReferenzHaben = b;
    }

    /**
     * @return Returns the plausiMussTbReferenzHaben.
     */
    public boolean isPlausiMussTbReferenzHaben() {
        return plausiMussTbReferenzHaben;
    }

    /**
     * @return Returns the plausiMussDsbReferenzHaben.
     */
    public boolean isPlausiMussDsbReferenzHaben() {
        return plausiMussDsbReferenzHaben;
    }

    /**
     * @return Returns the plausiMussMappingReferenzHaben.
     */
    public boolean isPlausiMussMappingReferenzHaben() {
        return plausiMussMappingReferenzHaben;
    }

    /**
     * @param b
     * plausiMussTbReferenzHaben.
     */
    public void setPlausiMussTbReferenzHaben(boolean b) {
        plausiMussTbReferenzHaben = b;
    }

    /**
     * @param b
     * plausiMussMappingReferenzHaben.
     */
    public void setPlausiMussMappingReferenzHaben(boolean b) {
        plausiMussMappingReferenzHaben = b;
    }

    /**
     * @param b
     * PlausiMussDsbReferenzHaben.
     */
    public void setPlausiMussDsbReferenzHaben(boolean b) {
        plausiMussDsbReferenzHaben = b;
    }

    /**
     * @return version
     */
    public double getVersion() {
        return version;
    }

    /**
     * @param version
     * version.
     */
    public void setVersion(double version) {
        this.version = version;
    }
}
