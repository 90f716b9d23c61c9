/*
 * Builds one MetaDsbObjekt, a data set description, from a dataSetType element and its children in
 * a SAX stream. The dataSetType start tag creates the object and hands it to the child parsers in
 * the chain, which fill in record types, headers, properties, object contexts and record
 * selectors. Tags the chain declines are checked here: attributes are read on the start tag, and
 * trimmed character data is stored on the closing tag. Each finished record type comes back
 * through notifyObjectAvailable and is added to the component list, and the largest record length
 * becomes the description's record length. The parent picks up the result through object() after
 * the closing dataSetType tag triggers disableAndNotify.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements SuperParser so the child parsers report back to it. Only notifyObjectAvailable does
 * its own work; char data, parent element and errors are passed on to this parser's own parent.
 */
public class DataSetTypeParser extends SubParser implements SuperParser {

    /**
     * Stays null until the first dataSetType start tag, and is replaced by a new object on each
     * later one.
     */
    private MetaDsbObjekt currentDsb = null;
    /**
     * Holds the child parsers built in the constructor. Every tag other than dataSetType is
     * offered to this chain first, and is handled here only when the chain returns false.
     */
    private ParserChain parserChain = new ParserChain();

    private Dsb_RecordTypeParser recordParser = null;
    private Dsb_RecordHeaderTypeParser headerParser = null;
    private PropertiesParser propertiesParser = null;
    private ObjectContextParser objectContextParser = null;
    private Dsb_RecordSelectorsParser recordSelectorsParser = null;
    private ContextParser contextParser = null;

    /**
     * True once a recordHeaderType child has appeared in the current description. It is mirrored
     * into recordParser, and notifyObjectAvailable collects records only while recordParser
     * reports it set.
     */
    private boolean mitSatzarten = false;

