package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;

/**
 * interface for the master parser.
 */

interface SuperParser {

  /** error level codes */
  int FEHLER_HINWEIS = 1;
  int FEHLER_NORMAL = 2;
  int FEHLER_FATAL = 3;


  /** methods for the character data */
  public StringBuffer charData();

  /** notifys the master parser that one of the children parsers
   * has started parsing an object. */
  public void notifyObjectStarted(SubParser aParser);

  /** notifys the master parser that a child parser has finished parsing the object and
   * the object is now available. */
  public void notifyObjectAvailable(SubParser aParser);

  /** gets the parent element as localName as String. */
  public String parentElement();

  /** generator error handling */
  public void error(AbstractMessage errorMessage);

  public ParserKontext getParserKontext();

  public String getKontextPath();

}
