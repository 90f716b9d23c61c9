/*
 * Handles an author element: the opening tag enables the parser, and the closing tag disables it
 * and notifies the super parser. Child elements such as names and organization are accepted when
 * they close. object() returns whatever element setCurrentElement supplied, or null if none was
 * set. Opening tags are not checked, so only unknown closing tags are rejected.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuthorParser extends SubParser {
	/**
	 * Set from outside; this parser never creates or changes it.
	 */
	private MetaWelmetiaObjekt currentElement = null;

	public AuthorParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

  /* (non-Javadoc)
   * @see SuperParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
        && "author".equalsIgnoreCase(tag))
      return true;
    // Once enabled, the parser claims every tag until the closing author tag.
    return this.isEnabled();
  }

  /* (non-Javadoc)
   * @see SuperParser#canHandleClosedTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return this.isEnabled();
  }

	/* (non-Javadoc)
	 * @see SubParser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		if ("author".equalsIgnoreCase(localName))
			this.enable();

		this.handleAttributes(namespaceURI, localName, qName, atts);
	}

	/* (non-Javadoc)
	 * @see SubParser#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		// The closing author tag ends the element; any other closing tag must be one of the known
		// child names.
		if ("author".equalsIgnoreCase(localName))
			this.disableAndNotify();
		else if (!this.handleTag(namespaceURI, localName, qName)) {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	/* (non-Javadoc)
	 * @see SubParser#object()
	 */
	public MetaElement object() {
		return this.currentElement;
	}



	private void handleAttributes(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		if ("author".equalsIgnoreCase(localName)) {
			String id = atts.getValue("id");
		}
	}



	// Known child tags are accepted but their content is not stored.
	private boolean handleTag(String namespaceURI, String localName, String qName)
		throws SAXException {
		boolean result = true;
		String chars = this.superParser().charData().toString().trim();

		if ("salutation".equalsIgnoreCase(localName)) {
		} else if ("personalTitle".equalsIgnoreCase(localName)) {
		} else if ("fullName".equalsIgnoreCase(localName)) {
		} else if ("firstName".equalsIgnoreCase(localName)) {
		} else if ("lastName".equalsIgnoreCase(localName)) {
		} else if ("organization".equalsIgnoreCase(localName)) {
		} else
			result = false;

		return result;
	}

	/* (non-Javadoc)
	 * @see SuperParser#charData()
	 */
	public StringBuffer charData() {
		// Delegates to the super parser, so the text comes from the shared buffer.
		return this.superParser().charData();
	}

    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        currentElement = objekt;
    }
}
