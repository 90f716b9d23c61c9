package de.welmetia.pleditor.generator.parser.speclanguage.ui;

/**
 * Ein <em>SyntaxSegment</em> ist eine Klasse, die einen Bereich von einem für
 * die Thementechnik relevanten Type innerhalb des eingegebenen Textes
 * spezifiziert.
 * <p>
 */
public class SyntaxSegment {
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die einen Kommentar
   * repräsentieren.
   */
  public static final int TYPE_COMMENT          = 1;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die eine Zahl repräsentieren.
   */
  public static final int TYPE_NUMBER           = 2;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die eine Zeichenkette
   * repräsentieren.
   */
  public static final int TYPE_STRING           = 3;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die ein Sonderzeichen
   * repräsentieren.
   */
  public static final int TYPE_MISC_SYMBOL      = 4;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die ein Operator-Symbol
   * repräsentieren.
   */
  public static final int TYPE_OPERATOR_SYMBOL  = 5;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die ein
   * Operation-Schlüsselwort repräsentieren.
   */
  public static final int TYPE_OPERATOR_KEYWORD = 6;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die ein Schlüsselwort
   * repräsentieren.
   */
  public static final int TYPE_KEYWORD          = 7;
  /**
   * Typ, der eine Sequenz von Zeichen kennzeichnet, die einen Bezeichner
   * repräsentieren.
   */
  public static final int TYPE_IDENTIFIER       = 8;
  /**
   * Typ des Bereiches, der ähnliche Tokens beinhaltet.
   */
  private int             type;
  /**
   * Anfang des Bereiches innerhalb des eingegebenen Textes.
   */
  private int             offsetStart;
  /**
   * Ende des Bereiches innerhalb des eingegebenen Textes.
   */
  private int             offsetEnd;
  /**
   * Verweis auf nächsten Bereich innerhalb der Liste der Tokens.
   */
  private SyntaxSegment   next;

  /**
   * Der Konstruktor belegt die Membervariablen mit den übergebenen Werten.
   * 
   * @param t
   *          Typ.
   * @param start
   *          Anfang.
   * @param end
   *          Ende.
   */
  public SyntaxSegment(int t, int start, int end) {
    type = t;
    offsetStart = start;
    offsetEnd = end;
    next = null;
  }

  /**
   * Erfragt den Typ des Tokens.
   * 
   * @return Typ des Tokens.
   */
  public int getType() {
    return (type);
  }

  /**
   * Erfragt den Offset des Anfangs der Tokens.
   * 
   * @return Offset des Anfangs der Tokens.
   */
  public int getOffsetStart() {
    return (offsetStart);
  }

  /**
   * Erfragt den Offset des Endes des Tokens.
   * 
   * @return Offset des Endes des Tokens.
   */
  public int getOffsetEnd() {
    return (offsetEnd);
  }

  /**
   * Setzt den Verweis auf das folgende Element in der Liste der Tokens.
   * 
   * @param _next
   *          Verweis auf das folgende Element in der Liste der Tokens.
   */
  public void setNext(SyntaxSegment _next) {
    next = _next;
  }

  /**
   * Erfragt den Verweis auf das folgende Element in der Liste der Tokens.
   * 
   * @return Verweis auf das folgende Element in der Liste der Tokens.
   */
  public SyntaxSegment getNext() {
    return (next);
  }
}
