/*
 * Builds a MetaCustomAblauf from one flow element as a SAX sub-parser. Opening flow enables the
 * parser, creates a fresh Ablauf and points the properties and object-context sub-parsers at it.
 * Each nested tag is offered to that chain first, and only a code tag falls back to this class.
 * Closing code trims the collected text, optionally rewrites it, stores it and parses it into a
 * MetaProgram. Closing flow disables the parser and passes the result upward.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Acts as a sub-parser of its own super parser and as the super parser of its two chained parsers,
 * which is why it forwards charData, parentElement and error upward.
 */
public class AblaufParser extends SubParser implements SuperParser
{
    /**
     * Replaced on every flow open tag and kept after flow closes, so object() returns the last
     * Ablauf built; it is null before the first flow.
     */
    private MetaCustomAblauf currentAblauf = null;
    private ParserChain parserChain = null;
    private PropertiesParser propertiesParser;
    private ObjectContextParser objectContextParser;
    /**
	 * @param sParser
	 */
    public AblaufParser(SuperParser sParser, Resolver resolver)
    {
        super(sParser, resolver);
        // Both chained parsers receive this object as their super parser, so their text and error
        // calls route through here.
        parserChain = new ParserChain();
        propertiesParser = new PropertiesParser(this, resolver);
        parserChain.addParser(propertiesParser);
        objectContextParser = new ObjectContextParser(this, resolver);
        parserChain.addParser(objectContextParser);
    }
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
	 */
    public boolean canHandleOpenTag(String namespaceURI, String tag)
    {
        // Claims flow in the namespace tested here; any other tag is claimed only while the parser
        // is enabled, which routes everything nested in a flow to it.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) && "flow".equalsIgnoreCase(tag))
            return true;
        else
            return isEnabled();
    }
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String, java.lang.String)
	 */
    public boolean canHandleClosedTag(String namespaceURI, String tag)
    {
        return isEnabled();
    }
    /* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("flow".equalsIgnoreCase(localName))
        {
            this.enable();
            // set up sub parsers
            currentAblauf = new MetaCustomAblauf();
            propertiesParser.setCurrentElement(currentAblauf);
            objectContextParser.setCurrentElement(currentAblauf);
        }
        else
        {
            // Not flow, but open element:
            // let others parse first
            if (!parserChain.startElement(namespaceURI, localName, qName, atts))
            {
                // Reached only when no chained parser took the tag. Only code in the tested
                // namespace is accepted; anything else aborts parsing with an unknown-tag
                // exception.
                if (!canHandleTag(namespaceURI, localName))
                    throw ILParseException.unknownTagException(localName);
            }
        }
        // Runs for every start tag but acts only on flow, by which point currentAblauf has been
        // created above.
        handleAttributes(namespaceURI, localName, qName, atts);
    }
    /* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        if ("flow".equalsIgnoreCase(localName))
        {
            this.disableAndNotify();
        }
        else
        {
            if (!parserChain.endElement(namespaceURI, localName, qName))
            {
                if (!handleTag(namespaceURI, localName, qName))
                    throw ILParseException.unknownTagException(localName);
            }
        }
    }
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#object()
	 */
    public MetaElement object()
    {
        return currentAblauf;
    }
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
	 */
    public void notifyObjectAvailable(SubParser aParser)
    {}
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
	 */
    public StringBuffer charData()
    {
        return superParser().charData();
    }
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
	 */
    public String parentElement()
    {
        return superParser().parentElement();
    }
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("flow".equalsIgnoreCase(localName))
        {
            // Check name
            String name = atts.getValue("name");
            if (name == null)
            {
                throw new ILParseException("Fuer den Ablauf ist kein Name definiert!");
            }
            currentAblauf.setName(name.trim());
            String id = atts.getValue("id");
            // The id attribute is used only when it is non-blank and the resolver enables ids as
            // references; otherwise the trimmed name serves as id.
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef())
            {
                currentAblauf.setId(id.trim());
            }
            else
            {
                currentAblauf.setId(name.trim());
            }
            String state = atts.getValue("state");
            if (state != null)
            {
                // Only the text approved, after trimming and compared case-sensitively, sets
                // status 1; any other value leaves the status unchanged.
                if (state.trim().equals("approved"))
                {
                    currentAblauf.setFreigabeStatus((short) 1);
                }
            }
        }
    }
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException
    {
        boolean handled = true;
        String chars = superParser().charData().toString().trim();
        if ("code".equalsIgnoreCase(localName))
        {
            ReplacementUtil util = ReplacementUtil.getInstance();
            if (util.sollErsetztWerden(superParser().getParserKontext().getVersion()))
            {
                chars = util.replace(chars);
            }
            currentAblauf.setSpezifikation(chars);
            //
            // Metabaum erzeugen
            //
            MetaProgram spez = null;
            try
            {
                spez = Helper.metaStructureFor(new ElementMessageContext(ElementMessageContext.TYPE_ABLAUF, currentAblauf.getId(), currentAblauf.getName()), chars);
            }
            catch (SpecLangParseException e)
            {
                // Each parse message is reported, then an empty program replaces the failed one.
                // The Ablauf therefore still receives a specification and parsing continues.
                Iterator mit = e.messageIterator();
                while (mit.hasNext())
                {
                    AbstractMessage aMsg = (AbstractMessage) mit.next();
                    error(aMsg);
                }
                spez = new MetaProgram("Ablauf " + currentAblauf.getName(), new MetaStatementSequence());
                currentAblauf.setKompilierbar(false);
            }
            // Namen der Kopfzeile mit dem Namen des Ablaufs überschreiben
            spez.setName(currentAblauf.getName());
            spez.setPlausiStatementsAllowed(true);
            currentAblauf.setMetaSpezifikation(spez);
        }
        else
        {
            handled = false;
        }
        return handled;
    }
    private boolean canHandleTag(String namespaceURI, String tag)
    {
        return "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) && tag.equalsIgnoreCase("code");
    }
    /* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#error(de.welmetia.pleditor.generator.common.AbstractMessage)
	 */
    public void error(AbstractMessage errorMessage)
    {
        superParser().error(errorMessage);
    }
}
