package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator ueber Werte (Reihen, Listen, Materialien) zur Laufzeit einer Plausi.
 */
public interface PlausiRuntimeIterator extends Iterator {

    public Object next();

    public boolean hasNext();

    public void remove();

    /**
     * @return die Variable, deren Wert zuletzt geliefert wurde
     * @throws NoSuchElementException wenn die Werte nicht aus Variablen stammen
     */
    public Variable lastVariable() throws NoSuchElementException;

    /**
     * Schraenkt die Iteration ein, z.B. je Dimension eines Arrays auf die Indizes, die ein
     * weiterer Iterator liefert.
     */
    public void setRestrictions(Object restrictions);

    /**
     * @return ein neuer Iterator ueber dieselben Werte, der wieder am Anfang steht
     */
    public PlausiRuntimeIterator duplicate();
}
