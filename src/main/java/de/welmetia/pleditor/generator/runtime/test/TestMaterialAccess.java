/*
 * Serves reference-file lookups from test data held in memory: the constructor turns each
 * material's field values into SimpleDataset records keyed by material name, and every lookup
 * reads only that map. gibSaetzeGefiltert keeps the records that pass all filter conditions.
 * wertKombinationGueltig either scans those filtered records for a matching value combination or,
 * for one value with no filter conditions, checks the distinct string values collected by
 * getAlleFeldwerte. The map is filled once in the constructor and not changed afterwards.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;
import de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Referenzdateizugriff auf im Speicher gehaltene Testdaten
 *
 */
public class TestMaterialAccess extends AbstractReferenzDateiZugriff {
	
	/**
	 * Maps each material name to the List of records built from its field values.
	 */
	private Map materialDatasetMap = new HashMap();

	/**
	 * Expects String material names as keys and MaterialValues as values; each FieldValues entry
	 * becomes one record holding every field name with its value.
	 */
	public TestMaterialAccess(Map materialValuesMap) {
		Iterator iter = materialValuesMap.keySet().iterator();
		while (iter.hasNext()) {
			String materialName = (String) iter.next();
			
			List materialDatasets = new ArrayList();
			MaterialValues materialValues = (MaterialValues) materialValuesMap.get(materialName);
			Iterator fieldValuesIter = materialValues.getFieldValues();
			while (fieldValuesIter.hasNext()) {
				FieldValues fieldValues = (FieldValues) fieldValuesIter.next();
				Map values = new HashMap();
				Iterator fields = fieldValues.getFields();
				while (fields.hasNext()) {
					String field = (String) fields.next();
					values.put(field, fieldValues.getValue(field));
				}
				SimpleDataset dataset = new SimpleDataset(values);
				// Indizes in den Feldnamen stehen in eckigen Klammern
				dataset.setIndicesPrefix("[");
				dataset.setIndicesSuffix("]");
				materialDatasets.add(dataset);
			}
			materialDatasetMap.put(materialName, materialDatasets);
		}
	}

	@Override
	public boolean liefertDenZugriffAuf(MaterialDeskriptorInterface material) {
		// Access depends on the material name alone; a material with no FieldValues still has an
		// empty list and therefore counts as served.
		return materialDatasetMap.containsKey(material.getMaterialName());
	}

	@Override
	public String[] getReferenzdateien() {
		// The names come from a HashMap key set, so their order is not defined.
		return (String[]) materialDatasetMap.keySet().toArray(new String[materialDatasetMap.size()]);
	}

