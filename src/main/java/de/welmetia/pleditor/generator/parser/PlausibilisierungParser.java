/*
 * Handles the plausibility root element: it creates a MetaCustomPlausibilisierung, reads its
 * attributes and passes each nested element to a chain of eleven sub parsers. Finished objects
 * come back through notifyObjectAvailable, which adds them to the plausibility according to which
 * parser sent them. As super parser of that chain it forwards charData, parentElement and error to
 * PassOne. It registers the references named in the root attributes with the resolver that all
 * parsers share, and they are linked once parsing is over.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PlausibilisierungParser extends SubParser implements SuperParser {
	
	private MetaCustomPlausibilisierung currentPlausi = null;
	
	private ParserChain parserChain = new ParserChain();
	
	private SurveyParser surveyParser = null;
	private PropertiesParser propertiesParser = null;
	private ObjectContextParser objectContextParser = null;

	private ThemenbereichParser tbParser;
	private MerkmalParser merkmalParser;
	private AuspraegungsgruppeParser agParser;
	private DataSetTypeParser dsbParser;
	private RawDataSetParser rawDataSetParser;
	private MappingParser mappingParser;
	private MaterialParser materialParser;
	private FunctionParser functionParser;
	
	public PlausibilisierungParser(SuperParser sParser, Resolver resolver) {
		// Every sub parser gets this object as its super parser and the same resolver, so all
		// their references are linked in one pass.
		super(sParser, resolver);

		surveyParser = new SurveyParser(this, resolver);
		parserChain.addParser( surveyParser );

		propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser( propertiesParser );
		
		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser( objectContextParser );

		merkmalParser = new MerkmalParser(this, resolver);
		parserChain.addParser( merkmalParser );

		tbParser = new ThemenbereichParser( this, resolver );
		parserChain.addParser( tbParser );
		
		agParser = new AuspraegungsgruppeParser(this, resolver);
		parserChain.addParser( agParser );

		dsbParser = new DataSetTypeParser(this, resolver);
		parserChain.addParser( dsbParser );
		
		mappingParser = new MappingParser(this, resolver);
		parserChain.addParser( mappingParser );
		
		materialParser = new MaterialParser(this, resolver);
		parserChain.addParser( materialParser );
		
		rawDataSetParser = new RawDataSetParser(this, resolver);
		parserChain.addParser( rawDataSetParser );
		
		final boolean CANNOT_HAVE_INDEX_OPERATOR = false;
		functionParser = new FunctionParser(this, resolver, CANNOT_HAVE_INDEX_OPERATOR);
		parserChain.addParser( functionParser );
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// Only the plausibility tag in the pl-editor namespace enables this parser, and afterwards
		// it claims every tag until the plausibility closes.
		if ( "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI )
				&& tag.equalsIgnoreCase("plausibility")) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}



	public void startElement( String namespaceURI, String localName, 
			String qName, Attributes atts ) throws SAXException {
		
	    if ("annotation".equalsIgnoreCase( localName ) ||
	    		"comment".equalsIgnoreCase( localName ) ||
	    		"description".equalsIgnoreCase( localName ) ||
	    		"explanation".equalsIgnoreCase( localName )
	    		) {
	    	// PassOne clears its buffer only at end tags, so text before one of these tags would
	    	// otherwise be prefixed. For example, <topic>abc<comment>x</comment> would yield
	    	// "abcx" at the comment's end.
	    	superParser().charData().setLength( 0 );
	    }

	    if ("plausibility".equalsIgnoreCase(localName)) {
			currentPlausi = new MetaCustomPlausibilisierung() ;
			enable();
			// Properties, survey and object context data are written straight into the new
			// plausibility, so these parsers get it before any child arrives.
			propertiesParser.setCurrentElement(currentPlausi);
			surveyParser.setCurrentElement(currentPlausi);
			objectContextParser.setCurrentElement(currentPlausi);
			
			// Attributes are read only after the plausibility exists, because handleAttributes
			// fills it.
			handleAttributes(namespaceURI, localName, qName, atts);
		} else if ( "specifications".equalsIgnoreCase( localName )) {
			// Objektkontexte unter specifications nicht zulassen
			objectContextParser.disallow();
			
		} else if ( "context".equalsIgnoreCase( localName )) {
			// das context-Element selbst wird uebersprungen
		} else {
			// Only elements other than plausibility, specifications and context reach the chain.
			// Specifications and context are never passed on themselves, though their children
			// are.
			if ( "topic".equalsIgnoreCase( localName )) {
				// keine Funktion im topic erlaubt
				functionParser.disallow();
			}
			// Functions are disallowed before the topic tag is dispatched, so the ban is in place
			// for everything the topic contains. A false result from the chain means no sub parser
			// claimed the tag.
			if (!parserChain.startElement( namespaceURI, localName, qName, atts )) {
				throw ILParseException.unknownTagException( localName );
			}
		}
		
	}


	public void endElement( String namespaceURI, String localName, 
			String qName ) throws SAXException {
		if ("plausibility".equalsIgnoreCase(localName)) {
			// Closing the root hands the finished plausibility to PassOne, whose notify methods
			// ignore it, so the caller reads it via object instead.
			disableAndNotify();
		} else if ( "specifications".equalsIgnoreCase( localName )) {
			// Object contexts are allowed again once specifications closes.
			objectContextParser.allow();
		} else if ( "context".equalsIgnoreCase( localName )) {
			// das context-Element selbst wird uebersprungen
		} else {
			boolean okay = parserChain.endElement( namespaceURI, localName, qName );
		
			if ( !okay ) {
				throw ILParseException.unkownClosingTagException( localName );
			}
			// Functions are allowed again only after the chain has finished the topic's end tag,
			// so they stay rejected throughout the topic.
			if ( "topic".equalsIgnoreCase( localName )) {
				// nach dem topic sind Funktionen wieder erlaubt
				functionParser.allow();
			}
		}


	}

	

	public StringBuffer charData() {
		return superParser().charData();
	}

	public MetaElement object() {
		return currentPlausi;
	}

	public void notifyObjectAvailable(SubParser aParser) {
		// Sub parsers are told apart by reference, so each field must hold the one instance that
		// was added to the chain.
		if (aParser == tbParser) {
			MetaThemenbereich theTb = (MetaThemenbereich)aParser.object();
			currentPlausi.addToThemenbereiche( theTb );
		} else if (aParser == merkmalParser) {
			MetaMerkmal theMerkmal = (MetaMerkmal)aParser.object();
			currentPlausi.addToMerkmale( theMerkmal );
		} else if (aParser == agParser) {
			MetaAuspraegungsgruppe theAuspraegungsgruppe = (MetaAuspraegungsgruppe)aParser.object();
			currentPlausi.addToAuspraegungsgruppen( theAuspraegungsgruppe );

		} else if (aParser == dsbParser) {
			MetaDsbObjekt theDSB = (MetaDsbObjekt)aParser.object();
			currentPlausi.addToDsbs( theDSB );

		} else if ( aParser == mappingParser) {
			MetaMapping map = (MetaMapping)aParser.object();
			currentPlausi.addToMappings( map );
		} else if (aParser == materialParser) {
			MetaPLMaterial mat = (MetaPLMaterial)aParser.object();
			
			currentPlausi.addToPLMaterialien( mat );
		} else if (aParser == objectContextParser) {
			// Im KontextObjekt gibt es Objektkontexte
			currentPlausi.setErhebung(true);
		} else if (aParser == rawDataSetParser) {
			MetaRawDataSet rds = (MetaRawDataSet)aParser.object();
			currentPlausi.addToRawDataSets( rds );
		} else if ( aParser == functionParser) {
			MetaCustomFunktion aFunktion = (MetaCustomFunktion)functionParser.object();
			currentPlausi.addToFunktionen( aFunktion );
			final int contextType = 4;
			MetaProgram prog = aFunktion.getMetaSpezifikation();
			// The context info is attached only when the function has a spec program, and it
			// carries the function's id and name for messages about it.
			if ( prog != null ) {
				prog.setContextInfos( new ElementMessageContext( contextType, aFunktion.getId(), aFunktion.getName()));
			}

			
		}
	}

	public String parentElement() {
		// This delegates to PassOne's stack, so during a start tag the answer is the enclosing
		// element's name.
		return superParser().parentElement();
	}

	private void handleAttributes( String ns, String lname, String qname, Attributes atts ) throws SAXException {
		if ("plausibility".equalsIgnoreCase(lname)) {
			String name = atts.getValue("name");
			// A missing name aborts parsing, while an empty name is accepted and stored trimmed.
			if (name == null) {
				throw new ILParseException("F\u00fcr die Plausibilisierung der Erhebung ist kein Name definiert!");
			}
			currentPlausi.setPLName(name.trim());
			String version = atts.getValue("version");
			if (version != null && version.trim().length()>0) {
				try {
					// E.g. version="1.5" gives 1.5, which is stored both in the parser context and
					// on the plausibility, while "1,5" fails and is reported as a version that is
					// no number.
					double dVersion = Double.parseDouble(version);
					superParser().getParserKontext().setVersion(dVersion);
					currentPlausi.setVersion(dVersion);
				} catch (Exception e) {
					throw new ILParseException("Die Version der Plausibilisierung ist keine Zahl!");
				}
			}
			String identifikation = atts.getValue("survey-id");
			if (identifikation != null && identifikation.trim().length()>0) {
				currentPlausi.setIdentifikation(identifikation.trim());
			}
			String application = atts.getValue("application");
			if (application != null && application.trim().length()>0) {
				currentPlausi.setApplication(application.trim());
			}
			String refs = atts.getValue("refs");
			// Any refs value other than "id", including an absent one, selects name mode. This
			// must happen before the reference attributes below, which read the mode.
			if ( refs != null && refs.trim().equals( "id" )) {
				// Referenzen werden ueber IDs statt ueber Namen aufgeloest
				resolver().setUseIDasRef( true );
			} else {
				resolver().setUseIDasRef( false );
			}
			
			// MetaThemenbereich auf die sich die Plausi bezieht merken
			String refName = atts.getValue("tb-name");
			String id = atts.getValue("tb-id");
			String key = null;
			// Only the attribute matching the mode counts. With refs="id", tb-name="A" and no
			// tb-id the key stays null, so the error below is thrown if the context requires a
			// Themenbereich reference.
			if ( id != null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key = id;
			} else if ( refName != null && refName.trim().length()>0 && !resolver().isUseIDasRef()) {
				key = refName;
			}
			if (key != null) {
				// The name is passed along even in ID mode, and the key is trimmed while the name
				// is not.
				resolver().registerForResolve(currentPlausi,key.trim(),refName,MetaCustomThemenbereich.class);
			} else {
				if (getParserKontext().isPlausiMussTbReferenzHaben()) {
					throw new ILParseException("F\u00fcr die Plausibilisierung der Erhebung ist kein Themenbereich definiert!");
				}
			}

			// MetaMapping auf das sich die Plausi bezieht merken
			refName = atts.getValue("mapping-name");
			id = atts.getValue("mapping-id");
			key = null;
			// The same rule applies as for the Themenbereich reference: the ID counts in ID mode,
			// the name in name mode.
			if ( id != null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key = id;
			} else if ( refName != null && refName.trim().length()>0 && !resolver().isUseIDasRef()) {
				key = refName;
			}
			if (key != null) {
				resolver().registerForResolve(currentPlausi,key.trim(),refName,MetaCustomMapping.class);
			} else {
				if (getParserKontext().isPlausiMussMappingReferenzHaben()) {
					throw new ILParseException("F\u00fcr die Plausibilisierung der Erhebung ist kein Mapping definiert!");
				}
			}

			// Datensatzbeschreibung auf die sich die Plausi bezieht merken
			refName = atts.getValue("dsb-name");
			id = atts.getValue("dsb-id");
			key = null;
			// The same rule applies again, and a missing key is checked against
			// isPlausiMussDsbReferenzHaben.
			if ( id != null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key = id;
			} else if ( refName != null && refName.trim().length()>0 && !resolver().isUseIDasRef()) {
				key = refName;
			}
			if (key != null) {
				resolver().registerForResolve(currentPlausi,key.trim(),refName,MetaDsbObjekt.class);
			} else {
				if (getParserKontext().isPlausiMussDsbReferenzHaben()) {
					throw new ILParseException("F\u00fcr die Plausibilisierung der Erhebung ist keine Datensatzbeschreibung definiert!");
				}
			}
			refName = atts.getValue("raw-set-name");
			id = atts.getValue("raw-set-id");
			key = null;
			if ( id != null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key = id;
			} else if ( refName != null && refName.trim().length()>0 ) {
				key = refName;
			}
			if (key != null) {
				resolver().registerForResolve(currentPlausi,key.trim(),refName,MetaRawDataSet.class);
			}
			refName = atts.getValue("raw-mapping-name");
			id = atts.getValue("raw-mapping-id");
			key = null;
			if ( id != null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key = id;
			} else if ( refName != null && refName.trim().length()>0 ) {
				key = refName;
			}
			if (key != null) {
				// The raw mapping is registered with the USAGE_RAW_MAPPING usage and an extra true
				// flag, which the other registrations in this method omit.
				resolver().registerForResolve(currentPlausi, key.trim(), refName, MetaCustomMapping.class, Resolver.USAGE_RAW_MAPPING, true);
			}
		}
	}

	public void error(AbstractMessage errorMessage) {
		// Messages go up to PassOne, which collects them until checkForErrors is called.
		superParser().error( errorMessage );
	}


}
