/*
 * Builds one MetaCustomEinzelfeld from a fieldType element and its children (location,
 * genericDataType, applicationDataType, encoding, annotation) as SAX events arrive. The opening
 * fieldType tag enables the parser and creates the field at the current stufe. Each child's
 * attributes then fill in that field, and the annotation text is taken from the super parser's
 * character buffer at its closing tag. The closing fieldType tag disables the parser and notifies
 * the owner, which then reads object(). canEnabled lets an owner stop this parser from claiming
 * new fieldType tags.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_FieldTypeParser extends SubParser {
	private MetaEinzelfeld currentEf = null;
	/**
	 * Level number stamped onto every new field; owning parsers set it to one more than their own
	 * level.
	 */
	private short stufe = 1;
	/**
	 * When false, canHandleOpenTag refuses a fieldType tag, so an owner can keep this parser out
	 * while a nested group parser should receive the fields.
	 */
	private boolean canEnabled = true;
	
	public Dsb_FieldTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}
	
	/**
	 * A fieldType tag in the datml-ssp namespace is claimed only if canEnabled; any other tag is
	 * claimed only while already enabled, i.e. inside a fieldType.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)
			&& "fieldType".equalsIgnoreCase(tag)) {
			return canEnabled;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {

		if ("fieldType".equalsIgnoreCase(localName)) {
			enable();
			// A new field is created per fieldType, so object() always returns the most recently
			// started field.
			currentEf = new MetaCustomEinzelfeld();
			currentEf.setStufenNr(stufe);
		}
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		
			// Every other closing tag must be one that handleTag accepts; anything else raises an
			// ILParseException.
			if ("fieldType".equalsIgnoreCase(localName)) {
				disableAndNotify();
			} else if (handleTag(namespaceURI, localName, qName)) {
			} else
				throw ILParseException.unkownClosingTagException(localName);
	}

	public MetaElement object() {
		return currentEf;
	}

	private void handleAttributes(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		String str = null;

		if ("fieldType".equalsIgnoreCase(localName)) {
			str = atts.getValue("name");
			if (str == null)
				throw new ILParseException("Fuer die Einzelfeld ist kein Name definiert!");
			currentEf.setName(str.trim());
			String id = atts.getValue("id");
			// With isUseIDasRef, a non-blank id is used trimmed, and a blank one leaves the id
			// unset; without it, the trimmed name becomes the id.
			if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef())
				currentEf.setId(id.trim());
			else if (!resolver().isUseIDasRef())
				currentEf.setId(str.trim());
		} else if ("location".equalsIgnoreCase(localName)) {
			str = atts.getValue("absolute-offset");
			int von = 0;
			int anz = 0;
			if (str == null) {
				throw new ILParseException("Fuer das Einzelfeld ist keine Von-Position definiert!");
			} else {
				// A non-numeric offset or length surfaces as a NumberFormatException from
				// Integer.parseInt, not as an ILParseException.
				von = Integer.parseInt(str.trim());
				currentEf.setSatzVon(von);
			}
			str = atts.getValue("length");
			if ( str == null)
				throw new ILParseException("Fuer das Einzelfeld ist keine Laenge definiert!");
			else {
				anz = Integer.parseInt(str.trim());
				currentEf.setSatzAnz(anz);
				// satzBis is inclusive: absolute-offset 10 and length 5 give positions 10 to 14.
				currentEf.setSatzBis(von + anz - 1);
			}
			
		} else if ("genericDataType".equalsIgnoreCase(localName)) {
			str = atts.getValue("name");
			if (str != null)
				currentEf.setTyp(str.trim());
			str = atts.getValue("class");
			str = atts.getValue("base-type");
			str = atts.getValue("fraction-digits");
	        str = atts.getValue("total-digits");
	        str = atts.getValue("white-space");
	        str = atts.getValue("zero-equivalent");
	        str = atts.getValue("zero-equivalent-character");
		} else if ("applicationDataType".equalsIgnoreCase(localName)) {
			str = atts.getValue("name");
			if (str != null)
				currentEf.setTypIntern(str.trim());
			str = atts.getValue("class");
			str = atts.getValue("type");
	        str = atts.getValue("fraction-digits");
	        str = atts.getValue("total-digits");	        
		} else if ("encoding".equalsIgnoreCase(localName)) {
	        str = atts.getValue("name");
	        str = atts.getValue("class");
	        
		}
	}
	
	
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
	    boolean handled = true;
	    
	    if ("annotation".equalsIgnoreCase(localName)) {
		    // The annotation text is stored exactly as buffered, without trimming.
		    String chars = superParser().charData().toString();
		    currentEf.setInhalt(chars);
		} else if ("location".equalsIgnoreCase(localName)) {
		} else if ("genericDataType".equalsIgnoreCase(localName)) {
		} else if ("applicationDataType".equalsIgnoreCase(localName)) {
		} else if ("encoding".equalsIgnoreCase(localName)) {
		} else 
		    handled = false;
		// Returning false makes endElement reject the closing tag.
		return handled;
	}

    public void setStufe(short s) {
        stufe = s;
    }

    public boolean isCanEnabled() {
        return canEnabled;
    }

    public void setCanEnabled(boolean b) {
        canEnabled = b;
    }

}
