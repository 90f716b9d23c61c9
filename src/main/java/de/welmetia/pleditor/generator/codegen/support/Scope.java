package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import java.util.Hashtable;

/**
 * Gültigkeitsbereich (Symboltabelle) für die Sprachelemente der PL.
 * Ein Symbol wird über seinen Namensraum (z.B. <code>Kontext.A.B</code>) und
 * seinen Bezeichner identifiziert. Nicht lokal definierte Symbole werden im
 * übergeordneten Gültigkeitsbereich gesucht.
 */
public interface Scope {

	/**
	 * Definiert ein Symbol.
	 * 
	 * @throws IllegalArgumentException
	 *             wenn das Symbol hier oder in einem übergeordneten
	 *             Gültigkeitsbereich bereits definiert ist
	 */
	public void define(MetaIdentifier id, String namespace, SymbolDescriptor sd);

	/**
	 * @return true, wenn das Symbol hier oder in einem übergeordneten
	 *         Gültigkeitsbereich definiert ist
	 */
	public boolean isDefined(MetaIdentifier id, String namespace);

	/**
	 * @return den Deskriptor des Symbols oder <code>null</code>, wenn es nicht
	 *         definiert ist
	 */
	public SymbolDescriptor symbolDescriptor(MetaIdentifier id, String namespace);

	/**
	 * Setzt eine Eigenschaft des Symbols.
	 * 
	 * @throws IllegalArgumentException
	 *             wenn das Symbol nicht definiert ist
	 */
	public void setProperty(MetaIdentifier id, String namespace, String key, Object value);

	/**
	 * @return die Eigenschaft des Symbols oder <code>null</code>, wenn sie nicht
	 *         gesetzt ist
	 * @throws IllegalArgumentException
	 *             wenn das Symbol nicht definiert ist
	 */
	public Object property(MetaIdentifier id, String namespace, String key);

	/**
	 * Liefert alle sichtbaren Symbole (auch die der übergeordneten
	 * Gültigkeitsbereiche): Schlüssel ist <code>namespace + "." + id</code>,
	 * Wert eine <code>Map</code> der Eigenschaften, der Deskriptor steht unter
	 * <code>"SymbolDescriptor"</code>.
	 */
	public Hashtable dumpToHashtable();
}
