/*
 * Finds PL comments, which are enclosed in double quotes, around token positions so a pretty
 * printer can carry them into its output. The finders locate boundaries by skipping whitespace and
 * comment text. findCommentPreviousToken walks back to the end of the previous token,
 * findNextTokenPosition walks forward to the next token, findTokenEnd finds a token's last
 * character and findPreviousToken walks back to a given token string. getCommentFromPosition then
 * collects the comment text within such a range, and the getAll... methods pair a finder with it.
 * Positions out of range make the finders return -1, which the collector turns into an empty
 * string.
 */
package de.welmetia.pleditor.generator.codegen.pl;

/**
 * Hilfsmethoden fuer den Pretty-Printer.
 *
 */
public class PrettyPrinterUtil {
	/** Kommentar-Identifier */
	public static final char commentIdentifier = '"';
	
	/**
	 * Only read; every position in this class is an index into this string.
	 */
	private final String code;
	
	/**
	 * Konstruktor, der den zu bearbeitenden PL-Code als Parameter nimmt.
	 * 
	 * @param code PL-Code
	 */
	public PrettyPrinterUtil(String code) {
		this.code = code;
	}
	
	/**
	 * Durchsucht die Position q nach Kommentaren.
	 * Kommentare, die incl. WhiteSpace vor dem vorigen Token stehen, werden mit
	 * folgenden WhiteSpace and den naechsten Token gehangen.
	 * 
	 * @param position Position im String
	 * @param withBlanks <code>true</code>, um Leerzeichen mit zu erhalten, <code>false</code>, um Leerzeichen zu eliminieren
	 * @return Teil-String mit allen Kommentaren vor der Position q; wenn kein Kommentar vor dem Token existiert wird ein leerer String zurueckgegeben.
	 */
	public String getAllCommentsPreviousToken(final int position, boolean withBlanks) {
		int q = position;
		String result = "";
		// Ranges from the end of the previous token up to position; if no boundary is found, -1
		// makes the result empty.
		int findCommentpreviousToken = findCommentPreviousToken(q);
		result = getCommentFromPosition(findCommentpreviousToken,q, withBlanks);

		return result;
	}

	
	/**
	 * Durchsucht die Position um eventuell vorhandene Kommentare zu erhalten.
	 * 
	 * @param position Position im String
	 * @param withBlanks <code>true</code> um Leerzeichen mit zu erhalten, <code>false</code>, um Leerzeichen zu eliminieren
	 * @return Teil-String mit allen Kommentaren nach der Position q; wenn kein Kommentar vor dem Token existiert wird ein leerer String zurueckgegeben.
	 */
	public String getAllCommentsAfterToken(final int position, boolean withBlanks) {
		final int q = position;
	
		// The range ends at the next token's first character, which is neither whitespace nor a
		// quote, so only comments in between are collected.
		int findNextTokenPosition = findNextTokenPosition(q);
		return getCommentFromPosition(q, findNextTokenPosition , withBlanks);
	}


	/**
	 * Durchsucht die Position q nach Kommentaren.
	 * @param position Position im String
	 * @return Position der Suche vom Ende; wenn kein Kommentar vor dem Token existiert wird -1 zurueckgegeben.
	 */
	public int findCommentPreviousToken(int position) {
		int result = -1;
		int q = position;
		// Scanning starts one character before position, so position must be from 2 to
		// code.length(); otherwise -1 is returned.
		q--;
		if (q > 0 && q < code.length()) {
			boolean comment = false; // Ist es ein Kommentar ?
			boolean commentwasFound = false; // Kommentar gefunden
			// Kommentar von hinten suchen
			for (int i = q; i >= 0; i--) {
				// Example: in x "c" y with position 6 (the y), the blank, the comment and the
				// blank are skipped and x at 0 stops the scan, giving 1. If only blanks and a
				// comment precede position, 0 is returned; if only blanks, -1.
				boolean ignore = false;
				char charAt = code.charAt(i);
				// Whitespace ignorieren
				if (Character.isWhitespace(charAt)) {
					ignore = true;
				}
				// Anfang oder Ende eines Kommentars ignorieren
				if (charAt == commentIdentifier) {
					ignore = true;
					// Going backwards, the closing quote is met first and turns comment mode on,
					// so the text is skipped until the opening quote turns it off.
					comment = !comment;
				}
				// Zeichen innerhalb eines Kommentars ignorieren
				if (comment) {
					ignore = true;
					// Lets a scan that reaches index 0 return 0 instead of -1.
					commentwasFound = true;
				}
				// Wenn nicht ignoriert werden soll, ist man fertig
				if (!ignore) {
					// Kann ein Token zurueckgeben
					return i + 1;
				}
				// Am Ende ist beim Lesen ein Kommentar stehen geblieben
				if ((i == 0) && commentwasFound) {
					// Kann ein Token zurueckgeben
					return i;
				}
			}
		}
		return result;
	}


