/*
 * Fills in the description of an existing MetaWelmetiaObjekt from an about element; this parser
 * creates no object of its own. Opening about enables it. Closing description stores the collected
 * text as Beschreibung, closing abstract is accepted without effect, and closing about disables
 * the parser and notifies upward.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AboutParser extends SubParser
{
    private MetaWelmetiaObjekt currentElement;
    public AboutParser(SuperParser sParser, Resolver resolver)
    {
        super(sParser, resolver);
        currentElement = null;
    }
    public boolean canHandleOpenTag(String namespaceURI, String tag)
    {
        // Claims about in the tested namespace, case-insensitively; other tags are claimed only
        // while the parser is enabled, so the children of about reach it.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && "about".equalsIgnoreCase(tag))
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
        if ("about".equalsIgnoreCase(localName))
            this.enable();
        handleAttributes(namespaceURI, localName, qName, atts);
    }
    /* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        if ("about".equalsIgnoreCase(localName))
        {
            this.disableAndNotify();
        }
        else
        {
            // Any closing tag other than about, description or abstract aborts with an
            // unknown-closing-tag exception.
            if (!handleTag(namespaceURI, localName, qName))
                throw ILParseException.unkownClosingTagException(localName);
        }
    }
    public MetaElement object()
    {
        // Returns whatever setCurrentElement supplied, possibly null.
        return currentElement;
    }
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("about".equalsIgnoreCase(localName))
        {
            atts.getValue("id");
        }
        else
        {
            if ("abstract".equalsIgnoreCase(localName))
            {
                atts.getValue("id");
            }
            else
            {
                if ("description".equalsIgnoreCase(localName))
                {
                    atts.getValue("id");
                }
            }
        }
    }
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException
    {
        boolean handled = true;
        if ("description".equalsIgnoreCase(localName))
        {
            // The text is not trimmed, so the surrounding whitespace and line breaks from the XML
            // stay in the description.
            String chars = superParser().charData().toString();
            // setCurrentElement must have been called with a non-null object first; otherwise this
            // line throws NullPointerException.
            currentElement.setBeschreibung(chars);
        }
        else
        {
            if ("abstract".equalsIgnoreCase(localName))
            {}
            else
            {
                handled = false;
            }
        }
        return handled;
    }
    public StringBuffer charData()
    {
        return superParser().charData();
    }
    public void setCurrentElement(MetaWelmetiaObjekt objekt)
    {
        currentElement = objekt;
    }
}
