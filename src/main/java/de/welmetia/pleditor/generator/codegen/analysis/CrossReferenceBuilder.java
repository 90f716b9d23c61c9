package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.StructureTraverser;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaFunctionIdentifier;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Setzt in den Programmen einer Plausibilisierung für Bezeichner,
 * Feldzugriffe, Funktionsaufrufe, PRUEFE-, ABLAUF- und FELD-Anweisungen sowie
 * Klassifikationsreferenzen das Modell-Element, auf das sie verweisen
 * (<code>referredElement()</code>). Die Namen werden wie bei der semantischen
 * Prüfung über die Gültigkeitsbereiche aufgelöst; das Element steht dort in
 * der Eigenschaft <code>"MetaElement"</code> des Symbols. Nicht auflösbare
 * Namen (z.B. lokale Variablen) verweisen auf nichts.
 */
public class CrossReferenceBuilder {

	/** Eigenschaft eines Symbols, die das Modell-Element hält (vgl. TbScopeBuilder) */
	private static final String META_ELEMENT = "MetaElement";

	/**
	 * Baut die Querverweise aller Programme der Plausibilisierung auf:
	 * Merkmalsspezifikationen und Plausibilisierungsfunktionen im
	 * Gültigkeitsbereich der Plausibilisierung, Prüfungen, Abläufe, Funktionen
	 * und Variablenbelegungen eines Themenbereichs in dessen
	 * Gültigkeitsbereich.
	 * 
	 * @param plausi
	 *            die Plausibilisierung
	 * @param plausiScope
	 *            Gültigkeitsbereich der Plausibilisierung
	 * @param tbScopes
	 *            Themenbereich-Name -> Gültigkeitsbereich
	 */
	public void buildCrossReference(MetaPlausibilisierung plausi, Scope plausiScope, Hashtable tbScopes) {
		for (Iterator it = plausi.getMerkmale(); it.hasNext();) {
			buildCrossReference(((MetaCustomMerkmal) it.next()).getMetaSpezifikation(), plausiScope, tbScopes);
		}
		for (Iterator it = plausi.getFunktionen(); it.hasNext();) {
			buildCrossReference(((MetaCustomFunktion) it.next()).getMetaSpezifikation(), plausiScope, tbScopes);
		}
		for (Iterator tbs = plausi.getThemenbereiche(); tbs.hasNext();) {
			MetaThemenbereich tb = (MetaThemenbereich) tbs.next();
			Scope tbScope = (Scope) tbScopes.get(tb.getName());
			for (Iterator it = tb.getPruefungen(); it.hasNext();) {
				buildCrossReference(((MetaCustomPruefung) it.next()).getMetaSpezifikation(), tbScope, tbScopes);
			}
			for (Iterator it = tb.getAblaeufe(); it.hasNext();) {
				buildCrossReference(((MetaCustomAblauf) it.next()).getMetaSpezifikation(), tbScope, tbScopes);
			}
			for (Iterator it = tb.getFunktionen(); it.hasNext();) {
				buildCrossReference(((MetaCustomFunktion) it.next()).getMetaSpezifikation(), tbScope, tbScopes);
			}
			for (Iterator it = tb.getVariablen(); it.hasNext();) {
				buildCrossReference(((MetaCustomVariable) it.next()).getMetaBelegung(), tbScope, tbScopes);
			}
		}
	}

	/**
	 * Baut die Querverweise eines Programms auf.
	 * 
	 * @param program
	 *            das Programm (null wird ignoriert)
	 * @param topicScope
	 *            Gültigkeitsbereich, in dem das Programm steht
	 * @param tbScopes
	 *            Themenbereich-Name -> Gültigkeitsbereich
	 */
	public void buildCrossReference(MetaProgram program, Scope topicScope, Hashtable tbScopes) {
		if (program != null) {
			program.accept(new Resolver(topicScope));
		}
	}

	/**
	 * Löst die Namen eines Programms auf. Der aktuelle Namensraum ist eine
	 * Liste von Namen unterhalb von <code>Kontext</code>.
	 */
	private static class Resolver extends Traverser {

		private final Scope scope;

		private Vector names = new Vector();

		/** true, solange die Felder eines Materials aufgelöst werden */
		private boolean withinMaterial = false;

		Resolver(Scope scope) {
			this.scope = scope;
		}

		private String namespace() {
			StringBuffer ns = new StringBuffer(TbScopeBuilder.ROOT_NAMESPACE);
			for (Iterator it = names.iterator(); it.hasNext();) {
				ns.append(".").append(it.next());
			}
			return ns.toString();
		}

		/**
		 * Löst einen Bezeichner im aktuellen Namensraum auf. Außerhalb eines
		 * Strukturzugriffs gehen global definierte Symbole (lokale Variablen,
		 * Funktionen, ...) den Feldern eines Unter-Namensraums vor.
		 */
		private MetaElement resolve(MetaIdentifier id, boolean withinStructure) {
			String ns = namespace();
			if (!withinStructure && !names.isEmpty() && scope.isDefined(id, TbScopeBuilder.ROOT_NAMESPACE)) {
				ns = TbScopeBuilder.ROOT_NAMESPACE;
			}
			MetaElement element = null;
			if (scope.isDefined(id, ns)) {
				element = (MetaElement) scope.property(id, ns, META_ELEMENT);
			}
			id.setReferredElement(element);
			return element;
		}

		private static MetaIdentifier nameOf(MetaValueAccess anAccess) {
			if (anAccess instanceof MetaArrayAccess) {
				return ((MetaArrayAccess) anAccess).accessedArray();
			}
			return ((MetaFieldAccess) anAccess).accessedField();
		}

