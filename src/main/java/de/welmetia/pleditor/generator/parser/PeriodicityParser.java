/*
 * Handles a periodicity element of the datml-ssp namespace and collects the trimmed text of its
 * years to seconds children into one string, read via gibPeriodicity. Once the opening tag enables
 * it, it claims every tag until the periodicity closes, then notifies its super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PeriodicityParser extends SubParser {
	
	private MetaElement currentElement = null;
	private StringBuffer buf;
	
	public PeriodicityParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ( "http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI )
				&& "periodicity".equalsIgnoreCase(tag)) {
			return true;
		}
		// While the parser is enabled every nested tag is routed here, where startElement ignores
		// the children and endElement checks them.
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement( String namespaceURI, String localName, 
			String qName, Attributes atts ) throws SAXException {
		if ("periodicity".equalsIgnoreCase(localName)) {
			enable();
			buf = new StringBuffer();
		}
		
	}


	public void endElement( String namespaceURI, String localName, 
			String qName ) throws SAXException {
		if ("periodicity".equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else {
			boolean okay = handleTag(namespaceURI, localName, qName);
		
			if ( !okay ) {
				// Any child other than the six time units ends parsing with an exception.
				throw ILParseException.unkownClosingTagException( localName );
			}
		}

	}

	public MetaElement object() {
		// Returns the element given to setCurrentElement, since this parser builds none itself.
		return currentElement;
	}


	private boolean handleTag(String namespaceURI, String localName, 
			String qName) throws SAXException {
		boolean handled = true;
		// This is read at the child's end tag, before PassOne resets the buffer, so it holds the
		// child's text.
		String chars = superParser().charData().toString().trim();

		if ("years".equalsIgnoreCase(localName)) {
			// Values are appended in the order their end tags arrive, with nothing between them.
			buf.append(chars);
		} else if ("months".equalsIgnoreCase(localName)) {
			buf.append(chars);
		} else if ("days".equalsIgnoreCase(localName)) {
			buf.append(chars);
		} else if ("hours".equalsIgnoreCase(localName)) {
			buf.append(chars);
		} else if ("minutes".equalsIgnoreCase(localName)) {
			buf.append(chars);
		} else if ("seconds".equalsIgnoreCase(localName)) {
			buf.append(chars);
		} else {
			handled = false;
		}
		return handled; 
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public void setCurrentElement(MetaElement currentElement) {
		this.currentElement = currentElement;
		
	}

	public String gibPeriodicity(){
		return this.buf.toString();
	}



}
