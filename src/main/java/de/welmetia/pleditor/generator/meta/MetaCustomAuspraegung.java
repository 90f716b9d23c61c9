package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;

/**
 * Auspraegung mit Verweis auf die uebergeordnete Auspraegung und die Gruppe
 * sowie dem geparsten Kode (Programm <code>myVal := {kode}</code>).
 */
public class MetaCustomAuspraegung extends MetaPLAuspraegung {

	private MetaCustomAuspraegung parent = null;
	private MetaAuspraegungsgruppe group = null;
	private MetaProgram kodeSpezifikation = null;

	public MetaCustomAuspraegung getParent() {
		return parent;
	}

	public void setParent(MetaCustomAuspraegung parent) {
		this.parent = parent;
	}

	public MetaAuspraegungsgruppe getGroup() {
		return group;
	}

	public void setGroup(MetaAuspraegungsgruppe group) {
		this.group = group;
	}

	public MetaProgram getKodeSpezifikation() {
		return kodeSpezifikation;
	}

	public void setKodeSpezifikation(MetaProgram kodeSpezifikation) {
		this.kodeSpezifikation = kodeSpezifikation;
	}

	/**
	 * Der Kode ohne umschliessende Hochkommata.
	 */
	public String getPlainClassificationKode() {
		String kode = getKode() == null ? "" : getKode().trim();
		if (kode.length() > 1 && kode.startsWith("'") && kode.endsWith("'")) {
			kode = kode.substring(1, kode.length() - 1);
		}
		return kode;
	}

	/**
	 * Schluessel der Auspraegung im Gueltigkeitsbereich, so wie ihn eine
	 * Referenz ueber den Wert ergibt: "#" Gruppe, die Kodes der uebergeordneten
	 * Auspraegungen und der Wert in Hochkommata, durch "." getrennt
	 * (z.B. <code>#Gruppe.1.'Wert'</code>).
	 */
	public String getHierachicalValue() {
		StringBuffer key = new StringBuffer("'" + getName() + "'");
		for (MetaCustomAuspraegung p = getParent(); p != null; p = p.getParent()) {
			key.insert(0, p.kodeAlsStufe() + ".");
		}
		key.insert(0, "#" + (getGroup() == null ? "" : getGroup().getName()) + ".");
		return key.toString();
	}

	/**
	 * Der Kode als Stufe einer Referenz: eine Zahl ganzzahlig, sonst der Text.
	 */
	private String kodeAlsStufe() {
		String kode = getPlainClassificationKode();
		try {
			return Integer.toString(Double.valueOf(kode).intValue());
		} catch (NumberFormatException e) {
			return kode;
		}
	}
}
