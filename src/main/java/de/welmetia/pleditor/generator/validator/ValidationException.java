/*
 * Checked exception for validation failures that carries the document position (public ID, system
 * ID, line, column), filled from either a SAX Locator or a SAXParseException. toString joins them
 * with the message in the form "class: publicId:systemId:line:column: message".
 */
package de.welmetia.pleditor.generator.validator;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

public class ValidationException extends Exception {

    private String publicId = null;
    private String systemId = null;
    /**
     * -1 marks an unknown line or column and stays when no locator is given.
     */
    private int line = -1;
    private int column = -1;


    public ValidationException(String localMessage, Locator loc) {
        super(localMessage);
        setLocation(loc);
    }

    public ValidationException(SAXParseException exc) {
        // The cause is the exception nested in the parse exception and may be null.
        super(exc.getMessage(), exc.getException());
        publicId = exc.getPublicId();
        systemId = exc.getSystemId();
        line = exc.getLineNumber();
        column = exc.getColumnNumber();
    }


    public String getPublicId() {
        return publicId;
    }


    public String getSystemId() {
        return systemId;
    }


    public int getLineNumber() {
        return line;
    }


    public int getColumnNumber() {
        return column;
    }


    public String toString() {
        StringBuffer buffer = new StringBuffer();
        int index;

        buffer.append(getClass().getName());
        buffer.append(": ");
        String publicId = this.publicId;
        String systemId = this.systemId;
        if (this.publicId != null) {
            index = this.publicId.lastIndexOf('/');
            if(index != -1)
                publicId = this.publicId.substring(index+1);
            buffer.append(publicId);
            buffer.append(':');
        }
        if (this.systemId != null) {
            index = this.systemId.lastIndexOf('/');
            if(index != -1)
                systemId = this.systemId.substring(index+1);
            buffer.append(systemId);
            buffer.append(':');
        }
        buffer.append(line);
        buffer.append(':');
        buffer.append(column);
        buffer.append(": ");
        buffer.append(this.getMessage());
        return buffer.toString();
    }


    /**
     * A null locator, as validate passes, leaves the IDs null and the line and column at -1.
     */
    private void setLocation(Locator loc) {
        if (loc != null) {
            publicId = loc.getPublicId();
            systemId = loc.getSystemId();
            line = loc.getLineNumber();
            column = loc.getColumnNumber();
        }
    }

}
