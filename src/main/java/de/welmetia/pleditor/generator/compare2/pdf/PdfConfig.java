/*
 * Holds the settings for the comparison PDF: colours, border width, fonts, footer text,
 * table-of-contents flag, page orientation and title. Every font and colour setter replaces null
 * with the class default, so those getters never return null. footline and titel stay null unless
 * set, and createFooter treats a null footline as no footer text column.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import java.awt.Color;
import java.awt.Font;

public class PdfConfig {

  private static final Color DEFAULT_HEADER_TEXT_COLOR = Color.black;
  /**
   * Light grey, shared by the header background and the default border colour.
   */
  private static final Color DEFAULT_HEADER_BG_COLOR = new Color(200, 200, 200);
  private static final Color DEFAULT_HEADER_BORDER_COLOR = Color.white;
  private static final Color DEFAULT_BORDER_COLOR = DEFAULT_HEADER_BG_COLOR;
  /**
   * ITextUtil.totalWidth(1), that is 0.627.
   */
  private static final float BORDER_WIDTH = ITextUtil.totalWidth(1);

  /**
   * Plain 12-point AWT font, used as the default for both body and footline text.
   */
  private static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 12);
  private static final Font DEFAULT_TOC_FONT = new Font("Arial", Font.PLAIN, 12);

  private Color valueColor = Color.black;
  private Color headerTextColor = DEFAULT_HEADER_TEXT_COLOR;
  private Color headerBGColor = DEFAULT_HEADER_BG_COLOR;
  private Color headerBorderColor = DEFAULT_HEADER_BORDER_COLOR;
  /**
   * Set to DEFAULT_BORDER_COLOR in the constructor rather than here.
   */
  private Color borderColor;
  private float borderWidth = BORDER_WIDTH;
  private Font font;
  private Font tocFont;
  private String footline;
  private Font footlineFont;
  private boolean generateToc;
  private boolean portraitPageFormat;
  private String titel;

  public PdfConfig() {
    this.borderColor = DEFAULT_BORDER_COLOR;
    this.font = DEFAULT_FONT;
    this.generateToc = false;
    this.tocFont = DEFAULT_TOC_FONT;
    this.footline = null;
    this.footlineFont = DEFAULT_FONT;
    this.portraitPageFormat = true;
    this.titel = null;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    if (font == null) {
      font = DEFAULT_FONT;
    }
    this.font = font;
  }

  public Font getTocFont() {
    return tocFont;
  }

  public void setTocFont(Font tocFont) {
    if (tocFont == null) {
      tocFont = DEFAULT_TOC_FONT;
    }
    this.tocFont = tocFont;
  }

  public Color getHeaderTextColor() {
    return headerTextColor;
  }

  public void setHeaderTextColor(Color headerTextColor) {
    if (headerTextColor == null) {
      headerTextColor = DEFAULT_HEADER_TEXT_COLOR;
    }
    this.headerTextColor = headerTextColor;
  }

  public Color getHeaderBGColor() {
    return headerBGColor;
  }

  public void setHeaderBGColor(Color headerBGColor) {
    if (headerBGColor == null) {
      headerBGColor = DEFAULT_HEADER_BG_COLOR;
    }
    this.headerBGColor = headerBGColor;
  }

  public Color getHeaderBorderColor() {
    return headerBorderColor;
  }

  public void setHeaderBorderColor(Color headerBorderColor) {
    if (headerBorderColor == null) {
      headerBorderColor = DEFAULT_HEADER_BORDER_COLOR;
    }
    this.headerBorderColor = headerBorderColor;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(float borderWidth) {
    // Any float is accepted, since there is no null fallback or range check.
    this.borderWidth = borderWidth;
  }

  public Color getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(Color borderColor) {
    if (borderColor == null) {
      borderColor = DEFAULT_BORDER_COLOR;
    }
    this.borderColor = borderColor;
  }

  public boolean isPortraitPageFormat() {
    return portraitPageFormat;
  }

  public void setPortraitPageFormat(boolean portraitPageFormat) {
    this.portraitPageFormat = portraitPageFormat;
  }

  public String getTitel() {
    return titel;
  }

  public void setTitel(String titel) {
    this.titel = titel;
  }

  public boolean isGenerateToc() {
    return generateToc;
  }

  public void setGenerateToc(boolean generateToc) {
    this.generateToc = generateToc;
  }

  public Color getValueColor() {
    return valueColor;
  }

  public void setValueColor(Color valueColor) {
    if (valueColor == null) {
      valueColor = Color.black;
    }
    this.valueColor = valueColor;
  }

  public String getFootline() {
    return footline;
  }

  public void setFootline(String footline) {
    // Null is allowed and makes createFooter emit only the page number.
    this.footline = footline;
  }

  public Font getFootlineFont() {
    return footlineFont;
  }

  public void setFootlineFont(Font footlineFont) {
    if (footlineFont == null) {
      footlineFont = DEFAULT_FONT;
    }
    this.footlineFont = footlineFont;
  }

}
