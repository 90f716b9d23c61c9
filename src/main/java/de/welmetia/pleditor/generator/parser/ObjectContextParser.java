package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer den Objektkontext.
 * 
 */
public class ObjectContextParser extends SubParser implements SuperParser {

    /** aktuelles Objekt. */
    private MetaWelmetiaObjekt currentElement = null;

    /** eine Parserkette. */
    private ParserChain parserChain = new ParserChain();

    /** ThisParser. */
    private ThisParser thisParser = null;

    /** ObjectReferenzParser. */
    private ObjectReferenceParser objectReferenceParser = null;

    /** flag ob An - oder Ausgeschaltet. */
    private boolean canEnabled = true;

    /**
     * erzeugt eine neue Instanz des ObjectContext-Parsers.
     * 
     * @param sParser
     *        SuperParser
     * @param resolver
     *        Resolver
     */
    public ObjectContextParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);

        thisParser = new ThisParser(this, resolver);
        parserChain.addParser(thisParser);
        objectReferenceParser = new ObjectReferenceParser(this, resolver);
        parserChain.addParser(objectReferenceParser);
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
     */
    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
                && "objectContext".equalsIgnoreCase(tag)) {
            return canEnabled;
        }
        return isEnabled();
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String, java.lang.String)
     */
    @Override
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ("objectContext".equalsIgnoreCase(localName)) {
            enable();
        } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
            throw ILParseException.unknownTagException(localName);
        }
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.AbstractParser#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ("objectContext".equalsIgnoreCase(localName)) {
            canEnabled = false;
            disableAndNotify();
        } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
            if (!handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#object()
     */
    @Override
    public MetaElement object() {
        return currentElement;
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
     */
    @Override
    public void notifyObjectAvailable(SubParser aParser) {
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
     */
    @Override
    public StringBuffer charData() {
        return superParser().charData();
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
     */
    @Override
    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * gibt das Element an, das zur Zeit behandelt wird.
     * 
     * @param objekt
     *        Objekt
     */
    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        currentElement = objekt;
        objectReferenceParser.setCurrentElement(currentElement);
        thisParser.setCurrentElement(currentElement);
        canEnabled = true;
    }

    /**
     * Behandelt alle Attribute eines Elements.
     * 
     * @param namespaceURI
     *        namespaceURI
     * @param localName
     *        localName
     * @param qName
     *        qName
     * @param atts
     *        atts
     * @throws SAXException
     *         ParseException
     */
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if ("objectContext".equalsIgnoreCase(localName)) {
            String strClasse = atts.getValue("class");
            strClasse = atts.getValue("name");
        }

    }

    /**
     * TagBehandlung.
     * 
     * @param namespaceURI
     *        namespaceURI
     * @param localName
     *        localName
     * @param qName
     *        qName
     * @return erfolgreich behandelt
     * @throws SAXException
     *         bei Fehlerhaftem Datenformat
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = false;

        return handled;
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#error(de.welmetia.pleditor.generator.common.AbstractMessage)
     */
    @Override
    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
}
