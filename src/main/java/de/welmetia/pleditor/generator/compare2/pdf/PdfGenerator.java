/*
 * Renders a CompareResult as a PDF: an optional centred title, an optional table of contents, a
 * line giving the number of differences, then one table whose rows walk the comparison tree
 * depth-first. Each row shows an icon and the node name, the main record's value, and one value
 * per comparison record. The whole document is built twice with the same PdfEventHelper and
 * PdfContext: first into a stream that discards every byte, then into the caller's stream. This
 * way the page count that the helper's onEndPage stores in the context during the first pass is
 * already known when footers are written in the second.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.welmetia.pleditor.generator.compare2.CompareResult;
import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.compare2.ui.CompareEditor;
import de.welmetia.pleditor.generator.compare2.ui.TreeColorRenderer;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

public class PdfGenerator extends ITextElementGenerator {
	

	/**
	 * Icons for the structure column, loaded from the classpath; a null URL only makes
	 * Image.getInstance fail, which printStructurValue catches.
	 */
	private static URL TOPIC_ICON = TreeColorRenderer.class.getResource( "/de/welmetia/pleditor/generator/images/themenbereich.gif" );
	private static URL TOPICFIELD_ICON = TreeColorRenderer.class.getResource( "/de/welmetia/pleditor/generator/images/subthemenbereich.gif" );
	private static URL FEATURE_ICON = TreeColorRenderer.class.getResource( "/de/welmetia/pleditor/generator/images/tbfeld.gif" );
    
    private static final Color COLOR_DIFFERENCES = CompareEditor.COLOR_DIFFERENCES;


    /**
     * Indentation in points per tree level or table-of-contents level; for example level 3 gives a
     * left padding of 30.
     */
    private static final float levelPadding = 10;
    
    private PdfContext pdfKontext;
    private PdfConfig pdfConfig;

    /**
     * Built once during the first pass and reused in the second, so both passes lay out the same
     * table of contents.
     */
    private TableOfContents tableOfContents;

    /**
     * pdfKontext and pdfConfig are replaced on each call, so one instance should produce only one
     * document at a time.
     */
    public void generate(OutputStream out, CompareResult root, String[] columnNamen, PdfConfig pdfConfig) {


        pdfKontext = new PdfContext();
        this.pdfConfig = pdfConfig;
        try {
            PdfEventHelper pdfEventHelper = new PdfEventHelper(pdfKontext, this.pdfConfig);

            // Bei einer PDF-Datei muss die Anzahl der Seiten bekannt sein. Um dies
            // zu erreichen schreiben wir die Datei einmal in einen Stream ohne
            // Inhalte, um an die Seitenzahl zu kommen.
            OutputStream outputStream = new OutputStream() {
                public void write(int b) throws IOException {
                }
            };

            pdfKontext.setInitRun(true);
            // The first pass runs through every page event, so the context holds the final page
            // count before the real output begins.
            generatePdf(pdfEventHelper, outputStream, pdfKontext, root, columnNamen);

            // die richtig Datei wird erzeigt
            pdfKontext.setInitRun(false);
            generatePdf(pdfEventHelper, out, pdfKontext, root, columnNamen);
        } catch (DocumentException e) {
            // A DocumentException from either pass ends generation and is rethrown unchecked.
            e.printStackTrace();
            throw new RuntimeException(e);
        }


    }


    private void generatePdf(PdfEventHelper pdfEventHelper, OutputStream outputStream, PdfContext genKontext, CompareResult root, String[] columnNamen) throws DocumentException {
        // Created only in the first pass; in the second pass the existing object is kept.
        if (pdfConfig.isGenerateToc() && genKontext.isInitRun())
            tableOfContents = new TableOfContents("_dummy_", "0");

        Rectangle pageSize;
        float marginLeft;
        float marginRight;
        float marginTop;
        float marginBottom;


        // Wenn die Seite gedreht wird, müssen die Ränder entsprechend
        // vertauscht werden.
        if (pdfConfig.isPortraitPageFormat()) {
            pageSize = PageSize.A4;
            marginLeft = getMarginLeft();
            marginRight = getMarginRight();
            marginTop = getMarginTop();
            marginBottom = getMarginBottom();
        } else {
            // A4.rotate() swaps width and height, so each margin is taken from the side that it
            // lands on after rotation: left from bottom, right from top, top from left and bottom
            // from right.
            pageSize = PageSize.A4.rotate();
            marginLeft = getMarginBottom();
            marginRight = getMarginTop();
            marginTop = getMarginLeft();
            marginBottom = getMarginRight();
        }
        setDocument(new Document(pageSize,
                marginLeft,
                marginRight,
                marginTop,
                marginBottom));

        // Writer, der das Dokument in den Stream schreibt
        PdfWriter writer = PdfWriter.getInstance(document, outputStream);

        // dies gibt uns die Möglichkeit vor dem erzeugen des PDFs
        // Kopf- und Fusszeilen zu erzeugen sowie die Anzahl der Seiten
        // auszuzählen
        writer.setPageEvent(pdfEventHelper);

        // passe die Seitenränder des Dokuments an
        ITextUtil.passeSeitenraenderAn(document, pdfConfig, genKontext, getMarginLeft(), getMarginRight(), getMarginTop(), getMarginBottom());

        // Opening the document makes iText call the helper's onOpenDocument, which it needs before
        // writeOutlineElement can be used.
        document.open();

        // The title table is added only when the configured title contains more than whitespace.
        if (pdfConfig.getTitel() != null && pdfConfig.getTitel().trim().length() > 0)
            document.add(createTableTitle(genKontext));

        if (pdfConfig.isGenerateToc()) {
            document.add(createTableOfContents());

            // The table of contents stays alone on its page and the comparison begins on a new
            // one.
            document.newPage();
        }

        // Builds the summary line from the difference count: 0 gives "Kein Unterschied", 1 gives
        // "1 Unterschied", 3 gives "3 Unterschiede".
        int count = root.getDifferingCount(root.getRootNode());
        String text;
        if(count == 0) {
            text = "Kein Unterschied";
        }
        else {
            text = new StringBuffer().append(count).append(" Unterschied").append(count>1 ? "e" : "").toString();
        }
        Paragraph p = printValue(text);
        p.setSpacingAfter(5);
        document.add(p);

        PdfPTable pdfPTable = printCompareResult(root, columnNamen, tableOfContents);
        document.add(pdfPTable);

        document.close();
    }

    private PdfPTable createTableOfContents() throws DocumentException {

        // Two columns, the title taking 95% and the page number 5% of the full text width.
        PdfPTable pdfPTable = new PdfPTable(2);
        pdfPTable.setSpacingBefore(30);
        pdfPTable.setWidthPercentage(100f);
        pdfPTable.setWidths(new float[]{0.95f, 0.05f});

        // The root object itself, titled "_dummy_", is never printed; only its children and their
        // descendants become rows.
        Iterator it = tableOfContents.getElementIterator();
        int zeile = 0;
        while (it.hasNext()) {
            TableOfContents subItem = (TableOfContents) it.next();
            zeile = addElementToTableOfContents(pdfPTable, subItem, 0, zeile);
        }

        return pdfPTable;
    }

    /**
     * Adds one row for the item and then, recursively and depth-first, one row for each
     * descendant, indenting the title by stufe times levelPadding; it returns the running row
     * counter that createTableOfContents passes into the next call.
     */
    private int addElementToTableOfContents(PdfPTable pdfPTable, TableOfContents item, int stufe, int zeileNr) throws DocumentException {
        Chunk text_1 = createChunk(item.getTitel(), pdfConfig.getTocFont(), Color.black, (Color) null, 0, false);
        // Makes the title a link to the named destination stored in the item.
        text_1.setLocalGoto(item.getLocalGoto());

        PdfPCell cell_1 = createPdfPCellForTOC(text_1, stufe);

        Chunk text_2 = createChunk(item.getSite(), pdfConfig.getTocFont(), Color.black, null, 0, false);

        // The page number cell is never indented, whatever the item's depth.
        PdfPCell cell_2 = createPdfPCellForTOC(text_2, 0);

        // trage Namen und Seitennummer in tocTable ein
        pdfPTable.addCell(cell_1);
        pdfPTable.addCell(cell_2);

        zeileNr++;

        Iterator it = item.getElementIterator();
        while (it.hasNext()) {
            TableOfContents subItem = (TableOfContents) it.next();
            zeileNr = addElementToTableOfContents(pdfPTable, subItem, stufe + 1, zeileNr++);
        }
        return zeileNr;
    }

    private PdfPCell createPdfPCellForTOC(Element element, int level) {
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBorder(0);
        pdfPCell.setPaddingLeft(level * levelPadding);
        pdfPCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPCell.addElement(element);
        return pdfPCell;
    }

    /**
     * Formatiert das ComparedItem analog den Spalten
     *
     *
     * @param root
     * @param tableOfContents
     */
    private PdfPTable printCompareResult(CompareResult root, String[] columnNamen, TableOfContents tableOfContents) {

        // Der erste Haupteintrag und ein Eintrag pro Vergleichssatz
        int columnCount = 2;

        // Die Spaltennamen sind entsprechend angepasst
        if (root.getRootNode().getVergleichssaetze() != null)
            columnCount += root.getRootNode().getVergleichssaetze().size();

        // The first column gets 2/(n+1) and each of the others 1/(n+1), so it is twice as wide as
        // any value column; for n = 4 that is 0.4, 0.2, 0.2, 0.2, summing to 1.
        float[] relativeWidths = new float[columnCount];
        for (int col = 0; col < columnCount; col++) {
            if (col == 0) {
                // die erste Spalte erhält 2/(Spaltenanzahl+1) der Breite
                relativeWidths[col] = 1f / (columnCount + 1) * 2f;
            } else {
                // Der restliche Platz gehört alle Spalten (außer der ersten) gleichberechtigt
                relativeWidths[col] = (1f - relativeWidths[0]) / (columnCount - 1);
            }

        }

        PdfPTable pdfPTable = new PdfPTable(relativeWidths);
        pdfPTable.setSpacingBefore(0f);
        pdfPTable.setSpacingAfter(0f);
        pdfPTable.setWidthPercentage(100f);
        pdfPTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        // spasiere die Tabelle vom Titel
        pdfPTable.setSpacingBefore(0f);
        pdfPTable.setSpacingAfter(0f);
        pdfPTable.setHeaderRows(0);


        // die Breite wird auf die Textbreite gesetzt
        pdfPTable.setTotalWidth(document.right() - document.leftMargin());

        // Every header cell reads columnNamen[col], so the array needs at least columnCount
        // entries or an ArrayIndexOutOfBoundsException follows.
        for (int col = 0; col < columnCount; col++) {
            PdfPCell pdfPCell = initHeaderPdfPCell(col == 0, col == (columnCount - 1));
            pdfPCell.addElement(printHeaderValue(columnNamen[col]));
            pdfPTable.addCell(pdfPCell);
        }

        // Starting at level 0 leaves the root row without indentation.
        printComparedNode(root.getRootNode(), pdfPTable, 0);

        return pdfPTable;
    }

    /**
     * Writes one row for the node and then recurses into its children in index order, so rows
     * appear in pre-order and each child is indented one level deeper than its parent. The row has
     * 2 cells plus one per comparison record of this node; rows only line up with the header when
     * every node has as many comparison records as the root.
     */
    private void printComparedNode(ComparedNode comparedNode, PdfPTable pdfPTable, int level) {
        // Knoten mit unterschiedlichen Werten werden farbig hinterlegt
        Color bg = comparedNode.hasDifferentValues() ? COLOR_DIFFERENCES : null;

        PdfPCell pdfPCell = initPdfPCell(true, bg);
        pdfPCell.addElement(printStructurValue(comparedNode));
        pdfPCell.setPaddingLeft(level * levelPadding);
        pdfPTable.addCell(pdfPCell);

        String text = comparedNode.getDisplayvalueOfHauptsatz();

        pdfPCell = initPdfPCell(false, bg);
        pdfPCell.addElement(printValue(text));
        pdfPTable.addCell(pdfPCell);

        // A null list counts as zero comparison records, so only the structure and main-record
        // cells are written.
        int vergleichssatzCount = comparedNode.getVergleichssaetze() != null ? comparedNode.getVergleichssaetze().size() : 0;
        for(int i = 0; i < vergleichssatzCount; i++) {
            // The display value is requested by a 1-based index, so the first comparison record is
            // fetched with 1.
            text = comparedNode.getDisplayvalueOfVergleichssatz(i + 1);

            pdfPCell = initPdfPCell(false, bg);
            pdfPCell.addElement(printValue(text));
            pdfPTable.addCell(pdfPCell);
        }

        // und starte die Ausgabe der Kindknoten
        int childCount = comparedNode.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            printComparedNode(comparedNode.getChild(childIndex), pdfPTable, level + 1);
        }
    }

    /**
     * Erzeugt ein leeres Paragraph-Objekt mit bestimmten Default-Einstellungen
     *
     * @return Paragraph
     */
    private Paragraph initParagraph() {
        Paragraph paragraph = new Paragraph();
        paragraph.setAlignment(Element.ALIGN_LEFT);
        // A multiplied leading of 1 with no fixed part makes line height follow the font size.
        paragraph.setLeading(1, 1f);
        paragraph.setSpacingAfter(2);
        return paragraph;
    }

    /**
     * Erzeugt eine PdfPCell mit gesetzten Rändern für Werte
     *
     * @param firstColumn
     * @return PdfPCell
     */
    private PdfPCell initPdfPCell(boolean firstColumn, Color bgcolor) {
        // A null background leaves the cell unfilled, which is how rows without differences stay
        // white.
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(bgcolor);

        // Rahmen setzen (oben ohne Rahmen, links nur in der ersten Spalte)
        pdfPCell.setBorderWidthBottom(pdfConfig.getBorderWidth());
        pdfPCell.setBorderColorBottom(pdfConfig.getBorderColor());

        pdfPCell.setBorderWidthRight(pdfConfig.getBorderWidth());
        pdfPCell.setBorderColorRight(pdfConfig.getBorderColor());

        // Only the first column draws a left edge and no cell draws its top edge; the neighbour's
        // right edge and the row above's bottom edge close the grid without doubling any line.
        pdfPCell.setBorderWidthLeft(firstColumn ? pdfConfig.getBorderWidth() : 0);
        pdfPCell.setBorderColorLeft(pdfConfig.getBorderColor());

        pdfPCell.setBorderWidthTop(0);
        pdfPCell.setBorderColorTop(pdfConfig.getBorderColor());

        return pdfPCell;
    }

    /**
     * Erzeugt eine PdfPCell mit gesetzten Ränder für Kopfwerte
     *
     * @param firstColumn
     * @return PdfPCell
     */
    private PdfPCell initHeaderPdfPCell(boolean firstColumn, boolean lastColumn) {
        PdfPCell pdfPCell = new PdfPCell();

        // Hintergrundfarbe
        pdfPCell.setBackgroundColor(pdfConfig.getHeaderBGColor());

        // Ramenfarben setzen (gleich Hintergrundfarbe)
        pdfPCell.setBorderWidthTop(pdfConfig.getBorderWidth());
        // Top and left edges use the background colour, so they widen the coloured header area
        // without showing as a separate line.
        pdfPCell.setBorderColorTop(pdfConfig.getHeaderBGColor());

        pdfPCell.setBorderWidthLeft(firstColumn ? pdfConfig.getBorderWidth() : 0);
        pdfPCell.setBorderColorLeft(pdfConfig.getHeaderBGColor());

        pdfPCell.setBorderWidthBottom(0);
        pdfPCell.setBorderColorBottom(pdfConfig.getBorderColor());

        pdfPCell.setBorderWidthRight(pdfConfig.getBorderWidth());
        // Between header cells the right edge uses the header border colour as a divider; the last
        // cell blends into the background instead.
        pdfPCell.setBorderColorRight(lastColumn ? pdfConfig.getHeaderBGColor() : pdfConfig.getHeaderBorderColor());

        return pdfPCell;
    }

    /**
     * Liefert den Paragraph für den Wert
     *
     * @return Paragraph
     */
    private Paragraph printValue(String text) {
        Paragraph paragraph = initParagraph();
        // Pushing the paragraph makes it the target of writeChunkToCurrentElementArray; the
        // matching popElementArrays must follow before the paragraph is returned.
        pushElementArrays(paragraph);

        // A null value is rendered as an empty paragraph instead of failing.
        if (text == null)
            text = "";

        writeChunkToCurrentElementArray(text, pdfConfig.getFont(), pdfConfig.getValueColor(), null);

        popElementArrays();

        return paragraph;
    }

    private Paragraph printHeaderValue(String text) {
        Paragraph paragraph = initParagraph();
        pushElementArrays(paragraph);

        if (text == null)
            text = "";

        // Same as printValue except that header cells use the header text colour.
        writeChunkToCurrentElementArray(text, pdfConfig.getFont(), pdfConfig.getHeaderTextColor(), null);

        popElementArrays();

        return paragraph;
    }

    /**
     * Erzeuge den Paragraph mit Symbol und Text für den übergebenen ComparedNode
     *
     *
     * @param comparedNode
     * @return Paragraph
     */
    private Paragraph printStructurValue(ComparedNode comparedNode) {

        Paragraph paragraph = initParagraph();
        pushElementArrays(paragraph);

        // erzeuge für jeden Struktur-Knoten ein Symbol, abhängig von der eingebundenen
        // Struktur
        try {
            Image image;
            // Topic areas get the topic icon; any other element is cast to MetaTBFeld and gets the
            // sub-topic icon if its class is a topic area, otherwise the field icon.
            if (comparedNode.getElement() instanceof MetaThemenbereich) {
                image = Image.getInstance(TOPIC_ICON);
            } else if (((MetaTBFeld) comparedNode.getElement()).getKlasse() instanceof MetaThemenbereich) {
                image = Image.getInstance(TOPICFIELD_ICON);
            } else {
                image = Image.getInstance(FEATURE_ICON);
            }

            // The image chunk is placed at offset 0,0 with the leading adjusted to fit the image,
            // ahead of the node's text.
            peekElementArrays().add(new Chunk(image, 0f, 0f, true));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String text = comparedNode.toString();
        if (text == null)
            text = "";

        // Structure names use the header text colour rather than the value colour.
        writeChunkToCurrentElementArray(text, pdfConfig.getFont(), pdfConfig.getHeaderTextColor(), null);

        popElementArrays();

        return paragraph;
    }

    /**
     * Erstellt eine PdfPTabelle, die am Anfang der Tabelle eingebunden werden kann.
     * Die Breite dieser Tabelle ist 100%
     *
     * @return PdfPTable
     */
    private PdfPTable createTableTitle(PdfContext pdfContext) {
        // One column holding a single borderless cell; 15 points of top padding put space above
        // the centred title.
        PdfPTable pdfPTable = new PdfPTable(new float[]{100f});
        pdfPTable.setWidthPercentage(100f);

        // die Breite wird auf die Textbreite gesetzt
        pdfPTable.setTotalWidth(document.right() - document.leftMargin());

        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingBefore(0);
        // spasiere die Tabelle vom Titel
        paragraph.setSpacingAfter(5);
        paragraph.setExtraParagraphSpace(0);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        paragraph.setLeading(1, 1f);

        pushElementArrays(paragraph);

        // Only called after generatePdf has checked that the title is not blank.
        writeChunkToCurrentElementArray(pdfConfig.getTitel(), pdfConfig.getFont(), Color.black, null);
        popElementArrays();

        PdfPCell pdfPCell = new PdfPCell();
        // Ränder sind nicht gewünscht
        pdfPCell.setBorder(0);
        // Elemente in der Zelle sollen oben ausgerichtet sein
        pdfPCell.setVerticalAlignment(Element.ALIGN_TOP);

        pdfPCell.addElement(paragraph);

        pdfPCell.setPaddingTop(15);
        pdfPCell.setPaddingLeft(0);
        pdfPCell.setPaddingRight(0);
        pdfPCell.setPaddingBottom(0);
        pdfPTable.addCell(pdfPCell);

        return pdfPTable;
    }
}
