/*
 * Runs a validating Xerces SAX parse of a document against the EDT schema, with this class acting
 * as content, error and entity handler. When the parser needs a schema it calls resolveEntity,
 * which loads the file named at the end of the system ID from class-path resources under edt/ and
 * records the opened reader. endDocument closes those readers; validate calls it in its finally
 * block as well, so it runs after every parse. Warnings and errors are rethrown, so any of them
 * stops the parse and surfaces as a ValidationException.
 */
package de.welmetia.pleditor.generator.validator;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Einfacher Schema-Validator fuer EDT-Dokumente und datml-Dokumente.
 *
 */
public class EdtValidator extends DefaultHandler {


    /** Sammlung aller intern geoeffneten Readers */
    private Vector openedReaders = new Vector();

    /** Pfad der intern gehaltenen XML-Schemata */
    private static final String SCHEMA_DIR = "edt/";

    /**
     * Paired with EDT_SCHEMA in the external schema location, so elements in this namespace are
     * checked against that schema even when the document names no schema location of its own.
     */
    public static final String EDT_XMLNS = "http://www.werum.de/pl-editor";
    /** EDT-Schema */
    private static final String EDT_SCHEMA = "datml-edt.xsd";


    public static final String SSP_XMLNS = "http://www.destatis.de/schema/datml-ssp/1.0";
    /** DATML-Schema */
    private static final String SSP_SCHEMA = "datml-ssp-frame-1.xsd";



    /** Validiert das vorgegebene XML-Dokuments mittels SAX-Parser.
     * 
     * @param     xmlReader Reader, auf das das zu validierende XML-Dokument
     *                          liegt
     * @exception ValidationException wird geworfen, falls das XML-Dokument
     *                          nicht zum EDT-Schema konform ist oder kein
     *                          Reader z. Ueberpruefung vorgegeben wurde
     * @exception RuntimeException wird geworfen, falls ein unerwarteter
     *                          Fehler auftrat
     */
    public void validate(Reader xmlReader) throws ValidationException {
        if (xmlReader == null) {
            throw new ValidationException("Das XML-Dokument ist leer!", null);
        }

        XMLReader reader = new SAXParser();
        reader.setContentHandler(this);
        reader.setErrorHandler(this);
        // Routes schema lookups to resolveEntity and thus to class-path resources instead of the
        // location as written.
        reader.setEntityResolver(this);
        try {
            reader.setFeature("http://xml.org/sax/features/validation", true);
            reader.setFeature("http://apache.org/xml/features/validation/schema", true);
            // Value format is namespace, space, location; the location "datml-edt.xsd" then goes
            // through getSchema and becomes the resource "edt/datml-edt.xsd".
            reader.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation",
                               EDT_XMLNS + " " + EDT_SCHEMA);
            reader.setProperty("http://apache.org/xml/properties/internal/grammar-pool",
                               new XMLGrammarPoolImpl());
        } catch (Exception exc) {
            System.err.println("Unerwarteter Fehler:");
            exc.printStackTrace();
            throw new RuntimeException(exc);
        }

        try {
            reader.parse(new InputSource(xmlReader));
        } catch (IOException exc) {
            System.err.println("Bei der Validierung des XML-Dokuments ist ein "
                               + "unerwarteter Fehler aufgetreten:");
            exc.printStackTrace();
            throw new RuntimeException(exc);
        } catch (SAXParseException exc) {
            exc.printStackTrace();
            throw new ValidationException(exc);
        } catch (SAXException exc) {
            // A missing schema resource makes getSchema throw ValidationException, which
            // resolveEntity wraps in SAXException; it is unwrapped here so the caller receives it
            // unchanged.
            if (exc.getException() != null
                && exc.getException() instanceof ValidationException) {
                throw (ValidationException)exc.getException();
            } else {
                System.err.println("Unerwarteter Fehler beim Parsen des "
                                   + "XML-Dokuments aufgetreten!");
                exc.printStackTrace();
                throw new ValidationException(exc.getMessage(), null);
            }
        } finally {
            try {
                endDocument();
            } catch (SAXException exc) {
                exc.printStackTrace();
            }
        }
    }


    /**
     * Closes the schema readers opened by resolveEntity; validate also calls it after parsing,
     * so a failed parse closes them as well.
     */
    public void endDocument() throws SAXException {
        super.endDocument();

        for (int idx = 0; idx < openedReaders.size(); idx++) {
            try {
                ((Reader)openedReaders.get(idx)).close();
            } catch (IOException exc) {
                System.err.println("Fehler beim Schliessen eines Streams:");
                exc.printStackTrace();
            }
        }
        // Clearing the list makes the second call after a successful parse a no-op.
        openedReaders.removeAllElements();
    }


    /**
     * Every schema reader handed to the parser is recorded so endDocument can close it.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        InputSource result = null;

        try {
            Reader reader = getSchema(systemId);
            if (reader != null) {
                openedReaders.add(reader);
                result = new InputSource(reader);
            }
        } catch (Exception exc) {
            throw new SAXException(exc);
        }

        return result;
    }


    public void error(SAXParseException exc) throws SAXException {
        throw exc;
    }


    /**
     * Warnings are escalated like errors, so even a warning aborts validation.
     */
    public void warning(SAXParseException exc) throws SAXException {
        throw exc;
    }


    /**
     * Example: system ID "schemas/datml-edt.xsd" becomes "edt/datml-edt.xsd"; an ID ending in '/'
     * keeps its full text, and the path is resolved relative to this class's package.
     */
    public Reader getSchema(String systemId) throws Exception {
        String schemaFileName = null;
        Reader reader = null;
        
        // ermittle Dateinamen des Schems ohne Pfadanteil
        int idx = systemId.lastIndexOf('/');
        if (idx >= 0 && idx < systemId.length()-1) {
            schemaFileName = systemId.substring(idx+1);
        } else {
            schemaFileName = systemId;
        }
        schemaFileName = SCHEMA_DIR + schemaFileName;
        
        try {
            // A missing resource gives a null stream, the InputStreamReader constructor then
            // throws, and the catch turns that into a ValidationException; schemas are decoded as
            // ISO-8859-1.
            reader = new InputStreamReader(getClass().getResourceAsStream(schemaFileName), "ISO-8859-1");
            System.out.println(systemId + " --> "+schemaFileName);
        } catch (Exception ex) {
            throw new ValidationException("Resource "+schemaFileName+" konnte nicht ermittelt werden.", null);
        }
        return reader;
    }

}
