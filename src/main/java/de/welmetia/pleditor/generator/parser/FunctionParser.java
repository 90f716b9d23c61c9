/*
 * Parses a `function` element and its children from a SAX stream into a MetaCustomFunktion. The
 * opening `function` tag enables the parser, creates the function and points the PropertiesParser
 * and ObjectContextParser, created once with the parser, at it. Attributes are read as each tag
 * opens.
 * Parameters are added to the function when they close. When `code` closes, the statements are
 * turned into a MetaProgram that receives the parameters collected so far. The closing `function`
 * tag disables the parser and notifies the super parser, which then reads the result through
 * object().
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Diese Klasse hat zur Aufgabe, <code>function</code>-Tags und deren Unterelemente 
 * zu verarbeiten.
 * 
 */
public class FunctionParser extends SubParser implements SuperParser {
    
    /**
     * die aktuelle (Top-Level)-Funktion
     */
    private MetaCustomFunktion currentFunction = null;
        
    /**
     * einer der dieser Funktion zugeordneten Parameter
     */
    private MetaCustomParameter currentParameter = null;
    
    /**
     * dieser Parser ist für das <code>properties</code> tag zustaendig
     */
    private PropertiesParser propertiesParser; 
    
    /**
     * dieser Parser ist für das <code>objects</code> tag zustaendig
     */
    private ObjectContextParser objectContextParser; 
    
    /**
     * die Kette von SubParser (Kind Elemente)
     */
    private ParserChain parserChain = new ParserChain();
    
    /**
     * Defines if this parser can have Index Operators of the generated Program Statements.
     */
    private final boolean canHaveIndexOperator;
    
    /**
     * canHaveIndexOperator is kept for the object's lifetime and copied into every MetaProgram
     * built in handleTag.
     */
    public FunctionParser(SuperParser sParser, Resolver resolver, boolean canHaveIndexOperator) {
        super(sParser, resolver);
        this.canHaveIndexOperator = canHaveIndexOperator;
        // PropertiesParser und ObjectContextParser einmal anlegen und registrieren
        propertiesParser = new PropertiesParser(this, resolver);
        parserChain.addParser(propertiesParser);
        objectContextParser = new ObjectContextParser(this, resolver);
        parserChain.addParser(objectContextParser);
    }
    
