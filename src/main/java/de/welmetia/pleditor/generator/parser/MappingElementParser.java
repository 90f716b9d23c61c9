/*
 * Builds one MetaCustomMappingElement per binding element from SAX events, as a child of a parent
 * parser whose object is normally a MetaCustomMapping. Start tags create the element, read
 * attributes and, for rule tags, set the sourceRule flag. End tags read the trimmed character data
 * shared with the parent and either store text, queue references with the resolver, or parse rule
 * code into a MetaProgram. The sourceRule flag links a rule's start tag to the end of its code
 * tag, so rule code has to sit inside a sourceRule or targetRule element.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawSet;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MappingElementParser extends SubParser {

  /**
   * Holds the element being built; a new instance replaces it at each binding start tag, and the
   * parent reads it through object().
   */
  private MetaCustomMappingElement currentMapElement = null;

  public MappingElementParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
  }

  /**
   * Only the binding tag has to carry the editor namespace; once enabled, this parser accepts
   * every nested tag whatever its namespace.
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && "binding".equalsIgnoreCase(tag)) {
      return true;
    } else
      return isEnabled();
  }

  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }

  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {

    if ("binding".equalsIgnoreCase(localName)) {
      this.enable();
      currentMapElement = new MetaCustomMappingElement();
    }
    
    else if ("sourceRule".equalsIgnoreCase(localName)) {
      sourceRule = true;
    }
    else if ("targetRule".equalsIgnoreCase(localName)) {
      sourceRule = false;
    }


    // Runs after the dispatch above so that, for a binding tag, the attributes are written into
    // the element just created.
    handleAttributes(namespaceURI, localName, qName, atts);
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    
    if ("binding".equalsIgnoreCase(localName)) {
      // Ends this binding and switches the parser off; MappingParser's notifyObjectAvailable then
      // receives the finished element.
      disableAndNotify();
    }

    else if (!handleTag(namespaceURI, localName, qName)) {
      throw ILParseException.unkownClosingTagException(localName);
    }

  }

  public MetaElement object() {
    return currentMapElement;
  }

  public StringBuffer charData() {
    // Uses the parent's buffer, so text collected for nested tags comes from one place.
    return superParser().charData();
  }

  private boolean handleTag(String namespaceURI, String localName,
      String qName) {

    boolean handled = true;
    String chars = superParser().charData().toString().trim();

    if ("sourceField".equalsIgnoreCase(localName)) {
      // The whole dotted text is stored as it is; the loop below then pairs each dot-separated
      // name with the element's field ids in order.
      currentMapElement.setTBFeldListeAlsName(chars);

      StringTokenizer feldNamen = null;
      if (chars != null && chars.length() > 0)
        feldNamen = new StringTokenizer(chars, ".");

      Iterator it = currentMapElement.getTBFelderIds();
      if (it != null && it.hasNext() && feldNamen != null
          && feldNamen.hasMoreTokens()) {

        String id = null;
        String name = null;
        // Stops at the shorter of the two sequences. With ids "1","2","3" and text "A.B", only
        // (1,A) and (2,B) are registered, and a pair with an empty id or name is skipped.
        while (it != null && it.hasNext() && feldNamen != null
            && feldNamen.hasMoreTokens()) {
          id = (String) it.next();
          name = feldNamen.nextToken();
          if (id != null && id.length() > 0 && name != null && name.length() > 0) {
            String refID = id;
            // In name-reference mode the token itself is the lookup key, so the pair above would
            // be registered as (A,A) and (B,B).
            if(!resolver().isUseIDasRef()) 
              refID = name;
            
            resolver().registerForResolve(
                currentMapElement, refID, name,
                MetaCustomTBFeld.class);
          }
        }

      }
    }

    else if ("targetField".equalsIgnoreCase(localName)) {
      currentMapElement.setDsbFeldAlsName(chars);

      // Only bindings of type "field" (0) or "struct" (1) resolve a target field; "main" and the
      // statistic-context types keep just the name.
      if (chars != null && chars.trim().length() > 0
          && currentMapElement.getMappingTyp() < 2) {

        // A virtual parent mapping points at raw data, so the target is looked up as a raw field
        // by its id, whether or not the resolver uses ids.
        if (superParser() != null
            && superParser() instanceof SubParser
            && ((SubParser) superParser()).object() != null
            && ((SubParser) superParser()).object() instanceof MetaCustomMapping
            && ((MetaCustomMapping) ((SubParser) superParser()).object())
                .isVirtual()) {

          resolver().registerForResolve(currentMapElement,
              currentMapElement.getTargetID(),
              chars,
              MetaCustomRawField.class);
        }

        else {
          String refID =  currentMapElement.getTargetID();
          if(!resolver().isUseIDasRef()) 
            refID = chars;

          resolver().registerForResolve(currentMapElement,
              refID,
              chars,
              MetaCustomEinzelfeld.class);
        }
      }
    }

    else if ("targetRule".equalsIgnoreCase(localName)
        || "sourceRule".equalsIgnoreCase(localName)) {
      // rule elements only switch sourceRule in startElement
    }

    else if ("recordField".equalsIgnoreCase(localName)) {

      // Without a non-blank record id nothing is registered, and the text is not stored anywhere.
      if (currentMapElement.getSatzArtID() != null
          && currentMapElement.getSatzArtID().trim().length() > 0) {

        if (superParser() != null
            && superParser() instanceof SubParser
            && ((SubParser) superParser()).object() != null
            && ((SubParser) superParser()).object() instanceof MetaCustomMapping
            && ((MetaCustomMapping) ((SubParser) superParser()).object())
                .isVirtual()) {

          resolver().registerForResolve(currentMapElement,
              currentMapElement.getSatzArtID(), chars,
              MetaCustomRawSet.class);
        }

        else {

          resolver().registerForResolve(currentMapElement,
              currentMapElement.getSatzArtID(), chars,
              MetaSatzart.class);
        }

      }
    }


    else if ("code".equalsIgnoreCase(localName)) {

      try {
        // The flag comes from the last sourceRule or targetRule start tag, so code under
        // targetRule becomes the target rule.
        if (sourceRule) {

          // The raw text is stored before parsing, so it is kept even when parsing throws and no
          // specification is set.
          currentMapElement.setQuellRegel(chars);
          MetaProgram spez = Helper.metaStructureFor(
              getMessageContext(sourceRule, "Quellregel"), chars);
          currentMapElement.setQuellRegelSpezifikation(spez);
        }

        else {
          currentMapElement.setZielRegel(chars);
          MetaProgram spez = Helper.metaStructureFor(
              getMessageContext(sourceRule, "Zielregel"), chars);
          currentMapElement.setZielRegelSpezifikation(spez);

        }
      } catch (SpecLangParseException e) {

        // A parse failure does not stop the document; each message goes to the parent's error sink
        // and parsing goes on.
        for (Iterator mit = e.messageIterator(); mit.hasNext();) {
          AbstractMessage aMsg = (AbstractMessage) mit.next();
          superParser().error(aMsg);
        }
      }
    }




    else {
      // Tags not listed above return false, which makes endElement throw.
      handled = false;
    }
    return handled;

  }

  private void handleAttributes(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {

    if ("binding".equalsIgnoreCase(localName)) {
      String id = atts.getValue("id");
      if (id != null && id.trim().length() > 0)
        currentMapElement.setId(id.trim());

      String typ = atts.getValue("type");
      // A missing, blank or "field" type becomes 0. The other known types map to 1 to 4, and any
      // other value stops parsing with an exception.
      if (typ == null || typ.trim().length() == 0
          || typ.equalsIgnoreCase("field")) {
        currentMapElement.setMappingTyp((short) 0);
      } else if (typ.equalsIgnoreCase("struct")) {
        currentMapElement.setMappingTyp((short) 1);
      } else if (typ.equalsIgnoreCase("main")) {
        currentMapElement.setMappingTyp((short) 2);
      }
      else if(typ.equalsIgnoreCase("statisticcontext-field")) {
        currentMapElement.setMappingTyp((short) 3);
      }
      else if(typ.equalsIgnoreCase("statisticcontext-struct")) {
        currentMapElement.setMappingTyp((short) 4);
      }
      else
        throw new ILParseException("Mappingtyp '" + typ + "' ist unbekannt");
    }

    else if ("targetField".equalsIgnoreCase(localName)) {
      String id = atts.getValue("id");
      // The id is stored even when absent (null); targetField's end tag reads it back as the
      // reference key.
      currentMapElement.setTargetID(id);
    }

    else if ("sourceField".equalsIgnoreCase(localName)) {

      String ids = atts.getValue("id");
      if (ids != null && ids.length() > 0) {
 
        // Both setters receive the same raw id string, and only when it is non-empty.
        currentMapElement.setFieldIds(ids);
        currentMapElement.setSourceIDs(ids);
      }
    }

    else if ("recordField".equalsIgnoreCase(localName)) {
      String id = atts.getValue("id");
      currentMapElement.setSatzArtID(id);
    }

  }

  /**
   * Set by rule start tags and read when a code tag ends; false until a sourceRule tag is seen.
   */
  private boolean sourceRule;

  protected MessageContextInterface getMessageContext(boolean isQuellregel,
      String hint) {
    MessageContextInterface context = null;

    // Source rules get message type 11 and target rules 12.
    int type = isQuellregel ? 11 : 12;

    // When the parent is building a mapping, messages carry that mapping's id and name; otherwise
    // they carry only the hint.
    if (superParser() != null && superParser() instanceof SubParser
        && ((SubParser) superParser()).object() != null
        && ((SubParser) superParser()).object() instanceof MetaCustomMapping) {
      MetaCustomMapping mapping = (MetaCustomMapping) ((SubParser) superParser())
          .object();
      context = new ElementMessageContext(type, mapping.getId(),
          mapping.getName(), hint);
    } else {
      context = new DefaultMessageContext(hint);
    }

    return context;

  }
}
