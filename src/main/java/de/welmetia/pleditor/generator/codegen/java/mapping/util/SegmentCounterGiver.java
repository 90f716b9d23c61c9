package de.welmetia.pleditor.generator.codegen.java.mapping.util;

/**
 * Zaehler der Segment-Klassen einer Mapping-Klasse; Literal- und Programm-Segmente teilen ihn.
 */
public class SegmentCounterGiver {

	private int segments = 0;

	/**
	 * @return die Nummer des naechsten Segments, beginnend mit 1
	 */
	public int nextSegmentNumber() {
		segments++;
		return segments;
	}
}
