package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomRawSet;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Diese Klasse parst die Klasse <code>MetaCustomRawSet</code>.
 *
 *
 */
public class RawSetParser extends SubParser implements SuperParser {

    private MetaCustomRawSet sa = null;
    private ParserChain parserChain = new ParserChain();
    private RawFieldGroupParser grParser;
    private RawFieldParser feldParser = null;

    /**
     * Dieser Konstruktor nimmt einen, das Ergebnis der Untersuchungen verwaltenden,
     * <code>SuperParser</code> und einen <code>Resolver</code> als Parameter.
     *
     * @param sParser
     *            SuperParser, an den das Ergebnis dieses Parsers zurueckgemeldet
     *            wird
     * @param resolver
     *            Resolver, der an die untergeordneten Parser weitergegeben wird
     */
    public RawSetParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        grParser = new RawFieldGroupParser(this, resolver);
        grParser.disallow();
        parserChain.addParser(grParser);

        feldParser = new RawFieldParser(this, resolver);
        feldParser.disallow();
        parserChain.addParser(feldParser);
    }

    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawSet".equalsIgnoreCase(tag)) {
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
        if ("rawSet".equalsIgnoreCase(localName)) {
            this.enable();
            sa = new MetaCustomRawSet();
            this.handleAttributes(namespaceURI, localName, qName, atts);
            grParser.allow();
            feldParser.allow();
            this.notifyObjectStarted();
        } else if (!parserChain.startElement(namespaceURI, localName, qName,
                atts) && !this.canHandleTag(namespaceURI, localName)) {
            throw ILParseException.unknownTagException(localName);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if ("rawSet".equalsIgnoreCase(localName)) {
            this.disableAndNotify();
        } else if (!parserChain.endElement(namespaceURI, localName, qName)
                && !this.handleTag(namespaceURI, localName, qName)) {
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    @Override
    public MetaElement object() {
        return sa;
    }

    @Override
    public void notifyObjectStarted(SubParser aParser) {
        if (aParser == feldParser) {
            grParser.disallow();
        } else if (aParser == grParser) {
            feldParser.disallow();
        }
    }

    @Override
    public void notifyObjectAvailable(SubParser aParser) {
        if (aParser == feldParser) {
            sa.addToListOfRawField((MetaRawField) aParser.object());
            grParser.allow();
        } else if (aParser == grParser) {
            sa.addToListOfRawField((MetaRawField) aParser.object());
            feldParser.allow();
        }
    }

    @Override
    public StringBuffer charData() {
        return this.superParser().charData();
    }

    @Override
    public String parentElement() {
        return this.superParser().parentElement();
    }

    /**
     * Untersucht die Attribute im Start-Tag des Elements, das von diesem
     * <code>SAXParser</code> behandelt wird und speichert die Werte in
     * das aktuelle Objekt.
     *
     * @param namespaceURI
     *            String zum URI-Namensraum
     * @param localName
     *            String zum Tag
     * @param qName
     *            String zum qualifizierten Namen
     * @param atts
     *            Attributes zum Start-Tag
     * @throws SAXException
     */
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ("rawSet".equalsIgnoreCase(localName)) {
            String name = atts.getValue("name");
            if (name == null) {
                throw new ILParseException("Fuer das RawSet ist kein Name definiert!");
            } else {
                sa.setName(name.trim());
            }

            String id = atts.getValue("id");
            if ((id != null) && (id.trim().length() > 0) && resolver().isUseIDasRef()) {
                sa.setId(id.trim());
            } else {
                sa.setId(name.trim());
            }
            String source = atts.getValue("source");
            if (source != null) {
                sa.setDSBName(source.trim());
            }
        }
    }

    /**
     * Behandelt eventuelle Tags, die von keinem der untergeordneten Parser
     * erkannt wurden.
     *
     * @return true, falls das Tag behandelt wurde, false sonst
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) {
        boolean handled = false;
        String data = this.superParser().charData().toString().trim();
        return handled;
    }

    private void setDsbOfSubParsers(MetaDsbObjekt _dsb) {
    }

    /**
     * Prueft, ob der uebergebene Tag von diesem Parser behandelt werden
     * wuerde, und liefert als Ergebnis <code>true</code> oder
     * <code>false</code> zurueck.
     *
     * @param namespaceURI
     *            String zum URI des zu testenden Namensraums
     * @param tag
     *            String zum zu testenden Tag
     * @return <code>true</code>, falls der Tag behandelt werden kann,
     *         <code>false</code> andernfalls
     */
    private boolean canHandleTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawSet".equalsIgnoreCase(tag)) {
            return true;
        }
        return false;
    }

    @Override
    public void error(AbstractMessage errorMessage) {
        this.superParser().error(errorMessage);
    }

}
