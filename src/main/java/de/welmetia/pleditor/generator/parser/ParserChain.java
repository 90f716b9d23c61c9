package de.welmetia.pleditor.generator.parser;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Klasse zum Verwalten einer Kette von SubParsern.
 * 
 */
public class ParserChain {

    /** Parsers. */
    private Vector parsers = new Vector();

    /**
     * Fuegt einen Parser der Kette hinzu.
     * 
     * @param aParser
     * SubParser
     */
    public void addParser(SubParser aParser) {
        parsers.add(aParser);
    }

    /**
     * gibt einen Iterator ueber alle Parser in der Kette zurueck.
     * 
     * @return Iterator
     */
    public Iterator parsers() {
        return parsers.iterator();
    }

    /**
     * handelt ein startElement().
     * 
     * @param namespaceURI
     * namespaceURI
     * @param localName
     * localName
     * @param qName
     * qName
     * @param atts
     * atts
     * @return angenommen
     * @throws SAXException
     * ParseException
     */
    public boolean startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        boolean msgSend = false;
        Iterator it = parsers();
        while (it.hasNext()) {
            SubParser aParser = (SubParser) it.next();
            if (aParser.isAllowed() && aParser.canHandleOpenTag(namespaceURI, localName)) {
                aParser.startElement(namespaceURI, localName, qName, atts);
                msgSend = true;
            }
        }
        return msgSend;
    }

    /**
     * handelt ein endElement().
     * 
     * @param namespaceURI
     * namespaceURI
     * @param localName
     * localName
     * @param qName
     * qName
     * @return angenommen
     * @throws SAXException
     * ParseException
     */
    public boolean endElement(String namespaceURI, String localName, String qName) throws SAXException {
        boolean msgSend = false;
        Iterator it = parsers();
        while (it.hasNext()) {
            SubParser aParser = (SubParser) it.next();
            if (aParser.isAllowed() && aParser.canHandleClosedTag(namespaceURI, localName)) {
                aParser.endElement(namespaceURI, localName, qName);
                msgSend = true;
            }
        }
        return msgSend;
    }
}
