package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

public class PdfEventHelper extends PdfPageEventHelper {

	private PdfDestination destination;

	private PdfWriter writer;

	private PdfContext kontext;

	private PdfConfig pdfConfig;

	public PdfEventHelper(PdfContext kontext, PdfConfig pdfConfig) {
		this.kontext = kontext;
		this.pdfConfig = pdfConfig;
	}

	/**
	 * Diese Methode wird vom Framework vor dem erzeugen der PDF-Datei
	 * aufgerufen. Hier wird die Referenz des PdfWriters der Instanzvariable
	 * <code>writer</code> zugewiesen.
	 * 
	 * @param writer
	 *            der PdfWriter, welcher zur Erzeugung der PDF-Datei benutzt wird
	 * @param dokument
	 *            das PDF-Dokument
	 */
	public void onOpenDocument(PdfWriter writer, Document dokument) {
		this.writer = writer;
	}

	/**
	 * Diese Methode wird vom Framework nach dem erzeugen der PDF-Datei
	 * aufgerufen. Hier wird die Seitennummer im Kontext gespeichert.
	 * 
	 * @param writer
	 *            der PdfWriter, welcher zur Erzeugung der PDF-Datei benutzt wird
	 * @param dokument
	 *            das PDF-Dokument
	 */
	public void onCloseDocument(PdfWriter writer, Document dokument) {
		this.writer = null;
		int nr = writer.getPageNumber();
		kontext.setCurrentPageNr(nr);

	}

	/**
	 * Hier muss der vertikale Abstand des Paragraphen gespeichert werden.
	 * Objekt-Variable 'destination' wird damit belegt.
	 */
	public void onParagraph(PdfWriter writer, Document dokument,
			float paragraphPosition) {

		// speichere die vertikale Position für die Gliederung
		destination = new PdfDestination(0, dokument.left(), paragraphPosition,
				0);
	}

	public void onStartPage(PdfWriter writer, Document dokument) {
		int nr = writer.getCurrentPageNumber();
		kontext.setCurrentPageNr(nr);

	}

	/**
	 * Diese Methode wird vom Framework nach dem erzeugen einer Seite aufgerufen,
	 * speichert die Seitenanzahl und erzeugt die Fusszeile.
	 * 
	 * @param writer
	 *            der PdfWriter, welcher zur Erzeugung der PDF-Datei benutzt wird
	 * @param dokument
	 *            das PDF-Dokument
	 * 
	 */
	public void onEndPage(PdfWriter writer, Document dokument) {
		kontext.setPagecount(writer.getCurrentPageNumber());
		addFooter(writer, dokument);
	}

	// wenn outline null ist, wird das outline-Element unter der Root-Outline
	// des PDFs angelegt
	public PdfOutline writeOutlineElement(String text, PdfOutline outline) {
		PdfContentByte cb = writer.getDirectContent();

		// benutze rootline, wenn nicht andere 'outline' gesetzt wurde
		if (outline == null)
			outline = cb.getRootOutline();
		return new PdfOutline(outline, destination, text);

	}

    private void addFooter(PdfWriter writer, Document document) {
        PdfPTable table = ITextUtil.createFooter(pdfConfig, kontext);
        // die Breite wird auf die Textbreite gesetzt
        table.setTotalWidth(document.right() - document.leftMargin());

        float x = document.leftMargin();
        float y = document.bottomMargin() - 10;
        table.writeSelectedRows(0, -1, x, y, writer.getDirectContent());
    }
 
}
