/*
 * Handles one survey element at a time and writes what it reads into the current element, but only
 * when that element is one of the plausibility or material types it checks for. Open and closing
 * tags inside the survey first go to a chain of three slave parsers that use this parser as their
 * super parser. Tags the chain declines are checked against the survey's own tag list, and
 * anything else raises a parse exception. Slave results come back through notifyObjectAvailable,
 * while character data, parent lookups and errors are forwarded to the outer super parser.
 * setCurrentElement must be called before each survey, because closing a survey blocks further
 * survey tags until it is.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a <survey> element of a SSP document into the current element;
 * reference period, periodicity and legal basis are handled by slave parsers.
 */

public class SurveyParser extends SubParser implements SuperParser {

  /** current surveyElement */
  private MetaElement currentElement = null;
  /** Parserchain for the addditional parser */
  private ParserChain parserChain = new ParserChain();
  /* Slave parser for reference period informations*/
  private ReferencePeriodParser referencePeriodParser = null;
  /* Slave parser for periodicty informations */
  private PeriodicityParser periodicityParser = null;
  /* Slave parser for legalBasis */
  private LegalBasisParser legalBasisParser = null;
  /* flag to check, ob Element bearbeitet werden soll or not */
  private boolean canEnabled = true;

  /**
   * Each slave parser gets this object as its super parser, so their notifications and charData
   * calls reach this class rather than the outer parser.
   */
  public SurveyParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);

    referencePeriodParser = new ReferencePeriodParser(this, resolver);
    parserChain.addParser(referencePeriodParser);
    periodicityParser = new PeriodicityParser(this, resolver);
    parserChain.addParser(periodicityParser);
    legalBasisParser = new LegalBasisParser(this, resolver);
    parserChain.addParser(legalBasisParser);
  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) && tag
          .equalsIgnoreCase(SSPTags.SURVEY)) {
      // canEnabled is false after a survey has closed, so a second survey tag is refused until
      // setCurrentElement resets the flag.
      return canEnabled;
    } else {
      // Any other open tag is claimed only while a survey is being parsed.
      return isEnabled();
    }
  }
  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    if (isEnabled()) {
      return true;
    } else {
      return false;
    }
  }

  public void startElement(String namespaceURI, String localName, String qName,
        Attributes atts) throws SAXException {

    if (SSPTags.SURVEY.equalsIgnoreCase(localName)) {
      // The survey tag itself never reaches the chain; its attributes are still read below because
      // it is in the own tag list.
      enable();
    } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)
          && !canHandleTag(namespaceURI, localName)) {
      // Reached only when no slave parser took the tag and it is not one of the survey's own child
      // tags.
      throw ILParseException.unknownTagException(localName);
    }

    if (canHandleTag(namespaceURI, localName)) {
      handleAttributes(namespaceURI, localName, qName, atts);
    }
  }

  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

    if (SSPTags.SURVEY.equalsIgnoreCase(localName)) {
      // Cleared before notifying, so no further survey tag is routed here until setCurrentElement
      // is called again.
      canEnabled = false;
      disableAndNotify();
    } else if (!parserChain.endElement(namespaceURI, localName, qName)
          && !handleTag(namespaceURI, localName, qName)) {
      // The chain gets the first chance at a closing tag; handleTag then consumes the text of the
      // survey's own child tags.
      throw ILParseException.unkownClosingTagException(localName);
    }
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public MetaElement object() {
    return currentElement;
  }

  public void notifyObjectAvailable(SubParser aParser) {
    // An identity comparison against the slave fields tells which slave finished; the legal basis
    // parser falls through to the empty branch, so its result is not copied here.
    if (referencePeriodParser == aParser) {
      if (currentElement instanceof MetaCustomPlausibilisierung) {
        ((MetaCustomPlausibilisierung) currentElement).setBerichtszeitraum(
              referencePeriodParser.gibReferencePeriod());
      } else if (currentElement instanceof MetaCustomPLMaterial) {
        ((MetaCustomPLMaterial) currentElement).setBZR(
              referencePeriodParser.gibReferencePeriod());
      }
    } else if (periodicityParser == aParser) {
      if (currentElement instanceof MetaCustomPlausibilisierung) {
        ((MetaCustomPlausibilisierung) currentElement).setPeriodizitaet(
              periodicityParser.gibPeriodicity());
      } else if (currentElement instanceof MetaCustomPLMaterial) {
        ((MetaCustomPLMaterial) currentElement).setPeriodizitaet(
              periodicityParser.gibPeriodicity());
      }
    } else {
      // hier nicht behandlet
    }
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(String namespaceURI, String localName, String qName,
        Attributes atts) throws SAXException {

    if (SSPTags.SURVEY.equalsIgnoreCase(localName)) {
      // Without an id attribute, the current element's identification is left unchanged.
      String id = atts.getValue(SSPTags.ID);
      if (id != null) {
        if (currentElement instanceof MetaCustomPlausibilisierung) {
          ((MetaCustomPlausibilisierung) currentElement).setIdentifikation(id);
        } else if (currentElement instanceof MetaCustomPLMaterial) {
          ((MetaCustomPLMaterial) currentElement).setIdentifikation(id);
        }
      }
    } else if (SSPTags.SURVEYID.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    } else if (SSPTags.SURVEYNAME.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    } else if (SSPTags.SURVEYVERSION.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    } else if (SSPTags.SURVEYDESCRIPTION.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    } else if (SSPTags.REFERENCEAREA.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    } else if (SSPTags.REFERENCESUBJECT.equalsIgnoreCase(localName)) {
      atts.getValue(SSPTags.ID);
    }
  }

  private boolean canHandleTag(String namespaceURI, String localName) {

    boolean handled = true;

    // Lists the survey tag and the child tags this class handles itself; tags such as
    // referencePeriod are not in it and depend on the chain.
    if (SSPTags.SURVEY.equalsIgnoreCase(localName)
      || SSPTags.SURVEYID.equalsIgnoreCase(localName)
      || SSPTags.SURVEYNAME.equalsIgnoreCase(localName)
      || SSPTags.SURVEYVERSION.equalsIgnoreCase(localName)
      || SSPTags.SURVEYDESCRIPTION.equalsIgnoreCase(localName)
      || SSPTags.REFERENCEAREA.equalsIgnoreCase(localName)
      || SSPTags.REFERENCESUBJECT.equalsIgnoreCase(localName)
      ) {
      handled = true;
    } else {
      handled = false;
    }

    return handled;
  }

  public void setCurrentElement(MetaElement objekt) {
    currentElement = objekt;
    // Shares the element with all three slave parsers before any survey content is parsed.
    legalBasisParser.setCurrentElement(currentElement);
    periodicityParser.setCurrentElement(currentElement);
    referencePeriodParser.setCurrentElement(currentElement);
    canEnabled = true;
  }


  private boolean handleTag(String namespaceURI, String localName, String qName) {

    // Trimmed text of the shared character buffer; for example, "  12345 " becomes "12345".
    String charData = superParser().charData().toString().trim();
    boolean handled = true;
    MetaPLMaterial material = null;
    MetaCustomPlausibilisierung plausi = null;

    if (currentElement != null && currentElement instanceof MetaPLMaterial){
      material = (MetaPLMaterial) currentElement;
    } else if (currentElement != null && currentElement instanceof MetaCustomPlausibilisierung) {
      plausi = (MetaCustomPlausibilisierung) currentElement;
    }

    if (SSPTags.SURVEYID.equalsIgnoreCase(localName)) {
      if (material != null) {
        material.setEVASNr(charData);
      }
      if (plausi != null) {
        plausi.setEVASNr(charData);
      }
    } else if (SSPTags.SURVEYNAME.equalsIgnoreCase(localName)) {
      // Only a material element receives the survey name; for a plausibility element the tag is
      // accepted, but its text is dropped.
      if (material != null)
        material.setExternerName(charData);
    } else if (SSPTags.SURVEYVERSION.equalsIgnoreCase(localName)) {
      // accepted, content not used
    } else if (SSPTags.SURVEYDESCRIPTION.equalsIgnoreCase(localName)) {
      // accepted, content not used
    } else if (SSPTags.REFERENCEAREA.equalsIgnoreCase(localName)) {
      // accepted, content not used
    } else if (SSPTags.REFERENCESUBJECT.equalsIgnoreCase(localName)) {
      // accepted, content not used
    } else {
      // A false result makes endElement throw the unknown closing tag exception.
      handled = false;
    }

    return handled;
  }

  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }

}
