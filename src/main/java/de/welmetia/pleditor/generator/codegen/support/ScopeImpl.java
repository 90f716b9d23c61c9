/*
 * Keeps a symbol table as a map from "namespace.id" to a per-symbol property map, with the
 * descriptor stored under a fixed key. Each scope may have a parent scope. Lookups try the local
 * map first and then go up the chain. Writes go to the scope that actually defines the symbol.
 * define checks the whole chain, so no name can be defined twice anywhere along it.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Standard-Implementierung eines Gültigkeitsbereichs mit optionalem
 * übergeordneten Gültigkeitsbereich.
 */
public class ScopeImpl implements Scope {

	/** Schlüssel, unter dem der Symbol-Deskriptor in den Eigenschaften steht */
	public static final String SYMBOL_DESCRIPTOR = "SymbolDescriptor";

	/** Schlüssel (Namensraum + "." + Bezeichner) -> Map der Eigenschaften */
	private Map symbols = new HashMap();

	/**
	 * Null marks the outermost scope; every lookup that misses here ends at this point.
	 */
	private Scope superScope;

	public ScopeImpl() {
		this(null);
	}

	public ScopeImpl(Scope superScope) {
		this.superScope = superScope;
	}

	public void define(MetaIdentifier id, String namespace, SymbolDescriptor sd) {
		// The check runs up the parent chain, so an inner scope cannot shadow a symbol that an
		// outer scope already defines.
		if (isDefined(id, namespace)) {
			throw new IllegalArgumentException(key(id, namespace) + " ist bereits definiert.");
		}
		// Each symbol gets its own mutable map. Later setProperty calls add keys to it, and a key
		// equal to SYMBOL_DESCRIPTOR would replace the descriptor.
		Map properties = new HashMap();
		properties.put(SYMBOL_DESCRIPTOR, sd);
		symbols.put(key(id, namespace), properties);
	}

	public boolean isDefined(MetaIdentifier id, String namespace) {
		return symbols.containsKey(key(id, namespace))
				|| (superScope != null && superScope.isDefined(id, namespace));
	}

	public SymbolDescriptor symbolDescriptor(MetaIdentifier id, String namespace) {
		Map properties = (Map) symbols.get(key(id, namespace));
		if (properties == null) {
			return superScope != null ? superScope.symbolDescriptor(id, namespace) : null;
		}
		return (SymbolDescriptor) properties.get(SYMBOL_DESCRIPTOR);
	}

	public void setProperty(MetaIdentifier id, String namespace, String key, Object value) {
		Map properties = (Map) symbols.get(key(id, namespace));
		// A symbol missing both here and in every parent ends in localProperties, which throws
		// IllegalArgumentException instead of creating the symbol.
		if (properties == null && superScope != null && superScope.isDefined(id, namespace)) {
			superScope.setProperty(id, namespace, key, value);
		} else {
			localProperties(id, namespace).put(key, value);
		}
	}

	public Object property(MetaIdentifier id, String namespace, String key) {
		Map properties = (Map) symbols.get(key(id, namespace));
		if (properties == null && superScope != null && superScope.isDefined(id, namespace)) {
			return superScope.property(id, namespace, key);
		}
		return localProperties(id, namespace).get(key);
	}

	public Hashtable dumpToHashtable() {
		// Parent entries go in first and local ones after, so a local key would win. The values
		// are the live property maps, not copies.
		Hashtable dump = superScope != null ? superScope.dumpToHashtable() : new Hashtable();
		dump.putAll(symbols);
		return dump;
	}

	/**
	 * Liefert die Eigenschaften eines lokal definierten Symbols.
	 * 
	 * @throws IllegalArgumentException
	 *             wenn das Symbol hier nicht definiert ist
	 */
	private Map localProperties(MetaIdentifier id, String namespace) {
		Map properties = (Map) symbols.get(key(id, namespace));
		if (properties == null) {
			throw new IllegalArgumentException(key(id, namespace) + " ist nicht definiert.");
		}
		return properties;
	}

	private static String key(MetaIdentifier id, String namespace) {
		// Example: namespace "Kontext.A" and id value "B" give "Kontext.A.B". A null namespace is
		// concatenated as the text "null".
		return namespace + "." + id.value();
	}
}
