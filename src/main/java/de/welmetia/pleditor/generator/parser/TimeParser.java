/*
 * Collects the parts of a DatML time element (hours, minutes, seconds, fraction seconds, zone name
 * and zone offset) from SAX callbacks into fields that callers read through the getters. A time
 * start tag enables this parser. From then on every nested tag is offered first to a ParserChain
 * holding a TimeZoneOffsetParser, and only then matched against this class's own child tag names.
 * The text of those children is read from the super parser's shared character buffer at their
 * closing tag. When the offset sub-parser finishes it calls notifyObjectAvailable, which copies
 * its assembled string here, and the time end tag disables this parser and notifies its own super
 * parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>TimeParser</code> und die in ihr verwendeten Subparser dienen dem
 * Parsen von <code>time</code>- Elementen aus DatML.
 */
public class TimeParser extends SubParser implements SuperParser {

	// Das geparste Element
	private MetaElement currentElement = null;
	/**
	 * Sub-parsers consulted before this class's own child tags; the constructor registers the
	 * offset parser here.
	 */
	private ParserChain parserChain = new ParserChain();
	
	// Parser fuer untergeordnete Elemente
	private TimeZoneOffsetParser timeZoneOffsetParser = null;
	
	// alle geparsten Attribute und Werte
	private int 	hours 				= 0;
	/**
	 * Like hours, the numeric fields stay 0 when their child tag is absent or its text trims to
	 * empty.
	 */
	private int 	minutes 			= 0;
	private int 	seconds				= 0;
	/**
	 * Null until a timeZoneOffset child completes; a timeZoneName with empty text gives an empty
	 * string, not null.
	 */
	private String 	timeZoneOffset		= null;
	private String 	timeZoneName		= null;
	private int 	fraktionSeconds 	= 0;

	/**
	 * Konstruktor....
	 */
	public TimeParser(SuperParser sParser, Resolver resolver) {
		super(sParser,resolver);
 		// The offset sub-parser gets this object as its super parser, so its character data
 		// requests and its completion notice come back here.
 		this.timeZoneOffsetParser = new TimeZoneOffsetParser(this,this.resolver());
 		parserChain.addParser(this.timeZoneOffsetParser);
	}
	
