package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Hashtable;

/**
 * Kontext der Java-Codegenerierung: die Plausibilisierung, ihre Scopes, Namen und Grenzen der
 * generierten Klassen sowie die Ausgabeziele.
 */
public interface CodegenContext
{
    /**
     * @return Die zu generierende Plausibilisierung.
     */
    public MetaPlausibilisierung getPlausi();

    public TextResource getTextResource();

    public String getPlausiPackage();

    public String getPlausiClassName();

    /**
     * @return Der Name der naechsten Segment-Klasse; jedes Mal ein neuer.
     */
    public String getNextPlausiSegmentClassName();

    public MessageContextInterface getMessageContext();

    /**
     * @param type Typ der Elemente (Settings.ELEMENT_TYPE_*)
     * @return Maximale Anzahl Elemente dieses Typs in einem Segment.
     */
    public int getMaxElementsInSegment(int type);

    public Scope getPlausiScope();

    /**
     * @return Scopes der Themenbereiche, Schluessel sind die Themenbereichs-Namen.
     */
    public Hashtable getTopicScopes();

    public void putContextInfo(Object key, Object info);

    public Object getContextInfo(Object key);

    public boolean isIgnoreWarnings();

    public boolean isGenerateRAWMapping();

    public boolean isGenerateDSBMapping();

    /**
     * Liefert einen Writer fuer die Datei mit dem angegebenen Namen.
     */
    public Writer createWriter(String filename);

    /**
     * Gibt einen mit {@link #createWriter(String)} erzeugten Writer wieder frei.
     */
    public void destroyWriter(String filename, Writer writer);

    /**
     * Liefert einen Ausgabestrom fuer die Datei mit dem angegebenen Namen.
     */
    public OutputStream createOutputStream(String filename);

    /**
     * Gibt einen mit {@link #createOutputStream(String)} erzeugten Ausgabestrom wieder frei.
     */
    public void destroyOutputStream(String filename, OutputStream out);
}
