/*
 * Fills a MetaDsbObjekt, supplied through setCurrentDsb, from a recordHeaderType element. The
 * prefix, record length and comment come from its own tags, and fields, groups and comments come
 * from child parsers in a ParserChain. Children report through notifyObjectAvailable and are
 * appended to the object's comps list in document order, with group contents copied in flat.
 * setCurrentDsb must be called before parsing, because every handler writes into currentDsb.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordHeaderTypeParser extends SubParser implements SuperParser {
	private MetaDsbObjekt currentDsb = null;
    /**
     * Created anew at each recordSelectors start tag and given the trimmed name of every
     * recordSelector.
     */
    private Vector selectors = null;
    private ParserChain parserChain = new ParserChain();
	private Dsb_FieldTypeParser feldParser;
	private Dsb_GroupTypeParser groupParser;
    private Dsb_Comment_Parser comParser = null;
	
	public Dsb_RecordHeaderTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		feldParser = new Dsb_FieldTypeParser(this, resolver);
        parserChain.addParser(feldParser);
		groupParser = new Dsb_GroupTypeParser(this, resolver);
        parserChain.addParser(groupParser);
	    comParser = new Dsb_Comment_Parser(this, resolver);	
        parserChain.addParser(comParser);
	}
	

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
			&& "recordHeaderType".equalsIgnoreCase(tag)) {
			return true;
		}
		return isEnabled();
	}


	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

		// recordHeaderType, recordSelectors, recordSelector and annotation are handled here; every
		// other start tag must be claimed by a child parser.
		if ("recordHeaderType".equalsIgnoreCase(localName)) {
			enable();
		} else if ("recordSelectors".equalsIgnoreCase(localName)){
            selectors = new Vector();
        } else if ("recordSelector".equalsIgnoreCase(localName) ||
                   "annotation".equalsIgnoreCase(localName)) {
        } else {
            // Before a group starts, the field and comment parsers are blocked so the group's
            // contents reach the group parser; notifyObjectAvailable lifts the block.
            if ("groupType".equalsIgnoreCase(localName)) {
                feldParser.setCanEnabled(false);
                comParser.setCanEnabled(false);
            }
            if (!parserChain.startElement(namespaceURI, localName, qName, atts))
                throw ILParseException.unknownTagException(localName) ; 
			
		}
         // Runs for every start tag, including forwarded ones, but only recordHeaderType and
         // recordSelector attributes are read.
         handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		
			// Closing tags are tried in this order: own closing tag, then the children, then own
			// child tags; unmatched tags raise an ILParseException.
			if ("recordHeaderType".equalsIgnoreCase(localName)) {
				disableAndNotify();
			} else if (parserChain.endElement(namespaceURI, localName, qName)) {				
			} else if (handleTag(namespaceURI, localName, qName)) {
			} else
				throw ILParseException.unkownClosingTagException(localName);

	}

	public MetaElement object() {
		return currentDsb;
	}

	public void notifyObjectAvailable(SubParser aParser) {
		if (aParser == feldParser) {
			MetaEinzelfeld aFeld = (MetaEinzelfeld) feldParser.object();
			currentDsb.getComps().addToCompList(aFeld);
		}
		else if (aParser == groupParser) {
			MetaDsbComps comps = (MetaDsbComps) groupParser.object();
			Iterator it = comps.getCompList();
			while (it != null && it.hasNext()) {
				currentDsb.getComps().addToCompList((MetaDsbFeld) it.next());
			}
			feldParser.setCanEnabled(true);
			comParser.setCanEnabled(true);
		}
	    else if (aParser == comParser)
	        currentDsb.getComps().addToCompList((MetaDsbFeld) comParser.object());   
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}
	private void handleAttributes(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		String str = null;

		if ("recordHeaderType".equalsIgnoreCase(localName)) {
			str = atts.getValue("name");
			str = atts.getValue("name-prefix");
			// The prefix is set only when non-blank, so an empty name-prefix leaves the existing
			// value untouched.
			if (str != null && str.trim().length() > 0)
				currentDsb.setPraefix(str.trim());
			str = atts.getValue("class");
			str = atts.getValue("length");
			if (str != null) {
                int length ;
                try {
                    // A length that is present but not a number is reported as an
                    // ILParseException; a missing length leaves satzlaenge unchanged.
                    length = Integer.parseInt(str.trim());
                } catch (NumberFormatException e ) {
                    throw new ILParseException("Wert des Attributes length ist keine Zahl!");
                }
                currentDsb.setSatzlaenge(length);
            }
		} else if ("recordSelector".equalsIgnoreCase(localName)) {
			str = atts.getValue("name");
			if (str == null)
				throw new ILParseException("Fuer das Satzartauswahlfeld ist kein Name definiert!");
            // Relies on a recordSelectors start tag having come first, because that is what
            // creates the selectors vector.
            selectors.add(str.trim());
		} 
	}
    

	private boolean handleTag(String namespaceURI, String localName, String qName) {
		String chars ;
        boolean handled=true;
        
        // The comment is stored only if the trimmed annotation text is non-empty.
        chars = superParser().charData().toString().trim();
		if ("annotation".equalsIgnoreCase(localName)) {
			if (chars != null && chars.length() > 0)
				currentDsb.setKommentar(chars);
		} else if ("recordSelectors".equalsIgnoreCase(localName)) {
		} else if ("recordSelector".equalsIgnoreCase(localName)) {
		} else
            handled = false;
		return handled;
	}

	public void setCurrentDsb(MetaDsbObjekt objekt) {
		currentDsb = objekt;
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}

}
