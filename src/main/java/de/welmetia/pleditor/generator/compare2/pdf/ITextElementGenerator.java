/*
 * Base for classes that build iText PDF content. It keeps a stack of open text element containers,
 * and every write method appends a styled Chunk to the container on top, so callers must push a
 * container before writing and pop it afterwards. createChunk falls back to black text and italic
 * 12pt Courier when the colour or font is missing. It also shrinks the text and raises or lowers
 * it for superscript and subscript. Page size and margins are only stored here, starting from A4
 * with a wider left margin, and the document is supplied through setDocument.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.TextElementArray;

import java.awt.Color;
import java.awt.Font;
import java.util.Stack;

public abstract class ITextElementGenerator {

  public static float DEFAULT_SECTION_INDENTATION = 10f;

  public static float DEFAULT_SPACING_BEFORE = 5f;

  /**
   * Not final, and read when each instance initialises its margins, so a change affects only
   * generators created afterwards.
   */
  public static float DEFAULT_MARGIN = 24f;

  /**
   * Passed with MULTIPLIED_LEADING to Paragraph.setLeading by ITextUtil.createFooter.
   */
  public static final float FIXED_LEADING = 1f;

  public static final float MULTIPLIED_LEADING = 1f;

  /**
   * Values for textPosition in createChunk; any value other than POS_DEFAULT shrinks the font.
   */
  public static final int POS_DEFAULT = 0;

  public static final int POS_SUP = 1;

  public static final int POS_SUB = 2;

  private Rectangle pageSize = PageSize.A4;

  /**
   * 1.5 times the default margin, e.g. 24 gives 36 points.
   */
  private float marginLeft = DEFAULT_MARGIN * 1.5f;

  private float marginRight = DEFAULT_MARGIN;

  private float marginTop = DEFAULT_MARGIN;

  private float marginBottom = DEFAULT_MARGIN;

  protected Document document;

  /**
   * Raw Stack whose entries are TextElementArray; typed access goes only through the push, peek
   * and pop methods, which cast.
   */
  private Stack textElementArrays = new Stack();

  public TextElementArray peekElementArrays() {
    // Throws EmptyStackException when no container has been pushed.
    return (TextElementArray) textElementArrays.peek();
  }

  public Element popElementArrays() {
    return (TextElementArray) textElementArrays.pop();
  }

  public TextElementArray pushElementArrays(TextElementArray item) {
    return (TextElementArray) textElementArrays.push(item);
  }

  public int sizeOfElementArrays() {
    return textElementArrays.size();
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  protected void writeChunkToCurrentElementArray(String text,
                                                 Font awtFont,
                                                 Color color,
                                                 Color background,
                                                 int textPosition) {
    writeChunkToCurrentElementArray(text, awtFont, color, background, textPosition, false);
  }

  protected void writeChunkToCurrentElementArray(String text,
                                                 Font awtFont,
                                                 Color color,
                                                 Color background) {
    writeChunkToCurrentElementArray(text, awtFont, color, background, POS_DEFAULT, false);
  }

  protected void writeChunkToCurrentElementArray(String text,
                                                 Font awtFont,
                                                 Color color,
                                                 Color background,
                                                 int textPosition,
                                                 boolean underline) {
    // The assertion runs only when assertions are enabled; otherwise an empty stack fails in
    // peekElementArrays with EmptyStackException.
    assert this.textElementArrays.size() > 0 :
    "writeChunkToCurrentElementArray: Kein Element-Array verfuegbar.";
    peekElementArrays().add(createChunk(text, awtFont, color, background, textPosition, underline));
  }

  protected Chunk createChunk(String text,
                              Font awtFont,
                              Color color,
                              Color background,
                              int textPosition,
                              boolean underline) {

    if (color == null) {
      color = Color.BLACK;
    }

    com.lowagie.text.Font font;
    if (awtFont == null) {
      // Fallback font, coloured here; the AWT path instead passes the colour into
      // ITextUtil.awtToITextFont.
      font = new com.lowagie.text.Font(com.lowagie.text.Font.COURIER, 12, com.lowagie.text.Font.ITALIC);
      font.setColor(color);
    }
    else {
      font = ITextUtil.awtToITextFont(awtFont, color);
    }
    if (textPosition != POS_DEFAULT) {
      // Superscript and subscript use two thirds of the size, e.g. 12 becomes 8.
      font.setSize(font.getSize() * 2.0f / 3.0f);
    }

    Chunk chunk = new Chunk(text, font);
    if (background != null) {
      chunk.setBackground(background);
    }

    if (underline) {
      // Draws a line of thickness 1 at 2 units below the baseline.
      chunk.setUnderline(1.0f, -2.0f);
    }

    switch (textPosition) {
      case POS_SUP:
        // Superscript is raised by the full reduced size, e.g. 8 for a 12-point font; subscript is
        // lowered by half of it, here 4.
        chunk.setTextRise(font.getSize());
        break;
      case POS_SUB:
        chunk.setTextRise(-font.getSize() / 2);
        break;
      default:
        chunk.setTextRise(0);
        break;
    }

    return chunk;
  }

  protected void writeChunkToCurrentElementArray(String text) {
    writeChunkToCurrentElementArray(text, null, null, null, POS_DEFAULT, false);
  }

  public float getMarginBottom() {
    return marginBottom;
  }

  public void setMarginBottom(float marginBottom) {
    this.marginBottom = marginBottom;
  }

  public float getMarginLeft() {
    return marginLeft;
  }

  public void setMarginLeft(float marginLeft) {
    this.marginLeft = marginLeft;
  }

  public float getMarginRight() {
    return marginRight;
  }

  public void setMarginRight(float marginRight) {
    this.marginRight = marginRight;
  }

  public float getMarginTop() {
    return marginTop;
  }

  public void setMarginTop(float marginTop) {
    this.marginTop = marginTop;
  }

  public Rectangle getPageSize() {
    return pageSize;
  }

  public void setPageSize(Rectangle pageSize) {
    this.pageSize = pageSize;
  }

}
