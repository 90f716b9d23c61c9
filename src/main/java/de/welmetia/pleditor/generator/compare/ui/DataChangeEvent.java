package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

/**
 * Aenderung eines Satzes im CompareEditor: ein Feldwert (mit altem und neuem Wert)
 * oder eine ganze Struktur (ohne Werte).
 */
public class DataChangeEvent {

	private final SatzInterface satz;

	private final String oldValue;

	private final String newValue;

	private final FeldDeskriptorImpl feldDeskriptor;

	public DataChangeEvent(SatzInterface satz, String oldValue, String newValue, FeldDeskriptorImpl feldDeskriptor) {
		this.satz = satz;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.feldDeskriptor = feldDeskriptor;
	}

	public DataChangeEvent(SatzInterface satz, FeldDeskriptorImpl feldDeskriptor) {
		this(satz, null, null, feldDeskriptor);
	}

	/**
	 * @return der geaenderte Satz
	 */
	public SatzInterface getSatz() {
		return satz;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	/**
	 * @return das geaenderte Feld bzw. die geaenderte Struktur
	 */
	public FeldDeskriptorImpl getFeldDeskriptor() {
		return feldDeskriptor;
	}
}
