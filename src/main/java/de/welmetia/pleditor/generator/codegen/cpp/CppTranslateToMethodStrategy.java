package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

/**
 * Uebersetzt einen Funktionsbezeichner in den Namen
 * der zugehoerigen generierten Methode.
 */

class CppTranslateToMethodStrategy extends HelperVisitor {
    /** 
     * Wird gesetzt, sobald ein Bezeichner im aktuellen Gueltigkeitsbereich gefunden wurde.
     */
    private SymbolDescriptor lastFunctionDescriptor = null;
    
	/** 
	 * Ersetzt, wenn gesetzt und nicht leer, den aus dem Bezeichner
	 * gebildeten Methodennamen.
	 */
	private String forcedMethodName = null;
    
	public CppTranslateToMethodStrategy(CppProgramCodeGenerator generator) {
		super(generator);
	}

	/**
	 * Der uebergebene Name wird bei allen nachfolgenden Funktionszugriffen
	 * an Stelle des eigentlichen Funktionsnamens verwendet. Der uebergebene
	 * Name darf als Methodennamen verwendet werden.
	 * Wenn diese Methode mit <code>null</code> oder leerer Zeichenkette
	 * aufgerufen wird, wird wieder der eigentliche Funktionsname verwendet.
	 */
	public void setForcedMethodName(String forcedMethodName) {
		this.forcedMethodName = forcedMethodName;
	}
    
    
    
    public void visitFieldAccess(MetaFieldAccess anAccess) {
        anAccess.accessedField().accept(this);
    }

	public void visitArrayAccess(MetaArrayAccess anAccess) {
		error(anAccess, "Listen koennen keine Funktionen identifizieren");
	}

	public void visitIdentifier(MetaIdentifier id) {
		checkIfDefinedAndFunction(id);
		if (forcedMethodName != null && forcedMethodName.length() > 0) {
			out().print(forcedMethodName);
		}
		else {
			out().print(CppSettings.PROGRAM_METHOD_PREFIX);
			out().print(StringHelper.getEscapedName(id.value()));
		}
	}

	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		error(anAccess, "Literale koennen keine Funktionen identifizieren");
	}

    public void visitStructureAccess(MetaStructureAccess anAccess) {
        throw new CodegenException("Fataler Fehler: Zugriffe auf Strukturen werden an dieser Stelle nicht unterstuetzt!");
    }

    /**
     * Liefert den SymbolDescriptor des zuletzt im Gueltigkeitsbereich gefundenen Bezeichners.
     * Wenn noch kein Bezeichner gefunden wurde, steht hier <tt>null</tt>.
     */
    public SymbolDescriptor lastFunctionDescriptor() {
        return lastFunctionDescriptor;
    }

	/**
	 * Prueft, ob der uebergebene Identifierknoten einen definierten Bezeichner
	 * liefert und ob es sich um eine Funktion handelt.
	 * @param id
	 */
	private void checkIfDefinedAndFunction(MetaIdentifier id) {
		// Pruefe, ob der Bezeichner definiert ist
		if (!scope().isDefined(id, namespace())) {
			error(id, id.value() + " ist nicht in diesem Gueltigkeitsbereich definiert" +
				" (Scope:"+ namespace() + ")");
			return;
		}
		lastFunctionDescriptor = scope().symbolDescriptor(id, namespace());
		// Pruefe, ob es sich um den Bezeichner einer Funktion handelt
		if (!lastFunctionDescriptor.isFunction() && 
			!lastFunctionDescriptor.isPruefung() &&
			!lastFunctionDescriptor.isAblauf() &&
			!lastFunctionDescriptor.isEigenschaft()) {
			error(id, id.value() + " ist keine Funktion");
		}
	}

}
