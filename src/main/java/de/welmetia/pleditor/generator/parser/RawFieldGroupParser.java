/*
 * Builds a MetaCustomRawFieldGroup from a rawFieldGroup element. The start tag's attributes fill
 * the group. Nested rawField elements then go through the parser chain to a RawFieldParser, and
 * nested rawFieldGroup elements go to a child RawFieldGroupParser. Each child's finished object is
 * appended to the group's list. The children's start and finish callbacks disallow the other child
 * kind while one is open and allow it again once that child's object is available. Character data,
 * the parent element and errors are passed up to the super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Diese Klasse parst die RawFieldGroups und die zugehoerigen untergeordneten RawFieldGroups und RawFields.
 *
 */
public class RawFieldGroupParser extends SubParser implements SuperParser {

    /**
     * Group built by the latest rawFieldGroup start; null until the first one.
     */
    private MetaCustomRawFieldGroup fieldGroup = null;
    private ParserChain parserChain = new ParserChain();
    private RawFieldParser feldParser = null;
    /**
     * Child for nested groups. It is created lazily in startElement, because creating it in the
     * constructor would start a new RawFieldGroupParser inside every constructor without end.
     */
    private RawFieldGroupParser groupParser = null;

    public RawFieldGroupParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        // The field parser starts disallowed and is allowed only after this parser's own
        // rawFieldGroup start has been handled.
        feldParser = new RawFieldParser(this, resolver);
        feldParser.disallow();
        parserChain.addParser(feldParser);

    }

    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // Claims rawFieldGroup in the pl-editor namespace in any state, and any other tag only
        // while enabled, so once a group is open every nested open tag is offered here.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "rawFieldGroup".equalsIgnoreCase(tag)) {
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
        // Only a rawFieldGroup seen while this parser is not yet enabled starts its own group. One
        // arriving while enabled is nested and goes through the chain to the child group parser.
        if ("rawFieldGroup".equalsIgnoreCase(localName) && !isEnabled()) {
            this.enable();
            this.fieldGroup = new MetaCustomRawFieldGroup();
            this.handleAttributes(namespaceURI, localName, qName, atts);
            this.notifyObjectStarted();
            // The child group parser is made and chained before feldParser is allowed, so the
            // notify callbacks always find a non-null groupParser once a field can start.
            if (groupParser == null) {
                groupParser = new RawFieldGroupParser(this, resolver());
                groupParser.allow();
                parserChain.addParser(groupParser);
            }
            feldParser.allow();
        } else if (!parserChain.startElement(namespaceURI, localName, qName,
                atts)) {
            throw ILParseException.unknownTagException(localName);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // A closing rawFieldGroup ends this group only when no nested group is open. Otherwise it
        // belongs to the enabled child and is passed down the chain.
        if ("rawFieldGroup".equalsIgnoreCase(localName)
                && (groupParser == null || !groupParser.isEnabled())) {
            this.disableAndNotify();
        } else if (!parserChain.endElement(namespaceURI, localName, qName)
                && !this.handleTag(namespaceURI, localName, qName)) {
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    @Override
    public MetaElement object() {
        return fieldGroup;
    }

    @Override
    public void notifyObjectStarted(SubParser aParser) {
        // A started field disallows sub-groups, and a started sub-group disallows fields; the
        // matching allow follows in notifyObjectAvailable.
        if (aParser == feldParser) {
            groupParser.disallow();
        } else if (aParser == groupParser) {
            feldParser.disallow();
        }
    }

    @Override
    public void notifyObjectAvailable(SubParser aParser) {
        if (aParser == feldParser) {
            // Fields and nested groups are appended in document order to the same list.
            fieldGroup.addToListOfRawField((MetaRawField) aParser.object());
            groupParser.allow();
        } else if (aParser == groupParser) {
            fieldGroup.addToListOfRawField((MetaRawField) aParser.object());
            feldParser.allow();
        }
    }

    @Override
    public StringBuffer charData() {
        // Character data comes from the super parser, so this parser keeps no buffer of its own.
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

        if ("rawFieldGroup".equalsIgnoreCase(localName)) {
            String name = atts.getValue("name");
            if (name == null) {
                throw new ILParseException("Fuer das RawFieldGroup ist kein Name definiert!");
            } else {
                fieldGroup.setName(name.trim());
            }

            String id = atts.getValue("id");
            // The id attribute is used only when it is non-blank and the resolver has isUseIDasRef
            // set; otherwise the trimmed name becomes the id. For example, name=" Temp " with
            // id="" gives id "Temp".
            if ((id != null) && (id.trim().length() > 0) && resolver().isUseIDasRef()) {
                fieldGroup.setId(id.trim());
            } else {
                fieldGroup.setId(name.trim());
            }

            String typ = atts.getValue("type");
            if (typ == null) {
                throw new ILParseException("Fuer das RawFieldGroup ist kein Typ definiert!");
            } else {
                fieldGroup.setTyp(typ.trim());
            }

            String dimensions = atts.getValue("dimensions");
            // The raw string is stored untrimmed, and a trimmed copy is parsed by
            // Helper.parseDimensionSpec; a missing or empty attribute leaves both unset.
            if ((dimensions != null) && (dimensions.length() > 0)) {
                fieldGroup.setDimension(dimensions);
                fieldGroup.setDimensions(Helper.parseDimensionSpec(dimensions
                        .trim()));
            }
            String source = atts.getValue("source");
            if (source != null) {
                fieldGroup.setDSBName(source.trim());
            }
        }

        // The parent link is set only when the super parser is a SubParser that already holds an
        // object, such as the enclosing group for a nested group.
        if ((this.superParser() != null)
                && (this.superParser() instanceof SubParser)
                && (((SubParser) this.superParser()).object() != null)) {
            fieldGroup.setRawParent(((SubParser) this.superParser()).object());
        }
    }

    /**
     * Behandelt eventuelle Tags, die von keinem der untergeordneten Parser erkannt wurden.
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
                && "rawFieldGroup".equalsIgnoreCase(tag)) {
            return true;
        }
        return false;
    }

    @Override
    public void error(AbstractMessage errorMessage) {
        this.superParser().error(errorMessage);
    }

}
