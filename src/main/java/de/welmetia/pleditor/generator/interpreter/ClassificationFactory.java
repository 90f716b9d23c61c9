package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.Value;

/**
 * Stellt die Ausprägungsgruppen für den Interpreter bereit. Referenzen haben die Form
 * "#gruppe", "#gruppe.kode" bzw. "#gruppe.'wert'".
 */
public interface ClassificationFactory {

	/**
	 * Registriert eine Ausprägungsgruppe mit allen Ausprägungen unter "#name".
	 */
	public void registerClassificationGroup(String name, ClassificationGroup classificationGroup);

	public boolean isClassificationRegistered(String reference);

	/**
	 * Liefert die über ihren Kode referenzierte Ausprägung bzw. Gruppe.
	 */
	public Value getClassificationByCode(String referenceByCode);

	/**
	 * Liefert die über ihren Wert referenzierte Ausprägung bzw. Gruppe.
	 */
	public Value getClassificationByValue(String referenceByValue);
}
