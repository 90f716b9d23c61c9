/*
 * Builds a MetaCustomPruefung check from a check element: attributes on the open tag fill key, id,
 * number, type, method and correction ids, error weight, reference fields and approval state. The
 * check object is handed to a properties sub-parser and an object-context sub-parser, which fill
 * in their parts directly. Closing code, errorShort, errorLong and correctionDescription tags take
 * the buffered character text. The code text is compiled into a MetaProgram, and the three message
 * texts into programs as well. Parse errors are forwarded to the super parser, and closing the
 * check tag notifies it that the object is ready.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PruefungParser extends SubParser implements SuperParser {
    /**
     * Check type used when the type attribute is absent; it equals the value for mandatory in
     * typeForName.
     */
    private static final short DEFAULT_TYPE = 1;
    /**
     * Error weight used when the error-weight attribute is absent.
     */
    private static final short DEFAULT_ERROR_WEIGHT = 9;
    
    private MetaCustomPruefung currentPruefung = null;
    private ParserChain parserChain = new ParserChain();
    private PropertiesParser propertiesParser;
    private ObjectContextParser objectContextParser;
    
    public PruefungParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        
        propertiesParser = new PropertiesParser(this, resolver);
        parserChain.addParser(propertiesParser);

        objectContextParser = new ObjectContextParser(this, resolver);
        parserChain.addParser(objectContextParser);
    }

    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "check".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }
    
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        if ("check".equalsIgnoreCase(localName)) {
            this.enable();
            this.currentPruefung = new MetaCustomPruefung();
            // The new check must reach both sub-parsers before any of their child tags arrive,
            // since they write into it directly.
            this.propertiesParser.setCurrentElement(this.currentPruefung);
            this.objectContextParser.setCurrentElement(this.currentPruefung);
        } else if (!this.parserChain.startElement(namespaceURI, localName, qName, atts)) {
            if (!canHandleTag(namespaceURI, localName)) {
                throw ILParseException.unknownTagException(localName);
            }
        }
        // Runs for every open tag, including those taken by the chain, but handleAttributes only
        // acts on the check tag.
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("check".equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else if (!this.parserChain.endElement(namespaceURI, localName, qName)) {
            if (!handleTag(namespaceURI, localName, qName)){
                throw ILParseException.unknownTagException(localName);
            }
        }
    }

    public MetaElement object() {
        return this.currentPruefung;
    }

    /**
     * Left empty because the sub-parsers write straight into currentPruefung, so there is nothing
     * to collect.
     */
    public void notifyObjectAvailable(SubParser aParser) {        
    }

    public StringBuffer charData() {
        return this.superParser().charData();
    }
    public String parentElement() {
        return this.superParser().parentElement();
    }

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        if ("check".equalsIgnoreCase(localName)) {
            String name = atts.getValue("name");
            // Name is mandatory; the trimmed name serves as check key, name, and fallback id.
            if (name == null) {
                throw new ILParseException("Fuer die Pr\u00fcfung ist kein Name definiert!"); 
            }
            this.currentPruefung.setPruefschluessel(name.trim());
            // auch als Name: die Generatoren (XML, JavaScript, HTML) lesen getName()
            this.currentPruefung.setName(name.trim());
            String id = atts.getValue("id");
            // The explicit id counts only when it is non-blank and the resolver works with ids as
            // references; otherwise the name stands in as the id.
            if ((id != null) && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                this.currentPruefung.setId(id.trim());
            } else {
                this.currentPruefung.setId(name.trim());
            }
            String nr = atts.getValue("nr");
            if (nr != null) {
            // A non-numeric nr throws NumberFormatException from Long.parseLong rather than an
            // ILParseException.
            this.currentPruefung.setLfdNr(Long.parseLong(nr.trim()));
            }
            String type = atts.getValue("type");
            this.currentPruefung.setPruefungsart(typeForName(type));
            String methodid = atts.getValue("method-id");
            if (methodid == null) {
                throw new ILParseException("Fuer die Pr\u00fcfung "+name+" ist keine Methoden-ID definiert!");
            }
            // method-id and correction-id are required and are parsed as short without trimming,
            // so surrounding spaces make parsing fail.
            this.currentPruefung.setMethodenKategorieID(Short.parseShort(methodid));
            String correctionid = atts.getValue("correction-id");
            if (correctionid == null) {
                throw new ILParseException("Fuer die Pr\u00fcfung "+name+" ist keine Korrektur-ID definiert!");
            }
            this.currentPruefung.setKorrekturart(Short.parseShort(correctionid));
            String errorw = atts.getValue("error-weight");
            if (errorw == null) {
                this.currentPruefung.setFehlergewicht(DEFAULT_ERROR_WEIGHT);
            } else {
                this.currentPruefung.setFehlergewicht(Short.parseShort(errorw));
            }
            // A dotted ref-field such as "Table.Field" is split into the names "Table" and
            // "Field", to be paired later with the reference field ids.
            String ref_field = atts.getValue("ref-field");
            StringTokenizer feldNamen = null;
            if (ref_field != null && ref_field.length() > 0) {
                feldNamen = new StringTokenizer(ref_field, ".");
            }
            String ref_field_id = atts.getValue("ref-field-id");
            String key = null;
            // With ids as references, a non-blank ref-field-id is the key, taken untrimmed;
            // otherwise the trimmed ref-field is the key, and if both are missing no reference
            // fields are set.
            if ((ref_field_id != null) 
                && ref_field_id.trim().length() > 0
                && resolver().isUseIDasRef()) {
                key = ref_field_id;
            } else {
                if (ref_field != null && ref_field.trim().length() > 0) {
                    key = ref_field.trim();
                }
            }
            if (key != null && key.trim().length() > 0) {
                this.currentPruefung.setFieldIds(key);
                Iterator it = this.currentPruefung.getHauptBezugsfeldIds();
                String tmpId = null;
                String tmpName = null;
                // Pairs each main reference field id with the next dotted name and registers it
                // for later resolution against MetaCustomTBFeld; the loop stops at the shorter of
                // the two sequences and skips empty ids.
                while (it != null && it.hasNext() && feldNamen != null && feldNamen.hasMoreTokens()) {
                    tmpId = (String) it.next();
                    tmpName = feldNamen.nextToken();
                    if (tmpId != null && tmpId.length() > 0) {
                        resolver().registerForResolve(this.currentPruefung, tmpId, tmpName, MetaCustomTBFeld.class);
                    }
                }
            }
            String state = atts.getValue("state");
            // Only the exact trimmed value approved sets the release status to 1; any other value
            // leaves it unchanged.
            if (state != null && state.trim().equals("approved")) {
                this.currentPruefung.setFreigabeStatus((short) 1);
            }
            String index = atts.getValue("ref-field-index");
            if (index != null) {
                this.currentPruefung.setHauptbezugsfeldIndex(Helper.parseDimensionSpec(index.trim()));
                this.currentPruefung.setHauptbezugsfeldIndex(index);
            }
        }
    }
    /**
     * Maps the type attribute to a short code: null gives DEFAULT_TYPE 1, and mandatory, optional
     * and imputation give 1, 2 and 3. The match is case-sensitive after trimming, so Mandatory
     * throws.
     */
    public static short typeForName(String type) throws ILParseException {
        short result = DEFAULT_TYPE;
        if (type != null) {
            String theType = type.trim();
            if ("mandatory".equals(theType)) {
                result = 1;
            } else if ("optional".equals(theType)) {
                result = 2;
            } else if ("imputation".equals(theType)) {
                result = 3;
            } else {
                throw new ILParseException("Unbekannter Pr\u00fcfungs-Typ '"+theType+"'!");
            }
        }
        return result;
    }
    
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;
        // The buffered text is read for every closing tag that reaches here, even ones that turn
        // out not to be handled.
        String chars = superParser().charData().toString().trim();
        if ("code".equalsIgnoreCase(localName)) {
            ReplacementUtil util = ReplacementUtil.getInstance();
            // Text replacements are applied only when ReplacementUtil says the parser context's
            // version requires them, and the stored specification is the text after replacement.
            if (util.sollErsetztWerden(superParser().getParserKontext().getVersion())) {
                chars = util.replace(chars);
            }
            this.currentPruefung.setPLSpezifikation(chars);
            MetaProgram spez = null;
            try {
                // Parsing the code text may fail with SpecLangParseException, whose collected
                // messages are all passed on to the super parser rather than aborting the
                // document.
                spez = Helper.metaStructureFor(getMessageContext(null), chars);
            } catch (SpecLangParseException e) {
                Iterator mit = e.messageIterator();
                while (mit.hasNext()) {
                    AbstractMessage aMsg = (AbstractMessage) mit.next();
                    error(aMsg);
                }
                // On a parse failure an empty program stands in, so the check still has a
                // specification object, and the check is marked as not compilable.
                spez = new MetaProgram("Pr\u00fcfung "+this.currentPruefung.getPruefschluessel(), new MetaStatementSequence());
                this.currentPruefung.setKompilierbar(false);
            }
            // The program is named after the check key in both the success and the failure case.
            spez.setName(this.currentPruefung.getPruefschluessel());
            this.currentPruefung.setMetaSpezifikation(spez);
        } else if ("errorShort".equalsIgnoreCase(localName)) {
            this.currentPruefung.setFehlertextKurz(chars);
            // Each message text is kept both as raw text and as a program, with a hint naming
            // which text the context refers to in error messages.
            this.currentPruefung.setFehlerTextKurzProgram(Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Fehlertext kurz)")));
        } else if ("errorLong".equalsIgnoreCase(localName)) {
            this.currentPruefung.setFehlertextLang(chars);
            this.currentPruefung.setFehlerTextLangProgram(Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Fehlertext lang)")));
        } else if ("correctionDescription".equalsIgnoreCase(localName)) {
            this.currentPruefung.setKorrekturhinweis(chars);
            this.currentPruefung.setKorrekturhinweisProgram(Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Korrekturhinweis)")));
        } else {
            handled = false;
        }
        return handled;
    }
    private boolean canHandleTag(String namespaceURI, String tag) {
        // Open child tags are accepted only in the pl-editor namespace, whereas the closing tags
        // in handleTag are matched by local name alone.
        return ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && (tag.equalsIgnoreCase("code")
                        || tag.equalsIgnoreCase("errorShort")
                        || tag.equalsIgnoreCase("errorLong")
                        || tag.equalsIgnoreCase("correctionDescription")));
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
    
    /**
     * Error messages are tied to the current check's id and key, so this must only be called while
     * a check is being parsed.
     */
    protected MessageContextInterface getMessageContext(String hint) {
        return new ElementMessageContext(ElementMessageContext.TYPE_PRUEFUNG,
                                        this.currentPruefung.getId(),
                                        this.currentPruefung.getPruefschluessel(),
                                        hint);
    }

}
