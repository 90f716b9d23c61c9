package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.support.LiteralManager;

/**
 * Liefert die Praefixe der Literal-Segmente einer Mapping-Klasse: Klassenname, "_Segment",
 * Segmentnummer und ein abschliessender Punkt.
 */
public class MappingSegmentGiver implements LiteralManager.SegmentPrefixGiver {

	private String className;

	private SegmentCounterGiver counter;

	public MappingSegmentGiver(String className, SegmentCounterGiver counter) {
		this.className = className;
		this.counter = counter;
	}

	public String getNextSegmentPrefix() {
		return className + "_Segment" + counter.nextSegmentNumber() + ".";
	}
}
