/*
 * Reads over an application element. Opening application enables the parser, so it claims every
 * nested tag, and closing application disables it and notifies upward. Nested closing tags are
 * ignored. No value from the element is stored, and object() only returns what setCurrentElement
 * supplied.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApplicationParser extends SubParser
{
    private MetaElement currentElement;
    public ApplicationParser(SuperParser sParser, Resolver resolver)
    {
        super(sParser, resolver);
        currentElement = null;
    }
    public boolean canHandleOpenTag(String namespaceURI, String tag)
    {
        // The namespace and tag are compared case-insensitively; any other tag is claimed only
        // while the parser is enabled.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && "application".equalsIgnoreCase(tag))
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
        if ("application".equalsIgnoreCase(localName))
            this.enable();
        handleAttributes(namespaceURI, localName, qName, atts);
    }
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // Nested closing tags such as name or version pass through here with neither effect nor
        // error.
        if ("application".equalsIgnoreCase(localName))
        {
            this.disableAndNotify();
        }
    }
    public MetaElement object()
    {
        // Null unless setCurrentElement was called, since the parser never creates an element
        // itself.
        return currentElement;
    }
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("application".equalsIgnoreCase(localName))
        {
            atts.getValue("id");
        }
    }
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException
    {
        boolean handled = false;
        superParser().charData().toString().trim();
        if ("name".equalsIgnoreCase(localName))
        {
            handled = true;
        }
        else
        {
            if ("version".equalsIgnoreCase(localName))
            {
                handled = true;
            }
            else
            {
                if ("environment".equalsIgnoreCase(localName))
                {
                    handled = true;
                }
            }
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
