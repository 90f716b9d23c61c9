/*
 * Builds symbol scopes for a Plausibilisierung by walking its meta model as a visitor. Internal
 * functions, classification groups and values, functions and materials are defined in one root
 * scope, and each visited Themenbereich gets its own ScopeImpl built from that root scope, stored
 * in the caller's table under the Themenbereich name. Every symbol is filed under a dotted
 * namespace made of "Kontext" plus a stack of field or material names, so nested fields get paths
 * such as "Kontext.person.adresse". The builder and its two inner traversers share the
 * currentScope field and the namespace stack, so pushes and pops must stay paired and the visit
 * order in visitPlausibilisierung matters.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
 * Erstellt ein Gültigkeitsbereich für einen Themenbereich.
 */
public class TbScopeBuilder extends AbstractElementVisitor {	
	/**
	 * Das Startlevel für den Namensraum
	 */	
	public static final String ROOT_NAMESPACE = "Kontext";
	/*
	 * Thementbereich-Bezeichnung -> Scope
	 */
	private Hashtable scopes;
	
	/**
	 * plausiScope is the root scope returned by createScopes; currentScope is where symbols are
	 * defined during a visit, reset to null after each Themenbereich and reassigned by
	 * includeMaterialFieldsInScope.
	 */
	private Scope plausiScope, currentScope = null;
	/**
	 * Sub-namespace names, read bottom to top by namespace(); empty while root-level symbols are
	 * defined.
	 */
	private Stack namespace = new Stack();
	private SymbolDescriptorFactory descriptorFactory = null;
	/**
	 * Only checked by setMetaElementFor; it starts true and nothing in this class changes it.
	 */
	private boolean metaElementsAsProperty = true;
	/**
	 * When true, fields whose class is not a Themenbereich are still defined, but their class is
	 * not visited further.
	 */
	private boolean ignoreEmptyFields = false;	
	/**
	 * Lets defineMaterialReferenz include a referenced material's fields only while it is not
	 * already doing so.
	 */
	private boolean weitereSubMaterialienAufnehmen = true;
		
	public TbScopeBuilder(SymbolDescriptorFactory descriptorFactory){
		this.descriptorFactory = descriptorFactory;
	}
	
	/**
	 * Erzeugt die Gültigkeitsbereiche für alle Themenbereiche und die Plausibilisierungsfunktionen
	 * mit dem Parameter <code>retValScopes</code> wird eine
	 * Hashtabelle übergeben, die mit den Gültigkeitsbereichen für
	 * die einzelnen Themenbereiche gefüllt wird.
	 * Der Rückgabewert enthält den Gültigkeitsbereich für alle nicht-themenbereichspezifischen Sprachelemente der Plausibilisierung:
	 * - Auspräungsgruppen
	 * - Auspräungen
	 * - Plausibilisier-/ LL-Funktionen
	 * - Materialien (mit ihren Feldern)
	 */
	public Scope createScopes(MetaPlausibilisierung plausi, Hashtable retValScopes) {
		// Delegates with ignoreEmptyFields false, so the classes of non-Themenbereich fields are
		// visited.
		return createScopes(plausi, retValScopes, false);
	}
	
	public Scope createScopes(MetaPlausibilisierung plausi, Hashtable retValScopes, boolean ignoreEmptyFields) {
		// The caller's table is filled in place, one entry per Themenbereich name; a later
		// Themenbereich with the same name replaces the earlier scope.
		this.scopes = retValScopes;
		this.plausiScope = new ScopeImpl();
		this.ignoreEmptyFields = ignoreEmptyFields;
		// Internal functions are defined before the model is visited; the namespace stack is empty
		// here, so their namespace is "Kontext".
		this.includeInternalFunctionsIn(this.plausiScope);
		plausi.accept(this);		
		return this.plausiScope;	
	}
	
	

