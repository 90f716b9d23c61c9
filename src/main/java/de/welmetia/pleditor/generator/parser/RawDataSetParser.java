/*
 * Parses a rawDataSet element into a MetaRawDataSet whose name and id come from the open tag's
 * attributes. Child elements go to three sub-parsers, for raw field groups, raw fields and raw
 * sets. They are made mutually exclusive: when one reports that its object has started, the other
 * two are disallowed until it reports the finished object. Finished fields and groups are added to
 * the data set's raw field list, and raw sets to its raw set list. Closing rawDataSet notifies the
 * super parser that the data set is available.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RawDataSetParser extends SubParser implements SuperParser {


    private MetaRawDataSet currentDsb = null;

    private ParserChain _pC = new ParserChain();

    private RawFieldGroupParser grParser;

    private RawFieldParser feldParser = null;

    private RawSetParser rawSetParser = null;

    public RawDataSetParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);

        grParser = new RawFieldGroupParser(this, resolver);
        _pC.addParser(grParser);

        feldParser = new RawFieldParser(this, resolver);
        _pC.addParser(feldParser);

        rawSetParser = new RawSetParser(this, resolver);
        _pC.addParser(rawSetParser);
    }

    /**
     * The open rawDataSet tag is claimed by namespace and name; any other tag is claimed only
     * while a data set is in progress.
     */
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawDataSet".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    public boolean canHandleClosedTag(String namespaceURI,String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        // A fresh MetaRawDataSet is created for each rawDataSet tag before its attributes are
        // read, since handleAttributes writes into it.
        if ("rawDataSet".equalsIgnoreCase(localName)) {
            enable();
            currentDsb = new MetaRawDataSet();
            handleAttributes(namespaceURI, localName, qName, atts);
        } else if (!_pC.startElement(namespaceURI, localName, qName, atts)) {
            if (!canHandleTag(namespaceURI, localName)) {
                throw ILParseException.unknownTagException(localName);
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("rawDataSet".equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else if (!_pC.endElement(namespaceURI, localName, qName)) {
            if (!handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }
    }

    public MetaElement object() {
        return currentDsb;
    }

    /**
     * While one sub-parser is inside its element, the other two are disallowed, so nested tags
     * with shared names are not claimed by a sibling.
     */
    public void notifyObjectStarted(SubParser aParser) {
        if (aParser == feldParser) {
            grParser.disallow();
            rawSetParser.disallow();
        } else if (aParser == grParser) {
            feldParser.disallow();
            rawSetParser.disallow();
        } else if (aParser == rawSetParser) {
            feldParser.disallow();
            grParser.disallow();
        }
    }

    /**
     * Adds the finished child object to the data set and allows the two siblings again, reversing
     * notifyObjectStarted.
     */
    public void notifyObjectAvailable(SubParser aParser) {
        if (aParser == feldParser) {
            currentDsb.addToListOfRawField((MetaRawField) aParser.object());
            grParser.allow();
            rawSetParser.allow();
        } else if (aParser == grParser) {
            // A group's result is cast to MetaRawField and stored in the same raw field list as
            // plain fields.
            currentDsb.addToListOfRawField((MetaRawField) aParser.object());
            feldParser.allow();
            rawSetParser.allow();
        } else if (aParser == rawSetParser) {
            currentDsb.addToListOfRawSet((MetaRawSet) aParser.object());
            feldParser.allow();
            grParser.allow();
        }
    }

    public StringBuffer charData() {
        return superParser().charData();
    }
    public String parentElement() {
        return superParser().parentElement();
    }

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        if ("rawDataSet".equalsIgnoreCase(localName)) {

            // Name is mandatory and also serves as the id when no usable id is given.
            String name = atts.getValue("name");
            if (name == null) {
                throw new ILParseException("Fuer die Datensatzbeschreibung ist kein Name definiert!");
            }
            currentDsb.setName(name.trim());
            String id = atts.getValue("id");
            // The explicit id is used only when non-blank and the resolver works with ids as
            // references.
            if ((id != null) && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                currentDsb.setId(id.trim());
            } else {
                currentDsb.setId(name.trim());
            }
        }
    }
    /**
     * Always reports the tag as not handled, so a closing tag the chain does not take is rejected
     * by endElement as unknown.
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) {
        boolean handled = false;
        superParser().charData().toString().trim();

        return handled;
    }
    private void setDsbOfSubParsers(MetaDsbObjekt _dsb) {
    }
    private boolean canHandleTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawDataSet".equalsIgnoreCase(tag)) {
            return true;
        }
        return false;
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
        
    }
}
