/*
 * Holds what was resolved while reading a Plausibilisierung (root Themenbereich, mappings, DSB
 * object, raw data set) together with its survey data. It also derives two values from the PL
 * materials of the generated base class. setRootThemenbereich keeps the root flag on the
 * Themenbereich objects in step with this field, and MetaCustomTBFeld relies on that flag when it
 * builds field paths. Both derived values skip entries that are not MetaCustomPLMaterial.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

import java.util.Iterator;

/**
 * Plausibilisierung mit den beim Einlesen aufgeloesten Verweisen
 * (Wurzel-Themenbereich, Mapping, DSB, Rohdatensatz) und den Erhebungsdaten.
 */
public class MetaCustomPlausibilisierung extends MetaPlausibilisierung {

	/**
	 * Change this only through setRootThemenbereich, so that the isRoot flags on the
	 * Themenbereiche stay consistent with it.
	 */
	private MetaCustomThemenbereich rootThemenbereich = null;
	private MetaMapping usedMappings = null;
	private MetaMapping rawMapping = null;
	private MetaRawDataSet rawDataSet = null;
	private MetaDsbObjekt usedDsbObjekt = null;
	private String identifikation = null;
	private boolean erhebung = false;
	private String application = null;
	private String periodizitaet = null;
	private double version = 0;

	public MetaCustomThemenbereich rootThemenbereich() {
		return rootThemenbereich;
	}

	public void setRootThemenbereich(MetaCustomThemenbereich tb) {
		// The old root is unflagged first, or two Themenbereiche would answer isRoot and path
		// building would stop at the stale one; passing null only clears the old root.
		if (rootThemenbereich != null) {
			rootThemenbereich.setRoot(false);
		}
		rootThemenbereich = tb;
		if (tb != null) {
			tb.setRoot(true);
		}
	}

	public MetaMapping usedMappings() {
		return usedMappings;
	}

	/**
	 * This is true once any mapping is set, and setUsedMappings(null) makes it false again.
	 */
	public boolean hasUsedMappings() {
		return usedMappings != null;
	}

	public void setUsedMappings(MetaMapping mapping) {
		usedMappings = mapping;
	}

	public MetaMapping getRawMapping() {
		return rawMapping;
	}

	public void setRawMapping(MetaMapping mapping) {
		rawMapping = mapping;
	}

	public MetaRawDataSet getRawDataSet() {
		return rawDataSet;
	}

	public void setRawDataSet(MetaRawDataSet rawDataSet) {
		this.rawDataSet = rawDataSet;
	}

	public MetaDsbObjekt getUsedDsbObjekt() {
		return usedDsbObjekt;
	}

	public void setUsedDsbObjekt(MetaDsbObjekt dsb) {
		usedDsbObjekt = dsb;
	}

	public String getIdentifikation() {
		return identifikation;
	}

	public void setIdentifikation(String identifikation) {
		this.identifikation = identifikation;
	}

	/**
	 * true, wenn die Plausibilisierung einen Objektkontext hat (Erhebungs-Plausi).
	 */
	public boolean isErhebung() {
		return erhebung;
	}

	public void setErhebung(boolean erhebung) {
		this.erhebung = erhebung;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setPeriodizitaet(String periodizitaet) {
		this.periodizitaet = periodizitaet;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	/**
	 * Bei einer Erhebungs-Plausi das Erhebungsmaterial (das erste Material,
	 * das eine Erhebung ist, sonst das erste Material), sonst null.
	 */
	public MetaElement referredElement() {
		// This overrides MetaElement.referredElement, so a value from setReferredElement is never
		// returned, and refersToOtherElement follows this result.
		if (!isErhebung()) {
			return null;
		}
		MetaCustomPLMaterial first = null;
		Iterator it = getPLMaterialien();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof MetaCustomPLMaterial) {
				MetaCustomPLMaterial material = (MetaCustomPLMaterial) o;
				// The first survey material wins at once. For materials [A, B(survey)] the result
				// is B; for [A, C] with no survey material it is A; with no materials it is null.
				if (material.istErhebung()) {
					return material;
				}
				if (first == null) {
					first = material;
				}
			}
		}
		return first;
	}

	/**
	 * Der Ablauf, der ohne Angabe eines Namens ausgefuehrt wird: der Core-Ablauf
	 * eines Materials, wenn er zum Wurzel-Themenbereich gehoert, sonst der
	 * einzige Ablauf des Wurzel-Themenbereichs; null, wenn keiner zu ermitteln ist.
	 */
	public MetaPLAblauf standardAblauf() {
		MetaCustomThemenbereich root = rootThemenbereich();
		if (root == null) {
			return null;
		}
		Iterator it = getPLMaterialien();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof MetaCustomPLMaterial) {
				MetaCustomAblauf core = ((MetaCustomPLMaterial) o).getCoreAblauf();
				// The Themenbereich is compared by identity, not by name.
				if (core != null && core.getThemenbereich() == root) {
					return core;
				}
			}
		}
		// This fallback applies only when the root has exactly one Ablauf; with zero or several
		// Ablaeufe no default can be picked.
		if (root.sizeOfAblaeufe() == 1) {
			return root.getFromAblaeufe(0);
		}
		return null;
	}
}
