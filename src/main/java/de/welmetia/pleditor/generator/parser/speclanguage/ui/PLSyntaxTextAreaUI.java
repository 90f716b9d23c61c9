package de.welmetia.pleditor.generator.parser.speclanguage.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Ein <em>PLSyntaxTextAreaUI </em> ist ein spezieller Themen-Benutzer-Handler
 * für den Parser der Erhebungsspezifikationssprache.
 * <p>
 * Dieser Benutzerhandler hebt die Schlüsselworte in der
 * Erhebungsspezifikationen farblich hervor.
 * <p>
 */
public class PLSyntaxTextAreaUI extends BasicTextAreaUI {
  /**
   * Standardfarbe für die Darstellung des eingegebenen Textes.
   */
  public static final Color DEFAULT_COLOR         = Color.black;
  /**
   * Standardfarbe für die Darstellung eines Kommentars.
   */
  public static final Color COMMENT_COLOR         = Color.gray;
  /**
   * Standardfarbe für die Darstellung einer Zahl.
   */
  public static final Color NUMBER_COLOR          = Color.orange.darker();
  /**
   * Standardfarbe für die Darstellung einer Zeichenkette.
   */
  public static final Color STRING_COLOR          = Color.green.darker();
  /**
   * Standardfarbe für die Darstellung eines Sonderzeichens.
   */
  public static final Color MISC_SYMBOL_COLOR     = Color.red.darker();
  /**
   * Standardfarbe für die Darstellung eines Operator-Symboles.
   */
  public static final Color OPERATOR_SYMBOL_COLOR = Color.red.darker();
  /**
   * Standardfarbe für die Darstellung eines Operator-Bezeichners.
   */
  public static final Color OPERATOR_KEYWORD_COLOR = Color.red.darker();
  /**
   * Standardfarbe für die Darstellung eines Schlüsselwortes.
   */
  public static final Color KEYWORD_COLOR         = Color.blue;
  /**
   * Vektor innerhalb dessen die Syntaxinformationen des vorliegenden Themas
   * schrittweise aufgebaut werden.
   */
  private Vector            syntax                = null;
  /**
   * Farbe für die Darstellung des eingegebenen Textes.
   */
  private Color             defaultColor          = DEFAULT_COLOR;
  /**
   * Farbe für die Darstellung eines Kommentars.
   */
  private Color             commentColor          = COMMENT_COLOR;
  /**
   * Farbe für die Darstellung einer Zahl.
   */
  private Color             numberColor           = NUMBER_COLOR;
  /**
   * Farbe für die Darstellung einer Zeichenkette.
   */
  private Color             stringColor           = STRING_COLOR;
  /**
   * Farbe für die Darstellung eines Sonderzeichens.
   */
  private Color             miscSymbolColor       = MISC_SYMBOL_COLOR;
  /**
   * Farbe für die Darstellung eines Operator-Symboles.
   */
  private Color             operatorSymbolColor   = OPERATOR_SYMBOL_COLOR;
  /**
   * Farbe für die Darstellung eines Operator-Bezeichners.
   */
  private Color             operatorKeywordColor   = OPERATOR_KEYWORD_COLOR;
  /**
   * Farbe für die Darstellung eines Schlüsselwortes.
   */
  private Color             keywordColor          = KEYWORD_COLOR;

  public PLSyntaxTextAreaUI() {
    super();
  }

  /**
   * Setzt die Farbe, mit der ein Operator-Bezeichner dargestellt wird.
   * 
   * @param _operatorKeywordColor
   *          Farbe für Operator-Bezeichner.
   */
  public void setOperatorKeywordColor(Color _operatorKeywordColor) {
    operatorKeywordColor = _operatorKeywordColor;
  }

  /**
   * Setzt die Farbe, mit der ein Operator-Symbol dargestellt wird.
   * 
   * @param _operatorSymbolColor
   *          Farbe für Operator-Symbole.
   */
  public void setOperatorSymbolColor(Color _operatorSymbolColor) {
    operatorSymbolColor = _operatorSymbolColor;
  }

  /**
   * Setzt die Farbe, mit der ein Schlüsselwort dargestellt wird.
   * 
   * @param _keywordColor
   *          Farbe für Schlüsselworte.
   */
  public void setKeywordColor(Color _keywordColor) {
    keywordColor = _keywordColor;
  }

  /**
   * Setzt die Farbe für Sonderzeichen.
   * 
   * @param _miscSymbolColor
   *          Farbe für Sonderzeichen.
   */
  public void setMiscSymbolColor(Color _miscSymbolColor) {
    miscSymbolColor = _miscSymbolColor;
  }

