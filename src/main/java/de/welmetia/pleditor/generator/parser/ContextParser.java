/*
 * Handles a context element by passing everything inside it to a SurveyParser. The opening context
 * tag enables the parser, and the closing one disables it and notifies the super parser. Any other
 * tag, opening or closing, must be consumed by the child chain or parsing fails. setCurrentElement
 * gives the same MetaCustomPlausibilisierung to this parser and to the survey parser, and object()
 * returns it; character data, parent element and errors are all forwarded to the super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContextParser extends SubParser implements SuperParser {
	private MetaElement currentElement = null;
	/**
	 * Contains only the survey parser, added in the constructor.
	 */
	private ParserChain parserChain = new ParserChain();
	private SurveyParser surveyParser = null;  

	public ContextParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		this.surveyParser = new SurveyParser(this, resolver);
		this.parserChain.addParser(this.surveyParser);
	}

  /* (non-Javadoc)
   * @see SuperParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
        && "context".equalsIgnoreCase(tag))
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
		// There are no leaf tags of its own: any opening tag other than context must be started by
		// the survey parser.
		if ("context".equalsIgnoreCase(localName))
			this.enable();
		else if (!this.parserChain.startElement(namespaceURI, localName, qName, atts))
				throw ILParseException.unknownTagException(localName);
		
		this.handleAttributes(namespaceURI, localName, qName, atts);
	}

	/* (non-Javadoc)
	 * @see SubParser#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		// The same holds for closing tags: one that the survey parser does not consume raises an
		// exception.
		if ("context".equalsIgnoreCase(localName))
			this.disableAndNotify();
		else if (!this.parserChain.endElement(namespaceURI, localName, qName))
			throw ILParseException.unkownClosingTagException(localName);
	}

	/* (non-Javadoc)
	 * @see SubParser#object()
	 */
	public MetaElement object() {
		// Returns the element given to setCurrentElement, or null if none was set.
		return this.currentElement;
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



	private void handleAttributes(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		if ("context".equalsIgnoreCase(localName)) {
			String id = atts.getValue("id");
		}
	}

	/* (non-Javadoc)
	 * @see SuperParser#charData()
	 */
	public StringBuffer charData() {
		return this.superParser().charData();
	}

    /**
     * The survey parser receives its element only through this call, so it has to be made before
     * the context is parsed.
     */
    public void setCurrentElement(MetaCustomPlausibilisierung objekt) {
        currentElement = objekt;
		this.surveyParser.setCurrentElement(currentElement);
    }

  /**
   * @see SuperParser#error(AbstractMessage)
   */
  public void error(AbstractMessage errorMessage) {
    this.superParser().error(errorMessage);
  }

}
