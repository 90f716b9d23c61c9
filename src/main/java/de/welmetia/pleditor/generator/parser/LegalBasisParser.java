/*
 * Parses a `legalBasis` element in the second namespace. Its `url`, `text` and `annotation`
 * children are accepted but not evaluated. The opening tag enables the parser, and the closing tag
 * disables it and passes the element set through setCurrentElement to the super parser. No object
 * is built from the tags themselves.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Dieser Parser parst IL-Elemente des Typs <code>legalBasis</code> und erzeugt daraus 
 * die entsprechende Meta-Struktur.
 *
 */
public class LegalBasisParser extends SubParser {

    /**
     * Set only through setCurrentElement; object() returns it unchanged, and it is null if nothing
     * was set.
     */
    private MetaElement currentElement = null;
    
    public LegalBasisParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // Enable, falls der Superparser verantwortlich ist und das Tag von diesem
        // verstanden wird
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) &&
        	    "legalBasis".equalsIgnoreCase(tag))
            return true;
        // Once enabled, every tag is claimed until `legalBasis` closes.
        return isEnabled();
    }

    @Override
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Attributes of the element are not read.
        if ("legalBasis".equalsIgnoreCase(localName)) {
            enable();
        }
    }
 
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("legalBasis".equalsIgnoreCase(localName)) {
        	// Notifies the super parser, which receives whatever element setCurrentElement stored.
        	disableAndNotify();
        } else if (!handleTag(namespaceURI, localName, qName))
            throw ILParseException.unkownClosingTagException(localName);
    }
    
    @Override
    public MetaElement object() {
        return currentElement;
    }

    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
    	boolean handled = true;      
    	superParser().charData().toString().trim();
        // url, text und annotation werden akzeptiert, aber nicht ausgewertet
        if ("url".equalsIgnoreCase(localName)) {
        } else if ("text".equalsIgnoreCase(localName)) {
        } else if ("annotation".equalsIgnoreCase(localName)) {
        } else
        	handled = false;
        return handled;
    }

	public StringBuffer charData() {
    	return superParser().charData();
	}

	public void setCurrentElement(MetaElement objekt) {
    	currentElement = objekt;
    }
}
