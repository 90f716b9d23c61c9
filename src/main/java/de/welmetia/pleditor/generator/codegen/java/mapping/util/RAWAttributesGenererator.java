/*
 * Writes attribute declarations for a raw data set, a raw set or a raw field group. Raw fields
 * become FeatureVariables; raw field groups and raw sets are lists and become TopicArrays.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.io.PrintWriter;

public class RAWAttributesGenererator extends AttributesGenerator {

	/**
	 * Konstruktor.
	 * 
	 * @param out
	 */
	public RAWAttributesGenererator(PrintWriter out) {
		super(out);
	}

	/**
	 * Schreibe die Statements für alle Felder, Gruppen und Sätze.
	 * 
	 * @param anObject
	 */
	public void generate(Object anObject) {

		if (anObject instanceof MetaRawDataSet) {
			visitElements(((MetaRawDataSet) anObject).getListOfRawField());
			visitElements(((MetaRawDataSet) anObject).getListOfRawSet());
		}

		if (anObject instanceof MetaRawSet) {
			visitElements(((MetaRawSet) anObject).getListOfRawField());
		}

		if (anObject instanceof MetaRawFieldGroup) {
			visitElements(((MetaRawFieldGroup) anObject).getListOfRawField());
		}
	}

	/**
	 * Gebe fuer jedes Feld eine Attributdeklaration aus.
	 */
	public void visitRawField(MetaRawField anObject) {
		printAttribute("FeatureVariable", anObject.getName());
	}

	/**
	 * Gruppen sind Listen.
	 */
	public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
		printAttribute("TopicArray", anObject.getName());
	}

	/**
	 * Sätze sind Listen.
	 */
	public void visitRawSet(MetaRawSet anObject) {
		printAttribute("TopicArray", anObject.getName());
	}
}
