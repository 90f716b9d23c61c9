/*
 * Joins the text of the hours and minutes children of a DatML timeZoneOffset element into one
 * string, in document order, for its super parser to fetch with getTimeZoneOffset. The
 * timeZoneOffset start tag enables it and starts a fresh buffer. Its end tag disables it and
 * notifies the super parser. Any other closing tag except hours or minutes aborts parsing.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parst <code>timeZoneOffset</code>- Elemente; die Stunden- und
 * Minutenangaben werden aneinandergehaengt.
 */
public class TimeZoneOffsetParser extends SubParser {

	// Das geparste Element <timeZoneOffset>
	private MetaElement currentElement = null;
	/**
	 * Created anew on every timeZoneOffset start tag, so each offset starts empty; null before the
	 * first one.
	 */
	private StringBuffer buf = null;
	
	/**
	 * Konstruktor....
	 */
	public TimeZoneOffsetParser(SuperParser sParser, Resolver resolver) {
		super(sParser,resolver);
	}
	
	/**
	 * Uns kann fuer alle Elemente aufgefordert werden....
	 */ 
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		boolean ret = false;
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			if ("timeZoneOffset".equalsIgnoreCase(tag)) {
				ret = true;
			}
		}
		// Besides its own start tag, it takes every tag while enabled, which keeps the hours and
		// minutes children away from the enclosing time parser.
		if (!ret) ret = this.isEnabled();
		return ret;
	}
	
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return this.isEnabled();
	}	
 
	/**
	 * Arbeitsmethoden, hat unser Element gefunden....
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		if ("timeZoneOffset".equalsIgnoreCase(localName)) {
			this.enable();
			this.buf = new StringBuffer();
		}
		
		// Runs for every start tag while enabled, not only for the offset tag itself.
		this.handleAttributes(namespaceURI, localName, qName, atts);	
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if ("timeZoneOffset".equalsIgnoreCase(localName)) {
			// Elementhierarchie wieder eine tiefer...
			this.disableAndNotify();
			// Returns at once so the end tag is not also looked up as a child tag.
			return;
		}
		if (this.handleTag(namespaceURI, localName, qName)) {
			// dann machen wir nix, der Rest ist schon passiert...
		} else {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}	
	
	/**
	 * Ueber die Bereitstellung des geparsten <timeZoneOffset>- Elements werden unsere
	 * Subparser informiert...
	 */
	public MetaElement object() {
		return this.currentElement;
	}
	
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// record-selector wird gelesen, aber ignoriert
		atts.getValue("record-selector");
	}
	
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		
		String chars = superParser().charData().toString().trim();
		
		if ("hours".equalsIgnoreCase(localName)) {
			// Appended without a separator: hours "01" followed by minutes "30" give "0130".
			this.buf.append(chars);
		} else if("minutes".equalsIgnoreCase(localName)) {
			this.buf.append(chars);
		} else {
			handled = false;
		}
		return handled;
	}

	public StringBuffer charData() {
		return this.superParser().charData();
	}
	
	/**
	 * Setzen des geparsten Elements von aussen....
	 */
	public void setCurrentElement(MetaElement objekt) {
		this.currentElement = objekt;
	}

	/**
	 * @return Returns the timeZoneOffset.
	 */
	public String getTimeZoneOffset() {
		// Requires an earlier timeZoneOffset start tag, since buf is null before then; each call
		// returns a new String built from the buffer.
		return this.buf.toString();
	}

}