	/**
	 * Holt sich ausgehend von einer Position im String alle Kommentare.
	 * @param position Start Position im String
	 * @param endPosition End Position im String
	 * @param withWhiteSpace true (mit Leerschritt), false (ohne Leerzeichen) 
	 * @return Teil-String aller Kommentare, erst ab 0
	 */
	public String getCommentFromPosition(int position, int endPosition, boolean withWhiteSpace) {
		String result = "";
		int q = position;
		int e = endPosition;
		// Both ends are inclusive and must lie inside the code, with position not after
		// endPosition; otherwise the result is empty.
		if (q >= 0 && q <= e && q < code.length() && e < code.length()) {
			boolean comment = false; // Ist es ein Kommentar ?
			boolean recordFinished = false; // Kommentar ist zu Ende
			boolean foundComment = false; // Ein Kommentar wurde gefunden
			// firstBlank keeps the whitespace before the first comment, blankRecord the whitespace
			// since the last closing quote, and recorder the collected comment text.
			boolean firstBlankRecord = false;
			String recorder = "";
			String blankRecord = "";
			String firstBlank  = "";
			// Nun nach Kommentare suchen
			for (int i = q; i <= e; i++) {
				// Beachte Leerzeichen, die auf Kommentare folgen
				final char charAt = code.charAt(i);
				// Whitespace outside comments is kept only if asked for; other characters outside
				// comments are never recorded, so tokens in the range are dropped.
				if (withWhiteSpace && !comment && Character.isWhitespace(charAt)) {
					blankRecord += charAt;
				}
				if (comment) {
					// Beachte Whitespace zwischen den Kommentaren
					if (foundComment) {
						if (withWhiteSpace) {
							recorder +=	blankRecord + commentIdentifier;
						} else {
							recorder += " " + commentIdentifier;
						}
						foundComment = false;
					}
					// The closing quote is recorded too, because the mode is still on when it is
					// reached.
					recorder += charAt;
				}
				// Anfang oder Ende eines Kommentars
				if (charAt == commentIdentifier) {
					comment = !comment;
					recordFinished = true;
					// The blanks before the first opening quote become the result's leading
					// whitespace.
					if (withWhiteSpace && !firstBlankRecord) {
						firstBlankRecord = true;
						firstBlank = blankRecord;
					}
					if (!comment) {
						// Reset after a closing quote, so the separator before the next comment
						// holds only the blanks between the two comments.
						blankRecord = "";
					}
				}
				// Nur wenn man sich nicht im Kommentar befindet
				if (recordFinished && !comment) {
					foundComment = true;
				}
			}
			// The first opening quote was never recorded and is added back here. For x "c" y over
			// indices 1 to 6, the result is the quoted c; with blanks kept, it also carries one
			// blank before and one after.
			if (recorder.trim().length() > 0) {
				result = firstBlank + commentIdentifier + recorder + blankRecord;
			}
			if (result.trim() != "") {
				// Mehrzeilig bei EndPosition loeschen
				String[] split = result.split("\n");
				// Leere letzte Zeile entfernen
				if (split[split.length-1].trim().equals("")) {
					// A last line of only blanks is cut off with its line break, e.g. the quoted
					// c, a line break and two blanks gives just the quoted c.
					result = result.substring(0,result.length() - (split[split.length-1].length() + 1));
				} 
			}
		}
		
		return result;
	}

	
	/**
	 * Findet die naechste TokenPosition im String ausgehend von einem Startindex.
	 * @param position Startindex
	 * @return Position im String
	 */
	public int findNextTokenPosition(int position) {
		int q = position;
		int result = -1;

		// Position 0 also fails, because of the later q != -1 check, so only positions from 1 to
		// code.length()-1 are scanned.
		if (q >= 0 && q < code.length()) {
			boolean comment = false; // Ist es ein Kommentar ?
			// Kommentar von vorn suchen
			q--;
			if (q != -1 && q < code.length()) {
				for (int i = q + 1; i < code.length(); i++) {
					boolean ignore = false;
					char charAt = code.charAt(i);
					// Whitespace ignorieren
					if (Character.isWhitespace(charAt)) {
						ignore = true;
					}
					// Anfang oder Ende eines Kommentars ignorieren
					if (charAt == commentIdentifier) {
						// Going forward, the opening quote turns the mode on and is skipped by the
						// comment check below; the closing quote is skipped here before the mode
						// turns off.
						if (comment) {
							ignore = true;
						}
						comment = !comment;
					}
					// Zeichen innerhalb eines Kommentars ignorieren
					if (comment) {
						ignore = true;
					}
					// Wenn nicht ignoriert werden soll, ist man fertig
					if (!ignore) {
						// Kann ein Token zurueckgeben
						return i;
					}
				}

				// If only blanks and comments follow, the last index is returned instead of -1.
				result = code.length() -1;
			}
		}
		return result;
	}


