/*
 * Collects the text of a date-time element into a single string. The element's tag name is
 * supplied by the caller through setTag. Its start tag switches the parser on and opens a new
 * buffer. Each closing tag from the accepted list appends its trimmed text with no separator
 * between parts. A nested time element, parsed by the TimeParser in the chain, appends hours,
 * minutes and seconds, each followed by a colon, when it reports back. For example, year "7" and
 * month "3" followed by a time whose getters give 10, 5 and 0 yield "7310:5:0:" through
 * gibDateTimeValue.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DateTimeParser extends SubParser implements SuperParser {

    private MetaElement currentElement = null;
    private ParserChain parserChain = new ParserChain();
    private TimeParser timeParser = null;

    /**
     * Must be set before the first start tag, or startElement throws. While it is null,
     * canHandleOpenTag accepts nothing unless the parser is already enabled.
     */
    private String tag = null; // verarbeitet ein Element tag, welches datetime
                               // enthaelt
    StringBuffer buf = null;

    /**
     * Konstruktor
     * 
     * @param sParser
     *                   uebergeordneter Parser
     * @param resolver
     *                   globale Variablen des Parsers
     */
    public DateTimeParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        timeParser = new TimeParser(this, resolver);
        parserChain.addParser(timeParser);

    }

    // inherit Documentation
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if (this.tag != null && "http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && tag.equalsIgnoreCase(this.tag)) {
            return true;
        }
        return isEnabled();
    }

    // inherit Documentation
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    // inherit Documentation
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (tag == null) throw new ILParseException("Es ist nicht angegeben was fuer Tag geparst werden soll.");

        if (tag.equalsIgnoreCase(localName)) {
            enable();
            // A new buffer is created for each element, so the text of the previous element is
            // dropped.
            buf = new StringBuffer();
        } else {
            if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
                // Tags the time parser declines are only checked against the list; their namespace
                // and attributes are ignored, and no text is stored until the closing tag.
                if (!canHandleTag(namespaceURI, localName)) throw ILParseException.unknownTagException(localName);
            }
        }
    }

    // inherit Documentation
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (tag.equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else {
            // The chain is asked first, so closing tags inside a time element reach TimeParser
            // before handleTag.
            if (!parserChain.endElement(namespaceURI, localName, qName) && !handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }

    }

    // inherit Documentation
    public StringBuffer charData() {
        return superParser().charData();
    }

    // inherit Documentation
    public MetaElement object() {
        return currentElement;
    }

    // inherit Documentation
    public void notifyObjectAvailable(SubParser aParser) {
        if (timeParser == aParser) {
            // Each time part is followed by a colon, including the last, so the string always ends
            // in ':' after a time.
            buf.append(timeParser.getHours() + ":" + timeParser.getMinutes() + ":" + timeParser.getSeconds() + ":");
        }
    }

    // inherit Documentation
    public String parentElement() {
        return superParser().parentElement();
    }

    private boolean canHandleTag(String namespaceURI, String localName) {
        if ("year".equalsIgnoreCase(localName)
                || "halfOfYear".equalsIgnoreCase(localName)
                || "quarterOfYear".equalsIgnoreCase(localName)
                || "month".equalsIgnoreCase(localName)
                || "day".equalsIgnoreCase(localName)
                || "UTCTime".equalsIgnoreCase(localName)
                || "dayOfYear".equalsIgnoreCase(localName)
                || "weekOfYear".equalsIgnoreCase(localName)
                || "dayOfWeek".equalsIgnoreCase(localName)
                || "hours".equalsIgnoreCase(localName)
                || "minutes".equalsIgnoreCase(localName)
                || "seconds".equalsIgnoreCase(localName)
                || "fractionSeconds".equalsIgnoreCase(localName)) {
            return true;
        } else {
            return false;
        }
    }

    public void setCurrentElement(MetaElement objekt) {
        currentElement = objekt;
        // Passed on to the time parser as well, so both parsers report the same object.
        timeParser.setCurrentElement(currentElement);
    }

    /**
     * Returns false only for tags that are not listed. This list must match canHandleTag, or a tag
     * accepted on open would fail on close.
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) {
        String chars = superParser().charData().toString().trim();
        if ("year".equalsIgnoreCase(localName)) {
            buf.append(chars);
        } else if ("halfOfYear".equalsIgnoreCase(localName)
                || "quarterOfYear".equalsIgnoreCase(localName)
                || "month".equalsIgnoreCase(localName)
                || "day".equalsIgnoreCase(localName)
                || "UTCTime".equalsIgnoreCase(localName)
                || "dayOfYear".equalsIgnoreCase(localName)
                || "weekOfYear".equalsIgnoreCase(localName)
                || "dayOfWeek".equalsIgnoreCase(localName)
                || "hours".equalsIgnoreCase(localName)
                || "minutes".equalsIgnoreCase(localName)
                || "seconds".equalsIgnoreCase(localName)
                || "fractionSeconds".equalsIgnoreCase(localName)) {
            buf.append(chars);
        } else {
            return false;
        }
        return true;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String string) {
        tag = string;
    }

    public String gibDateTimeValue() {
        return buf.toString();
    }

    // inherit Documentation
    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }

}
