/*
 * Parses a plausibility XML document with SAX and turns it into a meta element tree. PassOne is
 * the content handler, and it passes each start and end tag to a chain holding a single
 * PlausibilisierungParser, which builds the tree and hands nested tags on to its own sub parsers.
 * Character data is gathered in one shared buffer that sub parsers read through charData, and a
 * stack of open element names backs parentElement. After parsing, the shared Resolver links the
 * registered references. Messages passed to error are thrown only once checkForErrors is called.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.InputStream;
import java.io.Reader;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PassOne extends DefaultHandler implements SuperParser{
	private Stack path = new Stack();
	private StringBuffer charBuffer = new StringBuffer();
	private ParserChain parserChain = new ParserChain( );
	private PlausibilisierungParser plausiParser;
	ParserKontext parserKontext = null;
	private Resolver resolver = new Resolver();
	private SpecLangParseException parseExc = null;
	
	public PassOne(ParserKontext parserKontext ) {
		super();
		this.parserKontext = parserKontext;
		plausiParser = new PlausibilisierungParser(this,resolver);
		parserChain.addParser( plausiParser );
	}
	
	
	
	public MetaElement perform( Reader aReader ) throws Exception {
			return perform (new InputSource( aReader ));
	}

	public MetaElement perform( InputStream in ) throws Exception {
		return perform( new InputSource( in ));

	}

	public MetaElement perform( InputSource source ) throws Exception {

			SAXParserFactory simpleParserFactory = SAXParserFactory.newInstance();
			// Namespace awareness is needed because the sub parsers accept their root tags by
			// namespace URI and localName.
			simpleParserFactory.setNamespaceAware(true);
			// externe Entities nicht aufloesen
			simpleParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			simpleParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser simpleParser = simpleParserFactory.newSAXParser();
			
			XMLReader reader = simpleParser.getXMLReader();
			reader.setContentHandler(this);
			reader.setErrorHandler(this);

			// All callbacks below run synchronously inside this call, so the resolver runs only
			// after every reference has been registered.
			reader.parse( source );
			resolver.doResolve( plausiParser.object() );
			return plausiParser.object();
	}

	public void startElement(
			String namespaceURI,
			String localName, 
			String qName,
			Attributes atts ) throws SAXException 
	{
		if (parserChain.startElement( namespaceURI, localName, qName, atts )) {
			// The name is pushed after the chain has handled the tag, so during a sub parser's
			// startElement parentElement still returns the enclosing element.
			path.push( localName );
		} else {
			throw ILParseException.unknownTagException( localName );
		}
				
	}


    public void endElement(
    		String namespaceURI,
    		String localName, 
    		String qName ) throws SAXException 
    {
    	if (parserChain.endElement( namespaceURI, localName, qName )) {
    		path.pop();
 			// The buffer is replaced only after the chain has seen the end tag, so the closing sub
 			// parser can still read the element's text. Text of nested elements accumulates until
 			// the next end tag, e.g. <a>x<b>y</b> gives "xy" when b closes.
 			charBuffer = new StringBuffer();
    	} else {
   			throw ILParseException.unkownClosingTagException( localName );
    	}

    }

    
    public void characters(char[] characters, int start, int length) throws SAXException {
    	charBuffer.append(characters,start,length);
    }

    public void ignorableWhitespace(char[] characters, int start, int len) throws SAXException {
    // Whitespace is kept like any other text, and sub parsers trim it where they need to.
    characters(characters, start, len);
    }

	public StringBuffer charData() {
		return charBuffer;
	}

	public void notifyObjectAvailable( SubParser parser ) {
		// diese Methode wurde überschrieben.
		// dadurch konnte verhindert werden, dass der Superparser der nachfolgenden Parser das aktuelle Ergebnis der Parser mitteilt
	}
	
	public void notifyObjectStarted( SubParser parser ) {
		// diese Methode wurde überschrieben.
		// dadurch konnte verhindert werden, dass der Superparser der nachfolgenden Parser das aktuelle Ergebnis der Parser mitteilt
	}


	public String parentElement() {
		String parent;
		try {
			parent = (String)path.peek();
		} catch (EmptyStackException e) {
			// No element is open, e.g. before the root tag or after it has closed.
			parent = null;
		}
		return parent;
	}



	public void error(AbstractMessage errorMessage) {
		// All messages collect in one exception, which is created on the first error.
		if (parseExc == null) {
			parseExc = new SpecLangParseException("Es sind Fehler aufgetreten");
		}
		parseExc.addMessage( errorMessage );
	}

	public void checkForErrors() throws SpecLangParseException {
		if (parseExc != null) {
			throw parseExc;
		}
	}

	public ParserKontext getParserKontext() {
		return parserKontext;
	}
	
	public String getKontextPath(){
		return "";
	}
}
