/*
 * Builds a MetaCustomPLMaterial from one materialDefinition element delivered through SAX
 * callbacks, and registers its cross-references with the Resolver by key, name, target class and
 * usage context. The opening tag enables this parser, creates a new material and hands it to the
 * three child parsers, which then get every nested tag through the chain. The closing tag disables
 * the parser again. Attributes of the opening tag are read by one of two handlers, chosen by the
 * document version in the parent's parser context. Character data, the parent element and errors
 * are passed up to the parent parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MaterialParser extends SubParser implements SuperParser {
	
	/**
	 * Replaced on each opening materialDefinition tag and returned by object(), so it refers to
	 * the most recently opened material.
	 */
	private MetaCustomPLMaterial currentMaterial = null;
	/**
	 * Holds the child parsers in the order the constructor adds them; startElement and endElement
	 * throw when the chain reports that no child took a nested tag.
	 */
	private ParserChain parserChain = new ParserChain();
	
	private PropertiesParser propertiesParser = null; 

	private ObjectContextParser objectContextParser = null;
	
	private SurveyParser surveyParser = null;

	/**
	 * The child parsers get this instance as their super parser, so their charData, parentElement
	 * and error calls reach the methods below and are forwarded further up.
	 */
	public MaterialParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		
		propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser(propertiesParser);
		
		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(objectContextParser);
		
		surveyParser = new SurveyParser(this, resolver);
		parserChain.addParser(surveyParser);
	}
	
	/**
	 * The opening materialDefinition tag in the EDT namespace is claimed even while disabled; any
	 * other tag is claimed only while enabled.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ( Tags.EDT_NAMESPACE.equalsIgnoreCase(namespaceURI) && "materialDefinition".equalsIgnoreCase(tag)) {
			return true;
		}
		return isEnabled();
	}
	
	/**
	 * The closing materialDefinition tag still arrives while enabled, because disableAndNotify
	 * only runs inside endElement once it is handled.
	 */
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("materialDefinition".equalsIgnoreCase(localName)) {
			enable();
			currentMaterial = new MetaCustomPLMaterial();
			// Each child parser is pointed at the new material before any nested tag of this
			// definition goes through the chain.
			propertiesParser.setCurrentElement(currentMaterial);
			surveyParser.setCurrentElement(currentMaterial);
			objectContextParser.setCurrentElement(currentMaterial);
		} else {
			// A nested tag that no child parser accepts stops parsing with an unknown-tag
			// exception.
			if ( !parserChain.startElement(namespaceURI, localName, qName, atts)) {
				throw ILParseException.unknownTagException(localName);
			}
		}

		// Runs for every tag, but handleAttributes only acts on materialDefinition, so attributes
		// of nested tags are ignored here; it must follow the creation of the material, since both
		// handlers write into it.
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("materialDefinition".equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else if (!parserChain.endElement(namespaceURI, localName, qName)) {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	/**
	 * Returns null before the first materialDefinition has been opened.
	 */
	public MetaElement object() {
		return currentMaterial;
	}
	
	/**
	 * Intentionally empty: objects completed by the child parsers need no action here.
	 */
	public void notifyObjectAvailable(SubParser aParser) { }

	public StringBuffer charData() {
		return superParser().charData();
	}
	
	public String parentElement(){
		return superParser().parentElement();
	}
	
	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException	{
		if ("materialDefinition".equalsIgnoreCase(localName))	{
			// Only versions above 3.5 use the newer layout; for example 3.5 itself takes the older
			// handler and 3.6 the newer one.
			if (superParser().getParserKontext().getVersion() > 3.5)	{
				handleAttributesPlmaterial(namespaceURI, localName, qName, atts);
			}
			else	{
				handleAttributesPlmaterial_Before3p6(namespaceURI, localName, qName, atts);
			}
		}
	}
	
	/**
	 * Older layout: the topic area, data object, raw mapping and flow references have separate
	 * variants for the PL, core and IDEV contexts, each registered under its own usage context.
	 */
	private void handleAttributesPlmaterial_Before3p6(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		String name = atts.getValue("name");
		// A material without a name stops parsing; the trimmed name also becomes the id unless a
		// non-blank id is given and the resolver uses ids as references.
		if (name == null) {
			throw new ILParseException("Fuer das PLMaterial ist kein Name definiert!");
		}
		currentMaterial.setName(name.trim());
		
		String idValue = atts.getValue("id");
		if (idValue != null && idValue.trim().length() > 0 && resolver().isUseIDasRef() ) {
			currentMaterial.setId( idValue.trim() );
		} else {
			currentMaterial.setId( name.trim() );
		}
		
		// survey-id is optional; an absent or blank value leaves the identifikation unset.
		String identifikation = atts.getValue("survey-id");
		if (identifikation != null && identifikation.trim().length() > 0) {
			currentMaterial.setIdentifikation(identifikation.trim());
		}
		

		String tbName = atts.getValue("tb-name");
		String id = atts.getValue("tb-id");
		// getKey returns null when neither a usable id nor a non-blank name exists, so an absent
		// reference registers nothing.
		String key = this.getKey(tbName, id);
		if (key != null){
			// The plain name is passed along with the key, and the usage context keeps the PL,
			// core and IDEV topic areas apart.
			resolver().registerForResolve(currentMaterial, key.trim(), tbName, MetaCustomThemenbereich.class, Resolver.USAGE_KONTEXT_PL, true);
		}
		tbName = atts.getValue("core-tb-name");
		id = atts.getValue("core-tb-id");
		key = this.getKey(tbName, id);
		if (key != null){
			resolver().registerForResolve(currentMaterial, key.trim(), tbName, MetaCustomThemenbereich.class, Resolver.USAGE_KONTEXT_CORE, true);
		}
		tbName = atts.getValue("idev-tb-name");
		id = atts.getValue("idev-tb-id");
		key = this.getKey(tbName, id);
		if (key != null){
			resolver().registerForResolve(currentMaterial, key.trim(), tbName, MetaCustomThemenbereich.class, Resolver.USAGE_KONTEXT_IDEV, true);
		}		
		
		
		// name is reused for each reference pair; the material's own name has already been stored
		// by this point.
		name = atts.getValue("mapping-name");
		id = atts.getValue("mapping-id");
		key = this.getKey(name, id);
		
		if ( key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomMapping.class);
		}

		name = atts.getValue("dsb-name");
		id = atts.getValue("dsb-id");
		key = this.getKey(name, id);
		
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaDsbObjekt.class, Resolver.USAGE_KONTEXT_PL, true );
		}
		
		name = atts.getValue("core-idev-dsb-name");
		id = atts.getValue("core-idev-dsb-id");
		key = this.getKey(name, id);
		
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaDsbObjekt.class, Resolver.USAGE_KONTEXT_IDEV, true );
		}
		
		String state = atts.getValue("state");
		// Only "approved" after trimming sets the release status to 1; any other value leaves the
		// status untouched.
		if (state != null && state.trim().equals("approved"))	{
			currentMaterial.setFreigabeStatus((short)1);
		}
		
		name = atts.getValue("raw-set-name");
		id = atts.getValue("raw-set-id");
		key = this.getKey(name, id);
		
		if (key != null && key.length() > 0) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaRawDataSet.class);
		}
		
		name = atts.getValue("raw-mapping-name");
		id = atts.getValue("raw-mapping-id");
		key = this.getKey(name, id);
		
		if (key != null && key.length() > 0) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomMapping.class, Resolver.USAGE_RAW_MAPPING, true);
		}
		
		name = atts.getValue("core-raw-mapping-name");
		id = atts.getValue("core-raw-mapping-id");
		key = this.getKey(name, id);
		
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomMapping.class, Resolver.USAGE_RAW_MAPPING_CORE, true);
		}
		name = atts.getValue("idev-raw-mapping-name");
		id = atts.getValue("idev-raw-mapping-id");
		key = this.getKey(name, id);
		
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomMapping.class, Resolver.USAGE_RAW_MAPPING_IDEV, true);
		}		
		
		
		name = atts.getValue("core-flow");
		id = atts.getValue("core-flow-id");
		key = this.getKey(name, id);
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomAblauf.class, Resolver.USAGE_KONTEXT_CORE, true);
		} 		
		
		// For example " 7 " is trimmed and gives weight 7, while "x" falls back to weight 1 and
		// prints the stack trace; an absent or empty attribute leaves the weight unchanged.
		name = atts.getValue("core-error-weight");
		if ( name != null && name.length() > 0) {
			try {
				currentMaterial.setCoreFehlergewicht( Integer.parseInt(name.trim()) );
			} catch (NumberFormatException e) {
				currentMaterial.setCoreFehlergewicht(1);
				e.printStackTrace();
			}
		} 
		
		// pl-flows are registered under the PL context and idev-flows under the IDEV context.
		registerFlowsForResolve(atts, "pl-flows", "pl-flows-ids", Resolver.USAGE_KONTEXT_PL);
		registerFlowsForResolve(atts, "idev-flows", "idev-flows-ids", Resolver.USAGE_KONTEXT_IDEV);
	}

	/**
	 * Newer layout: the PL and IDEV variants are not read; topic area, data object and flow lists
	 * use the application context, and the core flow is registered in two contexts.
	 */
	private void handleAttributesPlmaterial(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		String name = atts.getValue("name");
		if (name == null) {
			throw new ILParseException("Fuer das PLMaterial ist kein Name definiert!");
		}
		currentMaterial.setName(name.trim());
		
		String idValue = atts.getValue("id");
		if (idValue != null && idValue.trim().length() > 0 && resolver().isUseIDasRef() ) {
			currentMaterial.setId( idValue.trim() );
		} else {
			currentMaterial.setId( name.trim() );
		}
		
		String identifikation = atts.getValue("survey-id");
		if (identifikation != null && identifikation.trim().length() > 0) {
			currentMaterial.setIdentifikation(identifikation.trim());
		}

		String state = atts.getValue("state");
		if (state != null && state.trim().equals("approved")) {
			currentMaterial.setFreigabeStatus((short)1);
		} 
		
		String tbName = atts.getValue("tb-name");
		String id = atts.getValue("tb-id");
		String key = this.getKey(tbName, id);
		if (key != null){
			// Themenbereich und zugehoerige Ablaeufe im Anwendungskontext aufloesen
			resolver().registerForResolve(currentMaterial, key.trim(), tbName, MetaCustomThemenbereich.class, Resolver.USAGE_KONTEXT_APPLICATION, true);
			// Flow lists are only read when a topic area key exists; without tb-name and tb-id,
			// pl-flows is ignored.
			registerFlowsForResolve(atts, "pl-flows", "pl-flows-ids", Resolver.USAGE_KONTEXT_APPLICATION);
		}
	
		name = atts.getValue("mapping-name");
		id = atts.getValue("mapping-id");
		key = this.getKey(name, id);
		
		if ( key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomMapping.class);
		}

		name = atts.getValue("dsb-name");
		id = atts.getValue("dsb-id");
		key = this.getKey(name, id);
		
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaDsbObjekt.class, Resolver.USAGE_KONTEXT_APPLICATION, true );
		}
		
		
		name = atts.getValue("raw-set-name");
		id = atts.getValue("raw-set-id");
		key = this.getKey(name, id);
		
		if (key != null && key.length() > 0) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaRawDataSet.class);
		}
		
		name = atts.getValue("raw-mapping-name");
		id = atts.getValue("raw-mapping-id");
		key = this.getKey(name, id);
		
		if (key != null && key.length() > 0) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomMapping.class, Resolver.USAGE_RAW_MAPPING, true);
		}
		
		name = atts.getValue("core-flow");
		id = atts.getValue("core-flow-id");
		key = this.getKey(name, id);
		if (key != null) {
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomAblauf.class, Resolver.USAGE_KONTEXT_CORE, true);
			// The same core flow is registered a second time under the application context, in
			// addition to the core context.
			resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomAblauf.class, Resolver.USAGE_KONTEXT_APPLICATION, true);
		} 		
		
		name = atts.getValue("core-error-weight");
		if ( name != null && name.length() > 0) {
			try {
				currentMaterial.setCoreFehlergewicht( Integer.parseInt(name.trim()) );
			} catch (NumberFormatException e) {
				currentMaterial.setCoreFehlergewicht(1);
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Splits the dot-separated name and id lists and pairs them by position; for example names
	 * "A.B.C" with ids "1.2" give the pairs (A,1), (B,2) and (C,null), which become the keys 1, 2
	 * and C when ids are used as references, and A, B and C otherwise.
	 */
	private void registerFlowsForResolve(Attributes atts, final String ATTR_FLOWS, final String ATTR_FLOWS_IDS, String resolveKey) {

		// Verfahren auflösen (und ggf. für später vermerken)
		String[] ids = null; // Die IDs sind optional!
		String[] namen = null;
		String tmp = atts.getValue(ATTR_FLOWS);
		if (tmp != null && tmp.trim().length() > 0) {
			if (tmp.indexOf('.') != -1) {
				namen = tmp.trim().split("\\."); 
			} else {
				// Without a dot the untrimmed value is the single entry; individual parts are
				// never trimmed, only the resulting key is.
				namen = new String [] { tmp };
			}
		}
		tmp = atts.getValue(ATTR_FLOWS_IDS);
		if (tmp != null && tmp.trim().length() > 0) {
			if (tmp.indexOf('.') != -1) {
				ids = tmp.trim().split("\\."); 
			} else {
				ids = new String [] { tmp };
			}
		}

		
		// Names drive the loop, so surplus ids are ignored and a missing name list registers
		// nothing.
		for (int i = 0; namen !=null && i < namen.length; i++) {
			String id = (ids != null && i < ids.length) ? ids[i] : null;
			String name = (namen != null) ? namen[i] : null;
			String key = this.getKey(name, id);
			
			if (key != null) {
				resolver().registerForResolve(currentMaterial, key.trim(), name, MetaCustomAblauf.class, resolveKey, true);
			}
		}
	}
	
	

	/**
	 * Returns the untrimmed id if it is non-blank and the resolver uses ids as references,
	 * otherwise the untrimmed name if it is non-blank, else null; callers trim the result, so id "
	 * 42 " becomes the key "42".
	 */
	private String getKey(String name, String id) {
		String key = null;
		if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef() ) {
			key = id;
		} else if (name != null && name.trim().length() > 0) {
			key = name;
		}
		return key;
	}

}
