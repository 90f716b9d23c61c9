/*
 * Checks a recordSelectors element: every recordSelector must carry a name attribute, and the
 * closing recordSelectors tag disables the parser and notifies the owner. object() returns the
 * MetaDsbObjekt given through setCurrentDsb, and nothing from the selectors is written into it
 * here.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordSelectorsParser extends SubParser {
	private MetaDsbObjekt currentDsb = null;

	public Dsb_RecordSelectorsParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
			&& "recordSelectors".equalsIgnoreCase(tag)) {
			return true;
		}
		// Once enabled by recordSelectors, every tag is claimed until the closing tag disables the
		// parser again.
		return isEnabled();
	}


	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

		if ("recordSelectors".equalsIgnoreCase(localName))
			enable();
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
			if ("recordSelectors".equalsIgnoreCase(localName))
				disableAndNotify();
			else if (handleTag(namespaceURI, localName, qName)) {
			} else
				throw ILParseException.unkownClosingTagException(localName);

	}

	public MetaElement object() {
		return currentDsb;
	}
	
	
	private void handleAttributes(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		String str = null;

		if ("recordSelector".equalsIgnoreCase(localName)) {
			str = atts.getValue("name");
			// A recordSelector without a name raises an ILParseException; the name itself is not
			// stored.
			if (str == null)
				throw new ILParseException("Fuer das Satzartauswahlfeld ist kein Name definiert!");
		} 
	}

	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled=false;
		
		// Only recordSelector closing tags are accepted here; any other returns false and is
		// rejected.
		if ("recordSelector".equalsIgnoreCase(localName)) {
			handled = true;
		} 
		
		return handled;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}
	public void setCurrentDsb(MetaDsbObjekt objekt) {
		currentDsb = objekt;
	}
}
