/*
 * Builds one MetaCustomMerkmal from the SAX events of a statisticVariable element, then generates
 * a check program in the specification language for it. The opening statisticVariable tag enables
 * the parser and creates a fresh Merkmal, which is handed to the properties and object-context
 * subparsers in the chain. Its attributes fill name, id, type, length, mask and the allowance
 * flags, and register the value-space and missing-values class references with the resolver.
 * Nested tags go to the chain first and otherwise to this parser's own text handling. The fields
 * currentMerkmal, valueSpaceClassName and missingValuesClassName are set at the opening tag and
 * read by later tag handling and at the closing tag, where the check program is built.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.masken.AbstractMaske;
import de.welmetia.pleditor.generator.masken.KommaZahlMaske;
import de.welmetia.pleditor.generator.masken.MaskeException;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;
import de.welmetia.pleditor.generator.masken.ZahlMaske;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer das Merkmal.
 * 
 */
public class MerkmalParser extends SubParser implements SuperParser {

    /** Merkmal. */
    private MetaCustomMerkmal currentMerkmal = null;

    /** der name der Auspraegunskklasse. */
    private String valueSpaceClassName = null;

    /** der name der Klasse fuer fehlende Werte. */
    private String missingValuesClassName = null;

    /** eine Parserkette. */
    private ParserChain parserChain = new ParserChain();

    /** der Parser fuer die Properties. */
    private PropertiesParser propertiesParser = null;

    /** der ObjektKontextParser. */
    private ObjectContextParser objectContextParser = null;

