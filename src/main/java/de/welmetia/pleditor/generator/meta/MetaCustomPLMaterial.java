/*
 * Extends the generated material model with survey data: a survey flag that also sets the object
 * class in the object context, identification and periodicity strings, three separate flow lists,
 * and a core flow with its error weight. It also holds raw data, mapping and subject-area
 * references for the core and IDEV variants. All values start empty or null, except the core error
 * weight, which starts at 1. Only the general flow list can be read back as an iterator and a
 * size.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

import java.util.Iterator;
import java.util.Vector;

/**
 * Material (z.B. eine Erhebung) mit seinen Ablaeufen je Verwendung, dem
 * Core-Ablauf, den Rohdaten-Verweisen und den Erhebungsdaten.
 */
public class MetaCustomPLMaterial extends MetaPLMaterial {

	private boolean erhebung = false;
	private String identifikation = null;
	private String periodizitaet = null;
	/**
	 * General flows; this is the only one of the three lists that getAblaeufe and sizeOfAblaeufe
	 * expose.
	 */
	private Vector ablaeufe = new Vector();
	/**
	 * The PL and IDEV lists are filled only through their own add methods; adding to one never
	 * adds to the others.
	 */
	private Vector ablaeufePL = new Vector();
	private Vector ablaeufeIDEV = new Vector();
	private MetaCustomAblauf coreAblauf = null;
	/**
	 * Starts at 1, so a material with no explicit weight still gives its core flow errors a weight
	 * of one.
	 */
	private int coreFehlergewicht = 1;
	private MetaRawDataSet rawDataSet = null;
	private MetaMapping usedRawMapping = null;
	private MetaMapping usedRawMappingCORE = null;
	private MetaMapping usedRawMappingIDEV = null;
	private MetaCustomThemenbereich themenbereichCORE = null;
	private MetaCustomThemenbereich themenbereichIDEV = null;
	private MetaDsbObjekt dsbDaten = null;

	/**
	 * true, wenn das Material eine Erhebung ist (Objektklasse "Erhebung").
	 */
	public boolean istErhebung() {
		return erhebung;
	}

	/**
	 * Setzt das Kennzeichen und damit die Objektklasse, die mit dem Objektkontext
	 * geschrieben wird.
	 */
	public void setErhebung(boolean erhebung) {
		this.erhebung = erhebung;
		// Passing false sets the object class to null, which clears any class set earlier instead
		// of leaving "Erhebung" in place.
		getMetaObjectContext().setObjectClass(erhebung ? "Erhebung" : null);
	}

	public String getIdentifikation() {
		return identifikation;
	}

	public void setIdentifikation(String identifikation) {
		this.identifikation = identifikation;
	}

	public String getPeriodizitaet() {
		return periodizitaet;
	}

	public void setPeriodizitaet(String periodizitaet) {
		this.periodizitaet = periodizitaet;
	}

	/**
	 * Die Ablaeufe der Anwendung (pl-flows).
	 */
	public Iterator getAblaeufe() {
		return ablaeufe.iterator();
	}

	public int sizeOfAblaeufe() {
		return ablaeufe.size();
	}

	public void addToAblaeufe(MetaCustomAblauf ablauf) {
		ablaeufe.add(ablauf);
	}

	public void addToAblaeufePL(MetaCustomAblauf ablauf) {
		ablaeufePL.add(ablauf);
	}

	public void addToAblaeufeIDEV(MetaCustomAblauf ablauf) {
		ablaeufeIDEV.add(ablauf);
	}

	public MetaCustomAblauf getCoreAblauf() {
		return coreAblauf;
	}

	public void setCoreAblauf(MetaCustomAblauf coreAblauf) {
		this.coreAblauf = coreAblauf;
	}

	public int getCoreFehlergewicht() {
		return coreFehlergewicht;
	}

	public void setCoreFehlergewicht(int coreFehlergewicht) {
		this.coreFehlergewicht = coreFehlergewicht;
	}

	public MetaRawDataSet getRawDataSet() {
		return rawDataSet;
	}

	public void setRawDataSet(MetaRawDataSet rawDataSet) {
		this.rawDataSet = rawDataSet;
	}

	public MetaMapping getUsedRawMapping() {
		return usedRawMapping;
	}

	/**
	 * The general raw mapping is kept apart from the CORE and IDEV mappings set below; each setter
	 * replaces only its own field.
	 */
	public void setUsedRawMapping(MetaMapping mapping) {
		usedRawMapping = mapping;
	}

	public void setUsedRawMappingCORE(MetaMapping mapping) {
		usedRawMappingCORE = mapping;
	}

	public void setUsedRawMappingIDEV(MetaMapping mapping) {
		usedRawMappingIDEV = mapping;
	}

	public void setThemenbereichCORE(MetaCustomThemenbereich tb) {
		themenbereichCORE = tb;
	}

	public void setThemenbereichIDEV(MetaCustomThemenbereich tb) {
		themenbereichIDEV = tb;
	}

	public void setDsbDaten(MetaDsbObjekt dsb) {
		dsbDaten = dsb;
	}
}
