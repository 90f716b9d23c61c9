package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Diese Klasse stellt Funktionen zur Erzeugung von semantischen XML-Dokumenten zur
 * Verfügung.
 */
public class XMLCodeGenerator extends AbstractCodeGenerator {

  private static final String NAME_ATTR = "name";
  private static final String ID_ATTR = "id";
  private static final String TYPE_ATTR = "type";
  private static final String ADDON_ATTR = "name-add-on";

  private boolean escapeCSV;

  /**
   * Fügt einen atomaren XML-Block in den Ausgabe-Stream ein.
   *
   * @param blockName Name des Blocks
   * @param blockValue long-Wert des Blocks
   */
  protected void appendBlock(String blockName, long blockValue) {
    indentNewLine();
    out.print("<" + blockName + ">" + blockValue + "</" + blockName + ">");
  }

  /**
   * Fügt einen Block in den Ausgabe-Stream ein; ein null-Wert wird als leerer Inhalt ausgegeben.
   *
   * @param blockName Name des Blocks
   * @param blockValue Wert des Blocks
   */
  protected void appendBlock(String blockName, String blockValue) {
    indentNewLine();

    out.print("<" + blockName + ">" + escapeString(blockValue, escapeCSV) + "</" + blockName + ">");
  }

  /**
   * Gibt die Anzahl in einem Count - tag aus.
   *
   * @param count Anzahl
   */
  protected void appendCount(int count) {
    indentNewLine();
    out.print("<doc:count>" + count + "</doc:count>");
  }

  /**
   * Gibt die Anzahl der Elemente einer bestimmten Liste aus.
   *
   * @param outerBlockName Bezeichnung des obersten Blocks
   * @param count Anzahl
   */
  protected void appendCount(String outerBlockName, int count) {
    indentNewLine();
    out.print("<" + outerBlockName + ">");
    increaseIndentLevel();

    indentNewLine();
    out.print("<doc:count>" + count + "</doc:count>");

    decreaseIndentLevel();
    indentNewLine();
    out.print("</" + outerBlockName + ">");
  }

  /**
   * Erzeugt den oberen Block (outerBlockName), in dem alle Komponenten der übergebenen
   * Element- Liste erzeugt werden. Hierbei wird das Description Tag erzeugt (so wie es beim
   * Doc- String der Fall ist).
   *
   * @param outerBlockName Bezeichnung des obersten Blocks
   * @param type Typ des Elements
   * @param elements Liste der Elemente
   */
  protected void appendElementWithDescriptionList(String outerBlockName,
      String type,
      List elements) {

    indentNewLine();
    out.print("<" + outerBlockName + ">");
    increaseIndentLevel();

    Iterator it = elements.listIterator();
    while (it.hasNext()) {
      DokuElement de = (DokuElement) it.next();
      MetaWelmetiaObjekt mso = (MetaWelmetiaObjekt) de.getElement();
      beginElementBlock(de.getName(), de.getId(), type, de.getZusatz());

      indentNewLine();
      out.print("<doc:description>");
      out.print(escapeString(mso.getBeschreibung(), escapeCSV));
      out.print("</doc:description>");

      endElementBlock();
    }

    decreaseIndentLevel();
    indentNewLine();
    out.print("</" + outerBlockName + ">");
  }

  protected void appendEmptyElement(String elementName,
      String elementId,
      String elementType,
      String zusatz) {
    // <doc:element id=; name=; type=; name-add-on="" />

    indentNewLine();
    out.print("<doc:element ");
    out.print(NAME_ATTR + "=\"" + escapeString(elementName, escapeCSV) + "\" ");
    out.print(ID_ATTR + "=\"" + escapeString(elementId, escapeCSV) + "\" ");
    out.print(TYPE_ATTR + "=\"" + escapeString(elementType, escapeCSV) + "\" ");
    out.print(ADDON_ATTR + "=\"" + escapeString(zusatz, escapeCSV) + "\"");
    out.print(("/>"));

  }

  /**
   * Erzeugt den oberen Block (outerBlockName), in dem alle Komponenten der übergebenen
   * Element- Liste erzeugt werden.
   *
   * @param outerBlockName Bezeichnung des obersten Blocks
   * @param typeName Typ des Elements
   * @param elementList Liste der Elemente
   */
  protected void appendList(String outerBlockName,
      String typeName,
      List elementList) {
    // Generische appendList() Methode

    beginBlock(outerBlockName);
    if (elementList != null) {
      Iterator it = elementList.listIterator();
      while (it.hasNext()) {
        DokuElement de = (DokuElement) it.next();
        // abhaengig vom Typ !!
        if (de.getElement() instanceof MetaCustomMerkmal) {
          MetaCustomMerkmal mcm = (MetaCustomMerkmal) de.getElement();
          // <doc:element id=; name=; type=; name-add-on=; >
          //   ... num. Var. properties
          beginElementBlock(de.getName(), de.getId(), typeName, de.getZusatz());
          appendBlock("doc:statisticVariableType", Settings.FELD_TYP[mcm.getTyp() - 1]);
          appendBlock("doc:length", mcm.getLaenge());
          endElementBlock();

        } else {
          // <doc:element id=; name=; type=; name-add-on=; />
          appendEmptyElement(de.getName(), de.getId(), typeName, de.getZusatz());
        }
      }
    }

    endBlock(outerBlockName);
  }

