/*
 * Builds a MetaCustomThemenbereich from a topic element of the SAX event stream and fills it from
 * the child elements. The opening topic tag enables this parser, creates the object and hands it
 * to the properties and object-context parsers; every other tag goes to a ParserChain of child
 * parsers, and an unclaimed tag raises ILParseException. When a child parser finishes an object it
 * calls notifyObjectAvailable, which adds the object to the topic, links it back and, for checks,
 * variables, flows and functions, attaches message context naming the element and the topic.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>ThemenbereichParser</code> ist ein SubParser fuer die Verarbeitung von
 * &lt;topic&gt; (Themenbereich) Elementen.
 * 
 * 
 */
public class ThemenbereichParser extends SubParser implements SuperParser {

	/**
	 * Aktuelles Metamodell-Objekt (der Themenbereich)
	 */
	private MetaCustomThemenbereich currentTb = null;

	/**
	 * Der ParserChain
	 */
	private ParserChain parserChain = new ParserChain();
	
	// SubParser:
	/**
	 * FeldParser.
	 */
	private FeldParser feldParser;
	
	/**
	 * PruefungParser.
	 */
	private PruefungParser pruefungParser;

	/**
	 * VariablenParser.
	 */
	private VariablenParser variablenParser;
	
	/**
	 * InitwerteParser.
	 */
	private InitwerteParser initwerteParser;
	
	/**
	 * AblaufParser.
	 */
	private AblaufParser ablaufParser;
	
	/**
	 * FunctionParser.
	 */
	private FunctionParser functionParser;
	
	/**
	 * PropertiesParser.
	 */
	private PropertiesParser propertiesParser;
	
	/**
	 * ObjectContextParser.
	 */
	private ObjectContextParser objectContextParser;
	
