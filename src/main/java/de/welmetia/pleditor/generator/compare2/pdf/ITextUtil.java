/*
 * Static helpers for the comparison PDF output. They convert AWT fonts to iText fonts through the
 * PdfFontFactory singleton and flatten element trees into plain or whitespace-normalised text.
 * They also scale lengths by fixed factors and build the page footer. passeSeitenraenderAn builds
 * a footer the same way as createFooter, measures its height at the width between the margins, and
 * enlarges the bottom margin by that height plus 10 points.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.TextElementArray;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ITextUtil {

  public static Paragraph convertTableToParagraph(Table table) throws BadElementException {

    // Only a table with exactly one cell in one column is accepted; anything else raises
    // BadElementException.
    if ((table.size() != 1) || (table.getColumns() != 1)) {
      throw new BadElementException("Tabelle darf nur aus einer Zelle bestehen.");
    }

    Font font = null;
    // The first chunk's font becomes the paragraph font; with no chunks, the font stays null.
    Chunk[] chunks = (Chunk[]) ((Element) table.getElement(0, 0)).getChunks().toArray(new Chunk[0]);
    if (chunks.length > 0) {
      font = chunks[0].getFont();
    }
    Paragraph result = new Paragraph("", font);

    for (int i = 0; i < chunks.length; i++) {
      Element element = chunks[i];
      result.add(element);
    }

    return result;

  }

  /**
   * @param awtFont
   * @param color
   * @return Eine Schriftart die den awt-spezifischen Eigenschaften entspricht und verwendet wird.
   */
  public static Font awtToITextFont(java.awt.Font awtFont, Color color) {

    // Checked only when assertions are enabled.
    assert awtFont != null : "Die zu konvertierende Schriftart darf nicht NULL sein.";
    assert color != null : "Die zu konvertierende Farbe darf nicht NULL sein.";
    return PdfFontFactory.getInstance().getFont(awtFont, color);
  }

  public static Font awtToITextFont(java.awt.Font awtFont) {
    assert awtFont != null : "Die zu konvertierende Schriftart darf nicht NULL sein.";
    return PdfFontFactory.getInstance().getFont(awtFont, Color.black);
  }

  public static String getStringContentFrom(Element element) {
    StringBuffer buf = new StringBuffer();
    if (element != null) {
      // Containers that are both a List and a TextElementArray are walked recursively. A Paragraph
      // ends with a newline and other containers with a space; Chunks add their content, and other
      // elements add nothing. A Paragraph with chunks "a" and "b" gives "ab\n".
      if (element instanceof List && element instanceof TextElementArray) {
        Iterator it = ((List) element).iterator();
        while (it.hasNext()) {
          Object obj = it.next();
          if (obj instanceof Element) {
            buf.append(getStringContentFrom((Element) obj));
          }
        }
        if (element instanceof Paragraph) {
          buf.append("\n");
        }
        else {
          buf.append(' ');
        }
      }
      else if (element instanceof Chunk) {
        buf.append(((Chunk) element).getContent());
      }
    }
    return buf.toString();
  }

  public static String getOutlineStringFrom(Element element) {

    StringBuffer buf = new StringBuffer();
    Iterator it;

    // Text is collected through getChunks, so the content of every chunk is normalised in turn.
    it = element.getChunks().iterator();

    while (it.hasNext()) {
      Chunk chunk = (Chunk) it.next();
      buf.append(getOutlineStringFrom(chunk.getContent()));
    }
    return buf.toString();
  }

  public static String getOutlineStringFrom(String string) {

    StringBuffer buf = new StringBuffer();
    StringTokenizer tokenizer;

    // StringTokenizer splits on whitespace, and each token gets one trailing space, so "  Seite\n
    // 3 " becomes "Seite 3 "; blank input gives "".
    tokenizer = new StringTokenizer(string);
    while (tokenizer.hasMoreTokens()) {
      buf.append(tokenizer.nextToken() + " ");
    }
    return buf.toString();
  }

  /**
   * @param pixel
   * @return Umgerechnete Laenge.
   */
  public static float pixelToCm(float pixel) {
    // Fixed factor, e.g. 10 gives 3.3.
    return (float) (pixel * 0.33);
  }

  /**
   * @param point
   * @return Umgerechnete Laenge.
   */
  public static float pointToCm(float point) {
    return (float) (point * 0.7);
  }

  /**
   * @param metaWidth in PDF Standardpoints
   * @return Umgerechnete Breite.
   */
  public static float totalWidth(int metaWidth) {
    // Used by PdfConfig, where totalWidth(1) gives the default border width of 0.627.
    return metaWidth * 0.627f;
  }

  /**
   * Erzeugt eine Fu&szlig;zeile mit der aktuellen Seitennummer.
   *
   * @param pdfConfig
   * @param genContext
   * @return Erzeugtes Footer-Element
   */
  public static PdfPTable createFooter(PdfConfig pdfConfig, PdfContext genContext) {

    PdfPTable table;

    String footline = pdfConfig.getFootline();
    // Without a footline, the footer is a single column holding only the page number; with one,
    // the footline text sits left in a 90:10 split and the page number sits right.
    if (footline == null) {
      table = new PdfPTable(new float[] { 100 });
    }
    else {
      table = new PdfPTable(new float[] { 90, 10 });
      PdfPCell pdfPCell = new PdfPCell();
      pdfPCell.setBorder(PdfPCell.NO_BORDER);
      pdfPCell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
      pdfPCell.addElement(new Phrase(footline, awtToITextFont(pdfConfig.getFootlineFont())));
      table.addCell(pdfPCell);
    }

    table.setWidthPercentage(100f);
    table.setSpacingBefore(0);
    table.setSpacingAfter(0);

    PdfPCell pdfPCell = new PdfPCell();
    pdfPCell.setBorder(PdfPCell.NO_BORDER);
    pdfPCell.setVerticalAlignment(PdfPCell.ALIGN_BOTTOM);

    Paragraph paragraph = new Paragraph();
    paragraph.setLeading(ITextElementGenerator.FIXED_LEADING, ITextElementGenerator.MULTIPLIED_LEADING);
    // The text comes from genContext, so the page number and page count must already be set there
    // when the footer is built.
    paragraph.add(new Chunk(genContext.getPageNrFormated(), awtToITextFont(pdfConfig.getFootlineFont())));
    paragraph.setAlignment(Paragraph.ALIGN_RIGHT);

    pdfPCell.addElement(paragraph);
    table.addCell(pdfPCell);

    return table;
  }

  public static void passeSeitenraenderAn(Document document, PdfConfig pdfConfig, PdfContext genKontext, float leftMargin, float rightMargin, float topMargin, float bottomMargin) {

    // The table is measured at the final wrapping width, so a footline that wraps raises the
    // computed height.
    float kopffussBreite = document.getPageSize().getWidth() - rightMargin - leftMargin;

    // Unteren Rand um die Hoehe der Fusszeile erweitern
    PdfPTable footTable = createFooter(pdfConfig, genKontext);
    footTable.setTotalWidth(kopffussBreite);
    // For example, a footer 20 high with a bottom margin of 24 gives a margin of 54.
    bottomMargin += footTable.getTotalHeight() + 10f;

    document.setMargins(leftMargin, rightMargin, topMargin, bottomMargin);
  }

}
