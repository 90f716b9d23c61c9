package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * FieldDescriptorFactory für Sätze ohne Strukturbeschreibung: jeder Name ist ein Feld vom Typ
 * Zeichenkette. Da keine Dimensionen bekannt sind, wird die Länge einer Liste aus dem Satz gelesen.
 */
public class StringFieldDescriptiorFactory implements FieldDescriptorFactory {

	/** Feldtyp Zeichenkette */
	private static final int TYPE_STRING = 3;

	public FeldDeskriptorImpl getFieldDecriptor(String name, int[] indices, FeldDeskriptorImpl parent)
			throws NoSuchFieldException {
		FeldDeskriptor parentType = parent != null ? parent.getFeldDeskriptor() : null;
		return new GenericFieldDescriptor(new FeldDeskriptor(null, name, parentType, TYPE_STRING), indices, parent);
	}
}
