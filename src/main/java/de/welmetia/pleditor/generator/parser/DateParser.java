/*
 * Reads a date element whose children each carry one date part as text, checks the range of each
 * part and keeps the values in int fields. The start tag only switches the parser on; the real
 * work happens on the closing tags of the children, where handleTag parses the parent's trimmed
 * character data. A non-numeric or out-of-range value raises ILParseException. After the closing
 * date tag triggers disableAndNotify, the parent reads the parts through the getters. object()
 * returns whatever element was set through setCurrentElement, not the date itself.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer Datum in XML
 */
public class DateParser extends SubParser {

    private MetaWelmetiaObjekt currentElement = null;

    /**
     * Zero is the starting value and lies below every checked range, so it marks a part that was
     * not given; year is the exception, since any integer, including 0, is accepted there. The
     * start tag of each date element resets these fields to zero.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int halfOfYear = 0;
    private int quarterOfYear = 0;
    private int weekOfYear = 0;
    private int dayOfWeek = 0;
    private int dayOfYear = 0;

    /**
     * Konstruktor
     * 
     * @param sParser
     *                   uebergeordneter Parser
     * @param resolver
     *                   globale Variablen des Parsers
     */
    public DateParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    /**
     * Es werden alle Datums-Start-Tags akzeptiert, wenn der Parser freigeben
     * ist.
     */
    // inherit Documentation
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // A date tag in the schema namespace is accepted even while disabled, which is how this
        // parser gets switched on. Every other tag is accepted only while enabled.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && "date".equalsIgnoreCase(tag)) {
            return true;
        } else {
            return isEnabled();
        }
    }

    /**
     * Es werden alle schliessenden Datums-Tag akzeptiert, wenn der Parser
     * freigegebenen ist.
     */
    // inherit Documentation
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    /**
     * Wenn das Tag-Datum bei diesem Parser festggestellt wird, wird der Parser
     * freigegeben
     */
    // inherit Documentation
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Start tags of the child elements need no action, and their attributes are not read.
        if ("date".equalsIgnoreCase(localName)) {
            year = 0;
            month = 0;
            day = 0;
            halfOfYear = 0;
            quarterOfYear = 0;
            weekOfYear = 0;
            dayOfWeek = 0;
            dayOfYear = 0;
            enable();
        }
    }

    /**
     * Beim schliessenden Datums-Tag wird der Parser deaktiviert, andere Tags
     * werden ausgewertet.
     */
    // inherit Documentation
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("date".equalsIgnoreCase(localName)) {
            // Datum wird dokumentiert
            disableAndNotify();
        } else {
            // Any closing tag other than the eight date parts, for example UTCTime, ends parsing
            // with unknownTagException.
            if (!handleTag(namespaceURI, localName, qName)) {
                throw ILParseException.unknownTagException(localName);
            }
        }

    }

    public MetaElement object() {
        return currentElement;
    }

    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        // Starts out true and turns false only in the final else, so every named branch counts as
        // handled even when its text is empty.
        boolean handled = true;
        String chars = superParser().charData().toString().trim();
        if ("year".equalsIgnoreCase(localName)) {
            // Jahr wird gesetzt
            try {
                // Empty text is skipped without an error, so year keeps its previous value. The
                // same holds for every part below.
                if (chars.length() > 0) {
                    year = Integer.parseInt(chars);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Jahrangabe!");
            }
        } else if ("halfOfYear".equalsIgnoreCase(localName)) {
            // Halbjahr wird gesetzt
            try {
                if (chars.length() > 0) {
                    halfOfYear = Integer.parseInt(chars);
                    // For example, "3" parses but fails the 1..2 check, and "x" fails in parseInt;
                    // both end in the same message.
                    if (halfOfYear < 1 || halfOfYear > 2) {
                        throw new ILParseException("Fehlerhafte Halbjahresangabe!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Halbjahresangabe!");
            }
        } else if ("quarterOfYear".equalsIgnoreCase(localName)) {
            // Quartal wird gesetzt
            try {
                if (chars.length() > 0) {
                    quarterOfYear = Integer.parseInt(chars);
                    if (quarterOfYear < 1 || quarterOfYear > 4) {
                        throw new ILParseException("Fehlerhafter Index des Quartals relativ zum Jahr!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafter Index des Quartals relativ zum Jahr!");
            }
        } else if ("month".equalsIgnoreCase(localName)) {
            // Monat wird gesetzt
            try {
                if (chars.length() > 0) {
                    month = Integer.parseInt(chars);
                    if (month < 1 || month > 12) {
                        throw new ILParseException("Fehlerhafte Monatangabe!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Monatangabe!");
            }
        } else if ("day".equalsIgnoreCase(localName)) {
            // Tag wird gesetzt
            try {
                if (chars.length() > 0) {
                    day = Integer.parseInt(chars);
                    // Checked only against 1..31, not against month or year, so day 31 together
                    // with month 2 passes.
                    if (day < 1 || day > 31) {
                        throw new ILParseException("Fehlerhafte Tagangabe!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Tagangabe!");
            }
        } else if ("weekOfYear".equalsIgnoreCase(localName)) {
            // Woche wird gesetzt
            try {
                if (chars.length() > 0) {
                    weekOfYear = Integer.parseInt(chars);
                    // The upper limits of 53 weeks here and 366 days further down allow for long
                    // and leap years.
                    if (weekOfYear < 1 || weekOfYear > 53) {
                        throw new ILParseException("Fehlerhafter Index der Woche relativ zum Jahr!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafter Index der Woche relativ zum Jahr!");
            }
        } else if ("dayOfWeek".equalsIgnoreCase(localName)) {
            // Tag der Woche wird gesetzt
            try {
                if (chars.length() > 0) {
                    dayOfWeek = Integer.parseInt(chars);
                    if (dayOfWeek < 1 || dayOfWeek > 7) {
                        throw new ILParseException("Fehlerhafter Index des Tages relativ zur Woche!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafter Index des Tages relativ zur Woche!");
            }
        } else if ("dayOfYear".equalsIgnoreCase(localName)) {
            // Tag des Jahres wird gesetzt
            try {
                if (chars.length() > 0) {
                    dayOfYear = Integer.parseInt(chars);
                    if (dayOfYear < 1 || dayOfYear > 366) {
                        throw new ILParseException("Fehlerhafter Index des Tages relativ zum Jahr!");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafter Index des Tages relativ zum Jahr!");
            }
        } else {
            handled = false;
        }
        return handled;
    }

    // inherit Documentation
    public StringBuffer charData() {
        return superParser().charData();
    }

    /**
     * object() returns exactly this value, so the caller decides which element is reported when
     * the date is finished.
     */
    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        currentElement = objekt;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public int getHalfOfYear() {
        return halfOfYear;
    }

    public int getMonth() {
        return month;
    }

    public int getQuarterOfYear() {
        return quarterOfYear;
    }

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public int getYear() {
        return year;
    }

}