	/**
	 * Uns kann fuer alle Elemente aufgefordert werden....
	 */ 
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		boolean ret = false;
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			if ("time".equalsIgnoreCase(tag)) {
				ret = true;
			}
		}
		// Claims a DatML time start tag, or any tag at all while already enabled, so that nested
		// children reach startElement.
		if (!ret) ret = this.isEnabled();
		return ret;
	}
	
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		// Closing tags are only claimed while a time element is open.
		return this.isEnabled();
	}	
 
	/**
	 * Arbeitsmethoden, hat unser Element gefunden....
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		// The chain gets the first chance at every nested tag, ahead of the own child names; both
		// this class and the offset sub-parser handle tags named hours and minutes.
		if ("time".equalsIgnoreCase(localName)) {
			this.enable();
		} else if (this.parserChain.startElement(namespaceURI, localName, qName, atts)) {
			// von einem Subparser bearbeitet
		} else if (this.canHandleTag(namespaceURI, localName)) {
			// Inhalt wird erst beim schliessenden Tag ausgewertet
		} else {
			// A tag that is not time, is not taken by the chain and is not a known child name
			// aborts parsing.
			throw ILParseException.unknownTagException(localName);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if ("time".equalsIgnoreCase(localName)) {
			// Elementhierarchie wieder eine tiefer...
			this.disableAndNotify();
		} else if (parserChain.endElement(namespaceURI, localName, qName)) {
			// dann machen wir nix, der Rest ist schon passiert...
		} else if (this.handleTag(namespaceURI, localName, qName)) {
			// erledigt
		} else {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}	
	
	/**
	 * Ueber die Bereitstellung des geparsten <time>- Elements werden unsere
	 * Subparser informiert...
	 */
	public MetaElement object() {
		// Null until setCurrentElement is called; this parser never creates the element itself.
		return this.currentElement;
	}
	
	/**
	 * Hersteller des Elements...
	 */
	public String parentElement() {
		// Answered by the super parser, not by this class.
		return this.superParser().parentElement();
	}
	
	public void notifyObjectAvailable(SubParser aParser) {
		if (this.timeZoneOffsetParser == aParser) {
			// Only the offset sub-parser is answered; its string is copied at the moment it
			// reports completion.
			this.timeZoneOffset = this.timeZoneOffsetParser.getTimeZoneOffset();
		}
	}
	
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		
		// Trimmed text of the shared buffer; for every numeric child, empty text leaves the field
		// unchanged.
		String chars = superParser().charData().toString().trim();
		
		if ("hours".equalsIgnoreCase(localName)) {
			try {
				// Nur wenn wir etwas gefunden haben, wird es "interessant...
				// ACHTUNG wir erwarten die Stundenangabe nur in DEFINIERTER Form...
				// also zwischen 0..24, 
				if (chars.length() > 0) {
					// Accepts 0 through 24 inclusive: " 7 " trims and parses to 7, "25" is
					// rejected, and "abc" fails in parseInt and is reported with the same message.
					this.hours = Integer.parseInt(chars);
					if (this.hours < 0 || this.hours > 24) {
						throw new ILParseException("Fehlerhafte Stundenangabe!");
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new ILParseException("Fehlerhafte Stundenangabe!");
			}
		} else if("minutes".equalsIgnoreCase(localName)) {
			try {
				// Nur wenn wir etwas gefunden haben, wird es "interessant...
				// ACHTUNG wir erwarten die Minutenangabe nur in DEFINIERTER Form...
				// also zwischen 0..60, 
				if (chars.length() > 0) {
					this.minutes = Integer.parseInt(chars);
					// Same rule as hours with an upper bound of 60, and 60 itself is accepted.
					if (this.minutes < 0 || this.minutes > 60) {
						throw new ILParseException("Fehlerhafte Minutenangabe!");
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new ILParseException("Fehlerhafte Minutenangabe!");
			}
		} else if ("seconds".equalsIgnoreCase(localName)) {
			try {
				// Nur wenn wir etwas gefunden haben, wird es "interessant...
				// ACHTUNG wir erwarten die Sekundenangabe nur in DEFINIERTER Form...
				// also zwischen 0..60, 
				if (chars.length() > 0) {
					this.seconds = Integer.parseInt(chars);
					// Same rule as minutes: 0 through 60 inclusive.
					if (this.seconds < 0 || this.seconds > 60) {
						throw new ILParseException("Fehlerhafte Sekundenangabe!");
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new ILParseException("Fehlerhafte Sekundenangabe!");
			}
		} else if ("fractionSeconds".equalsIgnoreCase(localName)) {
			// Wenn wir etwas gefunden haben, wird es "interessant...
			try {
				if (chars.length() > 0) {
					// No range check here; any value Integer.parseInt accepts, negatives included,
					// is stored.
					this.fraktionSeconds = Integer.parseInt(chars);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new ILParseException("Fehlerhafte 'FractionSeconds'- Angabe!");
			}
		} else if ("timeZoneName".equalsIgnoreCase(localName)) {
			// nicht pruefen, was drinsteht...
			this.timeZoneName = chars;
		} else {
			// Returning false makes endElement report the closing tag as unknown.
			handled = false;
		}
		return handled;
	}
	
	private boolean canHandleTag(String namespaceURI, String localName) {
		boolean canHandle = true;
		// Matches on the local name only, ignoring case and namespace. It must list the same names
		// as handleTag, or a tag accepted at its start would be rejected at its close.
		if ("hours".equalsIgnoreCase(localName)) {
		} else if ("minutes".equalsIgnoreCase(localName)) {
		} else if ("seconds".equalsIgnoreCase(localName)) {
		} else if ("fractionSeconds".equalsIgnoreCase(localName)) {
		} else if ("timeZoneName".equalsIgnoreCase(localName)) {
		} else {
			canHandle = false;
		}
		return canHandle;
	}

	public StringBuffer charData() {
		// Sub-parsers read character data through this, which passes on whatever buffer the super
		// parser returns.
		return this.superParser().charData();
	}
	
	/**
	 * Setzen des geparsten Elements von aussen....
	 */
	public void setCurrentElement(MetaElement objekt) {
		this.currentElement = objekt;
		// Passes the element on so that the offset sub-parser's object() returns the same element.
		this.timeZoneOffsetParser.setCurrentElement(this.currentElement);
	}

	public void error(AbstractMessage errorMessage) {
		// Errors from sub-parsers are forwarded unchanged to the super parser.
		superParser().error(errorMessage);
		
	}

	/**
	 * @return Returns the hours.
	 */
	public int getHours() {
		return this.hours;
	}
	/**
	 * @return Returns the fraktionSeconds.
	 */
	public int getFraktionSeconds() {
		return this.fraktionSeconds;
	}
	/**
	 * @return Returns the minutes.
	 */
	public int getMinutes() {
		return this.minutes;
	}
	/**
	 * @return Returns the seconds.
	 */
	public int getSeconds() {
		return this.seconds;
	}
	/**
	 * @return Returns the timeZoneName.
	 */
	public String getTimeZoneName() {
		return this.timeZoneName;
	}
	/**
	 * @return Returns the timeZoneOffset.
	 */
	public String getTimeZoneOffset() {
		return this.timeZoneOffset;
	}
}
