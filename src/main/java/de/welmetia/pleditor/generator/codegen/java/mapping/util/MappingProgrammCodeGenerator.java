/*
 * Generates the map method of a mapping class from the parsed mapping program. The program
 * addresses two structures: the data structure (DSB or RAW, scope set by setScope) and the root
 * topic area (scope passed to generate). A name is looked up in the target structure first while
 * the left side of an assignment is generated, otherwise in the source structure first; names
 * found in neither, such as the loop variables, come from the program's own scope. Fields of the
 * data structure are reached through "source"/"target" of the mapping class by direction, and
 * their classes carry the data prefix instead of TB_.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import java.util.Hashtable;

public class MappingProgrammCodeGenerator extends ProgramCodeGenerator {

	/** Gueltigkeitsbereich der Datenstruktur (DSB bzw. RAW). */
	private Scope dataScope;

	/** false: Daten -> Themenbereich, true: Themenbereich -> Daten. */
	private boolean direction = false;

	/** Praefix der Datenklassen, DSB_ bzw. RAW_. */
	private String prefix = "";

	private String className;

	private SegmentCounterGiver segmentCounterGiver;

	/** true, wenn das zuletzt aufgeloeste Symbol zur Datenstruktur gehoert. */
	private boolean dataSymbol = false;

	private final Scope mappingScope = new MappingScope();

	public MappingProgrammCodeGenerator() {
		super();
	}

	public void setScope(Scope scope) {
		dataScope = scope;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setSegmentCounterGiver(SegmentCounterGiver segmentCounterGiver) {
		this.segmentCounterGiver = segmentCounterGiver;
	}

	public Scope hvScope() {
		return mappingScope;
	}

	/**
	 * Schreibt <code>source.</code> bzw. <code>target.</code> vor Felder der beiden Strukturen
	 * (in Segmenten ueber die Mapping-Klasse), nichts vor lokale Variablen.
	 */
	protected void printAccessPrefix(MetaIdentifier accessedElement) {
		SymbolDescriptor sd = hvScope().symbolDescriptor(accessedElement, hvNamespace());
		if (sd != null && !sd.isLokaleVariable() && !sd.isParameter()) {
			if (withinSegment()) {
				out.print(getPlausiClassVarName());
				out.print(".");
			}
			// die Datenstruktur ist die Quelle, wenn nicht vom Themenbereich abgebildet wird
			if (dataSymbol != direction) {
				out.print("source.");
			} else {
				out.print("target.");
			}
		}
	}

	/**
	 * Der Zugriff geht immer ueber source bzw. target (printAccessPrefix).
	 */
	protected void printTopicAccess() {
	}

	/**
	 * Aeussere Klasse der Strukturklassen (in Segmenten).
	 */
	protected void printPlausiClassAccess() {
		// die Datenklasse heisst wie die Plausi-Klasse mit dem Praefix der Daten
		if (dataSymbol) {
			out.print(prefix);
		}
		super.printPlausiClassAccess();
	}

	protected String getTopicClassPrefix() {
		return dataSymbol ? prefix : super.getTopicClassPrefix();
	}

	protected String getPlausiClassName() {
		return className;
	}

	protected String getNextSegmentClassName() {
		return className + "_Segment" + segmentCounterGiver.nextSegmentNumber();
	}

	/**
	 * @return die Gueltigkeitsbereiche in der Reihenfolge, in der ein Name gesucht wird
	 */
	private Scope[] lookupOrder() {
		Scope tbScope = super.hvScope();
		// Ziel bei Set-Zugriffen, sonst Quelle zuerst
		boolean dataFirst = (direction == withinSetValueAccess());
		if (dataFirst) {
			return new Scope[] { dataScope, tbScope };
		}
		return new Scope[] { tbScope, dataScope };
	}

	/**
	 * Sicht auf Daten- und Themenbereichs-Gueltigkeitsbereich; Definitionen gehen in den
	 * Gueltigkeitsbereich des Programms.
	 */
	private class MappingScope implements Scope {

		private Scope scopeFor(MetaIdentifier id, String namespace) {
			Scope[] scopes = lookupOrder();
			for (int i = 0; i < scopes.length; i++) {
				if (scopes[i] != null && scopes[i].isDefined(id, namespace)) {
					dataSymbol = (scopes[i] == dataScope);
					return scopes[i];
				}
			}
			return null;
		}

		public void define(MetaIdentifier id, String namespace, SymbolDescriptor sd) {
			MappingProgrammCodeGenerator.super.hvScope().define(id, namespace, sd);
		}

		public boolean isDefined(MetaIdentifier id, String namespace) {
			return scopeFor(id, namespace) != null;
		}

		public SymbolDescriptor symbolDescriptor(MetaIdentifier id, String namespace) {
			Scope scope = scopeFor(id, namespace);
			return scope != null ? scope.symbolDescriptor(id, namespace) : null;
		}

		public void setProperty(MetaIdentifier id, String namespace, String key, Object value) {
			Scope scope = scopeFor(id, namespace);
			if (scope == null) {
				throw new IllegalArgumentException(namespace + "." + id.value() + " ist nicht definiert.");
			}
			scope.setProperty(id, namespace, key, value);
		}

		public Object property(MetaIdentifier id, String namespace, String key) {
			Scope scope = scopeFor(id, namespace);
			if (scope == null) {
				throw new IllegalArgumentException(namespace + "." + id.value() + " ist nicht definiert.");
			}
			return scope.property(id, namespace, key);
		}

		public Hashtable dumpToHashtable() {
			Hashtable dump = dataScope != null ? dataScope.dumpToHashtable() : new Hashtable();
			dump.putAll(MappingProgrammCodeGenerator.super.hvScope().dumpToHashtable());
			return dump;
		}
	}
}
