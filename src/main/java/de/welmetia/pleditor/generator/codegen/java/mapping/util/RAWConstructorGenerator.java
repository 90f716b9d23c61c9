/*
 * Writes the constructor of a RAW data class: one initialization statement per raw field, raw
 * field group and raw set of the object, then closes the last open block (the constructor or a
 * split-off initSegment method).
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.io.PrintWriter;

public class RAWConstructorGenerator extends ConstructorGenerator {

	/**
	 * Konstruktor. Benötigt einen Writer-Ausgabedatenstrom.
	 * 
	 * @param out
	 */
	public RAWConstructorGenerator(PrintWriter out) {
		setOutput(out);
		prefix = "RAW_";
	}

	/**
	 * Schreibe alle Felder, Gruppen und Sätze.
	 * 
	 * @param anObject
	 * @param className Der Name der Klasse
	 */
	public void generate(Object anObject, String className) {
		printConstructor(className, "public");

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

		closeBlock();
	}

	/**
	 * Gebe fuer jedes Feld ein Statement zur Feldinitialisierung aus.
	 */
	public void visitRawField(MetaRawField anObject) {
		printFieldInitialization("FeatureVariable", anObject.getName(), 3);
	}

	/**
	 * Gruppen sind Listen mit den Dimensionen der Gruppe (ohne Angabe offen).
	 */
	public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
		int[] dimension = { -1 };
		int[] groupDimension = ((MetaCustomRawFieldGroup) anObject).dimensions();
		if (groupDimension != null && groupDimension.length > 0) {
			dimension = groupDimension;
		}
		structurInitilization(anObject.getName(), 0, dimension);
	}

	/**
	 * Sätze sind immer Listen.
	 */
	public void visitRawSet(MetaRawSet anObject) {
		int[] dimension = { -1 };
		structurInitilization(anObject.getName(), 7, dimension);
	}
}
