package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML-Parser zur hierarchischen Verarbeitung der IL-Definition
 */
public class Dsb_RecordTypeParser extends SubParser implements SuperParser {

  // ein MetaElement aus dem Datenmodell für die Satzart
  private MetaSatzart currentSatzart = null;

  // ein MetaElement aus dem Datenmodell für den Datensatz
  private MetaDsbObjekt currentDsb = null;

  // Flag, ob eine Satzart (true) oder ein Datensatz (false) befüllt wird
  private boolean satzartFlag = false;

  /**
   * Kette der SubParser
   */
  private ParserChain parserChain = new ParserChain();

  private Dsb_FieldTypeParser feldParser = null;
  private Dsb_Comment_Parser commentParser = null;
  private Dsb_GroupTypeParser groupParser = null;
  private Dsb_RecordIdentifiersParser identifiersParser = null;

  /**
   * Konstruktion des Callback-Handlers und seiner untergeordneten Parser
   * @param resolver Verweis auf den zentralen Resolver
   */
  public Dsb_RecordTypeParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);

    // Parser für Kommentare
    commentParser = new Dsb_Comment_Parser(this, resolver);
    parserChain.addParser(commentParser);

    // Parser für ein Feld
    feldParser = new Dsb_FieldTypeParser(this, resolver);
    parserChain.addParser(feldParser);

    // Parser für Gemeinschaftsfelder
    groupParser = new Dsb_GroupTypeParser(this, resolver);
    parserChain.addParser(groupParser);

    identifiersParser = new Dsb_RecordIdentifiersParser(this, resolver);
    parserChain.addParser(identifiersParser);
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
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) &&
        "recordType".equalsIgnoreCase(tag)) {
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
    // <recordType ...--------------------------------------------------------
    if ("recordType".equalsIgnoreCase(localName)) {
      enable(); //starte Verarbeitung dieses Subparser
      if (satzartFlag) {
        currentSatzart = new MetaSatzart();
        identifiersParser.setCurrentSA(currentSatzart);
      } else {
       currentSatzart = null;
       identifiersParser.setCurrentSA(null);
      }
    } else {
    
      // recordType hat bestimmte Kind-Elemente
      if ("groupType".equalsIgnoreCase(localName)) {
        feldParser.setCanEnabled(false);
        commentParser.setCanEnabled(false);
      }
    
      if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
          if (!canHandleTag(namespaceURI, localName)) {
              throw ILParseException.unknownTagException(localName);
          } 
      } else {
        return;
      }
    }  
    
    handleAttributes(namespaceURI, localName, qName, atts);
  }


  /**
   * SAX: Beende ein Element
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

    // recordType-Element wird beendet
    if ("recordType".equalsIgnoreCase(localName)) {
      disableAndNotify();
    }
    
    else if (!parserChain.endElement(namespaceURI, localName, qName)) {
      if (!handleTag(namespaceURI, localName, qName)) {
          throw ILParseException.unkownClosingTagException(localName);
      } else {
        return;
      }
    }   
  }

  /**
   * Gebe das MetaElement zurück
   */
  public MetaElement object() {
    if (satzartFlag) return currentSatzart;
                else return currentDsb;
  }

  /**
   * Ein untergeordeter Parser signalisiert das aktuelle Element verfügbar ist
   */
  public void notifyObjectAvailable(SubParser aParser) {

    // Feld-Parser hat ein Feld zurück geliefert
    if (aParser == feldParser) {
      MetaDsbFeld aFeld = (MetaDsbFeld) feldParser.object();
      if (satzartFlag) currentSatzart.addToFelder(aFeld);
                  else currentDsb.getComps().addToCompList(aFeld);
    }
    
    // Group-Parser hat ein Feld zurück geliefert
    else if (aParser == groupParser) {
      MetaDsbComps comps = (MetaDsbComps) groupParser.object();
      Iterator it = comps.getCompList();
      if (satzartFlag) {
        while ((it != null) && (it.hasNext())) {
          currentSatzart.addToFelder((MetaDsbFeld)it.next()); 
        } 
      }  
      else {
        while ((it != null) && (it.hasNext())) {
          currentDsb.getComps().addToCompList((MetaDsbFeld)it.next()); 
        }
      }
      
      // reaktiviere die beiden Felder-Parser
      feldParser.setCanEnabled(true);
      commentParser.setCanEnabled(true);
    }
    
    // Comment-Parser hat ein Kommentar zurück geliefert
    else if (aParser == commentParser) {
      if (satzartFlag) currentSatzart.addToFelder((MetaDsbFeld)commentParser.object());
                  else currentDsb.getComps().addToCompList((MetaDsbFeld)commentParser.object());      
    }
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
  	
    // Behandlung der Attribute für recordType--------------------------------
    if ("recordType".equalsIgnoreCase(localName)) {
      String value;
      
      value = atts.getValue("name");
      if (currentSatzart != null) {
        if (value == null || value.trim().length() == 0) {
          throw new ILParseException("Fuer die Satzart ist kein Name definiert!");
        }
        currentSatzart.setName(value.trim());
      }
      
      value = atts.getValue("id");
      if (currentSatzart != null) {
        if (value != null && value.trim().length() > 0) {
          currentSatzart.setId(value.trim());
        }
      }
      
      value = atts.getValue("class");
      
      value = atts.getValue("length");
      if (value != null) {
        int length = 0;
        try {
          length = Integer.parseInt(value.trim());
        } catch(NumberFormatException e) {
          throw new ILParseException("Wert des Attributes length ist keine Zahl!");
        }
        if (currentSatzart != null) {
          currentSatzart.setSatzlaenge(length);
        } else {
          currentDsb.setSatzlaenge(length);
        }
      }
      
      // Namens-Präfix für Felder und Kontrollen
      value = atts.getValue("name-prefix");
      if (value != null && value.trim().length() > 0) {
        if (currentSatzart != null) {
            currentSatzart.setPraefix(value.trim());
        } else {
            currentDsb.setPraefix(value.trim());
        }
      }
      // Präfix für die Namen des Kopfsatzes.
      value = atts.getValue("name-headprefix");
      if (value != null && value.trim().length() > 0 && currentSatzart != null) {
        currentSatzart.setKopfPraefix(value.trim());
      }      
    }
    // Attribute für encoding, d.h. der Zeichensatz
    else if ("encoding".equalsIgnoreCase(localName)) {
      String value;
      value = atts.getValue("name");
      if (value == null) {
        throw new ILParseException("Fuer den Zeichensatz ist kein Name definiert!");
      }
      value = atts.getValue("class");
    }
	}
	
	
  /**
   * Hilfsmethode zum Bearbeiten des aktuellen End-Tags
   */
  private boolean handleTag(String namespaceURI, String localName, String qName) {
    boolean handled = true;
    String chars = superParser().charData().toString().trim();
    
    if ("annotation".equalsIgnoreCase(localName)) {
      // Inhalt wird nicht ausgewertet
    }
    else if ("encoding".equalsIgnoreCase(localName)) {
      // Inhalt wird nicht ausgewertet
    }
    else {
      handled = false;
    }
    
    return handled;
  }
  
  private boolean canHandleTag(String namespaceURI, String localName) {
    if ("annotation".equalsIgnoreCase(localName)) {
    }
    else if ("encoding".equalsIgnoreCase(localName)) {
    }
    else {
      return false;
    }
    
    return true;
  }
  
  
  public boolean isSatzartFlag() {
    return satzartFlag;
  }

  public void setSatzartFlag(boolean satzartFlag) {
    this.satzartFlag = satzartFlag;
  }

  public void setCurrentDsb(MetaDsbObjekt ds) {
    currentDsb = ds;
  }

  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }


}// End: Dsb_RecordTypeParser
