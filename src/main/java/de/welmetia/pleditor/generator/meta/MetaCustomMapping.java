/*
 * Extends the generated mapping with a virtual flag and the raw data set that a virtual mapping
 * targets.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

/**
 * Mapping; ein virtuelles Mapping bildet auf einen Rohdatensatz ab.
 */
public class MetaCustomMapping extends MetaMapping {

	private boolean virtual = false;
	/**
	 * Null unless set; it is kept separately from the virtual flag, and this class does not check
	 * that the two agree.
	 */
	private MetaRawDataSet rawDataSet = null;

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public MetaRawDataSet getRawDataSet() {
		return rawDataSet;
	}

	public void setRawDataSet(MetaRawDataSet rawDataSet) {
		this.rawDataSet = rawDataSet;
	}
}
