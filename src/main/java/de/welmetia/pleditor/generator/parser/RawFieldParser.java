package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Dieser Parser behandelt ATOMARE Daten.
 * Solch ein RawField ist Kind einer RawFieldGroup oder eines RawSets.
 */

public class RawFieldParser extends SubParser {

    private MetaCustomRawField field = null;

    public RawFieldParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawField".equalsIgnoreCase(tag)) {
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
        if ("rawField".equalsIgnoreCase(localName)) {
            this.enable();
            this.field = new MetaCustomRawField();
            this.handleAttributes(namespaceURI, localName, qName, atts);
            this.notifyObjectStarted();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if ("rawField".equalsIgnoreCase(localName)) {
            this.disableAndNotify();
        }
    }

    @Override
    public MetaElement object() {
        return field;
    }

    public StringBuffer charData() {
        return this.superParser().charData();
    }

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

        if ("rawField".equalsIgnoreCase(localName)) {
            String name = atts.getValue("name");
            if (name == null) {
                throw new ILParseException(
                        "Fuer das RawField ist kein Name definiert!");
            } else {
                field.setName(name.trim());
            }

            String id = atts.getValue("id");
            if ((id != null) && (id.trim().length() > 0) && resolver().isUseIDasRef()) {
                field.setId(id.trim());
            } else {
                field.setId(name.trim());
            }

            String typ = atts.getValue("type");
            if (typ == null) {
                throw new ILParseException(
                        "Fuer das RawField ist kein Typ definiert!");
            } else {
                field.setTyp(typ.trim());
            }

            String dimensions = atts.getValue("dimensions");
            if ((dimensions != null) && (dimensions.length() > 0)) {
                field.setDimension(dimensions);
                field.setDimensions(Helper.parseDimensionSpec(dimensions.trim()));
            }
            String source = atts.getValue("source");
            if (source != null) {
                field.setDSBName(source.trim());
            }
        }

        if ((this.superParser() != null)
                && (this.superParser() instanceof SubParser)
                && (((SubParser) this.superParser()).object() != null)) {
            field.setRawParent(((SubParser) this.superParser()).object());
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

    /**
     * Prueft, ob der uebergebene Tag von diesem Parser behandelt
     * werden wuerde, und liefert als Ergebnis <code>true</code> oder
     * <code>false</code> zurueck.
     *
     * @param namespaceURI
     *            String zum URI des zu testenden Namensraums
     * @param tag
     *            String zum zu testenden Tag
     * @return <code>true</code>, falls der Tag behandelt werden
     *         kann, <code>false</code> andernfalls
     */
    private boolean canHandleTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawField".equalsIgnoreCase(tag)) {
            return true;
        }
        return false;
    }

    public void error(AbstractMessage errorMessage) {
        this.superParser().error(errorMessage);
    }
}
