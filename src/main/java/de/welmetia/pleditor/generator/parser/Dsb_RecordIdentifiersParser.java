/*
 * Reads a recordIdentifiers element into a MetaSatzart supplied through setCurrentSA. Each
 * recordIdentifier names a record selector field, which is registered with the resolver as a
 * MetaCustomEinzelfeld reference. Its trimmed text content is passed to setKey. Without a
 * MetaSatzart (a record type of a description without record header) the identifiers are skipped.
 * The closing recordIdentifiers tag disables the parser and notifies the owner.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordIdentifiersParser extends SubParser {
	private MetaSatzart currentSA = null;

	public Dsb_RecordIdentifiersParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
			&& "recordIdentifiers".equalsIgnoreCase(tag)) {
			return true;
		}
		return isEnabled();
	}


	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

		if ("recordIdentifiers".equalsIgnoreCase(localName))
			enable();
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
			if ("recordIdentifiers".equalsIgnoreCase(localName))
				disableAndNotify();
			else if (handleTag(namespaceURI, localName, qName)) {
			} else
				throw ILParseException.unkownClosingTagException(localName);

	}

	public MetaElement object() {
		return currentSA;
	}
	
	
	private void handleAttributes(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		String str = null;

		if ("recordIdentifier".equalsIgnoreCase(localName)) {
			str = atts.getValue("record-selector");
			if (str == null)
				throw new ILParseException("Fuer das Satzartauswahlfeld ist kein Name definiert!");
		    String id = atts.getValue("record-selector-id");
			// With isUseIDasRef, the key is a non-blank record-selector-id; without it, the key is
			// the selector name; if isUseIDasRef is set but the id is blank, nothing is
			// registered.
			String key = null;
			if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef())
				key = id;
		    else if (!resolver().isUseIDasRef())
				key = str;
		    if (key != null && currentSA != null)
		    	resolver().registerForResolve(currentSA, key.trim(), str, 
		    			MetaCustomEinzelfeld.class);
		} 
	}

	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled=false;
		String chars ;

		if ("recordIdentifier".equalsIgnoreCase(localName)) {
			handled = true;
			// The trimmed text of each recordIdentifier is passed to setKey.
			chars = superParser().charData().toString().trim();
			if (currentSA != null)
				currentSA.setKey(chars);
		} 
		// Any closing tag other than recordIdentifier returns false and is rejected by endElement.
		return handled;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}
	public void setCurrentSA(MetaSatzart objekt) {
		currentSA = objekt;
	}
}
