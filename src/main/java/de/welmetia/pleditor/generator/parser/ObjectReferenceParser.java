package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer die ObjectReference.
 * 
 */
public class ObjectReferenceParser extends SubParser {

    /** objectReference. */
    private MetaWelmetiaObjekt currentElement = null;

    /**
     * erzeugt eine neue Instanz des objectRef-Parsers.
     * 
     * @param sParser
     *        SuperParser
     * @param resolver
     *        Resolver
     */
    public ObjectReferenceParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
     */
    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
                && "objectReference".equalsIgnoreCase(tag)) {
            return true;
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
        if ("objectReference".equalsIgnoreCase(localName)) {
            enable();
        }

        handleAttributes(namespaceURI, localName, qName, atts);
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.AbstractParser#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ("objectReference".equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else if (!handleTag(namespaceURI, localName, qName)) {
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    /*
     * (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SubParser#object()
     */
    @Override
    public MetaElement object() {
        return currentElement;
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

        if ("objectReference".equalsIgnoreCase(localName)) {
            String strClasse = atts.getValue("class");
            strClasse = atts.getValue("reference-type");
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
        boolean handled = true;

        String chars = superParser().charData().toString().trim();

        if ("objectID".equalsIgnoreCase(localName)) {
        } else if ("objectName".equalsIgnoreCase(localName)) {
        } else if ("objectVersion".equalsIgnoreCase(localName)) {
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * liefert die Zeichendaten des uebergeordneten Parsers.
     * 
     * @return Zeichendaten
     */
    public StringBuffer charData() {
        return superParser().charData();
    }

    /**
     * gibt das Element an, das zur Zeit behandelt wird.
     * 
     * @param objekt
     *        Objekt
     */
    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        currentElement = objekt;
    }
}
