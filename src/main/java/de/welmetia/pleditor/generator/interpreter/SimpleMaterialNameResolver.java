package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Materialnamenauflöser ohne Plausibilisierung: der Name der Referenz ist der Materialname.
 */
public class SimpleMaterialNameResolver implements MaterialNameResolver {

	public String getMaterialName(String materialReferenzName, FeldDeskriptorImpl parent) {
		return materialReferenzName;
	}
}
