/*
 * Collects the symbols used in a semantic check as a set, so a repeated symbol is stored once and
 * iteration order is unspecified.
 */
package de.welmetia.pleditor.generator.codegen.semantic;

import java.util.HashSet;
import java.util.Iterator;

public class SemanticCheckResult {
	protected HashSet verwendeteSymbole = null;

	public SemanticCheckResult() {
		verwendeteSymbole = new HashSet();
	}

	public Iterator getVerwendeteSymbole() {
		return verwendeteSymbole.iterator();
	}

	protected void addVerwendetesSymbole(Object verwendetesSymbol) {
		verwendeteSymbole.add(verwendetesSymbol);
	}
}
