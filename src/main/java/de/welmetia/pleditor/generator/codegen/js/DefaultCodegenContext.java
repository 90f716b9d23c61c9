/*
 * Default CodegenContext that is built once per plausibility model and writer. The constructor
 * validates its inputs and creates default text and message resources. It builds the whole scope
 * tree eagerly, filling the per-topic scope table and keeping the plausibility-wide scope. Text
 * and message resources can be replaced afterwards through the setters. A key/value map carries
 * transient information between generation steps.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.support.DefaultTextResource;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Stellt den Standardkontext zum Codegen bereit.
 */
public class DefaultCodegenContext implements CodegenContext {

    private MetaPlausibilisierung plausi;
    private Writer writer;
    private TextResource textResource;
    private MessageContextInterface messageContext;
    private Scope plausiScope;
    /**
     * Filled by TbScopeBuilder in the constructor; CodegenFacade looks topics up in it by topic
     * name.
     */
    private Hashtable topicScopes;
    /**
     * Backing store for putContextInfo/getContextInfo; it is created empty for each context.
     */
    private HashMap contextInfos;
    
    /**
     * Konstruktor.
     * @param plausi die Metarepraesentierung der Plausibilisierung.
     * @param writer zum Schreiben des Quelltextes.
     */
    public DefaultCodegenContext(MetaPlausibilisierung plausi, Writer writer) {
        // Each check throws IllegalArgumentException: a missing model, a null or empty PL name,
        // and a missing writer are all rejected before any state is built.
        if (plausi == null) {
            throw new java.lang.IllegalArgumentException("Keine Plausibilisierung angegeben.");
        }
        if (plausi.getPLName() == null || plausi.getPLName().length() == 0) {
            throw new java.lang.IllegalArgumentException("Kein Name der Plausibilisierung angegeben.");
        }
        if (writer == null) {
            throw new java.lang.IllegalArgumentException("Kein Writer angegeben.");
        }
        this.plausi = plausi;
        this.writer = writer;
        textResource = new DefaultTextResource();
        // The message context is labelled with the model's name (getName), not with the PL name
        // checked above.
        messageContext = new DefaultMessageContext("Plausibilsierung " + plausi.getName());
        topicScopes = new Hashtable<String, Scope>();
        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
        // createScopes fills topicScopes as a side effect and returns the scope for the whole
        // plausibility, so both are ready as soon as the constructor returns.
        plausiScope = scopeBuilder.createScopes(plausi, topicScopes);
        contextInfos = new HashMap();
    }
    
    /**
     * Setzt den zu verwendenden Textressourcencontainer.
     */
    public void setTextResource(TextResource textResource) {
        this.textResource = textResource;
    }
    
    /**
     * Setzt den zu verwendenden Fehlerkontext.
     */
    public void setMessageContext(MessageContextInterface messageContext) {
        this.messageContext = messageContext;
    }
    
    public MetaPlausibilisierung getPlausi() {
        return plausi;
    }

    public Writer getWriter() {
        return writer;
    }

    public TextResource getTextResource() {
        return textResource;
    }
    
    public MessageContextInterface getMessageContext() {
        return messageContext;
    }

    public Scope getPlausiScope() {
        return plausiScope;
    }

    public Hashtable getTopicScopes() {
        return topicScopes;
    }
    
    public void putContextInfo(Object key, Object info) {
        // Storing null keeps the key mapped to null; getContextInfo returns null both for such
        // keys and for keys never stored.
        contextInfos.put(key, info);
    }
    
    public Object getContextInfo(Object key) {
        return contextInfos.get(key);
    }
    
    public String getContextNameFor(MetaThemenbereich themenbereich) {
        String contextName;
        // The topic is compared by identity with the model's root topic, so the root maps to null
        // and every other topic maps to its name; the cast requires the model to be a
        // MetaCustomPlausibilisierung.
        if (((MetaCustomPlausibilisierung) plausi).rootThemenbereich() != themenbereich) {
            contextName = themenbereich.getName();
        } else {
            contextName = null;
        }
        return contextName;
    }

}