  /**
   * Setzt die Farbe, mit der ein Zeichenkette dargestellt wird.
   * 
   * @param _stringColor
   *          Farbe für Zeichenketten.
   */
  public void setStringColor(Color _stringColor) {
    stringColor = _stringColor;
  }

  /**
   * Setzt die Farbe, mit der eine Zahl dargestellt wird.
   * 
   * @param _numberColor
   *          Farbe für Zahlen.
   */
  public void setNumberColor(Color _numberColor) {
    numberColor = _numberColor;
  }

  /**
   * Setzt die Farbe, mit der ein Kommentar dargestellt wird.
   * 
   * @param _commentColor
   *          Farbe für Kommentare.
   */
  public void setCommentColor(Color _commentColor) {
    commentColor = _commentColor;
  }

  /**
   * Setzt die Farbe, mit der der Standard-Text dargestellt wird.
   * 
   * @param _defaultColor
   *          Farbe für den Standard-Text.
   */
  public void setDefaultColor(Color _defaultColor) {
    defaultColor = _defaultColor;
  }

  /**
   * Erzeugt eine neue Instanz der Klasse <em>PLSyntaxTextAreaUI </em>
   * und liefert diese zurück.
   * 
   * @param component
   *          Komponente.
   * @return Neue Instanz dieser Klasse.
   */
  public static ComponentUI createUI(JComponent component) {
    return (new PLSyntaxTextAreaUI());
  }

  /**
   * Erzeugt eine neue Instanz der View innerhalb der das Thema gerendert wird.
   * 
   * @param e
   *          Element der View.
   * @return Neue Instanz der View innerhalb der das Thema gerendert wird.
   */
  public View create(Element e) {
    return (new PLSyntaxPlainView(e));
  }

  /**
   * Fügt an das Ende der Liste der Syntaxinformationen ein neues Element an.
   * 
   * @param _segment
   *          Syntaxinformation.
   */
  private void addSyntaxSegment(SyntaxSegment _segment) {
    if (!syntax.isEmpty()) {
      SyntaxSegment previousSegment = null;

      previousSegment = (SyntaxSegment) syntax.lastElement();
      previousSegment.setNext(_segment);
    }
    syntax.add(_segment);
  }

