package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * abstract base class for all SubParsers
 */
abstract class SubParser {

  /** reference to the parentparser */
  private SuperParser mySuperParser = null;
  /** reference to the resolver */
  private Resolver myResolver = null;
  /** allowance for slave parser */
  private boolean parseAllowed = true;
  /** enablement for slave parser */
  private boolean parserEnabled = false;

  public SubParser(SuperParser superParser, Resolver resolver) {
    mySuperParser = superParser;
    myResolver = resolver;
  }

  public abstract boolean canHandleOpenTag(String namespaceURI, String tag);

  public abstract boolean canHandleClosedTag(String namespaceURI, String tag);

  public abstract void startElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException;

  public abstract void endElement(String namespaceURI, String localName,
        String qName) throws SAXException;

  public abstract MetaElement object();

  public ParserKontext getParserKontext() {

    ParserKontext parserKontext = null;
    if (mySuperParser != null) {
      parserKontext = mySuperParser.getParserKontext();
    }
    return parserKontext;
  }

  public String getKontextPath() {

    String kontext = "";

    if (mySuperParser != null) {
      kontext = mySuperParser.getKontextPath();
    }
    return kontext;
  }

  protected final SuperParser superParser() {
    return mySuperParser;
  }

  protected final Resolver resolver() {
     return myResolver;
  }

  /** tells the slave parser that the parsing for it has started. */
  protected void enable() {
    parserEnabled = true;
  }

  /** tells the slave parser that the parsing for it has stoped. */
  protected void disable() {
    parserEnabled = false;
  }

  /** tells the slave parser that the parsing for it has finished and notifys
   * it's parent that the parsed object is available. */
  protected void disableAndNotify() {

    parserEnabled = false;
    superParser().notifyObjectAvailable(this);
  }

  /** is this parser active? */
  protected boolean isEnabled() {
    return parserEnabled;
  }

  /** notifys this parser that a slave parser has started parsing an object. */
  public void notifyObjectStarted(SubParser aParser) {
    // blank method
  }

  /** notifys the parent of a slave parser, that a slave parser has started
   * parsing an object. */
  protected void notifyObjectStarted() {
    superParser().notifyObjectStarted(this);
  }

  /** notifys the parent parser that this parser has finished parsing an
   * object. */
  protected void notifyObjectAvailable() {
    superParser().notifyObjectAvailable(this);
  }

  /** is the parser allowed to parse? */
  public boolean isAllowed() {
    return parseAllowed;
  }

  /** sets the parse allowance to allow */
  public void allow() {
    parseAllowed = true;
  }

  /** sets the parse allowance to disallow. */
  public void disallow() {
    parseAllowed = false;
  }
}
