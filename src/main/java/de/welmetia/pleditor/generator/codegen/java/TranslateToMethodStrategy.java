/*
 * Prints the Java method name that a reference resolves to, as a visitor over access expressions.
 * A field access is unwrapped to its identifier, which is checked against the current scope and
 * then printed either as the forced name or as prg_ plus the escaped identifier. Lists and
 * literals are reported as errors, and structure accesses abort with an exception. The descriptor
 * found for the identifier is kept so the caller can read it afterwards.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

/**
 * Erzeugt aus einer Referenz eine valide Java-Methodenreferenz
 * 
 */
class TranslateToMethodStrategy extends HelperVisitor {

	private SymbolDescriptor lastFunctionDescriptor = null;
	/**
	 * A non-empty value replaces the derived name for every identifier visited until it is set
	 * again; null or an empty string brings back the derived name.
	 */
	private String forcedMethodName = null;

	public TranslateToMethodStrategy(ProgramCodeGenerator generator) {
		super(generator);
	}

	/**
	 * Hiermit kann der Methodenname fest vergeben werden zB. parameter etc
	 * idendifizieren sich immer gleich. Wenn der parameter leer ist oder nul,
	 * dann wird der normale Methodenname ermittelt
	 * 
	 * @param aName
	 */
	public void setForcedMethodName(String aName) {
		forcedMethodName = aName;
	}

	public void visitFieldAccess(MetaFieldAccess anAccess) {
		anAccess.accessedField().accept(this);
	}

	public void visitArrayAccess(MetaArrayAccess anAccess) {
		error(anAccess, "Listen koennen keine Funktionen identifizieren");
	}

	public void visitIdentifier(MetaIdentifier id) {
		checkIfDefinedAndFunction(id);
		// prg_ wird als Praefix fuer die Methode verwendet
		if ((forcedMethodName != null) && (forcedMethodName.length() > 0)) {
			out().print(forcedMethodName);
		} else {
			// For example, the identifier summe yields prg_summe and für yields prg_fue__r; the
			// name is printed even after checkIfDefinedAndFunction has reported an error.
			out().print(Settings.PROGRAM_METHOD_PREFIX);
			out().print(StringHelper.getEscapedName(id.value()));
		}
	}

	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		error(anAccess, "Literale koennen keine Funktionen identifizieren");
	}

	public void visitStructureAccess(MetaStructureAccess anAccess) {
		throw new CodegenException(
				"Fataler Fehler: Zugriffe auf Strukturen werden an dieser Stelle nicht unterstuetzt!");
	}

	public SymbolDescriptor lastFunctionDescriptor() {
		return lastFunctionDescriptor;
	}

	private void checkIfDefinedAndFunction(MetaIdentifier id) {
		// Erstmal checken, ob Id bekannt ist...
		if (!scope().isDefined(id, namespace())) {
			error(id, id.value()
					+ " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + namespace() + ")");
			// Returning here leaves lastFunctionDescriptor at its previous value, so after an
			// undefined identifier it may still describe an earlier symbol.
			return;
		}
		// The descriptor is stored before the kind check, so a symbol for which none of
		// isFunction, isPruefung, isAblauf or isEigenschaft holds is still returned by
		// lastFunctionDescriptor after the error.
		lastFunctionDescriptor = scope().symbolDescriptor(id, namespace());
		if (lastFunctionDescriptor.isFunction() || lastFunctionDescriptor.isPruefung()
				|| lastFunctionDescriptor.isAblauf() || lastFunctionDescriptor.isEigenschaft()) {
			return;
		}

		error(id, id.value() + " ist keine Funktion");
	}

}
