/*
 * Checked exception for mask errors; the parsers throw it with a German message naming the faulty
 * character or rule. The static factories only build an exception with a fixed text and leave
 * throwing to the caller.
 */
package de.welmetia.pleditor.generator.masken;

/**
 *   Fehler bei der Verarbeitung einer Maske. 
 */
public class MaskeException extends Exception
{
    public MaskeException()
    {
    }
    
    public MaskeException(String message)
    {
        super(message);
    }
    
    public MaskeException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public MaskeException(Throwable cause)
    {
        super(cause);
    }
    
    public static MaskeException unknownTokenException(String zeichen){
        return new MaskeException("Maske stimmt nicht mit dem Typ überein" );
    }
    
    public static MaskeException unknownTokenValueException(String zeichen){
        return new MaskeException("Maske enthält falsche Zeichenkombination '" + zeichen + "'");
    }
    
    public static MaskeException sizeValueException(){
        return new MaskeException("Länge der Maske ist zu gross");
    }
}
