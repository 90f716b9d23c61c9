/*
 * Turns the character data of a comment element into a comment object: a single-line comment when
 * the text has no newline, and a multi-line comment otherwise. The text is used untrimmed, so a
 * trailing line break alone, as in "abc\n", already makes it multi-line. The object is created
 * when the comment tag closes and is handed to the parent through disableAndNotify and object().
 * The canEnabled switch lets the owner refuse comment tags entirely.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbMultiKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbZeilenKommentar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer comment-Tags
 */
public class Dsb_Comment_Parser extends SubParser {

    private MetaDsbKommentar currentKommentar = null;
    /**
     * Set to false to make this parser refuse comment tags; it does not affect other tags while
     * the parser is enabled.
     */
    private boolean canEnabled = true;

    /**
     * Konstruktor
     * 
     * @param sParser
     *                   uebergeordneter Parser
     * @param resolver
     *                   globale Variablen des Parsers
     */
    public Dsb_Comment_Parser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    // inherit Documentation
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // der Namespace wird nicht geprueft
        if ("comment".equalsIgnoreCase(tag)) {
            // The comment tag is decided by canEnabled alone, whether the parser is enabled or
            // not.
            return canEnabled;
        } else {
            return isEnabled();
        }
    }

    // inherit Documentation
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    // inherit Documentation
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ("comment".equalsIgnoreCase(localName)) enable();
    }

    // inherit Documentation
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("comment".equalsIgnoreCase(localName)) {
            // handleTag runs before disableAndNotify, so currentKommentar already holds the new
            // comment when the parent is notified. Closing tags other than comment are accepted
            // while enabled and ignored without an error.
            if (!handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
            disableAndNotify();
        }

    }

    // inherit Documentation
    public MetaElement object() {
        return currentKommentar;
    }

    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;
        // Not trimmed, unlike the other parsers, so leading and trailing line breaks decide the
        // comment type and are kept in the content.
        String chars = superParser().charData().toString();
        if ("comment".equalsIgnoreCase(localName)) {
            // Kommentar wird gesetzt
            int i = chars.indexOf('\n');
            if (i == -1) {
                MetaDsbZeilenKommentar kom = new MetaDsbZeilenKommentar();
                kom.setInhalt(chars);
                currentKommentar = kom;
            } else {
                MetaDsbMultiKommentar kom = new MetaDsbMultiKommentar();
                kom.setInhalt(chars);
                currentKommentar = kom;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * @return Returns the canEnabled.
     */
    public boolean isCanEnabled() {
        return canEnabled;
    }

    /**
     * @param b
     *                   The canEnabled to set.
     */
    public void setCanEnabled(boolean b) {
        this.canEnabled = b;
    }

}
