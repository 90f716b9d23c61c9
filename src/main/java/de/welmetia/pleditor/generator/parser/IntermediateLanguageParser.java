/*
 * Entry point that turns an IL document into a meta structure. Each parse call copies the four
 * reference flags into a new ParserKontext. PassOne reads the input and PassTwo processes its
 * result, and PassOne's errors are checked only after both passes have run. If the result is a
 * plausibilisation, a DSBStructureBuilder then visits it, and the result is kept for
 * getLastParseResult.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

/**
 * Ein Parser, welcher dazu geeignet ist, IL-Repraesentationen in die 
 * korrespondierenden Meta-Strukturen zu ueberfuehren.
 */
public class IntermediateLanguageParser  {


    /**
     * Das letzte Resultat des Parsings.
     */
    private MetaElement lastParseResult = null;
    
    
    /**
     * true, wenn TB-Felder Referenzen haben muessen.
     */
    private boolean tbFelderMuessenReferenzHaben = true;
    
    /**
     * true, wenn das parsende Element eine Tabelle referenzieren muss.
     */
    private boolean plausiMussTbReferenzHaben = true;
    
    /**
     * true, wenn das parsende Element eine DSB-Struktur referenzieren muss.
     */
    private boolean plausiMussDsbReferenzHaben = false;
    
    
    /**
     * true, wenn das parsende Element ein Mapping referenzieren muss.
     */
    private boolean plausiMussMappingReferenzHaben = false;



    /**
     * Konstuktor
     */
    public IntermediateLanguageParser() {
        super();
    }


    /**
     * Parst eine IL-Repraesentation.
     * @param aReader Der Reader, über welchen die IL-Repraesentation bezogen wird.
     * @return Die Meta-Struktur, welche die eingelesene IL-Repraesentation darstellt.
     */
    public MetaElement parse(Reader aReader) throws Exception {
        // The Reader and InputStream overloads only wrap their input in an InputSource.
        return parse(new InputSource(aReader));
    }
    
    /**
     * Parst eine IL-Repraesentation.
     * @param in Der Stream, über welchen die IL-Repraesentation bezogen wird.
     * @return Die Meta-Struktur, welche die eingelesene IL-Repraesentation darstellt.
     */
    public MetaElement parse(InputStream in) throws Exception {
        return parse(new InputSource(in));
    }


    /**
     * Parst eine IL-Repraesentation.
     * @param source Ein SAX-<code>InputSource</code>, welcher die Daten liefert.
     * @return Die Meta-Struktur, welche die eingelesene IL-Repraesentation darstellt.
     */
    public MetaElement parse(InputSource source) throws Exception {        
        // Reset first, so that after a failed parse the previous result is not returned as if it
        // were current.
        lastParseResult = null;
        // Kontext zusammensetzen
        ParserKontext parserKontext = new ParserKontext();
        parserKontext.setTbFelderMuessenReferenzHaben(tbFelderMuessenReferenzHaben);
        parserKontext.setPlausiMussTbReferenzHaben    (plausiMussTbReferenzHaben);
        parserKontext.setPlausiMussDsbReferenzHaben   (plausiMussDsbReferenzHaben);
        parserKontext.setPlausiMussMappingReferenzHaben   (plausiMussMappingReferenzHaben);
        // zwei Pässe drehen
        PassOne passOne = new PassOne(parserKontext);
        PassTwo passTwo = new PassTwo();        
        // PassTwo takes PassOne's output directly, so the two passes always run in this order.
        MetaElement result = passTwo.perform(passOne.perform(source));
        // Fehler signalisieren
        passOne.checkForErrors();
        lastParseResult = result;
        
        // Wenn existent DSB Struktur über MetaCustomPlausi.accept aufbauen
		if(lastParseResult != null && lastParseResult instanceof MetaCustomPlausibilisierung) {
			// Only plausibilisation results get a DSB structure; other element types are returned
			// unchanged.
			DSBStructureBuilder dsbStructureBuilder = new DSBStructureBuilder();
			((MetaCustomPlausibilisierung)lastParseResult).accept(dsbStructureBuilder);
		}

        return lastParseResult;
	}
    
    /**
     * Gebe das letzte Resultat des Parsings zurueck. Diese Methode sollte nur aufgerufen
     * werden, wenn eine <code>parse()</code>-Methode erfolgreich gelaufen ist.
     * @return Das letzte Resultat des Parsings.
     * @throws NullPointerException Falls kein erfolgreiches Parsing stattfand bzw.
     *      die parse()-methoden null zurückgaben.
     */
    public MetaElement getLastParseResult() throws NullPointerException {
        // Throws instead of returning null, so callers that ignore the parse result still notice
        // when there is none.
        if (lastParseResult == null)
            throw new NullPointerException("Es liegt keine Meta-Struktur vor.");
        return lastParseResult;
    }

    /** 
     * @see #tbFelderMuessenReferenzHaben
     */
	public void setTbFelderMuessenReferenzHaben(boolean b) {
		tbFelderMuessenReferenzHaben = b;
	}
	
	/** 
	 * @see #plausiMussTbReferenzHaben
	 */
	public void setPlausiMussTbReferenzHaben(boolean b) {
	    plausiMussTbReferenzHaben = b;
	}
	
	/** 
	 * @see #plausiMussMappingReferenzHaben
	 */
	public void setPlausiMussMappingReferenzHaben(boolean b) {
	    plausiMussMappingReferenzHaben = b;
	}
	
	/** 
	 * @see #plausiMussDsbReferenzHaben
	 */
	public void setPlausiMussDsbReferenzHaben(boolean b) {
	    plausiMussDsbReferenzHaben = b;
	}

}
