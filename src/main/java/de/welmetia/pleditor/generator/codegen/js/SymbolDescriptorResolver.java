package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Visitor zur Auflösung der Namensräume für eine Verkettung von Identifier/StructuredAccess
 * in einem Themenbereich. Für den aufgelösten Identifier wird der SymbolDescriptor
 * aus dem Scope ermittelt.
 */
public class SymbolDescriptorResolver extends HelperVisitor {

	// Ergebnisattribute
	private SymbolDescriptor symbolDescriptor = null;
	private MetaIdentifier identifier = null;
	private MetaValueAccess structuredAccess = null;
	private MetaThemenbereich parentTopic = null;
	private Object referredElement = null;

	private NamespaceHelper namespaceHelper = new NamespaceHelper(); // für Zugriff via StructuredAccess
	
	public SymbolDescriptorResolver(HelperVisitorAdapter callingParser) {
		super(callingParser);
	}

	/**
	 * liefert Ergebnis des Visitors
	 */
	public SymbolDescriptor getSymbolDescriptor() {
		return symbolDescriptor;
	}

	/**
	 * liefert den aufgelösten Identifier.
	 */
	public MetaIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * liefert die letzte Zugriffsebene einer StructuredAccess zurück, die bei Zugriffen
	 * via Namespaces mehrere ineinander verschachtelte Elemente enthält. Über diese lässt
	 * sich der Namespace dann weiterverfolgen, bis der Zugriff tatsächlich ausgeführt wird.
	 */
	public MetaValueAccess getStructuredAccess() {
		return structuredAccess;
	}
	
	/**
	 * liefert den Themenbereich des zuletzt über einen StructuredAccess angesprochenen Feldes.
	 */
	public MetaThemenbereich getParentTopic() {
		return parentTopic;
	}
	
	/**
	 * liefert das referred element.
	 */
	public Object getReferredElement() {
		return referredElement;
	}

	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		referredElement = aFieldAccess.referredElement();
		aFieldAccess.accessedField().accept(this);
	}
	
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		referredElement = anArrayAccess.referredElement();
		anArrayAccess.accessedArray().accept(this);
	}

	public void visitIdentifier(MetaIdentifier anIdentifier) {
		identifier = anIdentifier;
		symbolDescriptor = scope().symbolDescriptor(anIdentifier, namespaceHelper.namespace());
	}

	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		// Namespace auflösen, um Identifier und Indices zu erhalten
		structuredAccess = aStructureAccess.structureAccess();
		aStructureAccess.structureAccess().accept(new AbstractElementVisitor() {
			public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
				namespaceHelper.enterSubNamespace(aFieldAccess.accessedField().value());
				MetaTBFeld feld = (MetaTBFeld)aFieldAccess.referredElement();
				if (feld != null) {
					parentTopic = (MetaThemenbereich)feld.getKlasse();
				}
			}
			public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
				namespaceHelper.enterSubNamespace(anArrayAccess.accessedArray().value());
				MetaTBFeld feld = (MetaTBFeld)anArrayAccess.referredElement();
				if (feld != null) {
					parentTopic = (MetaThemenbereich)feld.getKlasse();
				}
			}
			public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
				// rekursiver Abstieg
				aStructureAccess.structureAccess().accept(this);
				aStructureAccess.selectedElement().accept(this);
			}
		});
		aStructureAccess.selectedElement().accept(this);
	}
}
