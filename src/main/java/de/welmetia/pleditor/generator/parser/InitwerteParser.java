/*
 * Parses a `parameter` element whose parent is `topic` into a MetaCustomInitwert. The opening tag
 * enables the parser and copies its name, type, length and dimensions attributes. Inner
 * `description` text is stored when its tag closes. The closing `parameter` tag disables the
 * parser and notifies the super parser, which reads the value through object().
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Dieser Parser parst IL-Elemente des Typs <code>parameter</code> und erzeugt daraus 
 * die entsprechende Meta-Struktur.
 *
 */
public class InitwerteParser extends SubParser {

    /**
     * Der Initwert, welcher aktuell verarbeitet wird.
     */
    private MetaCustomInitwert currentInitwert;
    
    /**
     * Konstruktor der Klasse InitwerteParser.
     * @param sParser Der zugehörige Superparser.
     * @param resolver ID-Resolver
     */
    public InitwerteParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    /**
     * A new parameter is claimed only when the super parser reports `topic` as the parent element;
     * after that, every tag is claimed until the parameter closes.
     */
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // Enable, falls der Superparser verantwortlich ist und das Tag von diesem
        // verstanden wird
        if ("topic".equalsIgnoreCase(superParser().parentElement()) &&
            "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
            "parameter".equalsIgnoreCase(tag))
            return true;
        return isEnabled();
    }

    @Override
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Other open tags while enabled are accepted silently, because handleAttributes acts only
        // on `parameter`; unknown tags are reported only when they close.
        if ("parameter".equalsIgnoreCase(localName)) {
            enable();
            // A fresh object per parameter, so the value returned by object() stays tied to the
            // element that was just notified.
            currentInitwert = new MetaCustomInitwert();
        }
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // disableAndNotify hands the finished value to the super parser.
        if ("parameter".equalsIgnoreCase(localName)) {
        	disableAndNotify();
        } else if (!handleTag(namespaceURI, localName, qName))
            throw ILParseException.unkownClosingTagException(localName);
    }

    @Override
    public MetaElement object() {
        return currentInitwert;
    }

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) 
        throws SAXException {
        if ("parameter".equalsIgnoreCase(localName)) {
        	String name = atts.getValue("name");
        	// Unlike FunctionParser, a missing name or type gives an ILParseException that names
        	// the problem.
        	if (name == null)
        		throw new ILParseException("Fuer den Parameter (Initwert) ist kein Name definiert!");
        	currentInitwert.setName(name.trim());
       		String type = atts.getValue("type"); 
       		if (type == null)
       			throw new ILParseException("Fuer den Parameter (Initwert) " + name + " ist kein Typ definiert!");
       		// The type is mapped with Helper.typeByName; an unknown name throws
       		// IllegalArgumentException.
       		currentInitwert.setTyp(Helper.typeByName(type.trim()));
       		
			atts.getValue("nr"); 
		
			String length = atts.getValue("length");
        	// A missing length becomes 0; a non-numeric value throws NumberFormatException.
        	if (length == null) 
        		currentInitwert.setLaenge(0L);
        	else
        		currentInitwert.setLaenge(Long.parseLong(length.trim()));	
        	
    		String dimensions = atts.getValue("dimensions");
    		// Whenever the attribute is present, the list flag, the raw string and the parsed
    		// array are set together; a malformed spec throws IllegalArgumentException.
    		if (dimensions != null) {
    			// beide Angaben ab jetzt belegt
    			currentInitwert.setListe(true);
    			currentInitwert.setDimension(dimensions);
    		    currentInitwert.setDimensions(Helper.parseDimensionSpec(dimensions));
    		}
        }
    }

    /**
     * `properties` and `about` are accepted without any effect; `description` stores the untrimmed
     * character data; any other tag returns false, and endElement then throws.
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;      
        if ("properties".equalsIgnoreCase(localName)) {
            // nichts tun
		} else if("about".equalsIgnoreCase(localName)){
        	// tue nichts
        	
        }else if ("description".equalsIgnoreCase(localName)) {
			// Text bis hierher nehmen
        	String chars = superParser().charData().toString();
        	currentInitwert.setBeschreibung(chars);
        	
		}else
        	handled = false;
        return handled;
    }
}
