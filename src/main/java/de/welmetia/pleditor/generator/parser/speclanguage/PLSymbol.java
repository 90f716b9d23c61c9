/*
 * Extends the CUP runtime Symbol with end positions endleft and endright, alongside the inherited
 * left, right and value. Every constructor chains down to the single-argument one, which sets all
 * four positions to -1 and the value to null. The longer constructors then overwrite only what
 * they are given, so any position not passed stays -1.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import java_cup.runtime.Symbol;

/**
 * <code>PLSymbol</code> ist eine erweiterte Version der Klasse
 * <code>Symbol</code>. 
 * Wichtigster Unterschied sind die zusaetzlichen Angaben (Endzeile und 
 * Endspalte), um Anfang und Ende einer Zeichenkette zu markieren. 
 * 
 */
public class PLSymbol extends Symbol {
	/**
	 * Spaltennummer fuer Ende-Identifizierung
	 */
	public int endright;

	/**
	 * Zeilennummer fuer Ende-Identifizierung
	 */
	public int endleft;

	/**
	 * Konstruktor mit Anfangs- und Endposition
	 * @param type The symbol number of the new symbol.
	 * @param l The line number for the left edge of the symbol.
	 * @param r The line number for the right edge of the symbol.
	 * @param endline Endzeile des Symbols
	 * @param endrow Endspalte des Symbols
	 * @param object The value to assign to the symbol.
	 */
	public PLSymbol(int type, int l, int r, int endline, int endrow, Object object) {
		// The four-argument constructor sets the start positions and the value first; the end
		// positions are assigned afterwards and so are not left at -1.
		this(type,l,r,object);
		this.endleft = endline;
		this.endright = endrow;
	}

	/**
	 * Constructor to give a start and end value
	 * @param id The symbol number of the new symbol.
	 * @param left The line number for the left edge of the symbol.
	 * @param right The line number for the right edge of the symbol.
	 * @param o The value to assign to the symbol.
	 */
	public PLSymbol(int id, int left, int right, Object o)
	{
		this(id);
		this.left = left;
		this.right = right;
		this.value = o;
	}
	/**
	 * Konstruktor mit nur einem Symbol ...
	 * @param id
	 * @param o
	 */
	public PLSymbol(int id, Object o) {
		// Value-only symbol: all four positions remain -1.
		this(id,-1,-1,o);
	}

	/**
	 * Constructor for a terminal symbol whose parser will attach a value
	 * later.
	 * 
	 * @param id
	 *            The symbol number of the new symbol.
	 * @param left
	 *            The line number for the left edge of the symbol.
	 * @param right
	 *            The line number for the right edge of the symbol.
	 */
	public PLSymbol(int id, int left, int right) {
		// The value stays null until assigned later, and the end positions stay -1.
		this(id,left,right,null);
	}

	/**
	 * Constructor for a terminal symbol with no associated value. All
	 * positions are set to -1.
	 * 
	 * @param sym_num
	 *            The symbol number of the new symbol.
	 */
	public PLSymbol(int sym_num)
	{
		super(sym_num);
		this.left = -1;
		this.right = -1;
		this.endleft = -1;
		this.endright = -1;
		this.value = null;
	}
}
