/*
 * Static helpers shared by the parsers. They turn strings into booleans, type codes and dimension
 * arrays, and they run the specification-language Scanner and Parser on a text to get a
 * MetaProgram. They also translate an error text written with `$`-delimited placeholders into a
 * series of "GIB … AUS" statements and then parse that. Line splitting, line translation and
 * parsing run in that order, and the chain returns null when the text contains no placeholder.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.ILTypes;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.speclanguage.Parser;
import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;

import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Die Klasse dient dazu, aus einem String, welcher eine IR darstellt,
 * die interessanten Teile wie Meta-Struktur(en), Informationen ueber
 * Typen etc. herauszuparsen. (Quasi eine globale Parser-Menge.)
 *
 */
public class Helper  {
	
	/**
	 * Hinweis zu ungültiger Dimensionsangabe
	 */
    public static final String VALID_DIMENSION_HINT = 
    	String.valueOf("Die Dimension darf nur durch Kommata getrennte ganze " +
            "Zahlen (> 0) oder N enthalten.");   
    
    /**
     * Hilfsmethode, welche aus einem String, der entweder "1" oder "0"
     * lautet, boolsche Werte liefert.
     * @param aString Der String mit dem enthaltenen boolschens Wert.
     * @return Den Wert, welcher in dem String enthalten ist.
     * @throws IllegalArgumentException, wenn ein anderer Wert angegeben wurde.
     */
    public static boolean toBoolean(String aString) {
    	// Only "1" and "0" are accepted; values such as "true" or " 1" throw.
    	if (aString.equalsIgnoreCase("1"))
    		return true;
    	else if (aString.equalsIgnoreCase("0"))
    		return false;
    	throw new IllegalArgumentException(
			"Ungueltiger boolscher Wert '" + aString + "'");
    }

    /**
     * Generiert die Meta-Struktur u.a. fuer die angegebene IR.  
     * @param program Das Programm, welches analysiert werden soll.     
     * @return Eine MetaProgram, welche die Structur der uebergebenen IR-Repraesentation widerspiegelt.
     */
    public static MetaProgram metaStructureFor(String program) {
        // Parses without a message context; the result of Parser.parse is cast to MetaProgram.
        Scanner scanner = new Scanner(new StringReader(program));
        return Parser.parse(scanner);        
    }
    
    /**
     * Generiert die Meta-Struktur u.a. fuer die angegebene IR.  
     * ACHTUNG: Der uebergebene Context muss bereist initialisiert sein!
     * @param context Der Kontext
     * @param program Das Programm, welches analysiert werden soll.     
     * @return Eine MetaProgram, welche die Structur der uebergebenen IR-Repraesentation widerspiegelt.
     */
    public static MetaProgram metaStructureFor(MessageContextInterface context, String program) {
        Scanner scanner = new Scanner(new StringReader(program));
        // The same context goes to the scanner and to the parser, so messages from both stages
        // carry it.
        scanner.setContext(context);
        return Parser.parse(context, scanner);
    }
    
    
    /**
     * Parst die in der Dimensionsangabe enthaltenen Angaben und erzeugt einen Array mit ganzen, positiven Zahlen.
     * Das N wird ueber den int-Wert -1 abgebildet.
     * 
     * @param dimensionSpec Die Dimensionsspezifikation, welche geparst werden soll.
     * @return Ein array mit den partiellen Dimensionsangaben.
     * @throws IllegalArgumentException Falls eine ungueltige Angabe (formal) gefunden wurde.
     */
    public static int[] parseDimensionSpec(String dimensionSpec) {
        // StringTokenizer skips empty fields, so "3,,5" gives two entries. A field made only of
        // spaces, such as "3, ,5", becomes empty after trimming and throws.
        StringTokenizer tokens = new StringTokenizer(dimensionSpec, ",");
        // An empty spec has no tokens and yields an empty array.
        int[] result = new int[tokens.countTokens()];
        for (int i = 0; i < result.length; ++i) {
        	String dim = tokens.nextToken().trim();
        	if (dim.length() == 0) 
        		throw new IllegalArgumentException("Ungültige Dimensionsangabe: "+dimensionSpec);
        	if (dim.equals("N")) 
        		result[i] = -1;
        	else
        		try {
            		// For example, "3, N ,5" gives [3, -1, 5]. Zero, negative numbers and
            		// non-numbers all end in the same IllegalArgumentException.
            		result[i] = Integer.parseInt(dim);
            		if (result[i] < 1)
            		    throw new IllegalArgumentException("Ungültige Dimensionsangabe: "+dimensionSpec);
        		} catch (NumberFormatException e) {
        			throw new IllegalArgumentException("Ungültige Dimensionsangabe: "+dimensionSpec);
        		}
        }
        return result;
    }

    /**
     * "zahl" and "kategorie" are matched first; every other name is looked up case-insensitively
     * in ILTypes.TYPE_NAMES.
     */
    public static short typeByName(String name) {
    	if ("zahl".equalsIgnoreCase(name))
			return 1; 
		else if ("kategorie".equalsIgnoreCase(name))
			return 6;				
    	
    	// The returned code is the index plus one, so a match at index 0 returns 1. A name that is
    	// not found, including null, throws.
    	for (int i = 0; i < ILTypes.TYPE_NAMES.length; i++) {
    		if (ILTypes.TYPE_NAMES[i].equalsIgnoreCase(name)) 
    			return (short) (i + 1); // Typ-Konstanten beginnen bei = 1 statt 0 !!!
    	} 
    	throw new IllegalArgumentException("Ungueltiger Typ '" + name + "'"); 
	}
    
