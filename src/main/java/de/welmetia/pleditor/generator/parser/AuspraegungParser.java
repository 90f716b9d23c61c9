/*
 * Builds a MetaCustomAuspraegung tree from SAX events for a classificationElement, including
 * elements nested inside it at any depth. The first classificationElement enables the parser and
 * creates the object. Leaf child tags are accepted when they open, and their trimmed text is
 * written into the object when they close. A nested classificationElement goes to a child
 * AuspraegungParser, created on first need and then reused; its finished object arrives through
 * notifyObjectAvailable and is linked in as a child. The closing classificationElement of this
 * level disables the parser and notifies the super parser, which then reads the result through
 * object().
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuspraegungParser extends SubParser implements SuperParser {
	/**
	 * Object being filled for the current level; a new one is created each time an outer
	 * classificationElement enables this parser.
	 */
	private MetaCustomAuspraegung currentAuspraegung = null;
	/**
	 * Holds no parsers until the first nested classificationElement; after that it holds only the
	 * child parser.
	 */
	private ParserChain parserChain = new ParserChain();
	/**
	 * Child parser for nested elements; it stays null until one is met, so the depth of recursion
	 * follows the document.
	 */
	private AuspraegungParser auspraegungParser;

	public AuspraegungParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

  /* (non-Javadoc)
   * @see SuperParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && "classificationElement".equalsIgnoreCase(tag))
      return true;
    // Any other tag is claimed only while an element is being parsed.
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
		
		if ("classificationElement".equalsIgnoreCase(localName)) {
			if (this.isEnabled()) {
				// Creating the child only when needed keeps the constructor from recursing without
				// end.
				if (this.auspraegungParser == null) {
					this.auspraegungParser = new AuspraegungParser(this, this.resolver());
					this.parserChain = new ParserChain();
					this.parserChain.addParser(this.auspraegungParser);
				}
				// The child either starts its own element or, if it is already enabled, passes
				// deeper nesting on to its own child.
				if (!this.parserChain.startElement(
					namespaceURI,
					localName,
					qName,
					atts))
					throw ILParseException.unknownTagException(localName);
			} else {
				// This is the outermost tag for this parser, so a fresh object is started for this
				// level.
				this.enable();
				this.currentAuspraegung = new MetaCustomAuspraegung();
			}
		} else if (
			!this.parserChain.startElement(namespaceURI, localName, qName, atts)) {
        // Leaf tags are only checked here, and the namespace is not checked; their text is read in
        // handleTag when they close.
        if(!this.canHandleTag(namespaceURI, localName))
          throw ILParseException.unknownTagException(localName);
      }
    
	}

	/* (non-Javadoc)
	 * @see SubParser#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		// The chain must see the closing tag first, so that a nested classificationElement closes
		// the child and not this level.
		if (!this.parserChain.endElement(
			namespaceURI,
			localName,
			qName)
			&& !this.handleTag(namespaceURI, localName, qName)) {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	/* (non-Javadoc)
	 * @see SubParser#object()
	 */
	public MetaElement object() {
		return this.currentAuspraegung;
	}

	/* (non-Javadoc)
	 * @see SuperParser#notifyObjectAvailable(SubParser)
	 */
	public void notifyObjectAvailable(SubParser aParser) {
		if (aParser == this.auspraegungParser) {
			MetaCustomAuspraegung aAuspraegung =
				(MetaCustomAuspraegung) this.auspraegungParser.object();
			// Links both ways: the child is added to this level's list and points back to it as
			// its parent.
			this.currentAuspraegung.addToAuspraegungen(aAuspraegung );
			aAuspraegung.setParent(this.currentAuspraegung);
		}
	}

	/* (non-Javadoc)
	 * @see SuperParser#charData()
	 */
	public StringBuffer charData() {
		// Character data comes through the chain of super parsers, so every level reads the same
		// buffer.
		return this.superParser().charData();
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
	}



	private boolean handleTag(String namespaceURI, String localName, String qName) {
    boolean handled = true;
		// Trimmed text collected for the element that is now closing.
		String chars = this.superParser().charData().toString().trim();
		if ("classificationCode".equalsIgnoreCase(localName)) {
			// Key and code get the same text, and a spec is built from the converted form; the
			// message context carries the name known at that moment.
			this.currentAuspraegung.setFachschluessel(chars);
			this.currentAuspraegung.setKode(chars);
      this.currentAuspraegung.setKodeSpezifikation(
        Helper.metaStructureFor(
          new DefaultMessageContext("Ausprägung " + this.currentAuspraegung.getName()),
        this.convertToMetaProgramString(chars)));
		} else if ("classificationValue".equalsIgnoreCase(localName)) {
			this.currentAuspraegung.setName(chars);
		} else if ("classificationText".equalsIgnoreCase(localName)) {
			this.currentAuspraegung.setLangtext(chars);
		} else if ("classificationTextShort".equalsIgnoreCase(localName)) {
			this.currentAuspraegung.setKurztext(chars);
		} else if ("displayName".equalsIgnoreCase(localName)) {
			this.currentAuspraegung.setBezeichnung(chars);			
		} else if ("tooltip".equalsIgnoreCase(localName)) {
			this.currentAuspraegung.setTooltip(chars);			
		} else if ("classificationElement".equalsIgnoreCase(localName)) {
			// The closing tag of this level ends it and hands the object to the super parser.
			this.disableAndNotify();
    } else {
      handled = false;
    }
    return handled;
	}

  private boolean canHandleTag(String namespaceURI, String tag) {
    if (!"classificationCode".equalsIgnoreCase(tag)
      && !"classificationValue".equalsIgnoreCase(tag)
      && !"classificationText".equalsIgnoreCase(tag)
      && !"classificationTextShort".equalsIgnoreCase(tag)
      && !"displayName".equalsIgnoreCase(tag)
      && !"tooltip".equalsIgnoreCase(tag))
      return false;
    else
      return true;
  }


  /**
   * @see SuperParser#error(AbstractMessage)
   */
  public void error(AbstractMessage errorMessage) {
    this.superParser().error(errorMessage);
  }

  /**
   * Turns a classification code into a value-set assignment for Helper.metaStructureFor. Text with
   * no quote, no comma and no doubled sign pair is taken as a single value: numbers stay bare and
   * anything else is quoted. Examples: "12" gives myVal := {12}, "A1" gives myVal := {'A1'}, and
   * "1,2" is left as it is, giving myVal := {1,2}.
   */
  private String convertToMetaProgramString(String classiCode) {
    
    // Wenn keine Zeichen gefunden werden, die eindeutig auf einen Wertebereich schließen lassen,
    // dann wird das "hochkonvertiert".
    if (    (classiCode.indexOf('\'') < 0)
         && (classiCode.indexOf(',') < 0)
		 && (classiCode.indexOf("++") < 0)
		 && (classiCode.indexOf("+-") < 0)
		 && (classiCode.indexOf("-+") < 0)
		 && (classiCode.indexOf("--") < 0)
       ){
    	
      // Test auf Zahlenwert, sonst als Zeichenkette quotieren
		try{
		  // Used only as a test; the parsed value is thrown away.
		  Double.parseDouble(classiCode);
		  if (classiCode.matches(".*[a-zA-Z].*")) {
		    classiCode = "\'" + classiCode + "\'";
		  }
		}catch(NumberFormatException e){
			classiCode = "\'" + classiCode + "\'";
		}
    }
    
    classiCode = "myVal := {" + classiCode + "}";
    
    return classiCode;
  }	
}