    /**
     * erzeugt eine neue Instanz des MerkmalParsers.
     * 
     * @param sParser
     *            SuperParser
     * @param resolver
     *            Resolver
     */
    public MerkmalParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        // Both subparsers get this parser as their super parser, so their charData, parentElement
        // and error calls come back through here; the chain offers each event to them in the order
        // they are added, properties first.
        propertiesParser = new PropertiesParser(this, resolver);
        parserChain.addParser(propertiesParser);
        objectContextParser = new ObjectContextParser(this, resolver);
        parserChain.addParser(objectContextParser);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
     */
    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // Namespace and tag are compared case-insensitively. An opening statisticVariable in this
        // namespace is accepted even while the parser is disabled; any other opening tag is
        // accepted only while it is enabled, i.e. inside a statisticVariable.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) && "statisticVariable".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String, java.lang.String)
     */
    @Override
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        // Closing tags are accepted only while enabled, which still holds for the closing
        // statisticVariable because disabling happens inside endElement.
        return isEnabled();
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.SuperParser#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Only the local name is checked here; the namespace was already checked in
        // canHandleOpenTag.
        if ("statisticVariable".equalsIgnoreCase(localName)) {
            enable();
            // A new Merkmal is created for every statisticVariable, and both subparsers must get
            // the same instance so that what they parse lands on it; setCurrentElement on the
            // object-context parser also re-arms its canEnabled flag.
            currentMerkmal = new MetaCustomMerkmal();
            propertiesParser.setCurrentElement(currentMerkmal);
            objectContextParser.setCurrentElement(currentMerkmal);
        } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
            if (!canHandleTag(namespaceURI, localName)) {
                throw ILParseException.unknownTagException(localName);
            }
        }

        // Runs for every opening tag, but handleAttributes only acts on statisticVariable, so
        // nested tags change nothing here.
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.parser.AbstractParser#endElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ("statisticVariable".equalsIgnoreCase(localName)) {
            // The check program is generated before disabling, so the Merkmal already carries its
            // specification when the parser disables itself and notifies.
            createMerkmalCheckProgram();
            disableAndNotify();
        } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
            if (!handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SuperParser#object()
     */
    @Override
    public MetaElement object() {
        // Null until the first statisticVariable has been opened.
        return currentMerkmal;
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
     */
    @Override
    public void notifyObjectAvailable(SubParser aParser) {
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
     */
    @Override
    public StringBuffer charData() {
        // Character data is not buffered here; handleTag reads the super parser's buffer through
        // this same delegation.
        return superParser().charData();
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
     */
    @Override
    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * Behandelt alle Attribute eines Elements.
     * 
     * @param namespaceURI
     *            namespaceURI
     * @param localName
     *            localName
     * @param qName
     *            qName
     * @param atts
     *            atts
     * @throws SAXException
     *             ParseException
     */
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        // Only statisticVariable carries attributes read by this parser; name, type and length are
        // required and each missing one throws.
        if ("statisticVariable".equalsIgnoreCase(localName)) {
            String name = atts.getValue("name");
            if (null == name) {
                throw new ILParseException("Fuer das Merkmal ist kein Name definiert!");
            }

            currentMerkmal.setName(name.trim());

            String id = atts.getValue("id");
            // The id is used only if it is not blank and the resolver is set to use IDs as
            // references; otherwise the trimmed name doubles as the id. Example: id " 42 ", name
            // "Alter" and ID references off gives id "Alter".
            if (isNotEmpty(id) && resolver().isUseIDasRef()) {
                currentMerkmal.setId(id.trim());
            } else {
                currentMerkmal.setId(name.trim());
            }

            String type = atts.getValue("type");
            if (null == type) {
                throw new ILParseException("Fuer das Merkmal " + name + " ist kein Typ definiert");
            }
            // Helper maps the type name to the numeric type that setValuesFromMaske and
            // getConstantForType switch on.
            currentMerkmal.setTyp(Helper.typeByName(type.trim()));
            
            String length = atts.getValue("length");
            if (null == length) {
                throw new ILParseException("Fuer das Merkmal " + name + " ist keine Laenge angegeben!");
            }
            // A value that is not a number makes Long.parseLong throw NumberFormatException, which
            // is not an ILParseException.
            currentMerkmal.setLaenge(Long.parseLong(length.trim()));

            String mask = atts.getValue("mask");
            // Must run after setTyp, because the mask parser is chosen from the Merkmal's type.
            setValuesFromMaske(currentMerkmal, mask);

            String empty = atts.getValue("empty_allowed");
            if (null != empty) {
                currentMerkmal.setLeer(Helper.toBoolean(empty.trim()));
            } else {
                // Empty values are allowed by default, while refusal and not-knowing are
                // disallowed by default when their attributes are absent.
                currentMerkmal.setLeer(true);
            }
            String resist = atts.getValue("resist_allowed");
            if (null != resist) {
                currentMerkmal.setVerweigerung(Helper.toBoolean(resist.trim()));
            } else {
                currentMerkmal.setVerweigerung(false);
            }
            String unknown = atts.getValue("uncnown_allowed");
            if (null != unknown) {
                currentMerkmal.setNichtWissen(Helper.toBoolean(unknown.trim()));
            } else {
                currentMerkmal.setNichtWissen(false);
            }

            // Kept in a field because handleTag ("values") and createMerkmalCheckProgram read it
            // later. With ID references on and a non-blank id, the id is the lookup key and the
            // name is passed alongside; otherwise the trimmed name is the key; if both are blank
            // nothing is registered.
            valueSpaceClassName = atts.getValue("classifikation-class");
            String classifClass_id = atts.getValue("classifikation-class-id");
            if (isNotEmpty(classifClass_id) && resolver().isUseIDasRef()) {
                resolver().registerForResolve(currentMerkmal, classifClass_id.trim(),
                                              valueSpaceClassName,
                                              MetaAuspraegungsgruppe.class, Resolver.USAGE_APG, true);
            } else if (isNotEmpty(valueSpaceClassName)) {
                resolver().registerForResolve(currentMerkmal, valueSpaceClassName.trim(),
                                              valueSpaceClassName,
                                              MetaAuspraegungsgruppe.class, Resolver.USAGE_APG, true);
            }
            // Same lookup scheme as the value-space class, but registered under the missing-values
            // usage so the resolver can tell the two references apart.
            missingValuesClassName = atts.getValue("missing-values-class");
            String misClass_id = atts.getValue("missing-values-class-id");
            if (isNotEmpty(misClass_id) && resolver().isUseIDasRef()) {
                resolver().registerForResolve(currentMerkmal, misClass_id.trim(),
                                              missingValuesClassName, MetaAuspraegungsgruppe.class,
                                              Resolver.USAGE_MISSING_VALUES, true);
            } else if (isNotEmpty(missingValuesClassName)) {
                resolver().registerForResolve(currentMerkmal, missingValuesClassName.trim(),
                                              missingValuesClassName,
                                              MetaAuspraegungsgruppe.class,
                                              Resolver.USAGE_MISSING_VALUES, true);
            }

            String state = atts.getValue("state");
            // Only the exact, case-sensitive text "approved" after trimming sets release status 1;
            // any other value leaves the status untouched.
            if (null != state && state.trim().equals("approved")) {
                currentMerkmal.setFreigabeStatus((short) 1);
            }
        }
    }
    
    /**
     * Setzt die Verschiedenen Masken Attribute aus der Maske.
     * @param metaMerkmal das Merkmalelement, dessen Attribute geaendert werden sollen.
     * @param mask die Maske
     * @throws ILParseException falls die Maske nicht interpretiert werden kann
     */
    public static void setValuesFromMaske(MetaCustomMerkmal metaMerkmal, String mask) throws ILParseException {
        // A null or blank mask leaves the Merkmal unchanged, so setMaske is never called for it.
        if (isNotEmpty(mask)) {
            int typ = -1;

            // Merkmaltyp auf den Typ des Maskenparsers abbilden
            switch (metaMerkmal.getTyp()) {
                case 1:
                    typ = 4;
                    break;
                case 2:
                    typ = 6;
                    break;
                case 3:
                    typ = 2;
                    break;
                case 4:
                    typ = 3;
                    break;
                case 5:
                    typ = 1;
                    break;
                default:
                    typ = -1;
                    break;
            }

            if (typ != -1) {

                try {

                    // parsen der Maske
                    MaskenParserFaktory faktory = MaskenParserFaktory.getInstance();
                    MaskenParserInterface parser = faktory.getMaskenParserFuerTyp(typ);

                    try {
                        // The mask is stored only after parsing succeeds; a MaskeException becomes
                        // an ILParseException carrying the mask and the parser's message.
                        AbstractMaske maske = parser.parse(mask);
                        metaMerkmal.setMaske(mask);

                        // Only number masks set leading zeros and sign; decimal masks are a kind
                        // of ZahlMaske and additionally set the digit counts before and after the
                        // comma, cast to short.
                        if (maske instanceof ZahlMaske) {
                            metaMerkmal.setFuehrendeNullen(((ZahlMaske) maske).hatFuehrendeNullen());
                            metaMerkmal.setVorzeichen(((ZahlMaske) maske).hatVorzeichen());

                            if (maske instanceof KommaZahlMaske) {
                                metaMerkmal.setVorkommastellen((short) ((KommaZahlMaske) maske).getVorkommastellen());
                                metaMerkmal.setNachkommastellen((short) ((KommaZahlMaske) maske).getNachkommastellen());
                            }
                        }
                    } catch (MaskeException e) {
                        throw new ILParseException("Maske '" + mask + "' konnte nicht interpretiert werden! " + e.getMessage());
                    }
                } catch (ILParseException e) {
                    // Rethrown as is so the general catch below does not swallow it; any other
                    // exception is only printed, and the method returns with the Merkmal possibly
                    // partly set.
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * TagBehandlung.
     * 
     * @param namespaceURI
     *            namespaceURI
     * @param localName
     *            localName
     * @param qName
     *            qName
     * @return erfolgreich behandelt
     * @throws ILParseException
     *             bei Fehlerhaftem Datenformat
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) throws ILParseException {
        // Starts as true; only the final else branch, for a tag this parser does not know, resets
        // it.
        boolean handled = true;

        // Text is trimmed for all tags except explanation, which rereads the buffer untrimmed.
        String chars = superParser().charData().toString().trim();
        if ("displayName".equalsIgnoreCase(localName)) {
            currentMerkmal.setBezeichnung(chars);
            // Below version 3.6 the display name also becomes the tooltip; a tooltip tag closing
            // afterwards overwrites it.
            if (superParser().getParserKontext().getVersion() < 3.6) {
                currentMerkmal.setTooltip(chars);
            }
        } else if ("values".equalsIgnoreCase(localName)) {
            // The inline value list is used only when no value-space class was given, because
            // createMerkmalCheckProgram then checks against the class instead; whether
            // replacements are applied depends on the file version.
            if (isEmpty(valueSpaceClassName)) {
                ReplacementUtil util = ReplacementUtil.getInstance();
                if (util.sollErsetztWerden(superParser().getParserKontext().getVersion())) {
                    chars = util.replace(chars);
                }
                currentMerkmal.setWertebereich(chars);
            }
        } else if ("question".equalsIgnoreCase(localName)) {
            currentMerkmal.setFrage(chars);
        } else if ("tooltip".equalsIgnoreCase(localName)) {
            currentMerkmal.setTooltip(chars);
        } else if ("errorShort".equalsIgnoreCase(localName)) {
            currentMerkmal.setFehlertextKurz(chars);
            // The raw error text is always stored; a compiled program is stored only when Helper
            // returns one, with self access allowed and the index operator disallowed. The two
            // following branches follow the same pattern.
            MetaProgram program = Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Fehlertext kurz)"));
            if (program != null) {
                program.setCanHaveSelfAccess(true);
                program.setCanHaveIndexOperator(false);
                currentMerkmal.setFehlerTextKurzProgram(program);
            }
        } else if ("errorLong".equalsIgnoreCase(localName)) {
            currentMerkmal.setFehlertextLang(chars);
            MetaProgram program = Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Fehlertext lang)"));
            if (program != null) {
                program.setCanHaveSelfAccess(true);
                program.setCanHaveIndexOperator(false);
                currentMerkmal.setFehlerTextLangProgram(program);
            }
        } else if ("correctionDescription".equalsIgnoreCase(localName)) {
            currentMerkmal.setKorrekturhinweis(chars);
            MetaProgram program = Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Korrekturhinweis)"));
            if (program != null) {
                program.setCanHaveSelfAccess(true);
                program.setCanHaveIndexOperator(false);
                currentMerkmal.setKorrekturhinweisProgram(program);
            }
        } else if ("explanation".equalsIgnoreCase(localName)) {
            // die Beschreibung wird ungekuerzt uebernommen
            chars = superParser().charData().toString();
            // Taken untrimmed so that leading and trailing whitespace in the description is kept.
            currentMerkmal.setBeschreibung(chars);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Generiert die Pruefsubroutine (Das Skript mit den Checks) fuer das Merkmal.
     * 
     * @throws ILParseException
     *             Fehler beim Parsen der pruefroutine
     */
    private void createMerkmalCheckProgram() throws ILParseException {
        // The check is assembled as spec-language text with error codes 1 (empty), 3 (length), 2
        // (type or mask) and 4 (value set). Example: empty allowed, no missing-values class,
        // length 3, type 5, no mask, no class, value list "1,2" gives "WENN feld /= LEER DANN",
        // then length, type and value checks on their own lines, then a closing "ENDE".
        StringBuffer code = new StringBuffer();

        /*
         * Checkt die Zulaessigkeit leerer Felder. Sind leere Felder zulaessig, werden die folgenden
         * Pruefungen nur fuer nicht leere Felder durchlaufen.
         */
        if (!currentMerkmal.getLeer()) {
            // Empty not allowed: a complete check that ends with its own ENDE. Empty allowed: an
            // open WENN ... DANN that wraps all later checks and is closed at the end.
            code.append("WENN");
            code.append(" feld = ");
            code.append("LEER");
            code.append(" ");
            code.append("DANN");
            code.append(" ");
            code.append("FEHLER");
            code.append(" ");
            code.append(1);
            code.append(" ");
            code.append("ENDE");
        } else {
            code.append("WENN");
            code.append(" feld /= ");
            code.append("LEER");
            code.append(" ");
            code.append("DANN");
        }

        // Werte aus der Klasse fuer fehlende Werte werden nicht weiter geprueft
        if (isNotEmpty(missingValuesClassName)) {
            // Opens a second wrapping block so that values from the missing-values class skip the
            // remaining checks; it is closed before the empty-value block, keeping the nesting
            // correct.
            code.append("\n");
            code.append("WENN");
            code.append(" ");
            code.append("NICHT");
            code.append(" feld ");
            code.append("IN");
            code.append(" ");
            code.append("#");
            code.append(missingValuesClassName);
            code.append(" ");
            code.append("DANN");
        }

        // Laengentest nur fuer Merkmale mit Laengenangabe
        if (currentMerkmal.getLaenge() > 0) {
            // A length of zero or less emits no length check.
            code.append("\n");
            code.append("WENN");
            code.append(" ");
            code.append("&WERTLAENGE");
            code.append("(feld) > ");
            code.append(currentMerkmal.getLaenge());
            code.append(" ");
            code.append("DANN");
            code.append(" ");
            code.append("FEHLER");
            code.append(" ");
            code.append(3);
            code.append(" ");
            code.append("ENDE");
        }

        code.append("\n");
        code.append("WENN");
        code.append(" ");
        code.append("NICHT");
        code.append(" feld HAT TYP ");
        // A type with no spec-language constant throws ILParseException here and no program is
        // produced.
        code.append(getConstantForType(currentMerkmal.getTyp()));

        if (isNotEmpty(currentMerkmal.getMaske())) {
            code.append("('");
            // Backslashes doppeln und Hochkommata mit Backslash maskieren
            code.append(currentMerkmal.getMaske().replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\\'"));
            code.append("')");
        }

        code.append(" ");
        code.append("DANN");
        code.append(" ");
        code.append("FEHLER");
        code.append(" ");
        code.append(2);
        code.append(" ");
        code.append("ENDE");

        // A value-space class takes precedence over an inline value list; both report error 4, and
        // the inline list is inserted between braces without escaping.
        if (isNotEmpty(valueSpaceClassName)) {
            code.append("\n");
            code.append("WENN");
            code.append(" ");
            code.append("NICHT");
            code.append(" feld ");
            code.append("IN");
            code.append(" ");

            code.append("#");
            code.append(valueSpaceClassName);
            code.append(" ");
            code.append("DANN");
            code.append(" ");
            code.append("FEHLER");
            code.append(" ");
            code.append(4);
            code.append(" ");
            code.append("ENDE");
        } else if (isNotEmpty(currentMerkmal.getWertebereich())) {
            code.append("\n");
            code.append("WENN");
            code.append(" ");
            code.append("NICHT");
            code.append(" feld ");
            code.append("IN");
            code.append(" {");
            code.append(currentMerkmal.getWertebereich());
            code.append("} ");
            code.append("DANN");
            code.append(" ");
            code.append("FEHLER");
            code.append(" ");
            code.append(4);
            code.append(" ");
            code.append("ENDE");
        }
        if (isNotEmpty(missingValuesClassName)) {
            code.append("\n");
            code.append("ENDE");
        }
        if (currentMerkmal.getLeer()) {
            code.append("\n");
            code.append("ENDE");
        }

        MetaProgram prg = null;
        try {
            // On parse errors each message is passed to the super parser and an empty program is
            // substituted, so prg is never null below and the Merkmal always gets a program.
            prg = Helper.metaStructureFor(getMessageContext(null), code.toString());
        } catch (SpecLangParseException e) {
            Iterator mit = e.messageIterator();
            while (mit.hasNext()) {
                AbstractMessage aMsg = (AbstractMessage) mit.next();
                error(aMsg);
            }
            prg = new MetaProgram("", new MetaStatementSequence());
        }
        // The name prefix plus the Merkmal name names the program; the single parameter "feld" is
        // the identifier that the generated text refers to.
        prg.setName("Merkmal_" + currentMerkmal.getName());
        prg.setContextInfos(getMessageContext(null));

        MetaProgramParameter feldParam = new MetaProgramParameter(new MetaIdentifier("feld"), true);
        prg.addParameter(feldParam);

        // Both the source text and the parsed structure are stored on the Merkmal.
        currentMerkmal.setPLSpezifikation(code.toString());
        currentMerkmal.setMetaSpezifikation(prg);
    }

    /**
     * Holt zu den numerischen Typen eines Merkmals die textuelle Darstellung in
     * Zwischensprache.
     * 
     * @param type
     *            Typennummer im Merkmal
     * @return typenname in sl
     * @throws ILParseException
     *             wenn der Typ keine Entsprechung hat
     */
    private String getConstantForType(int type) throws ILParseException {
        String constant = null;

        // Numeric Merkmal types map to spec-language type names; types 3 and 4 both map to DATUM,
        // and any other number throws.
        switch (type) {
            case 6:
                constant = "KATEGORIE";
                break;

            case 7:
                constant = "WAHRHEITSWERT";
                break;

            case 3:
                constant = "DATUM";
                break;

            case 4:
                constant = "DATUM";
                break;

            case 1:
                constant = "KOMMAZAHL";
                break;

            case 5:
                constant = "GANZZAHL";
                break;

            case 2:
                constant = "ZEICHENKETTE";
                break;

            default:
                throw new ILParseException("Der Typ " + type + " hat keine Entsprechung in der Zwischensprache");
        }

        return constant;
    }

    /**
     * Prueft ob dieser Parser einen bestimmten Tag selbst behandelt.
     * 
     * @param namespaceURI
     *            namespaceURI
     * @param tag
     *            tagname
     * @return Tag wird behandelt
     */
    private boolean canHandleTag(String namespaceURI, String tag) {
        // This list must match the tags handled in handleTag; a tag listed here but not handled
        // there would pass the opening check and then fail as an unknown closing tag.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) {
            if ("values".equalsIgnoreCase(tag) || "question".equalsIgnoreCase(tag) || "tooltip".equalsIgnoreCase(tag)
                || "displayName".equalsIgnoreCase(tag) || "explanation".equalsIgnoreCase(tag)
                || "errorShort".equalsIgnoreCase(tag) || "errorLong".equalsIgnoreCase(tag)
                || "correctionDescription".equalsIgnoreCase(tag)) {

                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /** * @see de.welmetia.pleditor.generator.parser.SuperParser#error(de.welmetia.pleditor.generator.common.AbstractMessage) */
    @Override
    public void error(AbstractMessage errorMessage) {
        // Errors are forwarded so they are collected by the super parser together with those of
        // the subparsers.
        superParser().error(errorMessage);
    }

    /**
     * Liefert den Meldungskontext fuer das aktuelle Merkmal.
     * 
     * @param hint
     *            Hinweis
     * @return Meldungskontext
     */
    protected MessageContextInterface getMessageContext(String hint) {
        // Built anew on each call from the current Merkmal's id and name, so it needs a Merkmal to
        // exist, i.e. a statisticVariable must have been opened.
        return new ElementMessageContext(ElementMessageContext.TYPE_MERKMAL, currentMerkmal.getId(), currentMerkmal.getName(), hint);
    }

    /**
     * Prueft ob ein String null oder leer ist.
     * 
     * @param string
     *            String
     * @return leer
     */
    private static boolean isEmpty(String string) {
        // True for null and for strings made only of whitespace.
        return !isNotEmpty(string);
    }

    /**
     * Prueft ob ein String nicht nur aus Leerzeichen besteht.
     * 
     * @param string
     *            String
     * @return nicht leer
     */
    private static boolean isNotEmpty(String string) {
        // trim removes leading and trailing whitespace, so "  " counts as empty and " a " does
        // not.
        return string != null && string.trim().length() > 0;
    }

}
