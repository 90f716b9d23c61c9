/*
 * Resolves classification references for the interpreter from two maps that are filled when a
 * group is registered. The code map holds keys like "#g.code", the value map keys like
 * "#g.'value'", and both hold the group itself under "#g". Each lookup first requires the
 * reference to be present in either map and then reads only its own map.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.Value;

import java.util.HashMap;
import java.util.Iterator;

/**
 * ClassificationFactory, die nur die registrierten Ausprägungsgruppen kennt.
 */
public class DefaultClassificationFactory implements ClassificationFactory {
	/**
	 * Keys are "#group" and code paths, nested groups included, e.g. "#farbe.hell.r".
	 */
	private HashMap classificationsByCode = new HashMap();

	/**
	 * Keys are "#group" and "<parent reference>.'value'", e.g. "#farbe.'rot'".
	 */
	private HashMap classificationsByValue = new HashMap();

	public void registerClassificationGroup(String name, ClassificationGroup classificationGroup) {
		String reference = "#" + name;
		// The group itself goes into both maps, so "#farbe" resolves through either lookup.
		classificationsByCode.put(reference, classificationGroup);
		classificationsByValue.put(reference, classificationGroup);

		registerClassificationsRecursive(reference, classificationGroup);
	}

	public boolean isClassificationRegistered(String reference) {
		// A reference counts as registered if either map holds it.
		return classificationsByCode.containsKey(reference)
				|| classificationsByValue.containsKey(reference);
	}

	public Value getClassificationByCode(String referenceByCode) {
		if (!isClassificationRegistered(referenceByCode)) {
			// substring(1) drops the leading "#", so "#farbe" is reported as "farbe".
			throw new RuntimeException("Die Ausprägungsgruppe " +
					referenceByCode.substring(1) + " ist nicht definiert.");
		}
		return (Value) classificationsByCode.get(referenceByCode);
	}

	public Value getClassificationByValue(String referenceByValue) {
		if (!isClassificationRegistered(referenceByValue)) {
			throw new RuntimeException("Die Ausprägungsgruppe " +
					referenceByValue.substring(1) + " ist nicht definiert.");
		}
		return (Value) classificationsByValue.get(referenceByValue);
	}

	/**
	 * Registriert die Ausprägungen einer Gruppe unter "referenz.kode" und "referenz.'wert'",
	 * Untergruppen rekursiv unter "referenz.gruppenkode" (wie PlausiClassificationFactory).
	 */
	private void registerClassificationsRecursive(String reference, ClassificationGroup classificationGroup) {
		Iterator iter = classificationGroup.getClassifications();
		while (iter.hasNext()) {
			Classification classification = (Classification) iter.next();
			// Example: reference "#farbe" and code "r" give "#farbe.r".
			String code = reference + "." + classification.code();

			if (classification instanceof ClassificationGroup) {
				// A subgroup's members are registered under its code path first, e.g.
				// "#farbe.hell.x", then the subgroup itself is stored.
				registerClassificationsRecursive(code, (ClassificationGroup) classification);
			}
			classificationsByCode.put(code, classification);
			// The value key uses the parent reference, e.g. "#farbe.'rot'". A duplicate code or
			// value within a group overwrites the earlier entry.
			classificationsByValue.put(reference + ".'" + classification.value() + "'", classification);
		}
	}
}