	/**
	 * MaterialLinkParser.
	 */
	private MaterialLinkParser materialLinkParser;

	
	/**
	 * Konstruktor von ThemenbereichParser.
	 * 
	 * @param sParser Parser der uebergeordneten Hierarchiestufe
	 * @param resolver Resolver fuer Referenzen und IDs
	 */
	public ThemenbereichParser(final SuperParser sParser, final Resolver resolver) {
		// Every child parser gets this instance as its super parser, so their results come back
		// through notifyObjectAvailable and their charData, error and context-path calls arrive
		// here.
		super(sParser, resolver);

		// Parser zusammenbauen:
		
		propertiesParser = new PropertiesParser(this, resolver);
		// Kept in a field as well as in the chain because startElement must point it at each new
		// topic object.
		parserChain.addParser(propertiesParser);
		
		// Like propertiesParser, retargeted to every new topic object in startElement.
		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(objectContextParser);
		
		// The remaining parsers are kept in fields so that notifyObjectAvailable can tell by
		// identity which one delivered an object.
		feldParser = new FeldParser(this, resolver);
		parserChain.addParser(feldParser);
		
		pruefungParser = new PruefungParser(this, resolver);
		parserChain.addParser(pruefungParser);
		
		variablenParser = new VariablenParser(this, resolver);
		parserChain.addParser(variablenParser);
		
		initwerteParser = new InitwerteParser(this, resolver);
		parserChain.addParser(initwerteParser);
		
		ablaufParser = new AblaufParser(this, resolver);
		parserChain.addParser(ablaufParser);
		
		// Named local only to label the third constructor argument of FunctionParser.
		boolean CAN_HAVE_INDEX_OPERATOR = true;
		functionParser = new FunctionParser(this, resolver, CAN_HAVE_INDEX_OPERATOR);
		parserChain.addParser(functionParser);
		
		materialLinkParser = new MaterialLinkParser(this, resolver);
		parserChain.addParser(materialLinkParser);
	}
	
	
	/**
	 * Prueft, ob <code>ThemenbereichParser</code> die uebergebenen Parameter bearbeiten kann.
	 * 
	 * @param namespaceURI Namespace des XML-Knotens
	 * @param tag Tagname des XML-Knotens
	 * @return TRUE, wenn <code>ThemenbereichParser</code> den Knoten verarbeiten kann.
	 */
	@Override
	public boolean canHandleOpenTag(final String namespaceURI, final String tag) {
		
		// While disabled, only a topic element in the editor namespace is claimed; once
		// startElement has enabled the parser, every open tag is accepted so children reach the
		// chain.
		if (Tags.EDT_NAMESPACE.equalsIgnoreCase(namespaceURI)) {
			if (Tags.THEMENBEREICH.equalsIgnoreCase(tag))
				return true;
		}
		
		return isEnabled();
	}

	
	/**
	 * Prueft, ob <code>ThemenbereichParser</code> die uebergebenen Parameter bearbeiten kann.
	 * 
	 * @param namespaceURI Namespace des XML-Knotens
	 * @param tag Tagname des XML-Knotens
	 * @return TRUE, wenn <code>ThemenbereichParser</code> den Knoten verarbeiten kann.
	 */
	@Override
	public boolean canHandleClosedTag(final String namespaceURI, final String tag) {
		// Closing tags are accepted only while enabled, between the opening and the closing topic
		// tag.
		return isEnabled();
	}
	
	
	/**
	 * ContentParser fuer PL-Embedded.
	 * 
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
		
		// Here the topic tag is matched on its local name alone; the namespace was already checked
		// in canHandleOpenTag.
		if (Tags.THEMENBEREICH.equalsIgnoreCase(localName)) {
			
			enable();
			
			// A fresh object for each topic; the shared properties and context parsers must be
			// retargeted before any child tag arrives, or they would write into the previous
			// topic.
			currentTb = new MetaCustomThemenbereich();
			propertiesParser.setCurrentElement(currentTb);
			objectContextParser.setCurrentElement(currentTb);
		}
		else {
			// Any tag other than topic must be taken by some parser in the chain, otherwise
			// parsing stops with an ILParseException for that tag.
			if ( ! parserChain.startElement(namespaceURI, localName, qName, atts))
				throw ILParseException.unknownTagException(localName);
		}

		// Runs for every start tag, but handleAttributes acts only on the topic tag, and only
		// after currentTb exists, which its setters need.
		handleAttributes(namespaceURI, localName, qName, atts);
	}


	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		
		if (Tags.THEMENBEREICH.equalsIgnoreCase(localName)) {
			disableAndNotify();
		}
		else {
			// A closing child tag goes to the chain first, then to handleTag; because handleTag
			// always returns false, a closing tag no child parser claims raises ILParseException.
			if ( ! parserChain.endElement(namespaceURI, localName, qName))
				if ( ! handleTag(namespaceURI, localName, qName))
					throw ILParseException.unknownTagException(localName);
		}
	}
	

	/**
	 * @return Parsing-Ergebnis.
	 */
	@Override
	public MetaElement object() {
		// Null before the first topic start tag; afterwards the latest topic, also after its
		// closing tag.
		return this.currentTb;
	}
	
	
	/**
	 * Dispatches on the identity of the parser that delivered an object; results from parsers not
	 * listed, such as the properties and object-context parsers, are ignored. Each branch casts
	 * the result to the expected meta type.
	 */
	@Override
	public void notifyObjectAvailable(final SubParser aParser) {
		
		if (aParser == feldParser) {
			// Cast twice: as MetaTBFeld for the topic's field list and as MetaCustomTBFeld to set
			// the back-reference to the topic.
			MetaTBFeld aFeld = (MetaTBFeld)feldParser.object();
			currentTb.addToFelder(aFeld);
			((MetaCustomTBFeld)aFeld).setThemenbereich(currentTb);
		}
		else if (aParser == pruefungParser) {

			// The check is identified in its message context by ID and check key, the topic by ID
			// and name, so messages about the check's specification can name both.
			MetaCustomPruefung aPruefung = (MetaCustomPruefung)pruefungParser.object();
			currentTb.addToPruefungen(aPruefung);	
			aPruefung.setThemenbereich(currentTb);
			// Kontexttypen: 1 = Pruefung, 6 = Themenbereich
			setContextInfos(aPruefung.getMetaSpezifikation(),
							new ElementMessageContext(ElementMessageContext.TYPE_PRUEFUNG,
							aPruefung.getId(),
							aPruefung.getPruefschluessel(),
							6,
							currentTb.getId(),
							currentTb.getName()));
		}
		else if (aParser == variablenParser) {
			
			MetaCustomVariable aVariable = (MetaCustomVariable)variablenParser.object();
			currentTb.addToVariablen(aVariable);
			aVariable.setThemenbereich(currentTb);
			// Variables use a different context constructor: only the topic (type 6) with ID and
			// name plus a label, for example "(Variable x)" for a variable named x; the context
			// goes onto the program from getMetaBelegung.
			setContextInfos(aVariable.getMetaBelegung(),
							new ElementMessageContext(ElementMessageContext.TYPE_THEMENBEREICH,
							currentTb.getId(),
							currentTb.getName(),
							"(Variable " + aVariable.getName() + ")"));
		}
		else if (aParser == initwerteParser) {
			// Stored as MetaPLInitwert and cast to MetaCustomInitwert only to set the
			// back-reference; initial values get no message context.
			MetaPLInitwert anInitwert = (MetaPLInitwert)initwerteParser.object();
			currentTb.addToInitialisierungswerte(anInitwert);
			((MetaCustomInitwert)anInitwert).setThemenbereich(currentTb);
		}
		else if (aParser == ablaufParser) {
			
			MetaCustomAblauf anAblauf = (MetaCustomAblauf)ablaufParser.object();
			currentTb.addToAblaeufe(anAblauf);
			anAblauf.setThemenbereich(currentTb);
			// Kontexttypen: 2 = Ablauf, 6 = Themenbereich
			setContextInfos(anAblauf.getMetaSpezifikation(),
							new ElementMessageContext(ElementMessageContext.TYPE_ABLAUF,
							anAblauf.getId(),
							anAblauf.getName(),
							6,
							currentTb.getId(),
							currentTb.getName()));		
		}
		else if (aParser == functionParser) {
			
			MetaCustomFunktion aFunktion = (MetaCustomFunktion)functionParser.object();
			currentTb.addToFunktionen(aFunktion);
			aFunktion.setThemenbereich(currentTb);
			
			// Kontexttyp Funktion (4), bei Prozeduren (Funktionstyp 1) Prozedur (3)
			int contextType = 4;
			// Example: a function of type 1 is given context type 3, any other type keeps 4; the
			// topic side is again type 6.
			if (aFunktion.getFunctionType() == 1)
				contextType = 3;
			
			setContextInfos(aFunktion.getMetaSpezifikation(),
					        new ElementMessageContext(contextType,
					        aFunktion.getId(),
					        aFunktion.getName(),
					        6,
					        currentTb.getId(),
					        currentTb.getName()));					
		}
		else if (aParser == materialLinkParser) {
			// Material links are only added to the topic; no back-reference and no message context
			// are set.
			MetaTBMaterialReferenz anReferenz = (MetaTBMaterialReferenz)materialLinkParser.object();
			currentTb.addToMaterialreferenzen(anReferenz);
		}
	}

	
	@Override
	public StringBuffer charData() {
		// Character data is buffered by the super parser, so this parser and its children all read
		// the same buffer.
		return superParser().charData();
	}