    @Override
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // The `function` tag in the first namespace starts this parser; any other open tag is
        // claimed only while enabled, that is, between a function's open and close tags.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) && 
                "function".equalsIgnoreCase(tag))
            return true;
        return isEnabled();
    }

    @Override
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ("function".equalsIgnoreCase(localName)) {
            // Enabling has to happen first, so that canHandleOpenTag and canHandleClosedTag accept
            // the child tags that follow.
            enable();
            // Current Top-Level-Function initialisieren
            currentFunction = new MetaCustomFunktion();
            // eigenen Ergebnis-Child registrieren
            propertiesParser.setCurrentElement(currentFunction);
            objectContextParser.setCurrentElement(currentFunction);
        } else if ("parameter".equalsIgnoreCase(localName)) {
            // Current-Parameter initalisieren
            currentParameter = new MetaCustomParameter();
        } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
            // Reached only when no chained parser accepted the tag; tags from canHandleTag are
            // accepted here and are processed only when they close.
            if (!canHandleTag(namespaceURI, localName))
                throw ILParseException.unknownTagException(localName);
        }
        // Runs after the branches above, so for `function` and `parameter` the new target object
        // already exists when its attributes are copied into it.
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("function".equalsIgnoreCase(localName)) {
            // Disabled before notifying, so that later tags are no longer claimed by this parser.
            disable();
            notifyObjectAvailable();
        } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
            // Closing tags not taken by the chain go to handleTag; a false result means the tag is
            // unknown.
            if (!handleTag(namespaceURI, localName, qName))
                throw ILParseException.unknownTagException(localName);
        }
    }

    @Override
    public MetaElement object() {
        return currentFunction;
    }

    /**
     * Nothing to do, because the child parsers already wrote into currentFunction through
     * setCurrentElement.
     */
    @Override
    public void notifyObjectAvailable(SubParser aParser) {
        // tu nichts
    }

	/**
	 * Character data, the parent element and errors (see error below) are all passed through to
	 * the super parser, which keeps the shared SAX state.
	 */
	public StringBuffer charData() {
    	return superParser().charData();
	}
	
	public String parentElement() {
	    return superParser().parentElement();
	}

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
    throws SAXException {
        if ("function".equalsIgnoreCase(localName)) {
        	// name, returntype, type and definition are read and trimmed without a null check, so
        	// each must be present.
        	String name = atts.getValue("name").trim();
        	String rtype = atts.getValue("returntype").trim();
        	String type = atts.getValue("type").trim();
        	String def =  atts.getValue("definition").trim();
        	String idValue = atts.getValue("id");
    		// The id attribute is used only if it is non-blank and the resolver is set to use IDs
    		// as references; otherwise the name doubles as the id.
    		if (idValue != null && idValue.trim().length() > 0 && resolver().isUseIDasRef())
    			currentFunction.setId(idValue.trim());
    		else
    			currentFunction.setId(name);    		
        	currentFunction.setName(name);        	
        	currentFunction.setRueckgabeTyp(Helper.typeByName(rtype)); 
        	// The definition is stored as the Art and later picks the branch in handleTag: empty
        	// or "intern", "extern" or "ref".
        	currentFunction.setArt(def);
        	
        	String state = atts.getValue("state");
			// Only the exact trimmed value "approved" sets the status to 1; any other value, or
			// none, leaves the status unchanged.
			if(state != null){
				if(state.trim().equals("approved"))
					currentFunction.setFreigabeStatus((short) 1);
			}
			
        	// The type attribute "test" gives function type 1, and every other value gives 0. Type
        	// 1 later selects a different message context when the code is parsed.
        	if (type.equals("test"))
        		currentFunction.setFunctionType(1);
        	else 
        		currentFunction.setFunctionType(0);
        } else if ("parameter".equalsIgnoreCase(localName)) {
        	String name = atts.getValue("name").trim();
        	String type = atts.getValue("type").trim(); 
        	currentParameter.setName(name);
        	currentParameter.setTyp(Helper.typeByName(type));
        	// A parameter is scalar unless a non-blank dimensions attribute follows; a missing
        	// length becomes 0.
        	currentParameter.setListe(false);

         	// prüfe auf optionale Längen-Angabe
        	String length = atts.getValue("length");
        	if (length == null) 
        		currentParameter.setLaenge(0L);
        	else
        		currentParameter.setLaenge(Long.parseLong(length.trim()));
        	
        	// prüfe auf optionale Dimensionsangabe
        	String dimensionsAttr = atts.getValue("dimensions");
        	if (dimensionsAttr != null && dimensionsAttr.trim().length() > 0) {
        		// For example, "2,N" becomes [2, -1]. The parsed array and the raw string are both
        		// kept, and the list flag is set.
        		int[] dimensions = Helper.parseDimensionSpec(dimensionsAttr.trim());
	        	currentParameter.setListe(true);
	        	currentParameter.setDimensions(dimensions);	  
	        	currentParameter.setDimension(dimensionsAttr);
        	}
        }
    }
    
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;
        // The collected character data is trimmed once here; only the `description` branch reads
        // it again untrimmed.
        String chars = superParser().charData().toString().trim();
        if ("parameter".equalsIgnoreCase(localName)) {
            // Parameter in diese Funktion eintragen
            currentFunction.addToParameter(currentParameter);
            // current Parameter disablen
            currentParameter = null; 
        } else if ("code".equalsIgnoreCase(localName)) {
            // prüfe, ob Strings ersetzt werden müssen
        	ReplacementUtil util = ReplacementUtil.getInstance();
        	// Strings are replaced only for the parser context versions that ReplacementUtil
        	// names.
        	if (util.sollErsetztWerden(superParser().getParserKontext().getVersion()))
        		chars = util.replace(chars); 
            // Anweisungen setzen
            currentFunction.setAnweisungen(chars);
            // Neues Meta-Programm generieren
            MetaProgram spez = null;
            String art = currentFunction.getArt();
            // An empty or missing definition is treated the same as "intern": the code is parsed
            // as the specification language.
            if (art == null || art.isEmpty() || "intern".equals(art)) {                	
				try {
				    int contextType = 4;
                    // Testfunktionen erhalten einen eigenen Meldungskontext
                    if (currentFunction != null && currentFunction.getFunctionType() == 1)
                        contextType = 3;
				    // Test functions (type 1) use context type 3 and all others use 4; the id and
				    // name are passed so that parse messages can refer to this function.
				    spez = Helper.metaStructureFor(
                            new ElementMessageContext(
                                    contextType, 
                                    currentFunction.getId(),
                                    currentFunction.getName()),
                                    chars);
				} catch (SpecLangParseException e) {
		        	// Every parse message goes to the super parser, and an empty program is built,
		        	// so the function still ends up with a specification.
		        	for(Iterator mit=e.messageIterator(); mit.hasNext();) {
		        		AbstractMessage aMsg = (AbstractMessage)mit.next();
		        		// an Superparser geben
		            	error(aMsg);
		        	}			        	
		        	// Dummy-Programm anlegen, damit die Funktion eine Spezifikation hat
					spez = new MetaProgram("Funktion "+currentFunction.getName(), new MetaStatementSequence());
				}
				
		    	// Es muss ja immer einen Rückgabewert geben
		    	spez.setHasToReturnValue(true);
            } else if ("extern".equals(art)) {
            	// Definition der externen Funktion
            	spez = new MetaProgram("Externe Funktion "+currentFunction.getName(), new MetaStatementSequence());
            } else if ("ref".equals(art)) {
            	// Referenzfunktionen
            	spez = new MetaProgram("Referenzfunktion "+currentFunction.getName(), new MetaStatementSequence());
            } else {
            	// Any other definition value aborts parsing with an unchecked exception rather
            	// than a SAXException.
            	throw new IllegalStateException("Unbekannte Art: " + art);
            }
        	
        	if (spez != null) {
				// This replaces the descriptive program name set in the branches above with the
				// plain function name.
				spez.setName(currentFunction.getName());
        		spez.setCanHaveIndexOperator(canHaveIndexOperator);
        	
        		currentFunction.setMetaSpezifikation(spez);
        	
	            // die Parameter der Funktion in die MetaSpezifikation eintragen
	            for (int i = 0; i < currentFunction.sizeOfParameter(); ++i) {
	                // Only parameters whose closing tag came before `code` closed are in the list
	                // at this point; parameters that appear later are not added to the program.
	                MetaCustomParameter aParam = (MetaCustomParameter) currentFunction.getFromParameter(i);
	                
                    MetaProgramParameter programParam = null;
                    MetaIdentifier paramName = new MetaIdentifier(aParam.getName());
                    // Scalar parameters become plain program parameters; list parameters also
                    // carry their dimensions array.
                    if (!aParam.getListe()) {
                        programParam = new MetaProgramParameter(paramName);
                    } else {
                        programParam = new MetaProgramParameter(paramName, aParam.dimensions());
                    }
            	
                    currentFunction.getMetaSpezifikation().addParameter(programParam);
					}
				}
        } else if ("properties".equalsIgnoreCase(localName)) {
            // nichts tun
		} else if("about".equalsIgnoreCase(localName)){
        	// tue nichts
        	
        } else if ("description".equalsIgnoreCase(localName)) { 
               // Beschreibungstext setzen
                chars = superParser().charData().toString();
                // Sets the untrimmed text on the current parameter, so this relies on a
                // description appearing inside a `parameter` element.
                currentParameter.setBeschreibung(chars);
        } else
        	handled = false;
        return handled;
    }
    
    /**
     * The first namespace allows `code` and `parameter`; the second namespace allows `properties`,
     * `about` and `description`.
     */
    private boolean canHandleTag(String namespaceURI, String tag) {
        boolean bed_1 =
            "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
            (tag.equalsIgnoreCase("code") || 
             tag.equalsIgnoreCase("parameter"));        
        boolean bed_2 = 
            "http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) &&
            ("properties".equalsIgnoreCase(tag) ||
             "about".equalsIgnoreCase(tag) ||
             "description".equalsIgnoreCase(tag));
        return bed_1 || bed_2;
    }
	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
}
