/*
 * Builds one MetaTBMaterialReferenz from a materialLink element. The start tag creates the
 * reference, requires a link name and queues the material definition for resolution, by id or by
 * name. The annotation end tag stores the text gathered by the parent as a comment. Unknown
 * closing tags are errors unless they belong to a second namespace that is accepted and ignored.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MaterialLinkParser extends SubParser {

  /**
   * Replaced at each materialLink start tag and returned by object().
   */
  private MetaTBMaterialReferenz currentRef = null;

  public MaterialLinkParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);

  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && "materialLink".equalsIgnoreCase(tag)) {
      return true;
    } else
      return isEnabled();
  }

  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }

  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {

    if ("materialLink".equalsIgnoreCase(localName)) {
      this.enable();
      currentRef = new MetaTBMaterialReferenz();
    }

    handleAttributes(namespaceURI, localName, qName, atts);
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {

    if ("materialLink".equalsIgnoreCase(localName)) {
      // Closes this reference and switches the parser off, so later tags no longer reach it.
      disableAndNotify();
    }

    else if (!handleTag(namespaceURI, localName, qName)) {
      // Unhandled closing tags in the second accepted namespace are passed over quietly; any other
      // namespace throws.
      if (!("http://www.destatis.de/schema/datml-ssp/1.0"
          .equalsIgnoreCase(namespaceURI)))
        throw ILParseException.unknownTagException(localName);
    }

  }

  public MetaElement object() {
    return this.currentRef;
  }

  private void handleAttributes(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {

    if ("materialLink".equalsIgnoreCase(localName)) {

      String name = atts.getValue("link-name");
      // A missing link-name attribute stops parsing. An empty one is accepted.
      if (name == null)
        throw new ILParseException(
            "Fuer die MaterialReferenz ist kein Name definiert");

      currentRef.setName(name);

      String matDefName = atts.getValue("materialDefinition-name");
      String id = atts.getValue("materialDefinition-id");

      String key = null;
      // A non-blank id is used only in id mode; otherwise a non-blank definition name is the key,
      // and with neither nothing is registered.
      if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef())
        key = id;

      else if (matDefName != null && matDefName.trim().length() > 0)
        key = matDefName;

      if (key != null)
        resolver().registerForResolve(currentRef,
            key.trim(),
            matDefName,
            MetaCustomPLMaterial.class);

    }

  }

  private boolean handleTag(String namespaceURI, String localName,
      String qName) throws SAXException {
    boolean handled = true;

    if ("annotation".equalsIgnoreCase(localName)) {
      // The text is not trimmed here, so whitespace-only content is kept as a comment, but empty
      // content is skipped.
      String chars = superParser().charData().toString();
      if (chars.length() > 0)
        currentRef.setKommentar(chars);
    }

    else {
      handled = false;
    }

    return handled;
  }
}
