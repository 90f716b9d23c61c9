/*
 * Turns a groupType element into a MetaDsbComps list whose first entry is a MetaCustomEinzelfeld
 * for the group itself, followed by the fields, comments and nested groups inside it, in document
 * order. It is the super parser for its own children. A ParserChain holds a field parser, a
 * comment parser and, created lazily on the first nested groupType, another Dsb_GroupTypeParser
 * one level deeper. Children report finished objects through notifyObjectAvailable, which appends
 * them to currentComps, and a nested group's list is copied in flat. Character data, parent
 * element and errors are forwarded to this parser's own super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_GroupTypeParser extends SubParser implements SuperParser {
	
	private MetaEinzelfeld currentEf = null;
	private MetaDsbComps currentComps = null;
	private ParserChain	parserChain = new ParserChain();	
	private Dsb_FieldTypeParser feldParser;
	private Dsb_GroupTypeParser groupParser;
	private Dsb_Comment_Parser commentParser;
	/**
	 * Level of the group's own field; the field parser and any nested group parser are given stufe
	 * + 1.
	 */
	private short stufe = 1;
	/**
	 * Stays -1 until the occurrence attribute of groupType is parsed; the location handling later
	 * reads it to build typIntern.
	 */
	private int wiederholungen=-1;
	/**
	 * Kind of the group as set by setTyp; the location handling reads it to build typIntern.
	 */
	private String gruppenTyp = null;
	
	public Dsb_GroupTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		// Uses the default stufe of 1 here; setStufe later pushes the real level into the field
		// parser.
		feldParser = new Dsb_FieldTypeParser(this, resolver);
		feldParser.setStufe((short)(stufe+1));
		parserChain.addParser(feldParser);
		commentParser = new Dsb_Comment_Parser(this, resolver);
		parserChain.addParser(commentParser);
	}

	/**
	 * Every groupType in the namespace is claimed, even while enabled, because a nested group is
	 * forwarded to the child group parser.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
			&& "groupType".equalsIgnoreCase(tag)) {
			return true;
		}
        return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException {

		if ("groupType".equalsIgnoreCase(localName)) {
            // Being enabled already means this groupType sits inside the current group and belongs
            // to a nested parser.
            if (isEnabled()) {
                // d.h. den Parser schon benutzt
                if (groupParser == null) {
                    // Created only once and then reused for every nested group at this level; it
                    // joins the chain after the field and comment parsers.
                    groupParser = new Dsb_GroupTypeParser(this, resolver());
                    groupParser.setStufe((short)(stufe+1));
                    parserChain.addParser(groupParser);
                }
                
                if (!parserChain.startElement(namespaceURI, localName, qName, atts))
                    throw ILParseException.unknownTagException(localName) ;
				// Field and comment parsers stay blocked until the nested group notifies
				// completion, so fieldType and comment tags inside it reach the nested parser
				// instead of this level's.
				feldParser.setCanEnabled(false);
				commentParser.setCanEnabled(false);
            } else {
                enable();
                // A new list is started per group, and the group's own field is always its first
                // entry.
                currentComps = new MetaDsbComps();
                currentEf = new MetaCustomEinzelfeld();
                currentEf.setStufenNr(stufe);
                currentComps.addToCompList(currentEf);
                handleAttributes(namespaceURI, localName, qName, atts);
            }
		} else {
			// Other tags go to the children first; only annotation, location and encoding may then
			// be handled here, and anything else is rejected.
			if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
				if (!canHandleTag(namespaceURI, localName))
					throw ILParseException.unknownTagException(localName) ;
                handleAttributes(namespaceURI, localName, qName, atts);
			}
		}
    }

    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
        
        // Closing tags also go to the children first, so a nested group's closing groupType
        // reaches the nested parser while it is enabled; only then does handleTag see it.
        if (!parserChain.endElement(namespaceURI, localName, qName))
            if (!handleTag(namespaceURI, localName, qName))
                throw ILParseException.unkownClosingTagException(localName);
    }

    public MetaElement object() {
		return currentComps;
	}

    private void handleAttributes(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts)
        throws SAXException {
        String str = null;
        String type=null;
        
        if ("groupType".equalsIgnoreCase(localName)) {
            str = atts.getValue("name");
            if (str == null)
                throw new ILParseException("Fuer groupType-Element ist kein Name definiert!");
            currentEf.setName(str.trim());
            String id = atts.getValue("id");
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef())
                currentEf.setId(id.trim());
            else if (!resolver().isUseIDasRef())
                currentEf.setId(str.trim());
            str = atts.getValue("class");
            str = atts.getValue("occurrence");
            if (str == null) {
                throw new ILParseException("Fuer groupType-Element ist kein occurence-Attribut definiert!");
            } else {
                // An empty occurrence counts as 0 repetitions, while a non-numeric one is
                // rejected.
                if (str.trim().length() == 0)
                    wiederholungen = 0;
                else
                    try {
                        wiederholungen = Integer.parseInt(str.trim());
                    } catch (NumberFormatException ex) {
                        throw new ILParseException("occurence-Attribut ist kein Zahl!");
                    }                   
            }
            type = atts.getValue("type");
            // Without a type attribute the kind comes from the count: 1 gives "Str", 500 gives
            // "VKWG", and anything else, including 0, gives "Wfgr".
            if (type == null || type.trim().length() == 0) {
                //dann nehmen wir den Typ aus den wiederholungen
                if (wiederholungen == 1)
                    str = "Str";
                else if (wiederholungen == 500)
                    str = "VKWG";
                else
                    str = "Wfgr";
            } else {
                if ("structur".equals(type))
                    str = "Str";
                else if ("group".equals(type))
                    str = "Wfgr";
                else if ("infinite-group".equals(type))
                    str = "VKWG";
                else
                    str = wiederholungen == 1 ? "Str" : (wiederholungen == 500 ? "VKWG" : "Wfgr");
            }
            currentEf.setTyp(str);
            gruppenTyp = str;
        } else if ("location".equalsIgnoreCase(localName)) {
                int von = 0;
                int anz = 0;
            // absolute-offset is optional here; without it von stays 0, so length 20 gives satzBis
            // 19.
            str = atts.getValue("absolute-offset");
            if (str != null) {
                try {
                    von = Integer.parseInt(str.trim());
                } catch (NumberFormatException nfe) {
                    throw new ILParseException("Von-Position ist keine Zahl!");
                }
                currentEf.setSatzVon(von);
            }
            str = atts.getValue("length") ;
            if ( str == null)
                throw new ILParseException("Fuer die Gruppe ist keine Laenge definiert!");
            else  {
                try {
                    anz = Integer.parseInt(str.trim());
                    // wenn wfgr oder VKWG
                    if (wiederholungen > 1 ||
                        ( wiederholungen == 1 && !"Str".equals(gruppenTyp))) {							
                        currentEf.setTypIntern("" + wiederholungen + " * " + (anz/wiederholungen)) ;					
                    }				
                }catch (NumberFormatException nfe) {
                    throw new ILParseException("Laenge ist keine Zahl!");
                }
            currentEf.setSatzAnz(anz);
            currentEf.setSatzBis(von + anz - 1);
        }
        } else if ("encoding".equalsIgnoreCase(localName)) {
            str = atts.getValue("name");
            str = atts.getValue("class");

        }
    }


    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;
        // The buffer is read and trimmed on every closing tag, but only annotation uses it.
        String chars = superParser().charData().toString().trim();
        
        if ("annotation".equalsIgnoreCase(localName)) {
            currentEf.setInhalt(chars);
        } else if ("location".equalsIgnoreCase(localName)) {
        } else if ("encoding".equalsIgnoreCase(localName)) {
        } else if ("groupType".equalsIgnoreCase(localName)) {
            // The closing tag of this parser's own group ends it and hands currentComps to the
            // owner through notification.
            disableAndNotify();
        } else 
            handled = false;
        return handled;
    }

    /**
     * Lists the own child tags that this parser accepts when no child parser claims them.
     */
    private boolean canHandleTag(String namespaceURI, String tag) {
        if ("annotation".equalsIgnoreCase(tag) ||
            "location".equalsIgnoreCase(tag) ||
            "encoding".equalsIgnoreCase(tag))
            return true;
        else 
            return false;
    }

	/**
	 * Appends each finished child object in the order it completes, keeping the document order in
	 * the flat list.
	 */
	public void notifyObjectAvailable(SubParser aParser) {
        if (aParser == feldParser) {
            MetaDsbFeld aFeld = (MetaDsbFeld) feldParser.object();
            currentComps.addToCompList(aFeld);
        } else if (aParser == groupParser) {
            MetaDsbComps aComps = (MetaDsbComps) groupParser.object();
            // The nested group's entries, including its own group field, are copied one by one;
            // the stufe numbers keep the levels distinct in the flat list.
            Iterator it = aComps.getCompList();
            while (it != null && it.hasNext())
                currentComps.addToCompList((MetaDsbFeld)it.next());
			// Undoes the block set when the nested groupType started.
			feldParser.setCanEnabled(true);
			commentParser.setCanEnabled(true);
        } else if (aParser == commentParser) {
            currentComps.addToCompList((MetaDsbFeld) commentParser.object());
        }
    }

    public StringBuffer charData() {
        return  superParser().charData();
    }

    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * Only the field parser is updated here; a nested group parser gets its level when it is
     * created, from the stufe in effect at that moment.
     */
    public void setStufe(short s) {
        stufe = s;
        feldParser.setStufe((short)(s+1));
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
}