	/**
	 * Findet das Ende eines Token im String ausgehend von einem Startindex.
	 * @param position Startindex
	 * @return Position des letzten Zeichens des Tokens; code.length(), wenn kein Ende gefunden wurde.
	 */
	public int findTokenEnd(final int position) {
		// Fallback 
		int result = code.length();
		
		boolean isString = false; // Befinden wir uns in einem String?
		if (position >= 0 && position < code.length()) {
			// Das Token endet an Whitespace oder an einem Kommentarbeginn
			for (int i = position; i < code.length(); i++) {
				boolean ignore = false;
				char charAt = code.charAt(i);
				// Ordinary characters belong to the token; only whitespace or a comment quote
				// outside single-quoted text ends it. For example, 'a b' c from 0 skips the quoted
				// blank and returns 4.
				if ((charAt != commentIdentifier) && (!Character.isWhitespace(charAt))) {
					ignore = true;
				}
				// Solche in Hochkoma ignorieren
				if (charAt == '\'') {
					isString = !isString;
				}
				if (isString) {
					ignore = true;
				}
				if (!ignore) {
					// Letztes Zeichen vor dem Trenner zurueckgeben
					return i-1;
				}
			}
		} 
		// A token running to the end, or a position out of range, gives code.length().
		return result;
	}
	
	
	/**
	 * Findet die Kommentare die im Bereich des Tokens p vor dem Token z stehen.
	 * 
	 * @param p Startindex ; das Token an dieser Position wird ex nicht beruecksichtigt, da dieser bei Aufruf der Methode schon gefunden wurde
	 * @param z Zeichen des zu ignorierenden Tokens
	 * @return Teil-String von allen Kommentaren des Tokens p bis zum Token z, erst ab 0
	 */
	public String getAllCommentsBeforeToken(int p, String z) {
		// Finds where z starts behind p and collects the comments before it, without blanks. If z
		// is not found, -1 passes through both helpers and the result is empty.
		int q = -1;
		String result = "";
		// Suche Z
		q = findPreviousToken(p,	z);
		// q Positon
		result = getAllCommentsPreviousToken(q, false);

		return result;
	}


	/**
	 * Finds z as above but passes the position after its end to the position-based overload, without blanks; a
	 * missing z likewise gives an empty string.
	 */
	public String getAllCommentsAfterToken(int p, String z) {
		int q = -1;
		String result = "";
		// Suche Z
		q = findPreviousToken(p,	z);
		// q Positon
		result = getAllCommentsAfterToken(findTokenEnd(q) + 1, false);

		return result;
	}
	


	/**
	 * Findet in Rueckrichtung das Token z im String und gibt den Index des ersten Zeichens von z
	 * zurueck.
	 * @param z Token
	 * @param p Startindex
	 * @return Position im String, -1, wenn z nicht gefunden wurde.
	 */
	public int findPreviousToken(final int p,
			final String z) {
		int q = p;
		int result = -1;
		
		// p must be greater than the length of z and inside the code; the loop never examines
		// index 0.
		if (q > 0 + z.length() && q < code.length()) {
			// Wo man gerade im z-String ist
			int tokenChar = z.length() - 1;
			boolean tokenstart = false;
			boolean comment = false; // Ist es ein Kommentar ?
			// Token von hinten suchen
			for (int i = q; i > 0; i--) {
				boolean ignore = false;
				char charAt = code.charAt(i);
				// Whitespace ignorieren
				if (Character.isWhitespace(charAt)) {
					ignore = true;
				}

				// Anfang oder Ende eines Kommentars
				if (charAt == commentIdentifier) {
					// Characters between quotes are never matched, so z inside a comment is not
					// found; the match is a plain substring with no word boundaries.
					comment = !comment;
				}
				if (tokenChar == z.length() - 1 && z.charAt(tokenChar) == charAt) {
					tokenstart = true;
				}
				// Wenn man im z string ist und z nicht in einem Kommentar steht
				if (tokenstart && tokenChar >= 0 && !comment && z.charAt(tokenChar) == charAt) {
					tokenChar--;
					// Wenn z gefunden wurde, gebe Anfangsposition von z zurueck
					if (tokenChar == -1) {
						return i;
					}
				} else {
					// Start zurueck setzen
					tokenstart = false;
					tokenChar = z.length() - 1;
				}
			}

		}

		return result;
	}

}
