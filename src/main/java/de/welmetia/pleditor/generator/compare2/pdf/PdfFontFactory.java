/*
 * Converts AWT fonts into iText fonts for the PDF generator through a single lazily created,
 * shared instance. Creating that instance registers the system font directories with iText's
 * FontFactory, so every font lookup afterwards can find installed fonts by name. Callers get the
 * instance through getInstance and then call getFont.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;

/**
 * Factory, die AWT-Fonts in iText-Fonts umwandelt
 */
public class PdfFontFactory {
    private static PdfFontFactory factory;

    private PdfFontFactory() {
        FontFactory.registerDirectories();
    }

    /**
     * Synchronized so that concurrent first calls create and register fonts only once.
     */
    public synchronized static PdfFontFactory getInstance() {
        if (factory == null) {
            factory = new PdfFontFactory();
        }

        return factory;
    }

    public Font getFont(java.awt.Font awtFont, Color color) {
        assert awtFont != null : "Die zu konvertierende Schriftart darf nicht NULL sein.";
        assert color != null : "Die zu konvertierende Farbe darf nicht NULL sein.";

        // Both branches request the font by name with CP1252 encoding and embedding enabled,
        // passing the AWT size through ITextUtil.pointToCm and reusing the AWT style bits; the
        // unregistered branch also prints the font name.
        if (FontFactory.isRegistered(awtFont.getFontName())) {
            return FontFactory.getFont(
                    awtFont.getFontName(),
                    BaseFont.CP1252,
                    true,
                    ITextUtil.pointToCm(awtFont.getSize2D()),
                    awtFont.getStyle(),
                    color);
        } else {
            System.out.println("Font " + awtFont.getFontName() + " nicht registriert");
            return FontFactory.getFont(
                    awtFont.getFontName(),
                    BaseFont.CP1252,
                    true,
                    ITextUtil.pointToCm(awtFont.getSize2D()),
                    awtFont.getStyle(),
                    color);
        }
    }
}
