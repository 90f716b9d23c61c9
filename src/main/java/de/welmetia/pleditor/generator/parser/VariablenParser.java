/*
 * Builds a MetaCustomVariable from a variable element in the pl-editor namespace. The attributes
 * of the start tag set name, type, length, dimensions and persistence. Nested code and description
 * children fill in the initial value and the description at their closing tags. While enabled it
 * takes every nested tag, passes over properties, about and anything in the DatML namespace, and
 * object() hands the variable to the super parser after the variable end tag notifies it.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VariablenParser extends SubParser {

	/**
	 * Replaced by a new instance on every variable start tag; null before the first one.
	 */
	private MetaCustomVariable currentVar = null;
	
	
	/**
	 * Konstruktor.....
	 */
	public VariablenParser(SuperParser sParser, Resolver resolver) {
		super(sParser,resolver);
	}
	
	/**
	 * Zustaendig fuer <variable>- Elemente und, solange aktiv, fuer alle weiteren...
	 */ 
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		boolean ret = false;
		if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) {
			if ("variable".equalsIgnoreCase(tag)) {
				ret = true;
			}
		}
		if (!ret) ret = this.isEnabled();
		return ret;
	}
	
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return this.isEnabled();
	}	
	
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		if ("variable".equalsIgnoreCase(localName)) {
			this.enable();
			// Created before handleAttributes runs, because that method writes straight into it.
			this.currentVar = new MetaCustomVariable();
		}
		
		this.handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if ("variable".equalsIgnoreCase(localName)) {
			// Elementhierarchie wieder eine tiefer...
			this.disableAndNotify();
			return;
		}
		
		// Closing tags in the DatML namespace that are not handled here are passed over silently;
		// from any other namespace they abort parsing.
		if (this.handleTag(namespaceURI, localName, qName)) {
			// dann machen wir nix, der Rest ist schon passiert...
		} else if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			// Elemente aus dem DatML-Namensraum werden uebergangen
		} else {
			throw ILParseException.unknownTagException(localName);
		}
		
	}

	public MetaElement object() {
		return this.currentVar;
	}
	
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Element gefunden, wir haetten gerne <name>, <type>, <length>, <dimensions>, <persistent>
		if ("variable".equalsIgnoreCase(localName)) {
			
			String name = atts.getValue("name");
			// Name and type are mandatory; a missing one aborts parsing, and the type message
			// includes the name read just before.
			if (name == null) throw new ILParseException("Fuer die Variable ist kein Name definiert!");
			this.currentVar.setName(name.trim());
			
			String type = atts.getValue("type");
			if (type == null) throw new ILParseException("Fuer die Variable " 
					+ name + " ist kein Typ definiert!");
			this.currentVar.setTyp(Helper.typeByName(type.trim()));
			
			String length = atts.getValue("length");
			// Length defaults to 0; a value that Long.parseLong rejects throws its
			// NumberFormatException, which is not caught here.
			if (length == null) {
				this.currentVar.setLaenge(0L);
			} else {
				this.currentVar.setLaenge(Long.parseLong(length.trim()));
			}
			
			String dimensions = atts.getValue("dimensions");
			// Any dimensions attribute, even an empty one, marks the variable as a list and is
			// stored both parsed and as the raw string.
			if (dimensions != null) {
				this.currentVar.setListe(true);
				this.currentVar.setDimensions(Helper.parseDimensionSpec(dimensions));
				this.currentVar.setDimension(dimensions);
			}
			
			String persistent = atts.getValue("persistent");
			// Persistence defaults to false when the attribute is absent.
			if (persistent == null) {
				this.currentVar.setPersistent(false);
			} else {
				this.currentVar.setPersistent(Helper.toBoolean(persistent.trim()));
			}
		}
	}
	
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		
		String chars = superParser().charData().toString().trim();
		
		if ("code".equalsIgnoreCase(localName)) {
			// Empty or blank code leaves the variable without an initial value. Otherwise the text
			// is also turned into a MetaProgram named after the variable, so a variable x gets
			// init__var__x.
			if (chars.length() > 0) {
				this.currentVar.setBelegung(chars);
				MetaProgram spez = Helper.metaStructureFor(chars);
				spez.setName("init__var__" +this.currentVar.getName());
				this.currentVar.setMetaBelegung(spez);
			}
		} else if ("properties".equalsIgnoreCase(localName)) {
			// Hier erst mal gar nicht reagieren
		} else if ("about".equalsIgnoreCase(localName)) {
			// Hier erst mal gar nicht reagieren
		} else if ("description".equalsIgnoreCase(localName)) {
			// der Text kommt NICHT getrimmt 
			chars = superParser().charData().toString();		
			this.currentVar.setBeschreibung(chars);
		} else {
			handled = false;
		}
		return handled;
	}
}
