/*
 * Extends the generated function model with three values filled in after loading: a numeric type
 * code, the parsed specification program and the owning subject area. InternalFunctions also uses
 * this class for built-in functions.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;

/**
 * Funktion mit geparster Spezifikation, Funktionstyp (1 = Testfunktion/Eigenschaft,
 * sonst 0) und Rueckverweis auf ihren Themenbereich (null auf Plausi-Ebene).
 */
public class MetaCustomFunktion extends MetaPLFunktion {

	/**
	 * Defaults to 0; only the value 1 marks a test function or property.
	 */
	private int functionType = 0;
	private MetaProgram metaSpezifikation = null;
	/**
	 * Stays null for functions not assigned to a subject area, such as those at Plausi level.
	 */
	private MetaCustomThemenbereich themenbereich = null;

	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	public MetaProgram getMetaSpezifikation() {
		return metaSpezifikation;
	}

	public void setMetaSpezifikation(MetaProgram metaSpezifikation) {
		this.metaSpezifikation = metaSpezifikation;
	}

	public MetaCustomThemenbereich getThemenbereich() {
		return themenbereich;
	}

	public void setThemenbereich(MetaCustomThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}
}
