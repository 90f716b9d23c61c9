/*
 * Splits the text of a Swing Document into highlighting tokens, one token per successful nextToken
 * call, with a hand-written state machine. A caller loads the text with setDocument, fills the
 * four lookup tables through the setters, picks a range with setInterval, may resume an open token
 * with setState, then calls nextToken repeatedly and reads the shared PLToken from getToken after
 * each true result. Each token gets an id and a start and inclusive end offset. Finished words and
 * numbers are classified by table lookup or a pattern, and anything unrecognised is extended as id
 * 5 up to the next character that can begin a token.
 */
package de.welmetia.pleditor.ui.highligher;

import java.util.Hashtable;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class PLTokenScanner
{

	/**
	 * Whole document text; every position and token offset indexes into this string.
	 */
	private String scannedString;

	private int textLength;

	private int position;

	/**
	 * Range end set by setInterval; reaching it makes the scanner act as if the text ended, unless
	 * the token is multiline.
	 */
	private int endPosition;

	/**
	 * Current machine state; STATE_INIT means the scanner is between tokens.
	 */
	private int state;

	/**
	 * Set by setState so the next nextToken call continues the resumed token instead of resetting
	 * it; that call clears it again.
	 */
	private boolean initState = false;

	/**
	 * Character at position, or '\0' once past the text or forced at endPosition.
	 */
	private char lookahead;

	/**
	 * The four tables serve only as sets: keys are the configured strings and every value is
	 * Boolean.TRUE.
	 */
	private Hashtable keywordHashtable;

	private Hashtable miscSymbolHashtable;

	private Hashtable operatorSymbol;

	private Hashtable operatorKeywordHashtable;

	/**
	 * One token object reused for every result, so its fields must be read before the next
	 * nextToken call overwrites them.
	 */
	private PLToken token = new PLToken();

	/**
	 * The values of STATE_STRING, STATE_WORD and STATE_COMMENT double as the token ids 0, 1 and 2
	 * set when such a token starts.
	 */
	private static final int STATE_STRING = 0;

	private static final int STATE_WORD = 1;

	private static final int STATE_COMMENT = 2;

	private static final int STATE_WHITESPACE = 5;

	private static final int STATE_NUMBER = 6;

	private static final int STATE_OPERATOR_OR_MISC = 7;

	private static final int STATE_INIT = 9;

	/**
	 * Only values 0 to 5 survive setState as the token id; any other, such as STATE_NUMBER, is
	 * stored as STATE_INIT.
	 */
	private boolean isStateActive(int state)
	{
		return state >= STATE_STRING && state <= STATE_WHITESPACE;
	}

	public void setKeywords(String[] keywords)
	{
		keywordHashtable = new Hashtable(keywords.length);
		for (int i = 0; i < keywords.length; i++)
		{
			keywordHashtable.put(keywords[i], Boolean.TRUE);
		}
	}

	public void setOperatorKeyword(String[] operatorKeyword)
	{
		operatorKeywordHashtable = new Hashtable(operatorKeyword.length);
		for (int i = 0; i < operatorKeyword.length; i++)
		{
			operatorKeywordHashtable.put(operatorKeyword[i], Boolean.TRUE);
		}
	}

	public void setMiscSymbol(String[] miscSymbol)
	{
		miscSymbolHashtable = new Hashtable(miscSymbol.length);
		for (int i = 0; i < miscSymbol.length; i++)
		{
			miscSymbolHashtable.put(miscSymbol[i], Boolean.TRUE);
		}
	}

	public void setOperatorSymbol(String[] operatorSymbol)
	{
		this.operatorSymbol = new Hashtable(operatorSymbol.length);
		for (int i = 0; i < operatorSymbol.length; i++)
		{
			this.operatorSymbol.put(operatorSymbol[i], Boolean.TRUE);
		}
	}

	public int getCurrentPos()
	{
		return position;
	}

	public boolean endOfText()
	{
		return position >= textLength;
	}

	/**
	 * Requires position to be below the text length, since charAt throws otherwise.
	 */
	public boolean endOfLine()
	{
		return scannedString.charAt(position) == '\n';
	}

	public void setInterval(int start, int end)
	{
		position = start;
		endPosition = end;
	}

	public void setDocument(Document value)
	{
		textLength = value.getLength();
		try
		{
			scannedString = value.getText(0, textLength);
		}
		catch (BadLocationException e)
		{

		}
	}

	/**
	 * Used to continue a token that began before the interval, for example an open comment; its
	 * end stays -1 until the token closes.
	 */
	public void setState(int tokenId, int tokenStart)
	{
		state = tokenId;
		token.setId(isStateActive(tokenId) ? tokenId : STATE_INIT);
		token.setStart(tokenStart);
		token.setEnd(-1);
		initState = true;
	}

	public PLToken getToken()
	{
		return token;
	}

	private boolean isKeyword(String word)
	{
		return keywordHashtable.containsKey(word);
	}

	private boolean isOperatorKeyword(String word)
	{
		return operatorKeywordHashtable.containsKey(word);
	}

	private boolean isMiscSymbol(String word)
	{
		return miscSymbolHashtable.containsKey(word);
	}

	private boolean isOperatorSymbol(String word)
	{
		return operatorSymbol.containsKey(word);
	}

	private boolean isNumber(String word)
	{
		return word.matches("^[-+]?[0-9]*(\\.)?[0-9]+$");
	}

	/**
	 * Past the text the lookahead becomes '\0', which every state treats as end of input instead
	 * of reading out of bounds.
	 */
	private void next()
	{
		position++;
		lookahead = position >= textLength ? '\0' : scannedString.charAt(position);
	}

	public boolean nextToken()
	{
		if (position >= textLength)
		{
			return false;
		}
		lookahead = scannedString.charAt(position);
		// A line break at or after the interval end stops the scan, so a range ends with its last
		// line.
		if (position >= endPosition && (lookahead == '\r' || lookahead == '\n'))
		{
			return false;
		}
		// Without a pending setState each call starts a fresh token with unset start and end.
		if (!initState)
		{
			token.setId(STATE_INIT);
			token.setStart(-1);
			token.setEnd(-1);
			state = STATE_INIT;
		}
		else
		{
			initState = false;
		}
		while (true)
		{
			// Forcing '\0' here closes any open token at the range end; tokens for which
			// isMultiline() is true keep reading past it.
			if (position == endPosition && !token.isMultiline())
			{
				lookahead = '\0';
			}
			switch (state)
			{
			case STATE_WORD:
			{
				if ((lookahead >= 'A' && lookahead <= 'Z') || (lookahead >= 'a' && lookahead <= 'z')
						|| (lookahead >= '0' && lookahead <= '9') || (lookahead == '_') || (lookahead == '$')
						|| (lookahead == '#'))
				{
					next();
					continue;
				}
				// The word runs from the token start to just before position and is checked
				// against keywords, operator keywords, misc symbols and operator symbols in that
				// order, so a word in several tables takes the id of the first match.
				String word = scannedString.substring(token.getStart(), position);
				if (isKeyword(word))
				{
					state = STATE_INIT;
					token.setId(3);
					token.setEnd(position - 1);
					return true;
				}
				if (isOperatorKeyword(word))
				{
					state = STATE_INIT;
					token.setId(4);
					token.setEnd(position - 1);
					return true;
				}
				if (isMiscSymbol(word))
				{
					state = STATE_INIT;
					token.setId(7);
					token.setEnd(position - 1);
					return true;
				}
				if (isOperatorSymbol(word))
				{
					state = STATE_INIT;
					token.setId(8);
					token.setEnd(position - 1);
					return true;
				}
				// An unknown word becomes id 5 and continues in the whitespace state, which
				// stretches it to the next token start.
				token.setId(5);
				state = STATE_WHITESPACE;
				continue;
			}
			case STATE_STRING:
				switch (lookahead)
				{
				// A line break or end closes an unterminated string before that character, so
				// strings never span lines.
				case '\0':
				case '\n':
					state = STATE_INIT;
					token.setEnd(position - 1);
					return true;
				// The closing quote is included in the token and then consumed.
				case '\'':
					state = STATE_INIT;
					token.setEnd(position);
					next();
					return true;
				default:
					next();
					continue;
				}
			case STATE_COMMENT:
			{
				switch (lookahead)
				{
				// Comments are delimited by double quotes and run across line breaks; only '\0'
				// ends an unterminated one.
				case '\0':
					state = STATE_INIT;
					token.setEnd(position - 1);
					return true;
				case '"':
					state = STATE_INIT;
					token.setEnd(position);
					next();
					return true;
				default:
					next();
					continue;
				}
			}
			case STATE_WHITESPACE:
			{
				// Zeichen ueberlesen, bis ein Zeichen kommt, mit dem ein neues Token beginnen kann
				if ((lookahead == '\'')
						|| (lookahead == '"')
						|| (lookahead == '\n')
						|| (lookahead == '\0')
						|| (lookahead >= 'A' && lookahead <= 'Z')
						|| (lookahead >= 'a' && lookahead <= 'z')
						|| (lookahead >= '(' && lookahead <= '>')
						|| (lookahead == '[')
						|| (lookahead == ']')
						|| (lookahead == '{')
						|| (lookahead == '}'))
				{
					// The stopping character is not consumed, so it begins the next token on the
					// following call.
					token.setEnd(position - 1);
					state = STATE_INIT;
					return true;
				}
				next();
				continue;
			}
			case STATE_NUMBER:
			{
				// Digits and dots are taken greedily and then validated, so "3.14" becomes id 6
				// while "1.2.3" or "5." fails the pattern and becomes id 5.
				if ((lookahead >= '0') && (lookahead <= '9') || (lookahead == '.'))
				{
					next();
					continue;
				}
				String numer = scannedString.substring(token.getStart(), position);
				if (isNumber(numer))
				{
					state = STATE_INIT;
					token.setId(6);
					token.setEnd(position - 1);
					return true;
				}
				token.setId(5);
				state = STATE_WHITESPACE;
				continue;
			}
			case STATE_OPERATOR_OR_MISC:
			{
				// The first character was already consumed when leaving STATE_INIT; one following
				// '=', '.', '+' or '-' is appended, so '<' then '=' is looked up as "<=". There is
				// no retry with the single character: text found in neither table becomes id 5.
				if ((lookahead == '=')||(lookahead == '.')||(lookahead == '+')||(lookahead == '-')) 
				{
					next();
				}
				String operator = scannedString.substring(token.getStart(), position);
				if (isOperatorSymbol(operator))
				{
					token.setEnd(position - 1);
					token.setId(8);
					state = STATE_INIT;
					return true;
				}
				if (isMiscSymbol(operator))
				{
					token.setEnd(position - 1);
					token.setId(7);
					state = STATE_INIT;
					return true;
				}
				token.setId(5);
				state = STATE_WHITESPACE;
				continue;
			}
			case STATE_INIT:
				switch (lookahead)
				{
				// In the initial state '\0' means no further token in the range.
				case '\0':
					return false;
				case '"':
					state = STATE_COMMENT;
					token.setStart(position);
					token.setId(2);
					next();
					continue;
				case '\'':
					state = STATE_STRING;
					token.setStart(position);
					token.setId(0);
					next();
					continue;
				default:
					// A word has to start with a letter; digits, '_', '$' and '#' are only
					// accepted after the first character.
					if ((lookahead >= 'A') && (lookahead <= 'Z') || (lookahead >= 'a') && (lookahead <= 'z'))
					{
						state = STATE_WORD;
						token.setStart(position);
						token.setId(1);
					}
					else if ((lookahead >= '0') && (lookahead <= '9'))
					{
						state = STATE_NUMBER;
						token.setStart(position);
						token.setId(6);
					}
					else if ((lookahead >= '(') && (lookahead <= '/') || (lookahead >= ':') && (lookahead <= '>')
							|| (lookahead >= '[') || (lookahead >= ']') || (lookahead >= '{') || (lookahead >= '}')
							|| (lookahead >= '&'))
					{
						state = STATE_OPERATOR_OR_MISC;
						token.setStart(position);
					}
					else
					{
						token.setStart(position);
						token.setId(5);
						state = STATE_WHITESPACE;
					}
					next();
					continue;
				}
			}
		}
	}
}
