/*
 * Reads a this element and its children into a MetaWelmetiaObjekt that must be set with
 * setCurrentElement before any child tag closes, since handleTag uses it without a null check. The
 * opening this tag enables the parser; each closing child tag is mapped by handleTag, which takes
 * the super parser's trimmed character data as the value, and an unmapped closing tag raises
 * ILParseException. The closing this tag ends the parser and notifies its super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ThisParser extends SubParser {

	private MetaWelmetiaObjekt currentElement = null;

	/**
	 * Konstruktor von ThisParser.
	 * 
	 * @param sParser Parser der uebergeordneten Hierarchiestufe
	 * @param resolver Resolver fuer Referenzen und IDs
	 */
	public ThisParser(final SuperParser sParser, final Resolver resolver) {
		super(sParser, resolver);
	}
	
	
	@Override
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		
		// Only a this element in the fixed schema namespace is claimed while disabled; once
		// enabled, every open tag is accepted.
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			if ("this".equalsIgnoreCase(tag))
				return true;
		}
		
		return isEnabled();
	}

	
	@Override
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		// Closing tags are accepted only between the opening and the closing this tag.
		return isEnabled();
	}
	
	
	@Override
	public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
		
		if ("this".equalsIgnoreCase(localName)) {
			// this Knoten
			enable();
		}

		handleAttributes(namespaceURI, localName, qName, atts);
	}


	@Override
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		
		if ("this".equalsIgnoreCase(localName)) {
			
			disableAndNotify();
		}
		else {
			if ( ! handleTag(namespaceURI, localName, qName)) {
				// Any child closing tag that handleTag does not map stops parsing.
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
		
	}
	

	@Override
	public MetaElement object() {
		// Returns the object passed to setCurrentElement; this parser never creates one itself.
		return currentElement;
	}

	
	// PRIVATE Methoden
	
	private void handleAttributes(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
		
		if ("this".equalsIgnoreCase(localName)) {
			
			atts.getValue("version");
			
		}
		else if ("objectID".equalsIgnoreCase(localName)) {
		// 	  <objectID>...</objectID>

			atts.getValue("class");
		}
		else if ("objectName".equalsIgnoreCase(localName)) {
		// <objectName class="String">Standard Rohdatensatz.rds</objectName>
			
			atts.getValue("class");
		}
		else if ("objectVersion".equalsIgnoreCase(localName)) {
		// <objectVersion class="String">1.1.2.3</objectVersion>
			
			atts.getValue("class");
		}
	}

	
	private boolean handleTag(final String namespaceURI, final String localName, final String qName) throws SAXException {
		
		boolean handled = true;

		// Read for every closing tag before dispatching; surrounding whitespace is removed, so "
		// 1.0 " becomes "1.0".
		String chars = superParser().charData().toString().trim();
		
		if ("objectID".equalsIgnoreCase(localName)) {
			
			currentElement.getMetaObjectContext().setObjectID(chars);
		}
		else if ("objectName".equalsIgnoreCase(localName)) {
		
			currentElement.setName(chars);
		}
		else if ("objectVersion".equalsIgnoreCase(localName)) {
			
			// Version wird nicht uebernommen
		}
		else if ("objectPakage".equalsIgnoreCase(localName) || "objectPackage".equalsIgnoreCase(localName)) {
			
			// Both the spelling "objectPakage" and "objectPackage" are accepted and stored the
			// same way.
			currentElement.getMetaObjectContext().setObjectPakage(chars);
		}
		else if ("objectClass".equalsIgnoreCase(localName)) {
			
			if (currentElement instanceof MetaCustomPLMaterial) {
			
				// A class text containing "Erhebung" anywhere marks a MetaCustomPLMaterial; any
				// other element type ignores this tag.
				int i = chars.indexOf("Erhebung");
				((MetaCustomPLMaterial)currentElement).setErhebung(i != -1);
			}
		}
		else {
			// An unmapped tag makes endElement throw.
			handled = false;
		}
		
		return handled;
	}

	
	public StringBuffer charData() {
		return superParser().charData();
	}

	
	/**
	 * Setzt das uebergebene <code>MetaWelmetiaObjekt</code> als aktuelles Objekt,
	 * in das die XML-Daten gelesen werden sollen.
	 *
	 * @param objekt Das als aktuelles Objekt zu setzende <code>MetaWelmetiaObjekt</code>.
	 */
	public void setCurrentElement(MetaWelmetiaObjekt objekt) {
		// Must be called before the child tags close, because handleTag writes into this object.
		this.currentElement = objekt;
	}
 }
