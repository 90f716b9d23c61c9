/*
 * A SAXException subtype for IL parsing errors, so that SAX handler methods can throw it directly.
 * Its static factories build the messages for unknown opening and closing tags.
 */
package de.welmetia.pleditor.generator.parser;

import org.xml.sax.SAXException;

public class ILParseException extends SAXException {

	
	/**
     * Konstruktor
     * @param message
     */
    public ILParseException(String message) {
        super(message);
    }

    public ILParseException(String message, Exception exc) {
        super(message, exc);
    }


    /**
     * Erzeugt eine Exception, welche anzeigt, dass das angegebene Tag nicht verstanden wurde.
     * @param tag Das Tag, welches nicht verstanden wurde.
     * @return eine neue Instanz vom Typ <tt>ILParseException<tt>.
     */
    public static ILParseException unknownTagException(String tag) {
        return new ILParseException("Unbekanntes oder unerwartetes Tag '" + 
            tag + "'");
    }
    /**
     * Used by the sub-parsers when a closing tag reaches them that they do not know.
     */
    public static ILParseException unkownClosingTagException(String tag) {
    	return new ILParseException("Unbekanntes oder unerwartetes schliessendes Tag '" +	tag + "'");
    }
    

}
