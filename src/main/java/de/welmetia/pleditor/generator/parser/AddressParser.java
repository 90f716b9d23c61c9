/*
 * Reads over an address element without storing anything. Opening address enables the parser,
 * which then claims every nested open and close tag. Closing address disables it and notifies
 * upward. Nested start tags pass through a handler that does nothing, and nested closing tags fall
 * through endElement without effect, so street, city and the other children are skipped silently.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AddressParser extends SubParser
{
    private MetaElement currentElement;
    public AddressParser(SuperParser sParser, Resolver resolver)
    {
        super(sParser, resolver);
        currentElement = null;
    }
    public boolean canHandleOpenTag(String namespaceURI, String tag)
    {
        // The tag and namespace are compared case-insensitively, so ADDRESS also matches; other
        // tags are claimed only while the parser is enabled.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && "address".equalsIgnoreCase(tag))
            return true;
        else
            return isEnabled();
    }
    public boolean canHandleClosedTag(String namespaceURI, String tag)
    {
        return isEnabled();
    }
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("address".equalsIgnoreCase(localName))
            this.enable();
        handleAttributes(namespaceURI, localName, qName, atts);
    }
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // Only the address close matters; any other closing tag is ignored rather than rejected,
        // unlike in the about parser.
        if ("address".equalsIgnoreCase(localName))
        {
            this.disableAndNotify();
        }
    }
    public MetaElement object()
    {
        // Returns whatever setCurrentElement supplied, or null; the parser never builds an element
        // of its own.
        return currentElement;
    }
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {}
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException
    {
        boolean handled = false;
        if ("street".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("streetNumber".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("poBox".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("postCode".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("city".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("district".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("region".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else if ("annotation".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        return handled;
    }
    public StringBuffer charData()
    {
        return superParser().charData();
    }
    public void setCurrentElement(MetaElement objekt)
    {
        currentElement = objekt;
    }
}
