/*
 * Tracks a status element in the SSP namespace. Once startElement sees the status tag, the parser
 * is enabled and claims every open and closing tag until the matching status end tag. There it
 * disables itself and tells its super parser that the object is available. The object it reports
 * is whatever was last passed to setCurrentElement; parsing the status content does not change it.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the "status" tag
 */
public class StatusParser extends SubParser {

  private MetaWelmetiaObjekt currentElement = null;

  public StatusParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {

    if (isEnabled()) {
      // while active, every tag belongs to this parser
      return true;
    } else if
       (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) &&
        SSPTags.STATUS.equalsIgnoreCase(tag)) {
      return true;
     } else {
       return false;
     }
  }

  /**
   * Closing tags are claimed only while enabled; the status end tag is still accepted because
   * enabling already happened at its start tag.
   */
  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    if (isEnabled()) {
      return true;
    } else {
      return false;
    }
  }

  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

    if (SSPTags.STATUS.equalsIgnoreCase(localName)) {
      enable();
    }

    handleAttributes(namespaceURI, localName, qName, atts);

  }

  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

    if (SSPTags.STATUS.equalsIgnoreCase(localName)) {

      // Clears the enabled flag before notifying, so the super parser sees this parser idle when
      // it reads object().
      disableAndNotify();
    }
  }

  /**
   * Returns null until setCurrentElement has been called.
   */
  public MetaElement object() {
    return currentElement;
  }

  private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

    if (SSPTags.STATUS.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    }
  }

  private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {

    superParser().charData().toString().trim();
    boolean handled = true;

    // known tags whose content is not evaluated
    if (SSPTags.USAGE.equalsIgnoreCase(localName)) {
   }      else if (SSPTags.CURRENT_STATE.equalsIgnoreCase(localName)) {

   } else if (SSPTags.PERSISTENCE.equalsIgnoreCase(localName)) {
   } else {
      handled = false;
    }

    return handled;
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public void setCurrentElement(MetaWelmetiaObjekt objekt) {
    currentElement = objekt;
  }


}
