package de.welmetia.pleditor.generator.runtime;

/**
 * Liste eines Themenbereichs: die Elemente sind Exemplare des Themenbereichs an den jeweiligen
 * Indizes, offene Laengen werden aus dem Satz gelesen.
 */
public class TopicArray extends Array {

    private TopicField prototype;

    public TopicArray(int[] aDimension, TopicField prototype) {
        super(aDimension);
        this.prototype = prototype;
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizes) {
        return prototype.getLaenge(context.getSatz(), indizes);
    }

    protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes) {
        return prototype.getInstance(indizes);
    }

    protected FeldDeskriptorImpl getSubsatzFeld(int[] indizes) {
        return prototype.getInstance(indizes);
    }
}
