package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Feldbeschreiber des Interpreters: bindet einen Typbeschreiber an eine Stelle im Satz.
 */
public class GenericFieldDescriptor extends FeldDeskriptorImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * @param feldDeskriptor Typbeschreiber des Feldes
	 * @param indices Indizes des Feldes (0-basiert) oder <code>null</code>
	 * @param parent übergeordnete Struktur oder <code>null</code>
	 */
	public GenericFieldDescriptor(FeldDeskriptor feldDeskriptor, int[] indices, FeldDeskriptorImpl parent) {
		super(parent, feldDeskriptor, indices);
	}
}
