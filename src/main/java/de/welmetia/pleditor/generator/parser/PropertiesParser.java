package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.Date;
import java.util.GregorianCalendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertiesParser extends SubParser implements SuperParser {
    private MetaWelmetiaObjekt _currentElement = null;
    private ParserChain _pC = new ParserChain();
    private AboutParser _parserAbout = null;
    private AuthorParser _parserAuthor = null;
    private ContactParser _parserContact = null;
    private DateParser _parserDate = null;
    private TimeParser _parserTime = null;
    private StatusParser _parserStatus = null;
    private ApplicationParser _parserApplication = null;

    /**
     * Controls whether a new properties open tag is accepted; it is cleared once properties closes
     * and set again by setCurrentElement, so each current element takes at most one properties
     * block.
     */
    private boolean _canEnabled = true;

    /**
     * Date and time parts collected from the date and time sub-parsers; they are not reset between
     * elements, so a block without date or time children reuses the previous values (or zero at
     * first use).
     */
    private int _tag, _jahr, _monat, _std, _min, _sec;

    public PropertiesParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);

        // Every sub-parser gets this object as its super parser, so their notifications and
        // charData calls come back here.
        _parserApplication = new ApplicationParser(this, resolver);
        _pC.addParser(_parserApplication);

        _parserStatus = new StatusParser(this, resolver);
        _pC.addParser(_parserStatus);

        _parserDate = new DateParser(this, resolver);
        _pC.addParser(_parserDate);

        _parserAbout = new AboutParser(this, resolver);
        _pC.addParser(_parserAbout);

        _parserAuthor = new AuthorParser(this, resolver);
        _pC.addParser(_parserAuthor);

        _parserContact = new ContactParser(this, resolver);
        _pC.addParser(_parserContact);

        _parserTime = new TimeParser(this, resolver);
        _pC.addParser(_parserTime);
    }

    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // The properties tag in the datml-ssp namespace is claimed only while _canEnabled is true;
        // any other tag is claimed only while this parser is already enabled, that is, inside a
        // properties block.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
            && "properties".equalsIgnoreCase(tag)) {
            return _canEnabled;
        } 
        return isEnabled();
    }

    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException {
        // The properties tag itself is matched by local name alone, without a namespace check, and
        // switches this parser on.
        if ("properties".equalsIgnoreCase(localName)) {
            enable();
            handleAttributes(namespaceURI, localName, qName, atts);
        } else if (!_pC.startElement(namespaceURI, localName, qName, atts)) {
            if (!canHandleTag(namespaceURI, localName)) {
                throw ILParseException.unknownTagException(localName);
            }
            handleAttributes(namespaceURI, localName, qName, atts);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("properties".equalsIgnoreCase(localName)) {
            try {
                GregorianCalendar cal = new GregorianCalendar();
                // Calendar months are zero-based, hence the minus one: a parsed month 3 becomes
                // index 2 (March); since GregorianCalendar is lenient by default, out-of-range
                // parts roll over instead of failing.
                cal.set(_jahr, (_monat - 1), _tag, _std, _min, _sec);
                cal.set(GregorianCalendar.MILLISECOND, 0);
                Date res = cal.getTime();
                _currentElement.setGenDate(res);
            } catch (Exception e) {
            	e.printStackTrace();
                throw new ILParseException("Datum ist fehlerhaft!");
            }
            // Locks out further properties tags until setCurrentElement supplies the next element.
            _canEnabled = false;

            disableAndNotify();
        } else if (!_pC.endElement(namespaceURI, localName, qName)) {
            if (!handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }
    }

    public MetaElement object() {
        return _currentElement;
    }

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException {

        // the attribute values are read but not used
        if ("properties".equalsIgnoreCase(localName)) {
            atts.getValue("id");

        } else if ("annotation".equalsIgnoreCase(localName)) {
            atts.getValue("class");

        } else if ("copyright".equalsIgnoreCase(localName)) {
            atts.getValue("id");
        }

    }

    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;

        if ("copyright".equalsIgnoreCase(localName)) {
            // copyright content is accepted but ignored
        } else if ("annotation".equalsIgnoreCase(localName)) {
            // The annotation text is whatever the super parser has buffered as character data when
            // the closing tag arrives.
            String comment = superParser().charData().toString();
            if (_currentElement != null) {
                _currentElement.setKommentar(comment);
            }
        } else
            handled = false;

        return handled;
    }

    private boolean canHandleTag(String namespaceURI, String localName) {
        return ("copyright".equalsIgnoreCase(localName) 
             || "annotation".equalsIgnoreCase(localName) 
             || "properties".equalsIgnoreCase(localName));
    }

    /**
     * Only the date and time sub-parsers deliver values that are needed here; the other children
     * write into the current element themselves, so their notifications are ignored.
     */
    public void notifyObjectAvailable(SubParser aParser) {
        if (aParser == _parserDate) {
            _jahr = _parserDate.getYear();
            _monat = _parserDate.getMonth();
            _tag = _parserDate.getDay();
        } else if (aParser == _parserTime) {
            _std = _parserTime.getHours();
            _min = _parserTime.getMinutes();
            _sec = _parserTime.getSeconds();
        }

    }

    /**
     * Sub-parsers read and write the same character buffer as the super parser, since this only
     * forwards to it.
     */
    public StringBuffer charData() {
        return superParser().charData();
    }
    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * Must be called before a properties block is parsed, because the sub-parsers and endElement
     * write into this element; it also re-enables acceptance of the next properties tag.
     */
    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        _currentElement = objekt;
        _parserAbout.setCurrentElement(_currentElement);
        _parserAuthor.setCurrentElement(_currentElement);
        _parserContact.setCurrentElement(_currentElement);
        _parserDate.setCurrentElement(_currentElement);
        _parserTime.setCurrentElement(_currentElement);
        _parserStatus.setCurrentElement(_currentElement);
        _parserApplication.setCurrentElement(_currentElement);
        
        _canEnabled = true;
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
        
    }
}
