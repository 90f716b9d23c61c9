/*
 * Handles a person element of the datml-ssp namespace. It accepts the salutation, personalTitle,
 * fullName, firstName and lastName children and discards their content, and it throws for any
 * other child. It builds no element of its own, so object returns only what setCurrentElement
 * stored.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PersonParser extends SubParser {
	
	private MetaElement currentElement = null;
	
	
	public PersonParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ( "http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI )
				&& "person".equalsIgnoreCase(tag)) {
			return true;
		}
		// After the opening person tag every tag is claimed until the person closes.
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement( String namespaceURI, String localName, 
			String qName, Attributes atts ) throws SAXException {
		if ("person".equalsIgnoreCase(localName)) {
			enable();
		}
		handleAttributes(namespaceURI, localName, qName, atts);
		
	}


	public void endElement( String namespaceURI, String localName, 
			String qName ) throws SAXException {
		if ("person".equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else {
			boolean okay = handleTag(namespaceURI, localName, qName);
		
			if ( !okay ) {
				// Unknown children are rejected only at their end tag, since startElement accepts
				// any tag while the parser is enabled.
				throw ILParseException.unkownClosingTagException( localName );
			}
		}

	}

	public MetaElement object() {
		return currentElement;
	}


	private void handleAttributes( String ns, String lname, String qname, Attributes atts ) throws SAXException {
		if ("person".equalsIgnoreCase(lname)) {
			atts.getValue("class");
		}
	}

	private boolean handleTag(String namespaceURI, String localName, 
			String qName) throws SAXException {
		boolean handled = true;

		// Names are matched case-insensitively, as in every check of this parser.
		if ("salutation".equalsIgnoreCase(localName)) {
		} else if ("personalTitle".equalsIgnoreCase(localName)) {
		} else if ("fullName".equalsIgnoreCase(localName)) {
		} else if ("firstName".equalsIgnoreCase(localName)) {
		} else if ("lastName".equalsIgnoreCase(localName)) {
		} else {
			handled = false;
		}
		return handled; 
	}

	public StringBuffer charData() {
		// This forwards to the super parser, so children of a person read the same buffer that
		// PassOne fills.
		return superParser().charData();
	}

	public void setCurrentElement(MetaElement currentElement) {
		this.currentElement = currentElement;
		
	}




}
