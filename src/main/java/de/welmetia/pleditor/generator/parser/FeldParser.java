/*
 * Builds one table-area field object per XML field element and fills it from that element's
 * attributes and child tags. An opening field tag enables the parser and creates a fresh field
 * object, which it hands to the properties and object-context sub-parsers. Child tags go first to
 * that sub-parser chain and only otherwise to the text tags handled here. Each child tag's text is
 * read from the parent's character buffer when the tag closes. The closing field tag calls
 * disableAndNotify, and object() then returns the finished field until the next field tag replaces
 * it.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML-Parser zum Einlesen der Felddaten
 */
public class FeldParser extends SubParser implements SuperParser {

  /**
   * Replaced on every opening field tag and shared with both sub-parsers, so whoever reads
   * object() must do so before the next field starts.
   */
  private MetaCustomTBFeld currentFeld = null;

  /**
   * Tried before this parser's own tag handling, for both opening and closing child tags.
   */
  private ParserChain parserChain = new ParserChain();
  private PropertiesParser propertiesParser;
  private ObjectContextParser objectContextParser;
  
  /**
   * Konstruktion des Callback-Handlers und seiner untergeordneten Parser
   */
  public FeldParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);

    // Both sub-parsers get this parser as their super parser, so their callbacks arrive at
    // notifyObjectAvailable, which deliberately does nothing.
    propertiesParser = new PropertiesParser(this, resolver);    
    parserChain.addParser(propertiesParser);
    
    objectContextParser = new ObjectContextParser(this, resolver);
    parserChain.addParser(objectContextParser);  
  }

  /**
   * Interface-Methoden
   *  - canHandleOpenTag
   *  - canHandleClosedTag
   *  - startElement
   *  - endElement
   *  - object
   *  - notifyObjectAvailable
   */

  /**
   * SAX: Prüfe ob der Tag verarbeitungsfähig ist
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    // A field tag in this namespace is accepted even while disabled, since it is what enables the
    // parser; any other tag is accepted only between enable() and disableAndNotify(). The
    // namespace comparison ignores case.
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
        "field".equalsIgnoreCase(tag)) {
      return true;
    }
    return isEnabled();
  }

  /**
   * SAX: Prüfe ob der schließende Elementname und der aktuelle Zustand
   *      des Parsers eine Verarbeitung zulassen
   */
  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }

  /**
   * SAX: Starte ein Element
   */
  public void startElement(String namespaceURI, String localName, String qName,
                           Attributes atts) throws SAXException
  {
    if ("field".equalsIgnoreCase(localName)) {
      enable();
      // The new field must reach the sub-parsers before any child tag is processed, otherwise they
      // would fill the previous field.
      currentFeld = new MetaCustomTBFeld();
      propertiesParser.setCurrentElement(currentFeld);
      objectContextParser.setCurrentElement(currentFeld);
    }
    else {
      // A child tag that neither the chain nor canHandleTag accepts aborts parsing; for accepted
      // child tags handleAttributes below does nothing, because it only reacts to field.
      if (!parserChain.startElement(namespaceURI, localName, qName, atts) && 
          !canHandleTag(namespaceURI, localName)) {
        throw ILParseException.unknownTagException(localName);
      } 
    }
    handleAttributes(namespaceURI, localName, qName, atts);
  }

  /**
   * SAX: Beende ein Element
   */
  public void endElement(String namespaceURI, String localName,
                         String qName) throws SAXException {

    // Field end hands the finished object over; other end tags go to the chain first, then to
    // handleTag.
    if ("field".equalsIgnoreCase(localName)) {
      disableAndNotify();
    }
    
    else if (!parserChain.endElement(namespaceURI, localName, qName)) {
      if (!handleTag(namespaceURI, localName, qName)) {      
        throw ILParseException.unknownTagException(localName);
      } else {
        return;
      }
    }   
  }

  /**
   * Gebe das MetaElement zurück
   */
  public MetaElement object() {
    // Null until the first field element has been opened.
    return currentFeld;
  }

  /**
   * Ein untergeordeter Parser signalisiert das aktuelle Element verfügbar ist
   */
  public void notifyObjectAvailable(SubParser aParser) {
  }
  
  
  /**
   * charData() und parentElement() -- Information vom Elternelement erfragen
   */

  public StringBuffer charData() {
    return superParser().charData();
  }
  
  public String parentElement() {
    return superParser().parentElement();
  }
  
  
  /**
   * Hilfsmethoden
   */  
	private void handleAttributes(String namespaceURI, String localName, String qName, 
                                Attributes atts) throws SAXException 
  {
		
    if ("field".equalsIgnoreCase(localName)) {
      // Only a missing name is rejected; an empty or blank name passes and is stored trimmed.
      String name = atts.getValue("name");
      if (name == null) {
        throw new ILParseException("Für das Feld ist kein Name definiert!");
      }
      currentFeld.setName(name.trim());

      // The id attribute wins only when it is non-blank and the resolver treats ids as references,
      // e.g. id=" F7 ", name="alter" gives "F7" in that mode and "alter" otherwise.
      String id = atts.getValue("id");
      if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
        currentFeld.setId(id.trim());
      } else {
        currentFeld.setId(name.trim());
      }
      
      String type = atts.getValue("type");
      if (type == null) {
        throw new ILParseException("Für das Feld " + name + " ist kein Typ definiert!");
      }
      
      // Art 2: Merkmal, Art 1: Themenbereich
      if (type.equals("statisticVariable")) {
      	currentFeld.setArt((short) 2);
      }
      else if (type.equals("topic")) {
      	currentFeld.setArt((short) 1);
      } 
      else {
        throw new ILParseException("Der Typ '" + type + "' des Feldes " + 
                                    name + " ist ungültig!");
      }
      
      String clazz    = atts.getValue("class");
      String clazz_id = atts.getValue("class-id");
      // setze Key, der in der Resolveinstanz registriert wird
      String key = null;
      // The reference key prefers class-id in id-reference mode and falls back to class, e.g.
      // class="Geschlecht", class-id="M12" registers "M12" in id mode and "Geschlecht" otherwise;
      // the class name is passed along in both cases.
      if (clazz_id != null && clazz_id.length() > 0 && resolver().isUseIDasRef()) {
      	key = clazz_id; 
      }
      else if (clazz != null && clazz.length() > 0) {
      	key = clazz;
      }
      if (key != null) {
        // The art set above decides whether the key is resolved against variables (art 2) or topic
        // areas (art 1).
        if (currentFeld.getArt() == 2) { 	
          resolver().registerForResolve(currentFeld, key.trim(), clazz, MetaCustomMerkmal.class);
        } else {
          resolver().registerForResolve(currentFeld, key.trim(), clazz, MetaCustomThemenbereich.class);
        }
      }
      else if (superParser() != null && superParser().getParserKontext() != null && superParser().getParserKontext().isTbFelderMuessenReferenzHaben())
      {
        String kontext = "Themenbereich ";
        superParser().error(new ErrorMessage(new DefaultMessageContext(getKontextPath()), 
          "TB-Feld '" + name + "' referenziert kein Merkmal oder Themenbereich.", -1, -1));
      }
      
      // Any present dimensions attribute marks the field as a list and keeps both the raw string
      // and the parsed dimension spec.
      String dimensions = atts.getValue("dimensions");
      if (dimensions != null) {
        currentFeld.setListe(true);
        currentFeld.setDimensionLaenge(dimensions);
        currentFeld.setDimensions(Helper.parseDimensionSpec(dimensions.trim()));
      }
      
      String statVarType = atts.getValue("statistic-variable-type");
      
      String multi_auswahl = atts.getValue("multi-auswahl");
      // Only the exact value "1" (after trimming) turns on list and multiple-answer mode; other
      // values leave the defaults.
      if (multi_auswahl != null && multi_auswahl.trim().equals("1")) {
        currentFeld.setListe(true);
        currentFeld.setMehrfachantworten(true);
      }
      
      String state = atts.getValue("state");
      if ((state != null) && state.trim().equals("approved")) {
        // Only "approved" sets release status 1; any other state leaves the status untouched.
        currentFeld.setFreigabeStatus((short) 1);
      }
      
      String freiwilligeFrage = atts.getValue("voluntary-question");
      if ((freiwilligeFrage != null) && freiwilligeFrage.trim().equals("1")) {
      	currentFeld.setFreiwilligeFrage(true);
      }      
    }
   }
	
	
  /**
   * Hilfsmethode zum Bearbeiten des aktuellen End-Tags
   */
  private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
    boolean handled = true;
    // The text is taken from the parent's buffer and trimmed for every closing tag, including ones
    // this method does not handle.
    String chars = superParser().charData().toString().trim();
    
    if ("code".equalsIgnoreCase(localName)) {
      // redundant - für den Namen des Feldes wird das name-Attribut des feld-Elements genommen
    }
    else if ("displayName".equalsIgnoreCase(localName)) {
      // For context versions below 3.6 the display name also fills the tooltip; a later tooltip
      // tag overwrites it because its setter runs afterwards.
      currentFeld.setBezeichnung(chars);
      // vor Version 3.6 dient die Bezeichnung auch als Tooltip
      if(superParser().getParserKontext().getVersion() < 3.6) {
    	  currentFeld.setTooltip(chars);
      }
    }
    else if ("tooltip".equalsIgnoreCase(localName)) {
        currentFeld.setTooltip(chars);
    }
    else if ("explanations".equalsIgnoreCase(localName)) {
      currentFeld.setErlaeuterungen(chars);
    }
    else if ("instruction".equalsIgnoreCase(localName)) {
        currentFeld.setRegieanweisung(chars);
    }
    else if ("infolink".equalsIgnoreCase(localName)) {
        currentFeld.setInfolink(chars);
    }
    else if ("infotext".equalsIgnoreCase(localName)) {
        currentFeld.setInfotext(chars);
    }
    else if ("errorShort".equalsIgnoreCase(localName)) {
        currentFeld.setFehlertextKurz(chars);
        // Error texts are kept as plain text and also converted to a meta program, whose messages
        // name this field's id and name plus the given hint.
        currentFeld.setFehlerTextKurzProgram(Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Fehlertext kurz)")));
    }
    else if ("errorLong".equalsIgnoreCase(localName)) {
        currentFeld.setFehlertextLang(chars);
        currentFeld.setFehlerTextLangProgram(Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Fehlertext lang)")));
    }
    else if ("correctionDescription".equalsIgnoreCase(localName)) {
        currentFeld.setKorrekturhinweis(chars);
        currentFeld.setKorrekturhinweisProgram(Helper.getFehlerTextAlsMetaProgram(chars, getMessageContext("(Korrekturhinweis)")));
    }
    else if ("shortName".equalsIgnoreCase(localName)) {
      currentFeld.setKurzbezeichnung(chars);
    }
    else {
      // Returning false makes endElement throw the unknown-tag exception.
      handled = false;
    }
    
    return handled;
  }
  
  /**
   * Must list exactly the tags handleTag accepts, otherwise a tag accepted when it opens would
   * throw when it closes.
   */
  private boolean canHandleTag(String namespaceURI, String tag) {
    if ("code".equalsIgnoreCase(tag)) {
    }
    else if ("displayName".equalsIgnoreCase(tag)) {
    }
    else if ("tooltip".equalsIgnoreCase(tag)) {
    }
    else if ("explanations".equalsIgnoreCase(tag)) {
    }
    else if ("instruction".equalsIgnoreCase(tag)) {
    }
    else if ("infolink".equalsIgnoreCase(tag)) {
    }
    else if ("infotext".equalsIgnoreCase(tag)) {
    }
    else if ("errorShort".equalsIgnoreCase(tag)) {
    }
    else if ("errorLong".equalsIgnoreCase(tag)) {
    }
    else if ("correctionDescription".equalsIgnoreCase(tag)) {
    }
    else if ("shortName".equalsIgnoreCase(tag)) {
    }
    else {
      return false;
    }
    
    return true;
  }


	public void error(AbstractMessage errorMessage) {
		// Errors from the sub-parsers are passed on unchanged to the parent parser.
		superParser().error(errorMessage);		
	}
  
	private MessageContextInterface getMessageContext(String hint)
	{
		// Reads the current field's id and name, so it is only meaningful after the field
		// attributes have been processed.
		return new ElementMessageContext(ElementMessageContext.TYPE_TBFELD, currentFeld.getId(), currentFeld.getName(), hint);
	}

}
