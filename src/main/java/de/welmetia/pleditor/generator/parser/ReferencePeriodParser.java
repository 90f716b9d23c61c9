/*
 * Collects the date values inside a referencePeriod element of the datml-ssp namespace. Three
 * DateTimeParser children sit in a parser chain, one each for dateTime, startDate and endDate. As
 * each child reports its value, the value is appended to a buffer, and gibReferencePeriod returns
 * that buffer. The element the values belong to is set from outside with setCurrentElement and
 * passed on to all three children.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Diese Klasse parst die SSP-Komponente <code>referencePeriod</code>
 *
 *
 */
public class ReferencePeriodParser extends SubParser implements SuperParser {

    private MetaElement currentElement = null;
    private StringBuffer buf = null;
    private ParserChain parserChain = new ParserChain();

    /**
     * One parser per tag name; notifyObjectAvailable tells them apart by identity.
     */
    private DateTimeParser dateTimeParser = null;
    private DateTimeParser startDateParser = null;
    private DateTimeParser endDateParser = null;

    public ReferencePeriodParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        dateTimeParser = new DateTimeParser(this, resolver);
        dateTimeParser.setTag("dateTime");
        parserChain.addParser(dateTimeParser);

        startDateParser = new DateTimeParser(this, resolver);
        startDateParser.setTag("startDate");
        parserChain.addParser(startDateParser);

        endDateParser = new DateTimeParser(this, resolver);
        endDateParser.setTag("endDate");
        parserChain.addParser(endDateParser);
    }

    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // Claims referencePeriod only in the datml-ssp namespace, and other tags only while
        // enabled.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
                && tag.equalsIgnoreCase("referencePeriod")) {
            return true;
        }
        return isEnabled();
    }

    @Override
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        if ("referencePeriod".equalsIgnoreCase(localName)) {
            this.enable();
            // A fresh buffer is made per referencePeriod, so values from an earlier period are
            // dropped. gibReferencePeriod needs at least one such start, since buf is null before
            // it.
            buf = new StringBuffer();
        } else if (!parserChain.startElement(namespaceURI, localName, qName,
                atts)) {
            // A child tag that no DateTimeParser takes aborts parsing.
            throw ILParseException.unknownTagException(localName);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if ("referencePeriod".equalsIgnoreCase(localName)) {
            this.disableAndNotify();
        } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    @Override
    public StringBuffer charData() {
        return this.superParser().charData();
    }

    @Override
    public MetaElement object() {
        // Returns the element passed to setCurrentElement, not one built by this parser.
        return currentElement;
    }

    @Override
    public void notifyObjectAvailable(SubParser aParser) {
        if (dateTimeParser == aParser) {
            // Values are joined in arrival order with no separator. A startDate followed by an
            // endDate gives the start value directly followed by the end value.
            buf.append(dateTimeParser.gibDateTimeValue());
        } else if (startDateParser == aParser) {
            buf.append(startDateParser.gibDateTimeValue());
        } else if (endDateParser == aParser) {
            buf.append(endDateParser.gibDateTimeValue());
        }
    }

    @Override
    public String parentElement() {
        return this.superParser().parentElement();
    }

    public void setCurrentElement(MetaElement objekt) {
        this.currentElement = objekt;
        // Each child receives the same element.
        this.dateTimeParser.setCurrentElement(this.currentElement);
        this.startDateParser.setCurrentElement(this.currentElement);
        this.endDateParser.setCurrentElement(this.currentElement);
    }

    public String gibReferencePeriod() {
        return this.buf.toString();
    }

    @Override
    public void error(AbstractMessage errorMessage) {
        this.superParser().error(errorMessage);
    }
}