	public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
		// Groups and functions are defined through currentScope, so it must point at the root
		// scope before they are visited.
		this.currentScope = this.plausiScope;
		visitElements(plausi.getAuspraegungsgruppen());
		// Functions are visited before the Themenbereiche because visitThemenbereich leaves
		// currentScope null when it finishes.
		visitElements(plausi.getFunktionen());
		visitElements(plausi.getThemenbereiche());		
		// nach den Themenbereichen, damit gleichnamige Materialverweise dort erlaubt bleiben
		visitElements(plausi.getPLMaterialien());
	}

	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe classificationGroup) {
		// The group name gets a "#" prefix, e.g. group "Farbe" becomes symbol "#Farbe" in
		// namespace "Kontext".
		MetaIdentifier idCode = new MetaIdentifier("#" + classificationGroup.getName());
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(classificationGroup);
		this.plausiScope.define(idCode, TbScopeBuilder.ROOT_NAMESPACE, sd);		
		setMetaElementFor(idCode, TbScopeBuilder.ROOT_NAMESPACE, this.plausiScope, classificationGroup);
		visitElements(classificationGroup.getAuspraegungsComps().getAuspraegungen());
	}


	public void visitPLAuspraegung(MetaPLAuspraegung classification) {
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(classification);
		// Values are keyed by their hierarchical value rather than a plain name.
		MetaIdentifier idValue = new MetaIdentifier(((MetaCustomAuspraegung)classification).getHierachicalValue());
		this.plausiScope.define(idValue, TbScopeBuilder.ROOT_NAMESPACE, sd);		
		setMetaElementFor(idValue, TbScopeBuilder.ROOT_NAMESPACE, this.plausiScope, classification);
		// denn es kann SubAuspräguns geben!!!!!
		for (int i = 0; i < classification.sizeOfAuspraegungen(); i++) {
			// Recursion reaches sub-values at any depth, all defined in the root scope under
			// "Kontext".
			classification.getFromAuspraegungen(i).accept(this);
		}			
	}

	public void visitPLMaterial(MetaPLMaterial material) {
		MetaIdentifier materialId = new MetaIdentifier(material.getName());
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(material);
		this.plausiScope.define(materialId, TbScopeBuilder.ROOT_NAMESPACE, sd);
		setMetaElementFor(materialId, TbScopeBuilder.ROOT_NAMESPACE, this.plausiScope, material);
		// Fields go under the material's name, e.g. field "farbe" of material "Auto" is defined in
		// namespace "Kontext.Auto"; this also sets currentScope to the root scope.
		includeMaterialFieldsInScope(material, material.getName(), this.plausiScope);
	}

	public void visitThemenbereich(MetaThemenbereich tb) {
		TbHierachyTraverser traverser = new TbHierachyTraverser();
		// Each Themenbereich gets a fresh ScopeImpl created from the root scope.
		this.currentScope = new ScopeImpl(this.plausiScope);
		// The Themenbereich's own initial values, variables, checks, flows, functions and material
		// references are defined first, in namespace "Kontext".
		processThemenbereich(tb, this);
		Iterator it = tb.getFelder();
		while (it.hasNext()) {
			MetaTBFeld aField = (MetaTBFeld)it.next();
			// The traverser must know the field before accept, because its visitThemenbereich
			// takes the sub-namespace from that field's name.
			traverser.setReferingField(aField);
			aField.accept(traverser);
		}
		this.scopes.put(tb.getName(), this.currentScope); // HashRef return  
		this.currentScope = null;
	}

	public void visitTBFeld(MetaTBFeld feld) {
		defineFeld(feld, this.currentScope);		
	}

	public void visitPLVariable(MetaPLVariable variable) {
		defineVariable(variable, currentScope);		
	}

	public void visitPLInitwert(MetaPLInitwert initwert) {
		defineInitwert(initwert, this.currentScope);		
	}

	public void visitPLPruefung(MetaPLPruefung pruefung) {
		defineCallableSection(pruefung.getPruefschluessel(), pruefung, ((MetaCustomPruefung)pruefung).getMetaSpezifikation(), this.currentScope);		
	}

	public void visitPLAblauf(MetaPLAblauf ablauf) {
		defineCallableSection(ablauf.getName(), ablauf, ((MetaCustomAblauf)ablauf).getMetaSpezifikation(), this.currentScope);		
	}

	public void visitPLFunktion(MetaPLFunktion funktion) {	
		defineCallableSection(funktion.getName(), funktion, ((MetaCustomFunktion)funktion).getMetaSpezifikation(), this.currentScope);		
	}
	
	public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialRef) {
		defineMaterialReferenz(materialRef, this.currentScope);
	}


	private void enterSubNamespace(String namespace) {
		this.namespace.push(namespace);
	}
	
	private String leaveSubNamespace() {
		return (String)this.namespace.pop();
	}
	
	
	/**
	 * Each internal function is keyed by its name in the current namespace of the given scope.
	 */
	public void includeInternalFunctionsIn(Scope aScope) {
		MetaCustomFunktion[] functions = InternalFunctions.instance().allFunctions();
		for (int i = 0; i < functions.length; i++) {
			defineCallableSection(functions[i].getName(), functions[i], functions[i].getMetaSpezifikation(), aScope);
		}
		
	}
	
	/**
	 * Field, variable and initial value definitions share one pattern: symbol named after the
	 * element, descriptor from the factory, namespace from the stack, element stored as property.
	 */
	private void defineFeld(MetaTBFeld feld, Scope aScope) {
		MetaIdentifier id= new MetaIdentifier(feld.getName());
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(feld);
		aScope.define(id, namespace(), sd);
		setMetaElementFor(id, namespace(), aScope, feld);
	}
	
	private void defineVariable(MetaPLVariable variable, Scope aScope) {		
		MetaIdentifier id= new MetaIdentifier(variable.getName());
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(variable);
		aScope.define(id, namespace(), sd);
		setMetaElementFor(id, namespace(), aScope, variable);
	}
	
	
	private void defineInitwert(MetaPLInitwert initwert, Scope aScope) {
		MetaIdentifier id= new MetaIdentifier(initwert.getName());
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(initwert);
		aScope.define(id, namespace(), sd);
		setMetaElementFor(id, namespace(), aScope, initwert);
	}
	
	/**
	 * The symbol is keyed by sectionName, which for a Pruefung is its Pruefschluessel rather than
	 * a name.
	 */
	private void defineCallableSection(String sectionName, MetaElement section, MetaProgram calledProgram, Scope aScope) {
		MetaIdentifier id= new MetaIdentifier(sectionName);
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(section);
		aScope.define(id, namespace(), sd);
		setMetaElementFor(id, namespace(), aScope, section);
	}
	
	private void defineMaterialReferenz(MetaTBMaterialReferenz materialRef, Scope aScope) {
		MetaPLMaterial material = materialRef.getMaterialbeschreibung();
		MetaIdentifier id = new MetaIdentifier(materialRef.getName());
		MetaIdentifier materialId = new MetaIdentifier(material.getName());
		SymbolDescriptor sd = this.descriptorFactory.createSymbolDescriptor(materialRef);
		aScope.define(id, namespace(), sd);
		setMetaElementFor(id, namespace(), aScope, materialRef);
		// Felder des referenzierten Materials nur eine Ebene tief aufnehmen
		if (this.weitereSubMaterialienAufnehmen) {
			this.weitereSubMaterialienAufnehmen = false;
			includeMaterialFieldsInScope(material, materialRef.getName(), aScope);			
			// Restored so the next reference also gets its material's fields.
			this.weitereSubMaterialienAufnehmen = true;
		}
		
	}
	
	
	/**
	 * Stack iterates from bottom to top: empty gives "Kontext", "person" then "adresse" gives
	 * "Kontext.person.adresse".
	 */
	private String namespace() {
		StringBuffer ns = new StringBuffer(TbScopeBuilder.ROOT_NAMESPACE);  		
		for (Iterator iter = this.namespace.iterator(); iter.hasNext();) {
			ns.append(".");
			ns.append((String) iter.next());			
		}
		return ns.toString();
	}
	
	/**
	 * Shared by the builder and TbHierachyTraverser; the visitor passed in decides scope and
	 * namespace, while the order of the six element kinds is fixed here.
	 */
	private void processThemenbereich(MetaThemenbereich tb , MetaElementVisitor visitor) {
		// Schritt 1: Initialisierungswerte
		Iterator it = tb.getInitialisierungswerte();
		while (it.hasNext()) {
			((MetaPLInitwert) it.next()).accept(visitor);
		}
		// Schritt 2: Variablen deklarieren.
		it = tb.getVariablen();
		while (it.hasNext()) {
			((MetaPLVariable) it.next()).accept(visitor);
		}
		// Schritt 3: Prüfungen
		it = tb.getPruefungen();
		while (it.hasNext()) {
			((MetaPLPruefung) it.next()).accept(visitor);
		}
		// Schritt 4: Ablaeufe
		it = tb.getAblaeufe();
		while (it.hasNext()) {
			((MetaPLAblauf) it.next()).accept(visitor);
		}
		// Schritt 5: Funktionen
		it = tb.getFunktionen();
		while (it.hasNext()) {
			((MetaPLFunktion) it.next()).accept(visitor);
		}
		// Schritt 6: Materialreferenzen
		it = tb.getMaterialreferenzen();
		while (it.hasNext()) {
			((MetaTBMaterialReferenz) it.next()).accept(visitor);
		}
	}
	
	
	// Hilfsklasse
	// SO ANDERS WEIL; referring Field muss vor dem Traversing bekannt sein
	private class TbHierachyTraverser extends AbstractElementVisitor {

		/**
		 * Field whose name becomes the sub-namespace when this traverser enters a Themenbereich.
		 */
		private MetaTBFeld referringField = null;
		
		
		public void setReferingField(MetaTBFeld aField) {
			this.referringField = aField;		
		}
		
		public void visitThemenbereich(MetaThemenbereich aTb) {
			MetaCustomThemenbereich tb = (MetaCustomThemenbereich)aTb;
			enterSubNamespace(this.referringField.getName());
			// Initial values, variables, checks and the rest of the nested Themenbereich are
			// defined inside the pushed namespace as well.
			processThemenbereich(tb, this);
			Iterator it = tb.getFelder();
			while (it.hasNext()) {
				((MetaTBFeld) it.next()).accept(this);
			}
			// Pops the name pushed at entry, so the caller's namespace is unchanged afterwards.
			leaveSubNamespace();
		}
		
		public void visitTBFeld(MetaTBFeld feld) {
			defineFeld(feld, currentScope);
			if (feld.getKlasse() instanceof MetaThemenbereich) {
				// A new traverser per nested Themenbereich keeps each level's referring field
				// separate; e.g. field "person" whose class has field "adresse" yields the fields
				// of "adresse" in "Kontext.person.adresse".
				TbHierachyTraverser traverser = new TbHierachyTraverser();
				traverser.setReferingField(feld);
				feld.getKlasse().accept(traverser);
			} else if (feld.getKlasse() != null) {
				// With ignoreEmptyFields set, only the field itself is defined and its class is
				// skipped.
				if (!ignoreEmptyFields) {
					feld.getKlasse().accept(this);
				}
			}
		}
		
		public void visitPLVariable(MetaPLVariable variable) {
			defineVariable(variable, currentScope);		
		}

		public void visitPLInitwert(MetaPLInitwert initwert) {
			defineInitwert(initwert, currentScope);		
		}

		public void visitPLPruefung(MetaPLPruefung pruefung) {
			defineCallableSection(pruefung.getPruefschluessel(), pruefung, ((MetaCustomPruefung)pruefung).getMetaSpezifikation(), currentScope);		
		}

		public void visitPLAblauf(MetaPLAblauf ablauf) {
			defineCallableSection(ablauf.getName(), ablauf, ((MetaCustomAblauf)ablauf).getMetaSpezifikation(), currentScope);		
		}

		public void visitPLFunktion(MetaPLFunktion funktion) {	
			defineCallableSection(funktion.getName(), funktion, ((MetaCustomFunktion)funktion).getMetaSpezifikation(), currentScope);		
		}	
		
		public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialRef) {
			defineMaterialReferenz(materialRef, currentScope);
		}
	}
	
	
	/**
	 * Walks only the fields of a material's Themenbereich by direct method calls rather than
	 * accept; unlike TbHierachyTraverser it defines no initial values, variables, checks, flows,
	 * functions or references of nested Themenbereiche.
	 */
	private class RefMaterialTbHierachyTraverser {

		
		public void visitThemenbereich(String referingName, MetaThemenbereich aTb) {
			MetaCustomThemenbereich tb = (MetaCustomThemenbereich)aTb;
			enterSubNamespace(referingName);
			Iterator it = tb.getFelder();
			while (it.hasNext()) {
				visitTBFeld((MetaTBFeld) it.next());
			}
			leaveSubNamespace();
		}
		
		/**
		 * Defines the field in the current namespace, then descends into a Themenbereich class
		 * using the field's name as the next namespace level.
		 */
		public void visitTBFeld(MetaTBFeld feld) {
			defineFeld(feld, currentScope);		
			if (feld.getKlasse() instanceof MetaThemenbereich) {				
				visitThemenbereich(feld.getName(), (MetaCustomThemenbereich)feld.getKlasse());
			}
		}		
	}
	
	
	
	private void includeMaterialFieldsInScope(MetaPLMaterial material, String subnamespace, Scope aScope) {
		// currentScope stays set to aScope after this method returns.
		this.currentScope = aScope;				
		// Pushes the material or reference name, so all included fields sit one level below it.
		enterSubNamespace(subnamespace);
		RefMaterialTbHierachyTraverser traverser = new RefMaterialTbHierachyTraverser();
		Iterator it = material.getThemenbereich().getFelder();
		while (it.hasNext()) {
			MetaTBFeld aField = (MetaTBFeld)it.next();			
			traverser.visitTBFeld(aField);
		}		
		leaveSubNamespace();
	}
				
	/**
	 * Stores the element under property "MetaElement" for the same identifier and namespace it was
	 * defined with.
	 */
	private void setMetaElementFor(MetaIdentifier symbolId, String namespace, Scope aScope, MetaElement metaElement) {
		if (this.metaElementsAsProperty) {
			aScope.setProperty(symbolId, namespace, "MetaElement", metaElement);			
		}
	}
}