	/**
	 * Gibt den Namen des uebergeordneten Hierachie-Knotens zurueck.
	 *
	 * @return Namen des uebergeordneten Hierachie-Knotens.
	 */
	@Override
	public String parentElement() {
		// Delegates upward, so child parsers asking for the parent element get the answer of the
		// parser above the topic.
		return superParser().parentElement();
	}
	
	
	// PRIVATE Methoden
	
	/**
	 * Verarbeitet alle beim &lt;topic&gt;-Tag gesetzten Attribute.
	 *
	 * @param namespaceURI Namespace des XML-Knotens
	 * @param localName lokaler Tagname des XML-Knotens
	 * @param qName gesamter Tagname des XML-Knotens (mit Namespace)
	 * @param atts Attribute des XML-Knotens
	 * @throws SAXException
	 */
	private void handleAttributes(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
		
		if (Tags.THEMENBEREICH.equalsIgnoreCase(localName)) {
			
			// id und name
			String name = atts.getValue(Tags.ATTR_NAME);
			// A missing name attribute aborts parsing; an empty name is accepted.
			if (name == null)
				throw new ILParseException("Fuer den Themenbereich ist kein Name definiert!");


			// Name
			this.currentTb.setName(name.trim());

			// id
			String str = atts.getValue(Tags.ATTR_ID);
			
			// The ID attribute wins only when non-blank and the resolver uses IDs as references;
			// otherwise the trimmed name is the ID.
			if (str != null && str.trim().length() > 0 && resolver().isUseIDasRef())
				this.currentTb.setId(str.trim());
			else
				// Name wird zur ID
				this.currentTb.setId(name.trim());
			
			
			// state
			String state = atts.getValue(Tags.ATTR_STATE);
			// Only "approved" after trimming sets release status 1; an absent or other state
			// leaves the new object's status untouched.
			if (state != null && state.trim().equals(Tags.WERT_STATE_APPROVED)) {
				this.currentTb.setFreigabeStatus((short) 1);
			}
		}
		
	}
	
	
	/**
	 * Verarbeitet PL-Embdeed-Elemente, die nicht direkt in <code>ThemenbereichParser</code>
	 * definiert wurden.
	 *
	 * @param namespaceURI Namespace URI des Elements
	 * @param localName lokaler Name des Elements
	 * @param qName volle Namensangabe des Elements (mit ggfs. Namespace)
	 * @return TRUE, wenn das uebergebene Elemente von der Methode behandelt wurde, ansonsten FALSE.
	 */
	private boolean handleTag(final String namespaceURI, final String localName, final String qName) {
		
		// No further closing tags are handled here; the method always reports false.
		boolean handled = false;

		return handled;
	}

	
	/**
	 * Setzt die uebergebenen ContextInfos in das uebergebene Objekt, wenn dieses verfuegbar ist.
	 * 
	 * @param prog MetaProgram fuer die die ContextInfos gesetzt werden sollen.
	 * @param info Setzt die uebergebene ContextInfos
	 */
	private void setContextInfos(final MetaProgram prog, final MessageContextInterface info) {
		
		// Null programs are skipped, so an element without specification or assignment code gets
		// no context and raises no exception.
		if (prog != null)
			prog.setContextInfos(info);
	}
	
	@Override
	public void error(final AbstractMessage errorMessage) {
		// Errors from child parsers are passed to the super parser unchanged.
		superParser().error(errorMessage);
	}
	
	/**
	 * Holt den Kontexteintrag des uebergeordneten Parsers und
	 * haengt anschliessend den eigenen Eintrag an.
	 *
	 * @return Kontextpfad
	 */
	@Override
	public String getKontextPath() {
		// The parent path comes first and this topic is appended; before the first topic, or for a
		// topic without name, the parent path is returned as is.
		String kontext = super.getKontextPath();
		if (currentTb != null && currentTb.getName() != null) {
			// Example: parent path "A" and topic "T" give "A,Themenbereich T"; an empty or blank
			// parent path gives "Themenbereich T" without a comma.
			kontext += (kontext != null && kontext.trim().length() > 0 ? "," : "") + "Themenbereich " + currentTb.getName();
		}
		return kontext;
	}
	
}
