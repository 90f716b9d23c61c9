package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Erzeugt die Feldbeschreiber, über die der Interpreter auf die Felder eines Satzes zugreift.
 */
public interface FieldDescriptorFactory {

	/**
	 * Liefert den Feldbeschreiber für das Feld <code>name</code> unterhalb von <code>parent</code>.
	 * 
	 * @param name Name des Feldes
	 * @param indices Indizes des Feldes (0-basiert) oder <code>null</code>
	 * @param parent übergeordnete Struktur oder <code>null</code> für den Satz
	 * @throws NoSuchFieldException wenn das Feld nicht definiert ist
	 */
	public FeldDeskriptorImpl getFieldDecriptor(String name, int[] indices, FeldDeskriptorImpl parent)
			throws NoSuchFieldException;
}
