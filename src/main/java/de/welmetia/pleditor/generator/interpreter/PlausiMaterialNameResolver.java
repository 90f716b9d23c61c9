/*
 * Resolves material reference names to material names from a table built once in the constructor.
 * The table is filled by walking the plausibilisation's Themenbereiche and their material
 * references. The parent field descriptor is not consulted, so a reference name resolves to the
 * same material wherever it is asked for.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.HashMap;

/**
 * Materialnamenauflöser für Plausibilisierungen.
 */
public class PlausiMaterialNameResolver implements MaterialNameResolver {
	
	/**
	 * Maps reference names to material names. It is filled only during construction.
	 */
	private final HashMap materialNamen;	
	/**
	 * Konstruktor.
	 * @param plausi
	 */
	public PlausiMaterialNameResolver(MetaPlausibilisierung plausi) {
		materialNamen = initHashMap(plausi);
	}
	
	/**
	 * @see de.welmetia.pleditor.generator.interpreter.MaterialNameResolver#getMaterialName(java.lang.String, FeldDeskriptorImpl)
	 */
	public String getMaterialName(String materialReferenzName, FeldDeskriptorImpl parent) {
		// Null and empty names are rejected first. An unknown name also throws
		// IllegalArgumentException rather than returning null.
		if (materialReferenzName == null || materialReferenzName.length() == 0) {
			throw new IllegalArgumentException("Name der Material-Refrenz erforderlich");
		}
		if(!materialNamen.containsKey(materialReferenzName)) {
			throw new IllegalArgumentException("Material-Refrenz " + materialReferenzName + " unbekannt");
		}
		return (String)materialNamen.get(materialReferenzName);
	}	
	
	/**
	 * Collects the references with an anonymous visitor that goes from the plausibilisation to its
	 * Themenbereiche and from there to their material references.
	 */
	private HashMap initHashMap(MetaPlausibilisierung plausi){
		final HashMap materialNamen =	new HashMap();
		final AbstractElementVisitor myElementVisitor =  new AbstractElementVisitor(){

				public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
					visitElements(anObject.getThemenbereiche());
				}

				public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {
					final String referenzName = anObject.getName();
					final String materialName = anObject.getMaterialbeschreibung().getName();
					// A reference name may occur more than once only if each occurrence names the
					// same material. Otherwise construction fails with IllegalArgumentException.
					if (materialNamen.containsKey(referenzName)) {
						final String addedMaterialName = (String)materialNamen.get(referenzName); 
						if (!addedMaterialName.equals(materialName)) {
							throw new IllegalArgumentException(
								"Name der Materialreferenz '" + referenzName + 
								"' nicht eindeutig." + 
								" Wird für Referenz auf die Materialen '" + 
								addedMaterialName + "' und '" + materialName + "' verwendet");
						}
					}
					materialNamen.put(referenzName, materialName);
				}

				public void visitThemenbereich(MetaThemenbereich anObject) {
					visitElements(anObject.getMaterialreferenzen());					
				}
		};
		// The filled map is returned only after accept has walked the whole model.
		plausi.accept(myElementVisitor);
		return materialNamen;
	}
}