    public DataSetTypeParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);

        // Each child parser gets this parser as its SuperParser, so its finished objects, char
        // data requests and errors all pass through the methods below.
        contextParser = new ContextParser(this, resolver);
        parserChain.addParser(contextParser);

        propertiesParser = new PropertiesParser(this, resolver);
        parserChain.addParser(propertiesParser);
        objectContextParser = new ObjectContextParser(this, resolver);
        parserChain.addParser(objectContextParser);

        recordParser = new Dsb_RecordTypeParser(this, resolver);
        parserChain.addParser(recordParser);
        headerParser = new Dsb_RecordHeaderTypeParser(this, resolver);
        parserChain.addParser(headerParser);
        recordSelectorsParser = new Dsb_RecordSelectorsParser(this, resolver);
        parserChain.addParser(recordSelectorsParser);

    }

    // inherit Documentation
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // A dataSetType tag in the schema namespace is accepted even while disabled, which is how
        // this parser gets switched on. Any other tag is accepted only between the opening and
        // closing dataSetType tags.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && "dataSetType".equalsIgnoreCase(tag)) {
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
        if ("dataSetType".equalsIgnoreCase(localName)) {

            enable();

            // Reset for every new description, because a recordHeaderType in the previous one may
            // have set it.
            mitSatzarten = false;
            recordParser.setSatzartFlag(mitSatzarten);

            // The component container must exist before any record type is reported, because
            // notifyObjectAvailable adds records to it without a null check.
            currentDsb = new MetaDsbObjekt();
            currentDsb.setComps(new MetaDsbComps());

            // Must run before the children are parsed, so the child parsers write into this
            // description and not into the previous one.
            setDsbOfSubParsers(currentDsb);

            // Throws ILParseException when the name attribute is missing, so a description never
            // starts without a name.
            handleAttributes(namespaceURI, localName, qName, atts);

        } else { // Lokales Tag ist nicht dataSetType

            if ("recordHeaderType".equalsIgnoreCase(localName)) {

                // DSB mit Satzarten
                mitSatzarten = true;
                recordParser.setSatzartFlag(mitSatzarten);
                currentDsb.setAspBit((short) 1);
            }
            // When no child parser takes the tag, it must be listed in canHandleTag or parsing
            // stops with unknownTagException. handleAttributes then acts only on dataSetType,
            // encoding and annotation.
            if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
                if (!canHandleTag(namespaceURI, localName)) throw ILParseException.unknownTagException(localName);
                handleAttributes(namespaceURI, localName, qName, atts);
            }
        }
    }

    // inherit Documentation
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("dataSetType".equalsIgnoreCase(localName)) {
            // DataSetType wird dokumentiert
            disableAndNotify();
        } else {
            // Relies on short-circuit evaluation: handleTag runs only when the chain declines the
            // tag. A closing tag that neither of them handles raises an exception.
            if (!parserChain.endElement(namespaceURI, localName, qName) && !handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }

    }

    // inherit Documentation
    public MetaElement object() {
        return currentDsb;
    }

    // inherit Documentation
    public void notifyObjectAvailable(SubParser aParser) {
        // Only the record parser's objects are collected, and only while records with record types
        // are on. The maximum starts from the description's current record length; for example,
        // records of 80, 120 and 100 leave 120 if it started lower.
        if (aParser == recordParser && recordParser.isSatzartFlag()) {
            MetaSatzart sa = (MetaSatzart) recordParser.object();
            currentDsb.getComps().addToSatzList(sa);
            if (currentDsb.getSatzlaenge() < sa.getSatzlaenge()) {
                currentDsb.setSatzlaenge(sa.getSatzlaenge());
            }
        }
    }

    // inherit Documentation
    public StringBuffer charData() {
        // Returns the parent's buffer, so this parser and its children all read the same character
        // data.
        return superParser().charData();
    }

    // inherit Documentation
    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * Only dataSetType attributes are stored. The id attribute is used only when it is not blank
     * and the resolver's isUseIDasRef is true; otherwise the name doubles as the id.
     */
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ("dataSetType".equalsIgnoreCase(localName)) {
            // Name der DSB wird gesetzt
            String name = atts.getValue("name");
            if (name == null) throw new ILParseException("Fuer die Datensatzbeschreibung ist kein Name definiert!");
            currentDsb.setName(name.trim());
            // id der DSB
            String id = atts.getValue("class");
            id = atts.getValue("id");
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                currentDsb.setId(id.trim());
            } else {
                currentDsb.setId(name.trim()); // Falls keine ID existiert, dann wird der Name auch als ID verwendet
            }
            // freigeben wenn state="approved"
            String state = atts.getValue("state");
            // Compared case-sensitively after trimming, so "Approved" leaves the release status
            // unchanged.
            if (state != null && state.trim().equals("approved")) {
                currentDsb.setFreigabeStatus((short) 1);
            }

        } else if ("encoding".equalsIgnoreCase(localName)) {
            // Attribute des Encodings werden gelesen, aber nicht ausgewertet
            String value = atts.getValue("name");

            value = atts.getValue("class");

        } else if ("annotation".equalsIgnoreCase(localName)) {
            atts.getValue("class");
        }
    }

    /**
     * Takes the parent's current character data, trimmed, and stores it in the field that belongs
     * to the closing tag. encoding, annotation, technicalProperties and useProperties are only
     * acknowledged. Returns false for every other tag, which endElement turns into an exception.
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) {
        boolean handled = false;
        String chars = superParser().charData().toString().trim();
        if ("encoding".equalsIgnoreCase(localName)) {
            handled = true;
        } else if ("annotation".equalsIgnoreCase(localName)) {
            handled = true;
        } else if ("technicalProperties".equalsIgnoreCase(localName)) {
            handled = true;
        } else if ("useProperties".equalsIgnoreCase(localName)) {
            handled = true;
        } else if ("aspName".equalsIgnoreCase(localName)) {
            currentDsb.setAspName(chars);
            handled = true;
        } else if ("index".equalsIgnoreCase(localName)) {
            currentDsb.setIndex(chars);
            handled = true;
        } else if ("fileType".equalsIgnoreCase(localName)) {
            int zahl = 0;
            try {
                // The parsed int is narrowed to short, so values above 32767 wrap; for example,
                // 70000 becomes 4464. If parsing fails, fileType falls back to 0, while dataType
                // and recordFormat fall back to 1.
                currentDsb.setSatztyp((short) Integer.parseInt(chars));
            } catch (Exception e) {
                currentDsb.setSatztyp((short) 0);
                e.printStackTrace();
            }
            handled = true;
        } else if ("dataType".equalsIgnoreCase(localName)) {
            try {
                currentDsb.setDatentyp((short) Integer.parseInt(chars));
            } catch (Exception e) {
                currentDsb.setDatentyp((short) 1);
                e.printStackTrace();
            }
            handled = true;
        } else if ("recordFormat".equalsIgnoreCase(localName)) {
            try {
                currentDsb.setSatzformat((short) Integer.parseInt(chars));
            } catch (Exception e) {
                currentDsb.setSatzformat((short) 1);
                e.printStackTrace();
            }

            handled = true;
        } else if ("internalState".equalsIgnoreCase(localName)) {
            try {
                // Unlike the branches above, a parse failure here and for fieldTyps sets no
                // fallback, so the value already in the object stays.
                currentDsb.setDsbStatus((short) Integer.parseInt(chars));
            } catch (Exception e) {
                e.printStackTrace();
            }

            handled = true;
        } else if ("fieldTyps".equalsIgnoreCase(localName)) {
            try {
                currentDsb.setDsbTypen((short) Integer.parseInt(chars));
            } catch (Exception e) {
                e.printStackTrace();
            }

            handled = true;
        } else if ("author".equalsIgnoreCase(localName)) {
            currentDsb.setBearbeiter(chars);
            handled = true;
        } else if ("currentName".equalsIgnoreCase(localName)) {
            currentDsb.setDsName(chars);
            handled = true;
        } else if ("firstName".equalsIgnoreCase(localName)) {
            currentDsb.setErsteller(chars);
            handled = true;
        } else if ("region".equalsIgnoreCase(localName)) {
            currentDsb.setLand(chars);
            handled = true;
        } else if ("referencePeriod".equalsIgnoreCase(localName)) {
            currentDsb.setZeitraum(chars);
            handled = true;
        } else if ("state".equalsIgnoreCase(localName)) {
            currentDsb.setStand(chars);
            handled = true;
        } else if ("jobDescription".equalsIgnoreCase(localName)) {
            currentDsb.setAufgabe(chars);
            handled = true;
        } else if ("sort".equalsIgnoreCase(localName)) {
            currentDsb.setSort(chars);
            handled = true;
        }
        return handled;
    }

    /**
     * Reicht das DSB-Objekt an alle Subparser weiter, welche das
     * DSB-Objekt direkt manipulieren.
     * 
     * @param _dsb
     *                   DSB-Objekt als Ergebnis des Parse-Vorgangs
     */
    private void setDsbOfSubParsers(MetaDsbObjekt _dsb) {
        // contextParser is the only chain member that is not given the description here.
        recordParser.setCurrentDsb(_dsb);
        headerParser.setCurrentDsb(_dsb);
        propertiesParser.setCurrentElement(_dsb);
        objectContextParser.setCurrentElement(_dsb);
        recordSelectorsParser.setCurrentDsb(_dsb);
    }

    private boolean canHandleTag(String namespaceURI, String tag) {
        // The namespace is checked here but not in handleTag. Every tag that handleTag stores must
        // also be listed here, or its start tag is rejected before its closing tag is ever
        // reached.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && ("encoding".equalsIgnoreCase(tag)
                || "annotation".equalsIgnoreCase(tag)
                || "dataSetType".equalsIgnoreCase(tag)
                || "technicalProperties".equalsIgnoreCase(tag)
                || "useProperties".equalsIgnoreCase(tag)
                || "aspName".equalsIgnoreCase(tag)
                || "index".equalsIgnoreCase(tag)
                || "fileType".equalsIgnoreCase(tag)
                || "dataType".equalsIgnoreCase(tag)
                || "internalState".equalsIgnoreCase(tag)
                || "fieldTyps".equalsIgnoreCase(tag)
                || "author".equalsIgnoreCase(tag)
                || "currentName".equalsIgnoreCase(tag)
                || "firstName".equalsIgnoreCase(tag)
                || "region".equalsIgnoreCase(tag)
                || "referencePeriod".equalsIgnoreCase(tag)
                || "state".equalsIgnoreCase(tag)
                || "jobDescription".equalsIgnoreCase(tag)
                || "recordFormat".equalsIgnoreCase(tag)
                || "sort".equalsIgnoreCase(tag))) {
            return true;
        } else {
            return false;
        }
    }


    // inherit Documentation
    public void error(AbstractMessage errorMessage) {
        // Errors from child parsers go straight to this parser's parent.
        superParser().error(errorMessage);
    }

}