    /**
     * Generiert aus dem Fehlertext-String (im Editor erstellte "Metacode"-Syntax)
     * eine <code>MetaProgram</code>-Struktur
     * @param fehlerText
     * @param context
     * @return
     * @throws IllegalArgumentException
     */
    public static MetaProgram getFehlerTextAlsMetaProgram( 
			String fehlerText, 
			MessageContextInterface context) throws IllegalArgumentException {
		
		// A null string means no line contained a `$` placeholder, and then null is returned
		// without parsing.
		String resultString = getFehlerTextAlsProgramString(fehlerText, context);
	
		MetaProgram result = null;
		if (resultString != null) {
			result = metaStructureFor(context, resultString);

			// Hierarchical functions are rejected after parsing, using the structure the parser
			// built.
			if(result.containsHierarchicalFunction()) //Wenn Hierarchie-Skript auftaucht, dann Fehlermeldung
				throw new IllegalArgumentException("Fehlertext darf keine hierarchischen Spezifikationen enthalten.");
		}		
		return result;
	}
    
    /**
     * Erzeugt aus dem Fehlertext-String (im Editor erstellte "Metacode"-Syntax) eine
     * resultierende IL-Metacode-Repräsentation
     * @param fehlerText Fehlertext-String (im Editor erstellte "Metacode"-Syntax)
     * @return Resultierende IL-Metacode-Repräsentation
     */
    public static String getFehlerTextAlsProgramString( 
    		String fehlerText, 
    		MessageContextInterface context) throws IllegalArgumentException {
    	
    	String[] zeilen = getZeilenArray(fehlerText);
    	StringBuffer fehlerTextNeu = new StringBuffer();
    	StringBuffer uebersetzung = null;
    	boolean templateFound = false;
    	// Lines are joined with one space, so "a\nb" becomes "GIB 'a' AUS GIB 'b' AUS". An empty
    	// line adds only the separator.
    	for (int i = 0; i < zeilen.length; i++) {
    		if (i > 0) 
    			fehlerTextNeu.append(' ');
    		uebersetzung = new StringBuffer();
    		if (uebersetzeZeile(zeilen[i], uebersetzung))
    			templateFound = true;
    		fehlerTextNeu.append(uebersetzung);
    	}
    	// The statements are returned only if at least one line had a placeholder; otherwise null
    	// is returned.
    	return templateFound ? fehlerTextNeu.toString() : null;
    }
    
    /**
     * Erzeugt aus dem aktuellen Fehlertext String einen Array von Zeilen-Strings. 
     * (Die Zeilen sind durch '\n' getrennt.)
     * @param fehlerText der Fehlertext (im Editor erstellte "Metacode"-Syntax)
     * @return einen Array von Zeilen-Strings
     */
    private static String[] getZeilenArray(String fehlerText) {
		Vector result = new Vector();
		StringBuffer zeile = new StringBuffer();
		char[] chars = fehlerText.toCharArray();
		// Splits only on '\n', so a '\r' stays in the line. Consecutive newlines give empty lines,
		// and a trailing newline adds no empty last line.
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
				case '\n':
					result.add(zeile.toString());
					zeile = new StringBuffer();
					break;
				default:
					zeile.append(chars[i]);
					break;
			}
		}
		if (zeile.length() > 0)
			result.add(zeile.toString());

		return (String[]) result.toArray(new String[result.size()]);
	}

    /**
     * Erzeugt aus einem Fehlertext String (im Editor erstellte "Metacode"-Syntax) 
     * den äquivalenten String in resultierender IL-Metacode-Repräsentation 
     * @param fehlerText
     * @param uebersetzung
     * @return true, Template-Platzhalter im Fehlertext gefunden wurden, ansonsten false 
     * @throws IllegalArgumentException
     */
    private static boolean uebersetzeZeile(String fehlerText, StringBuffer uebersetzung) throws IllegalArgumentException {
		boolean templateFound = false;
		if (fehlerText != null && fehlerText.length() > 0) {
			char[] chars = fehlerText.toCharArray();
			// For example, "Wert $x$ zu hoch" becomes "GIB 'Wert ', x, ' zu hoch' AUS": literal
			// text goes into single quotes, template text is copied as is, and the parts are
			// separated by commas.
			uebersetzung.append("GIB ");
			boolean started = false;
			boolean closeText = false;
			boolean closeTemplate = false;
			for (int i = 0; i < chars.length; i++) {
				switch (chars[i]) {
				case '$':
					// "$$" steht fuer ein einzelnes '$'-Zeichen
					if (i < chars.length - 1 && chars[i + 1] == '$')
						i++;
					else {
						started = true;
						// A '$' that closes a template only resets the flag; the next text run
						// then opens with ", '".
						if (closeTemplate) {
							closeTemplate = false;
							continue;	
						}
						// A '$' that opens a template first closes any open quoted text.
						if (closeText) {
							uebersetzung.append("', ");
							closeText = false;
						}
						closeTemplate = true;
						templateFound  = true;
						continue;
					}					
				}
				// Outside both text and template, a new quoted run starts, preceded by ", " unless
				// it is the first part of the line.
				if (!closeText && !closeTemplate) {
					if (started)
						uebersetzung.append(", ");
					else
						started = true;
					uebersetzung.append('\'');
					closeText = true;
				}
				// A single quote inside literal text is written as a double quote so that it does
				// not end the quoted run; inside a template it is kept.
				if (chars[i] == '\'' && !closeTemplate)
					uebersetzung.append('"');
				else
					uebersetzung.append(chars[i]);
			}

			// An odd number of single '$' characters leaves a template open, which is rejected.
			if (closeTemplate)
				throw new IllegalArgumentException(
						"Das Einfügen von Werten muss vom Zeichen '$' umschlossen werden.");
			if (closeText)
				uebersetzung.append('\'');
			uebersetzung.append(" AUS");
		}
		return templateFound;
    }
}
