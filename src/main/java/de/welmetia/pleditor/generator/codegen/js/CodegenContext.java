/*
 * Gives the code generators shared access to the plausibility model, the output writer, text and
 * message resources, and the precomputed scopes. It also offers a key/value store for passing
 * transient information between generation steps; CodegenFacade keeps the current topic's context
 * name there under "contextKey".
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.Writer;
import java.util.Hashtable;

/**
 * Definiert die Schnittstelle zum Codegen Kontext.
 * Der Codegenkontext gibt den Codegeneratoren notwendige Informationen
 * ueber den zu generierenden Quelltext preis.
 */
public interface CodegenContext {

	MetaPlausibilisierung getPlausi();
	Writer getWriter();
	TextResource getTextResource();
	MessageContextInterface getMessageContext();
	Scope getPlausiScope();
	Hashtable getTopicScopes();
	void putContextInfo(Object key, Object info);
	Object getContextInfo(Object key);
	String getContextNameFor(MetaThemenbereich topic);
	
}
