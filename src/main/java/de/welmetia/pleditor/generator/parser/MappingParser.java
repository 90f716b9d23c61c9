/*
 * Builds a MetaCustomMapping from a mapping element and hands every tag nested inside it to a
 * chain of three child parsers: properties, object context and bindings. It also serves as the
 * parent of those children, passing their character data, parent-element queries and errors up to
 * its own parent. Finished bindings come back through notifyObjectAvailable, where the first one
 * fixes whether the group refers by id or by name.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MappingParser extends SubParser implements SuperParser {

  /**
   * Child parsers are tried in the order they are added; the same instances are reused for every
   * mapping.
   */
  private ParserChain parserChain = new ParserChain();

  private MetaCustomMapping currentMapping = null;

  private PropertiesParser propertiesParser = null;

  private ObjectContextParser objectContextParser = null;

  private MappingElementParser mappingElementParser = null;

  /**
   * Set by the first binding of a mapping, and later bindings must match it; useIDAsRef_gesetzt
   * records whether it has been set yet.
   */
  private boolean useIDAsRef = true;

  private boolean useIDAsRef_gesetzt = false;

  public MappingParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);

    propertiesParser = new PropertiesParser(this, resolver);
    parserChain.addParser(propertiesParser);

    objectContextParser = new ObjectContextParser(this, resolver);
    parserChain.addParser(objectContextParser);

    mappingElementParser = new MappingElementParser(this, resolver);
    parserChain.addParser(mappingElementParser);
  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && "mapping".equalsIgnoreCase(tag)) {
      return true;
    } else
      return isEnabled();
  }

  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }

  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {

    if ("mapping".equalsIgnoreCase(localName)) {
      this.enable();
      currentMapping = new MetaCustomMapping();
      useIDAsRef_gesetzt = false;
      // The properties and object-context parsers fill in the mapping object directly, so each new
      // mapping has to be handed to them.
      propertiesParser.setCurrentElement(currentMapping);
      objectContextParser.setCurrentElement(currentMapping);

    }

    else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
      throw ILParseException.unknownTagException(localName);
    }

    // Called for every start tag, but it only acts on the mapping tag itself.
    handleAttributes(namespaceURI, localName, qName, atts);
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {

    if ("mapping".equalsIgnoreCase(localName)) {
      disableAndNotify();
    }

    else if (!parserChain.endElement(namespaceURI, localName, qName)) {
      throw ILParseException.unkownClosingTagException(localName);
    }

  }


  public MetaElement object() {
    return this.currentMapping;
  }

  public void notifyObjectAvailable(SubParser aParser) {
    if (mappingElementParser == aParser) {
      // Bindings are reported only after their end tag, so the element is complete here.
      MetaCustomMappingElement el = (MetaCustomMappingElement) aParser
          .object();
      if (!this.useIDAsRef_gesetzt) {
        useIDAsRef = el.isUseIDasRef();
        useIDAsRef_gesetzt = true;
        
      
      } 
      
      // With ids chosen by the first binding, a later binding that uses names is printed and
      // dropped instead of being added to the list.
      if(useIDAsRef == el.isUseIDasRef())
        currentMapping.addToMappingliste(el);

      else
        System.out.println("Fehler: MappingElement passt nicht hinsichtlich der ID zur Gruppe."
            + " MappingElement " + el.getTBFeldListeAlsName() + "->"
            + el.getDsbFeldAlsName() + " wird verworven ");
    }
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {

    if ("mapping".equalsIgnoreCase(localName)) {

      String name = atts.getValue("name");
      if (name == null)
        throw new ILParseException("Fuer die Mapping ist kein Name definiert!");

      currentMapping.setName(name.trim());

      String id = atts.getValue("id");
      // The id is used only when it is non-blank and the resolver works with ids; otherwise the
      // name serves as the id.
      if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef())
        currentMapping.setId(id.trim());
      
      else {
        currentMapping.setId(name.trim());
    
      }
      
      String source = atts.getValue("source");
      String source_id = atts.getValue("source-id");
      String key = null;

      // In id mode a non-blank source-id wins; otherwise the source name is the key. With
      // source-id blank and source "X", the key is "X"; with both blank nothing is registered.
      if (source_id != null && source_id.trim().length() > 0 && resolver().isUseIDasRef())
        key = source_id;

      else if (source != null && source.trim().length() > 0)
        key = source;

      if (key != null)
        resolver().registerForResolve(currentMapping,
            key.trim(),
            source,
            MetaCustomThemenbereich.class);

      String target = atts.getValue("target");
      String target_id = atts.getValue("target-id");
      key = null;

      String typ = atts.getValue("type"); 

      Class refClass = null;
      // The comparison is case-sensitive. A virtual mapping targets a raw data set and every other
      // type a DSB object, and the bindings read this flag to choose their own reference classes.
      if ("virtual".equals(typ)) 
      {
        currentMapping.setVirtual(true);
        refClass = MetaRawDataSet.class;
      } 
      else
      {
        currentMapping.setVirtual(false);
        refClass = MetaDsbObjekt.class;
      }

      if (target_id != null && target_id.trim().length() > 0 && resolver().isUseIDasRef())
        key = target_id;

      else if (target != null && target.trim().length() > 0)
        key = target;

      if (key != null)
        resolver().registerForResolve(currentMapping, key.trim(),
        target,
      refClass);
      
      String state = atts.getValue("state");
      // Only "approved" (after trimming) sets the status, to 1; any other value leaves it
      // unchanged.
      if(state != null)
        if(state.trim().equals("approved"))
          currentMapping.setFreigabeStatus((short) 1);
  
    }
  }

  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }
}
