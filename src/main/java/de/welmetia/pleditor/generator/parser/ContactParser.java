/*
 * Handles a contact element and its children for a MetaWelmetiaObjekt supplied from outside.
 * setCurrentElement passes the same object to the person and address child parsers, so it must be
 * called before parsing; no result is collected back through notifyObjectAvailable. Opening tags
 * go first to the child chain, and otherwise must be one of the contact leaf names in the checked
 * namespace. Closing tags go first to the child chain, and otherwise are matched against the same
 * names by handleTag, and the closing contact tag disables the parser and notifies the super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactParser extends SubParser implements SuperParser {
	private MetaWelmetiaObjekt currentElement = null;
	/**
	 * Holds the person and address parsers, registered once in the constructor.
	 */
	private ParserChain parserChain = new ParserChain();
	private PersonParser personParser = null;
	private AddressParser adressParser = null;  

	public ContactParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		this.personParser = new PersonParser(this, resolver);
		this.parserChain.addParser(this.personParser);
		this.adressParser = new AddressParser(this, resolver);
		this.parserChain.addParser(this.adressParser);
	}

  /* (non-Javadoc)
   * @see SuperParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
        && "contact".equalsIgnoreCase(tag))
      return true;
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
		if ("contact".equalsIgnoreCase(localName))
			this.enable();
		else if (!this.parserChain.startElement(namespaceURI, localName, qName, atts)
				&& !this.canHandleTag(namespaceURI, localName)) {
				// Reached only when neither child parser starts the tag and it is not a known leaf
				// name in the namespace.
				throw ILParseException.unknownTagException(localName);
		}
		this.handleAttributes(namespaceURI, localName, qName, atts);
	}

	/* (non-Javadoc)
	 * @see SubParser#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		// Closing tags other than contact go first to the chain; otherwise only the names listed in
		// handleTag are accepted.
		if ("contact".equalsIgnoreCase(localName))
			this.disableAndNotify();
		else if (!this.parserChain.endElement(namespaceURI, localName, qName)
				&& !this.handleTag(namespaceURI, localName, qName)) {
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
		if ("contact".equalsIgnoreCase(localName)) {
			String id = atts.getValue("id");
		}
	}



	// Known child tags are accepted but their content is not stored.
	private boolean handleTag(String namespaceURI, String localName, String qName)
		throws SAXException {
		boolean result = true;
		String chars = this.superParser().charData().toString().trim();

		if ("contactPerson".equalsIgnoreCase(localName)) {
		} else if ("organization".equalsIgnoreCase(localName)) {
		} else if ("eMail".equalsIgnoreCase(localName)) {
		} else if ("phone".equalsIgnoreCase(localName)) {
		} else if ("url".equalsIgnoreCase(localName)) {
		} else if ("fax".equalsIgnoreCase(localName)) {
		} else
			result = false;

		return result;
	}

	/* (non-Javadoc)
	 * @see SuperParser#charData()
	 */
	public StringBuffer charData() {
		return this.superParser().charData();
	}

    /**
     * Sets the element for this parser and for both children at once, so all three refer to the
     * same object.
     */
    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        currentElement = objekt;
		this.personParser.setCurrentElement(currentElement);
		this.adressParser.setCurrentElement(currentElement);
    }

  /* (non-Javadoc)
   * @see SuperParser#notifyObjectAvailable(SubParser)
   */
  public void notifyObjectAvailable(SubParser aParser) {

  }

  /* (non-Javadoc)
   * @see SuperParser#parentElement()
   */
  public String parentElement() {
    return this.superParser().parentElement();
  }

  private boolean canHandleTag(
    String namespaceURI,
    String localName) {
    // Unlike handleTag, this checks the namespace as well as the name.
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
      && ("contactPerson".equalsIgnoreCase(localName)
        || "organization".equalsIgnoreCase(localName)
        || "eMail".equalsIgnoreCase(localName)
        || "phone".equalsIgnoreCase(localName)
        || "url".equalsIgnoreCase(localName)
        || "fax".equalsIgnoreCase(localName)))
        return true;
      else
        return false;
  }

  /**
   * @see SuperParser#error(AbstractMessage)
   */
  public void error(AbstractMessage errorMessage) {
    // Errors are passed upward unchanged.
    this.superParser().error(errorMessage);
  }

}
