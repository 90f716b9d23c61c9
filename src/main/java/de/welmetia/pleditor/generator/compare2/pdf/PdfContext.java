package de.welmetia.pleditor.generator.compare2.pdf;

/**
 * Hilfsmittel den Kontext des PDF-Dokuments in den einzelnen PDF-Elementen transparent abzubilden.
 */
public class PdfContext {

  private boolean initRun = false;

  private int linkid = 1;

  private int pagecount;

  private int currentPageNr;

  public boolean isInitRun() {
    return initRun;
  }

  /**
   * Setzt auf Erst- bzw. Zweitlauf. Auf Erstlauf wird beispielsweise die Anzahl der Seiten
   * ermittelt.
   *
   * @param inhaltsverzeichnisLesen
   */
  public void setInitRun(boolean inhaltsverzeichnisLesen) {
    this.initRun = inhaltsverzeichnisLesen;
    this.linkid = 1;
  }

  /**
   * Setzt die aktuelle Seitennummer.
   *
   * @param seitenNr
   */
  public void setCurrentPageNr(int seitenNr) {
    this.currentPageNr = seitenNr;
  }

  /**
   * @return Die aktuelle Seitennummer.
   */
  public String getCurrentPageNr() {
    return "" + currentPageNr;
  }

  public String nextAnchorName() {
    return "AnchorName" + linkid++;
  }

  public void setPagecount(int numberOfPages) {
    if (initRun) {
      this.pagecount = numberOfPages;
    }
  }

  /**
   * Gibt die aktuelle Seitenzahl in natuerlichsprachlicher Form aus. Z.B.: Seite 3 von 10
   *
   * @return Seitenzahl in natuerlichsprachlicher Form.
   */
  public String getPageNrFormated() {
    return "Seite " + currentPageNr + " von " + pagecount;
  }

}