  /**
   * Erzeugt die Liste mit den Werten einer bestimmten Element-Liste.
   *
   * @param outerBlockName Bezeichnung des äussersten Blocks
   * @param type Typ des Elements
   * @param valueName Name des Values
   * @param elements Elementliste des äussersten Blocks
   * @param values Hashtable mit den einzelnen Werten
   */
  protected void appendValueList(String outerBlockName,
      String type,
      String valueName,
      List elements,
      Hashtable values) {

    indentNewLine();
    out.print("<" + outerBlockName + ">");
    increaseIndentLevel();

    Iterator it = elements.listIterator();
    while (it.hasNext()) {
      DokuElement de = (DokuElement) it.next();
      String curVal = (String) values.get(de.getId());

      if (curVal != null && curVal.length() > 0) {
        beginElementBlock(de.getName(), de.getId(), type, de.getZusatz());

        indentNewLine();
        out.print("<" + valueName + ">");
        out.print(escapeString(curVal, escapeCSV));
        out.print("</" + valueName + ">");

        endElementBlock();
      }

    }

    decreaseIndentLevel();
    indentNewLine();
    out.print("</" + outerBlockName + ">");
  }

  protected void beginBlock(String blockName) {
    indentNewLine();
    out.print("<" + blockName + ">");
    increaseIndentLevel();
  }

  /**
   * Erzeugt den Anfang eines XML - Dokuments.
   */
  protected void beginDoc() {
    out.print("<?xml");
    out.print(" version=\"1.0\"");
    out.print(" encoding=\"ISO-8859-1\"");
    out.print(" ?>");
    increaseIndentLevel();
    beginBlock("doc:documentation xmlns:doc=\"http://www.werum.de/pl-editor\"");
  }

  protected void beginElementBlock(String elementName, String elementTyp) {
    // ohne die ID zumindest
    indentNewLine();
    out.print("<doc:element");
    out.print(" " + NAME_ATTR + "=\"" + escapeString(elementName, escapeCSV) + "\"");
    out.print(" " + TYPE_ATTR + "=\"" + escapeString(elementTyp, escapeCSV) + "\"");
    out.print(">");
    increaseIndentLevel();
  }

  protected void beginElementBlock(String elementName, String elementId,
      String elementTyp, String zusatz) {
    //<doc:element name=; id=; type=; name-add-on=; >

    indentNewLine();
    out.print("<doc:element");
    out.print(" " + NAME_ATTR + "=\"" + escapeString(elementName, escapeCSV) + "\"");
    out.print(" " + ID_ATTR + "=\"" + escapeString(elementId, escapeCSV) + "\"");
    out.print(" " + TYPE_ATTR + "=\"" + escapeString(elementTyp, escapeCSV) + "\"");
    out.print(" " + ADDON_ATTR + "=\"" + escapeString(zusatz, escapeCSV));
    out.print(("\">"));
    increaseIndentLevel();
  }

  protected void endBlock(String blockName) {
    decreaseIndentLevel();
    indentNewLine();
    out.print("</" + blockName + ">");
  }

  /**
   * Beendet den Doc - Block
   */
  protected void endDoc() {
    endBlock("doc:documentation");
  }

  protected void endElementBlock() {
    endBlock("doc:element");
  }

  private String nullAus(String _inputString) {
    return (_inputString != null) ? _inputString : "";
  }

  /**
   * Maskiert die XML-Metazeichen in einem angegebenen String.
   *
   * @param _inputString zu maskierender String, null wird als leerer String behandelt
   * @param verdoppleAnfZ ob doppelte Anführungszeichen verdoppelt werden
   * @return der getrimmte und maskierte String
   */
  protected String escapeString(String _inputString, boolean verdoppleAnfZ) {
    String erg = nullAus(_inputString).trim();
    if (erg.length() > 0 &&
          (erg.indexOf('&') >= 0 || erg.indexOf('<') >= 0 || erg.indexOf('>') >= 0 ||
          erg.indexOf('#') >= 0 || erg.indexOf('\"') >= 0))
    {

      StringBuffer buffer = new StringBuffer(erg.length() + 20);

      for (int i = 0; i < erg.length(); i++) {
        if (erg.charAt(i) == '&') {
          buffer.append("&amp;");
        } else if (erg.charAt(i) == '<') {
          buffer.append("&lt;");
        } else if (erg.charAt(i) == '>') {
          buffer.append("&gt;");
        } else if (erg.charAt(i) == '#') {
          buffer.append("&#35;");
        } else if (erg.charAt(i) == '"') {
          buffer.append("&#34;");
          // doppelte Anführungszeichen verdoppeln
          if (verdoppleAnfZ) buffer.append("&#34;");
        } else {
          buffer.append(erg.charAt(i));
        }
      }

      erg = buffer.toString();
    }
    return erg;
  }
  public boolean isEscapeCSV() {
    return escapeCSV;
  }

  public void setEscapeCSV(boolean escapeCSV) {
    this.escapeCSV = escapeCSV;
  }
}