		/**
		 * Liefert die Elemente eines Zugriffs von links nach rechts.
		 */
		private static MetaValueAccess[] path(MetaValueAccess anAccess) {
			final Vector path = new Vector();
			if (anAccess instanceof MetaStructureAccess) {
				new StructureTraverser((MetaStructureAccess) anAccess).eachElement(new StructureTraverser.CodeBlock() {
					public void doForStructureElement(MetaValueAccess anElement) {
						path.add(anElement);
					}

					public void doForLastStructureElement(MetaValueAccess anElement) {
						path.add(anElement);
					}
				});
			} else {
				path.add(anAccess);
			}
			return (MetaValueAccess[]) path.toArray(new MetaValueAccess[path.size()]);
		}

		/**
		 * Löst einen (Struktur-)Zugriff Element für Element auf. Indizes
		 * werden im Namensraum außerhalb des Zugriffs ausgewertet,
		 * MIT-Bedingungen im Namensraum der Liste.
		 */
		private void resolveAccess(MetaValueAccess anAccess) {
			MetaValueAccess[] path = path(anAccess);
			Vector outerNames = names;
			names = new Vector(outerNames);
			MetaElement element = null;
			for (int i = 0; i < path.length; i++) {
				element = resolve(nameOf(path[i]), i > 0 || withinMaterial);
				path[i].setReferredElement(element);
				if (path[i] instanceof MetaArrayAccess) {
					Vector accessNames = names;
					boolean accessWithinMaterial = withinMaterial;
					withinMaterial = false;
					for (Iterator it = ((MetaArrayAccess) path[i]).indices(); it.hasNext();) {
						MetaFactor index = (MetaFactor) it.next();
						names = new Vector(index.adaptedObject() instanceof MetaWithOperator ? accessNames : outerNames);
						if (index.adaptedObject() instanceof MetaWithOperator) {
							names.add(nameOf(path[i]).value());
						}
						index.accept(this);
					}
					names = accessNames;
					withinMaterial = accessWithinMaterial;
				}
				names.add(nameOf(path[i]).value());
			}
			names = outerNames;
			anAccess.setReferredElement(element);
		}

		public void visitFieldAccess(MetaFieldAccess anAccess) {
			resolveAccess(anAccess);
		}

		public void visitArrayAccess(MetaArrayAccess anAccess) {
			resolveAccess(anAccess);
		}

		public void visitStructureAccess(MetaStructureAccess anAccess) {
			resolveAccess(anAccess);
		}

		/**
		 * GLOBAL: der Operand wird im globalen Namensraum aufgelöst.
		 */
		public void visitContextOperator(MetaContextOperator anOperator) {
			if (anOperator.type() == 1) {
				Vector outerNames = names;
				names = new Vector();
				anOperator.operand().accept(this);
				names = outerNames;
			} else {
				anOperator.operand().accept(this);
			}
		}

		/**
		 * Der Rumpf einer hierarchischen Schleife steht im Namensraum der
		 * durchlaufenen Struktur.
		 */
		public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
			aStatement.value().accept(this);
			Vector outerNames = names;
			names = new Vector(outerNames);
			MetaValueAccess[] path = path((MetaValueAccess) aStatement.value().adaptedObject());
			for (int i = 0; i < path.length; i++) {
				names.add(nameOf(path[i]).value());
			}
			aStatement.loopBody().accept(this);
			names = outerNames;
		}

		/**
		 * Löst den Namen einer aufgerufenen Funktion, Prüfung oder eines
		 * Ablaufs auf.
		 */
		private MetaElement resolveCallee(MetaFunctionIdentifier function) {
			Object callee = function.adaptedObject();
			if (callee instanceof MetaIdentifier) {
				return resolve((MetaIdentifier) callee, false);
			}
			resolveAccess((MetaValueAccess) callee);
			return ((MetaElement) callee).referredElement();
		}

		public void visitFunctionCall(MetaFunctionCall aStatement) {
			aStatement.setReferredElement(resolveCallee(aStatement.function()));
			visitElements(aStatement.parameters());
		}

		public void visitPruefeStatement(MetaPruefeStatement aStatement) {
			aStatement.setReferredElement(resolveCallee(aStatement.function()));
		}

		public void visitAblaufStatement(MetaAblaufStatement aStatement) {
			aStatement.setReferredElement(resolveCallee(aStatement.function()));
			visitElements(aStatement.parameters());
		}

		public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
			aStatement.field().accept(this);
			aStatement.setReferredElement(aStatement.field().referredElement());
		}

		public void visitClassificationReference(MetaClassificationReference aReference) {
			ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
			aReference.accept(keyBuilder);
			MetaIdentifier id = new MetaIdentifier(keyBuilder.regKey());
			if (scope.isDefined(id, TbScopeBuilder.ROOT_NAMESPACE)) {
				aReference.setReferredElement((MetaElement) scope.property(id, TbScopeBuilder.ROOT_NAMESPACE,
						META_ELEMENT));
			}
		}

		/**
		 * Das Material steht im globalen Namensraum, die ausgewählten Felder und
		 * die Felder der Bedingungen im Namensraum des Materials; die
		 * Vergleichswerte der Bedingungen im aktuellen Namensraum.
		 */
		public void visitMaterialAccess(MetaMaterialAccess anAccess) {
			Vector outerNames = names;
			names = new Vector();
			anAccess.setReferredElement(resolve(anAccess.material(), false));
			names.add(anAccess.material().value());
			withinMaterial = true;
			visitElements(anAccess.selectedFields());
			for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
				((MetaTestingOperator) it.next()).firstOperand().accept(this);
			}
			withinMaterial = false;
			names = outerNames;
			for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
				((MetaTestingOperator) it.next()).secondOperand().accept(this);
			}
		}
	}
}
