package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Löst Feld-, Listen- und Strukturzugriffe sowie Funktionsbezeichner auf: entweder in eine im
 * Kontext deklarierte Variable (Name und Indizes) oder in einen Feldbeschreiber unterhalb der
 * aktuellen Struktur. Die Indizes der Sprache beginnen bei 1, die gelieferten bei 0.
 */
public class IdentifierResolver extends AbstractElementVisitor {

	private InterpreterContext context;

	private ValueResolver privateValueResolver;

	/** Factory für die Feldbeschreiber des laufenden Aufrufs */
	private FieldDescriptorFactory fieldDescriptorFactory;

	/** werden Variablen des Kontextes berücksichtigt? (nicht bei Materialfeldern) */
	private boolean variablesAllowed;

	/** wird ein Funktionsbezeichner aufgelöst? */
	private boolean asFunction;

	/** Struktur, unter der das nächste Element gesucht wird */
	private FeldDeskriptorImpl structure;

	/** ist das nächste Element das erste eines Pfades? */
	private boolean firstElement;

	private String name;

	private int[] indices;

	private FeldDeskriptorImpl fieldDescriptor;

	private boolean variable;

	public IdentifierResolver(InterpreterContext context) {
		this.context = context;
	}

	public void resolve(MetaElement element) {
		resolve(element, false);
	}

	public void resolve(MetaElement element, boolean asFunction) {
		resolve(element, asFunction, null);
	}

	/**
	 * Löst das Element auf.
	 * 
	 * @param element Zugriff, Funktionsbezeichner oder Faktor, der einen solchen enthält
	 * @param asFunction <code>true</code>: der Name bezeichnet ein Programm, als Feldbeschreiber
	 *            wird die Struktur geliefert, in der es gesucht wird
	 * @param materialFieldDescriptorFactory Factory für die Felder eines Materials oder
	 *            <code>null</code> für die Felder des Satzes
	 */
	public void resolve(MetaElement element, boolean asFunction, FieldDescriptorFactory materialFieldDescriptorFactory) {
		this.asFunction = asFunction;
		name = null;
		indices = null;
		fieldDescriptor = null;
		variable = false;
		firstElement = true;
		if (materialFieldDescriptorFactory != null) {
			fieldDescriptorFactory = materialFieldDescriptorFactory;
			variablesAllowed = false;
			structure = null;
		}
		else {
			fieldDescriptorFactory = context.getFieldDescriptorFactory();
			variablesAllowed = true;
			structure = context.getCurrentStructure();
		}

		element.accept(this);

		if (name == null) {
			throw new RuntimeException(element + " bezeichnet weder ein Feld noch eine Variable.");
		}
		if (!variable && !asFunction && materialFieldDescriptorFactory == null) {
			context.noteReferencedField(fieldDescriptor);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Liefert den Feldbeschreiber, bei Funktionen die Struktur, in der sie gesucht werden; bei
	 * Variablen <code>null</code>.
	 */
	public FeldDeskriptorImpl getFieldDescriptor() {
		return fieldDescriptor;
	}

	/**
	 * Liefert die Indizes (0-basiert) des letzten Elements oder <code>null</code>.
	 */
	public int[] getIndices() {
		return indices;
	}

	public boolean isVariable() {
		return variable;
	}

	// Funktionsbezeichner
	public void visitIdentifier(MetaIdentifier anIdentifier) {
		if (asFunction) {
			name = anIdentifier.value();
			fieldDescriptor = structure;
		}
		else {
			select(anIdentifier.value(), null);
		}
	}

	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		if (asFunction) {
			visitIdentifier(aFieldAccess.accessedField());
		}
		else {
			select(aFieldAccess.accessedField().value(), null);
		}
	}

	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		int[] arrayIndices = new int[anArrayAccess.numberOfIndices()];
		for (int i = 0; i < arrayIndices.length; i++) {
			arrayIndices[i] = (int) valueResolver().resolve(anArrayAccess.indexAt(i)).asLong() - 1;
		}
		select(anArrayAccess.accessedArray().value(), arrayIndices);
	}

	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		boolean function = asFunction;
		asFunction = false;
		aStructureAccess.structureAccess().accept(this);
		asFunction = function;
		if (variable) {
			throw new RuntimeException("Die Variable " + name + " ist keine Struktur.");
		}
		structure = fieldDescriptor;
		firstElement = false;
		aStructureAccess.selectedElement().accept(this);
	}

	/**
	 * Wählt die Variable bzw. das Feld <code>aName</code> unterhalb der aktuellen Struktur.
	 */
	private void select(String aName, int[] someIndices) {
		name = aName;
		indices = someIndices;
		if (firstElement && variablesAllowed && context.isVariableDeclared(aName)) {
			variable = true;
			fieldDescriptor = null;
		}
		else {
			variable = false;
			try {
				fieldDescriptor = fieldDescriptorFactory.getFieldDecriptor(aName, someIndices, structure);
			}
			catch (NoSuchFieldException e) {
				throw new RuntimeException("Das Feld " + aName + " ist in diesem Kontext nicht definiert.", e);
			}
		}
	}

	private ValueResolver valueResolver() {
		if (privateValueResolver == null) {
			privateValueResolver = new ValueResolver(context);
		}
		return privateValueResolver;
	}
}
