/*
 * Parses a classification element into a MetaAuspraegungsgruppe. The opening tag enables the
 * parser and creates the group with an empty component container. It then hands the group to the
 * properties and object-context child parsers, so both fill the same object, and the tag's
 * attributes supply name, id and approval state. Each classificationElement inside is built by an
 * AuspraegungParser, and notifyObjectAvailable adds the result to the group's list. On the closing
 * tag every Ausprägung, nested ones included, gets a reference to the group before the super
 * parser is notified.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuspraegungsgruppeParser
  extends SubParser
  implements SuperParser {
  /**
   * Replaced by a new group at each opening classification tag.
   */
  private MetaAuspraegungsgruppe currentAg = null;
  private ParserChain parserChain = new ParserChain();
  private PropertiesParser propertiesParser = null;
  private ObjectContextParser objectContextParser = null;
  private AuspraegungParser auspraegungParser;

  /**
   * All three child parsers are registered once here and shared by every group this parser builds.
   */
  public AuspraegungsgruppeParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
    this.propertiesParser = new PropertiesParser(this, resolver);
    this.parserChain.addParser(this.propertiesParser);
    this.objectContextParser = new ObjectContextParser(this, resolver);
    this.parserChain.addParser(this.objectContextParser);
    this.auspraegungParser = new AuspraegungParser(this, resolver);
    this.parserChain.addParser(this.auspraegungParser);
  }

  /* (non-Javadoc)
   * @see SuperParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && "classification".equalsIgnoreCase(tag))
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

    if ("classification".equalsIgnoreCase(localName)) {
      this.enable();
      this.currentAg = new MetaAuspraegungsgruppe();
      this.currentAg.setAuspraegungsComps(new MetaAuspraegungsgruppeComps());
      // Must come after the group is created, since the child parsers write into whatever element
      // they were given last.
      this.propertiesParser.setCurrentElement(this.currentAg);
      this.objectContextParser.setCurrentElement(this.currentAg);
    } else
      if (!this.parserChain.startElement(namespaceURI, localName, qName, atts))
        throw ILParseException.unknownTagException(localName);

    // Runs for every opening tag but acts only on classification.
    this.handleAttributes(namespaceURI, localName, qName, atts);
  }

  /* (non-Javadoc)
   * @see SubParser#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException {
    if ("classification".equalsIgnoreCase(localName)) {
      // Group links are set at the end, once all Ausprägungen have been collected.
      this.setGroupInChildren(this.currentAg.getAuspraegungsComps().getAuspraegungen());
      this.disableAndNotify();
    } else if (
      !this.parserChain.endElement(namespaceURI, localName, qName)
        && !this.handleTag(namespaceURI, localName, qName)) {
      // handleTag accepts no tag, so reaching this point means the chain did not consume the
      // closing tag.
      throw ILParseException.unknownTagException(localName);
    }
  }

  /* (non-Javadoc)
   * @see SubParser#object()
   */
  public MetaElement object() {
    return this.currentAg;
  }

  /* (non-Javadoc)
   * @see SuperParser#notifyObjectAvailable(SubParser)
   */
  public void notifyObjectAvailable(SubParser aParser) {
    // Only top-level elements arrive here; nested ones are already attached to their parent by
    // AuspraegungParser.
    if (aParser == this.auspraegungParser) {
      MetaAuspraegung aAuspraegung =
        (MetaAuspraegung) this.auspraegungParser.object();
      this.currentAg.getAuspraegungsComps().addToAuspraegungen(aAuspraegung);
    }
  }

  /* (non-Javadoc)
   * @see SuperParser#charData()
   */
  public StringBuffer charData() {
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
    if ("classification".equalsIgnoreCase(localName)) {
      String name = atts.getValue("name");

      // A missing name attribute stops parsing with an exception; an empty name is accepted.
      if (name == null)
        throw new ILParseException(
          "Fuer die Auspraegungsgruppe ist kein Name definiert!");
      else
        this.currentAg.setName(name.trim());

      String id = atts.getValue("id");
      // The id is used only when it is not blank and the resolver is set to use ids as references;
      // otherwise the trimmed name becomes the id.
      if (id != null && id.trim().length() > 0 && this.resolver().isUseIDasRef())
        this.currentAg.setId(id.trim());
      else
        this.currentAg.setId(name.trim());

      String state = atts.getValue("state");
      // Only the value approved, after trimming, sets status 1; any other value leaves the status
      // unchanged.
      if (state != null && state.trim().equals("approved"))
        this.currentAg.setFreigabeStatus((short) 1);

    }
  }



  private boolean handleTag(String namespaceURI, String localName, String qName) {
    boolean result = false;

    return result;
  }

  /**
   * Walks the Ausprägungen recursively, so elements at every depth point to the current group.
   */
  private void setGroupInChildren(Iterator it) {
    while (it.hasNext()) {
      MetaCustomAuspraegung classi = (MetaCustomAuspraegung) it.next();
      classi.setGroup(this.currentAg);
      if (classi.getGroup().getAuspraegungsComps().sizeOfAuspraegungen() > 0)
        this.setGroupInChildren(classi.getAuspraegungen());
    }
  }

  public void error(AbstractMessage errorMessage) {
    this.superParser().error(errorMessage);
  }

}