  /**
   * Initialisiert die Struktur der Syntaxinformationen innerhalb des Raumes, in
   * dem der eingegebene Text verarbeitet wird.
   */
  private synchronized void updateSyntax() {
    HighlightScanner scanner = null;
    SyntaxSegment segment = null;

    syntax.clear();
    scanner = new HighlightScanner(new StringReader(getComponent().getText()));
    try {
      while ((segment = scanner.next_segment()) != null) {
        addSyntaxSegment(segment);
        if (scanner.isEofReached()) {
          break;
        }
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Ermittelt die Syntaxinformation, die im Bereich einer gegebenen Position
   * innerhalb des verarbeiteten Textes liegt.
   * 
   * @param _offset
   *          Position innerhalb des verarbeiteten Textes.
   * @return Syntaxinformation, die am Rand einer gegebenen Position innerhalb
   *         des verarbeiteten Textes liegt.
   */
  private SyntaxSegment getSyntaxSegment(int _offset) throws BadLocationException {
    if (syntax == null) {
      syntax = new Vector();
      updateSyntax();
    }
    if (syntax.isEmpty()) {
      return null;
    } else {
      return getSyntaxSegment(_offset, 0, syntax.size() - 1);
    }
  }

  /**
   * Ermittelt innerhalb des Bereiches einer Liste von Syntaxinformationen, der
   * durch den Start- und den End-Index gekennzeichnet wird, die Syntaxinformation,
   * die an einer gegebenen Position innerhalb des verarbeiteten Textes liegt und
   * liefert diese zurück, sofern eine solche Syntaxinformation vorliegt.
   * 
   * @param _offset
   *          Position innerhalb des verarbeiteten Textes.
   * @param _start
   *          Index der Anfangs der Liste der Syntaxinformationen.
   * @param _end
   *          Index des Endes der Liste der Syntaxinformationen.
   * @return Syntaxinformation an einer gegebenen Position innerhalb des
   *         verarbeiteten Textes.
   */
  private SyntaxSegment getSyntaxSegment(int _offset, int _start, int _end) {
    SyntaxSegment segmentStart = null, segmentEnd = null, segmentMiddle = null;
    int middle = 0;

    segmentStart = (SyntaxSegment) syntax.get(_start);
    if (_offset <= segmentStart.getOffsetEnd()) {
      return segmentStart;
    } else if (_start == _end) {
      return null;
    } else {
      segmentEnd = (SyntaxSegment) syntax.get(_end);
      if ((_offset >= segmentEnd.getOffsetStart()) && (_offset <= segmentEnd.getOffsetEnd())) {
        return segmentEnd;
      } else if (_offset > segmentEnd.getOffsetEnd()) {
        return null;
      } else {
        if (_start + 1 == _end) {
          if (_offset <= segmentEnd.getOffsetEnd()) {
            return segmentEnd;
          } else {
            return null;
          }
        } else {
          middle = (_end - _start) / 2 + _start;
          segmentMiddle = (SyntaxSegment) syntax.get(middle);
          if ((_offset >= segmentMiddle.getOffsetStart()) && (_offset <= segmentMiddle.getOffsetEnd())) {
            return segmentMiddle;
          } else if (_offset < segmentMiddle.getOffsetStart()) {
            return getSyntaxSegment(_offset, _start + 1, middle);
          } else {
            return getSyntaxSegment(_offset, middle + 1, _end);
          }
        }
      }
    }
  }

  /**
   * Nicht abstrakte Unterklasse, innerhalb derer das angemeldete Thema gerendert
   * wird.
   * <p>
   */
  private class PLSyntaxPlainView extends PlainView {
    /**
     * Der Konstruktor belegt die Membervariablen mit den übergebenen Werten.
     * 
     * @param e
     *          Element, in dem das Thema gerendert wird.
     */
    public PLSyntaxPlainView(Element e) {
      super(e);
    }

    /**
     * Reagiert auf das Einfügen einer Zeichenkette in die View. <br>
     * Nach dem Einfügen wird die gesamte Komponente neu gerendert.
     * 
     * @param ev
     *          DocumentEvent, das die Einfügung der Zeichenkette beinhaltet.
     * @param a
     *          Shape, in dem die Zeichenkette eingebettet werden soll.
     * @param f
     *          Factory, mit der Views erstellt werden können.
     */
    public void insertUpdate(DocumentEvent ev, Shape a, ViewFactory f) {
      if (syntax == null) {
        syntax = new Vector();
      }
      updateSyntax();
      super.insertUpdate(ev, a, f);
      getComponent().repaint();
    }

    /**
     * Reagiert auf das Löschen einer Zeichenkette aus der View. <br>
     * Nach dem Löschen wird die gesamte Komponente neu gerendert.
     * 
     * @param ev
     *          DocumentEvent, das die Löschung der Zeichenkette beinhaltet.
     * @param a
     *          Shape, in dem die Zeichenkette eingebettet ist.
     * @param f
     *          Factory, mit der Views erstellt werden können.
     */
    public void removeUpdate(DocumentEvent ev, Shape a, ViewFactory f) {
      if (syntax == null) {
        syntax = new Vector();
      }
      updateSyntax();
      super.removeUpdate(ev, a, f);
      getComponent().repaint();
    }

    /**
     * Rendert markierten Text. Ist die Markierung nicht sichtbar, wird der Text
     * mit den Farben des Themas gerendert.
     * 
     * @param g
     *          Grafik, die zum Rendern benutzt wird.
     * @param _xStart
     *          Position, die angibt, welche X-Koordinate gerendert wird.
     * @param _yStart
     *          Position, die angibt, welche Y-Koordinate gerendert wird.
     * @param _startOffset
     *          Position innerhalb des Dokumentes an der der Renderingvorgang
     *          starten soll.
     * @param _endOffset
     *          Position innerhalb des Dokumentes an der der Renderingvorgang enden
     *          soll.
     * @return Position wo gestoppt wurde.
     * @exception BadLocationException
     *              Wenn _startOffset oder _endOffset außerhalb des Dokumentes
     *              liegen.
     */
    protected int drawSelectedText(Graphics g, int _xStart, int _yStart, int _startOffset, int _endOffset) throws BadLocationException {
      if (!getComponent().getCaret().isSelectionVisible()) {
        return drawText(g, _xStart, _yStart, _startOffset, _endOffset);
      } else {
        return super.drawSelectedText(g, _xStart, _yStart, _startOffset, _endOffset);
      }
    }

    /**
     * Rendert einen Text mit Farben, die vom Thema abhängig sind.
     * 
     * @param g
     *          Grafik, die zum Rendern benutzt wird.
     * @param _xStart
     *          Position, die angibt, welche X-Koordinate gerendert wird.
     * @param _yStart
     *          Position, die angibt, welche Y-Koordinate gerendert wird.
     * @param _startOffset
     *          Position innerhalb des Dokumentes an der der Renderingvorgang
     *          starten soll.
     * @param _endOffset
     *          Position innerhalb des Dokumentes an der der Renderingvorgang enden
     *          soll.
     * @return Position wo gestoppt wurde.
     * @exception BadLocationException
     *              Wenn _startOffset oder _endOffset außerhalb des Dokumentes
     *              liegen.
     */
    protected int drawUnselectedText(Graphics g, int _xStart, int _yStart, int _startOffset, int _endOffset) throws BadLocationException {
      return (drawText(g, _xStart, _yStart, _startOffset, _endOffset));
    }

    /**
     * Rendert einen Text mit Farben, die vom Thema abhängig sind.
     * 
     * @param g
     *          Grafik, die zum Rendern benutzt wird.
     * @param _xStart
     *          Position, die angibt, welche X-Koordinate gerendert wird.
     * @param _yStart
     *          Position, die angibt, welche Y-Koordinate gerendert wird.
     * @param _startOffset
     *          Position innerhalb des Dokumentes an der der Renderingvorgang
     *          starten soll.
     * @param _endOffset
     *          Position innerhalb des Dokumentes an der der Renderingvorgang enden
     *          soll.
     * @return Position wo gestoppt wurde.
     * @exception BadLocationException
     *              Wenn _startOffset oder _endOffset außerhalb des Dokumentes
     *              liegen.
     */
    private int drawText(Graphics g, int _xStart, int _yStart, int _startOffset, int _endOffset) throws BadLocationException {
      SyntaxSegment syntaxSegment = null;
      Segment segment = new Segment();
      char[] txt = null;
      FontMetrics metrics = null;
      int x = _xStart, nextX = _xStart, chars = 0, charsMax = 0;

      getDocument().getText(_startOffset, _endOffset - _startOffset, segment);
      syntaxSegment = null;
      metrics = g.getFontMetrics();
      txt = segment.array;
      for (int i = segment.offset, n = segment.offset + segment.count; i < n;) {
        if (txt[i] == '\t') {
          nextX = (int) nextTabStop(nextX, i);
          x = nextX;
          i++;
        } else if ((txt[i] == '\n') || (txt[i] == '\r')) {
          x = nextX;
          i++;
        } else {
          int offset = i - segment.offset + _startOffset;
          if (syntaxSegment == null) {
            syntaxSegment = getSyntaxSegment(offset);
          } else {
            if (offset > syntaxSegment.getOffsetEnd()) {
              syntaxSegment = syntaxSegment.getNext();
            }
          }
          if ((syntaxSegment == null) || (offset < syntaxSegment.getOffsetStart()) || (offset > syntaxSegment.getOffsetEnd())) {
            g.setColor(defaultColor);
          } else {
            switch (syntaxSegment.getType()) {
              case SyntaxSegment.TYPE_COMMENT:
                g.setColor(commentColor);
                break;
              case SyntaxSegment.TYPE_NUMBER:
                g.setColor(numberColor);
                break;
              case SyntaxSegment.TYPE_STRING:
                g.setColor(stringColor);
                break;
              case SyntaxSegment.TYPE_MISC_SYMBOL:
                g.setColor(miscSymbolColor);
                break;
              case SyntaxSegment.TYPE_OPERATOR_SYMBOL:
                g.setColor(operatorSymbolColor);
                break;
              case SyntaxSegment.TYPE_OPERATOR_KEYWORD:
                g.setColor(operatorKeywordColor);
                break;
              case SyntaxSegment.TYPE_KEYWORD:
                g.setColor(keywordColor);
                break;
              default:
                g.setColor(defaultColor);
            }
          }
          chars = n - i;
          if (syntaxSegment == null) {
            charsMax = chars;
          } else {
            if ((offset >= syntaxSegment.getOffsetStart()) && (offset <= syntaxSegment.getOffsetEnd())) {
              charsMax = syntaxSegment.getOffsetEnd() - offset + 1;
            } else {
              charsMax = syntaxSegment.getOffsetStart() - offset;
            }
          }
          chars = Math.min(chars, charsMax);
          for (int j = i + 1; j < i + chars; j++) {
            if (txt[j] == '\t') {
              chars = j - i;
              break;
            }
          }
          g.drawChars(txt, i, chars, x, _yStart);
          nextX += metrics.charsWidth(txt, i, chars);
          x = nextX;
          i += chars;
        }
      }

      return (nextX);
    }
  }
}