	@Override
	public SatzInterface[] gibSaetzeGefiltert(
		FeldDeskriptorInterface[] felder,
		SatzFilter filter,
		MaterialDeskriptorInterface material)
		throws NoSuchFieldException 
	{
		List datasets = (List) materialDatasetMap.get(material.getMaterialName());
		List result;
		// Without a filter or without conditions, the stored list itself is returned, so every
		// record of the material is delivered.
		if (filter != null &&
			filter.getFilterBedingungen() != null &&
			filter.getFilterBedingungen().length != 0) {
			result = new ArrayList();
			for (int i = 0; i < datasets.size(); i++) {
				SatzInterface satz = (SatzInterface) datasets.get(i);
                boolean aufnehmen = true; // Filterung ist und-verknüpft, daher mit true initialisieren

                // Filter prüfen
                SatzFilter.FilterBedingung[] bedingungen = null;
                if (filter != null){
                    bedingungen = filter.getFilterBedingungen();
                }
				if (bedingungen != null && bedingungen.length > 0) {
					// The loop stops at the first failed condition, and each condition overwrites
					// aufnehmen, so a record passes only if every comparison holds.
					for (int j = 0; j < bedingungen.length && aufnehmen; j++) {
						// Values are read through getValueFrom, so any descriptor other than
						// FeldDeskriptorImpl aborts the whole query.
						if(!(bedingungen[j].feld instanceof FeldDeskriptorImpl)) {
							throw new NoSuchFieldException(
								"Felddeskriptor f\u00fcr Referenzdateifeld \"" +
								bedingungen[j].feld.getFeldNameTB() +
								"\" nicht FeldDeskriptorImpl."
							);
						}
						FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl) bedingungen[j].feld;
						Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
						Value vergleichsWert = bedingungen[j].vergleichsWert;
						// Operator codes select Value comparisons: 1 eq, 2 lt, 3 gt, 4 ne, 5 le, 6
						// ge; any other code leaves aufnehmen unchanged, so that condition
						// excludes nothing.
						switch (bedingungen[j].operator) {
							case 1:
								aufnehmen = refdatWert.eq(vergleichsWert);
								break;
							case 2:
								aufnehmen = refdatWert.lt(vergleichsWert);
								break;
							case 3:
								aufnehmen = refdatWert.gt(vergleichsWert);
								break;
							case 4:
								aufnehmen = refdatWert.ne(vergleichsWert);
								break;
							case 5:
								aufnehmen = refdatWert.le(vergleichsWert);
								break;
							case 6:
								aufnehmen = refdatWert.ge(vergleichsWert);
								break;
							default:
								break;
						}						
					}					
				}
				
                if (aufnehmen)
                    result.add(satz);
			}
		} else {
			result = datasets;
		}
		// A missing or empty list yields an empty array rather than null.
		if (result == null || result.size() == 0)
			return new SatzInterface[0];
		return (SatzInterface[]) result.toArray(new SatzInterface[result.size()]);
	}

	@Override
	public boolean wertKombinationGueltig(
		Value[] werte,
		FeldDeskriptorInterface[] felder,
		SatzFilter filter,
		MaterialDeskriptorInterface material)
		throws NoSuchFieldException
	{
		boolean wertKombinationGueltig = false;
		if (prüfeParameterWertKombinationGueltig(werte, felder, filter, material)) {
			// Several values or any filter condition require scanning records; a single unfiltered
			// value uses the distinct-value list below.
			if (werte.length != 1 ||
				filter != null &&
				filter.getFilterBedingungen() != null &&
				filter.getFilterBedingungen().length != 0) {
				SatzInterface[] saetzeGefiltert = gibSaetzeGefiltert(felder, filter, material);
				for (int i = 0; i < saetzeGefiltert.length; i++) {
					boolean wertKombinationGefunden = true;
					SatzInterface satz = saetzeGefiltert[i];
					// Values pair with fields by position. For werte {"A","B"} and a record
					// holding A and B in those fields, no ne comparison is true, so true is
					// returned at once.
					for (int j = 0; j < felder.length; j++) {
						if(!(felder[j] instanceof FeldDeskriptorImpl)) {
							throw new NoSuchFieldException(
								"Felddeskriptor f\u00fcr Feld \"" +
								felder[j].getFeldNameTB() +
								"\" nicht FeldDeskriptorImpl."
							);
						}
						FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl) felder[j];
						Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
						Value vergleichsWert = werte[j];
						if (refdatWert.ne(vergleichsWert)) {
							wertKombinationGefunden = false;
							break;
						}					
					}	
					if (wertKombinationGefunden) {
						wertKombinationGueltig = true;
						return wertKombinationGueltig;
					}	
				}	
			} else {
				List referenzDateiFeldwerte = getAlleFeldwerte(material, felder[0]);
				// This path compares string forms: the value's asString must equal one of the
				// strings the records hold for the first field.
				String wert = werte[0].asString();
				wertKombinationGueltig =  referenzDateiFeldwerte != null && referenzDateiFeldwerte.contains(wert);
			}
		}
		return wertKombinationGueltig;
	}

	/**
	 * Collects the distinct non-null string values of one field across the material's records in
	 * first-seen order; an unknown material gives an empty list.
	 */
	private List getAlleFeldwerte(MaterialDeskriptorInterface material, FeldDeskriptorInterface feld) throws NoSuchFieldException {
		List datasets = (List) materialDatasetMap.get(material.getMaterialName());
		List result = new ArrayList();
		if(datasets != null) {
			for (int i = 0; i < datasets.size(); i++) {
				SatzInterface satz = (SatzInterface) datasets.get(i);
				try {
					String wert = satz.getString(feld);
					if (wert != null && !result.contains(wert)) {
						result.add(wert);
					}
				} catch (WertNichtTypgerechtException e) {
					e.printStackTrace();
				}
			}	
		}		
		return result;
	}	
}
