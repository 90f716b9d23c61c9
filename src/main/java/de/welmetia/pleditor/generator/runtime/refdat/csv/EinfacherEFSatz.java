/*
 * Presents one row of a reference file, held as a String array, through the record interface used
 * by the plausibility checks. Fields are resolved by their DSB name of the form EFn to array index
 * n-1, with an optional map from TB names to DSB names as a fallback. Every getter goes through
 * getValue and getFieldIndex. The row is read-only: setters do nothing, and sub-record operations
 * return null or throw UnsupportedOperationException.
 */
package de.welmetia.pleditor.generator.runtime.refdat.csv;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.Map;

/**
 * Einfache Implementation des <code>SatzInterface</code> für einfache Referenzdateien, die nur Einzelfelder enthalten.
 */
public class EinfacherEFSatz implements SatzInterface {

  /**
   * Ordnet TB-Feldnamen DSB-Feldnamen zu; wird verwendet, wenn im <code>FeldDeskriptorInterface</code>
   * kein DSB-Feldname hinterlegt ist.
   */
  private Map mapping;

  /**
   * Values in column order, where index 0 is EF1; the array passed to the constructor is kept as
   * is.
   */
  private String[] werte;

  /**
   * Used by the CSV loader; without a mapping, each field descriptor must carry its own DSB name.
   */
  public EinfacherEFSatz(String[] werte) {
    this(werte, null);
  }

  public EinfacherEFSatz(String[] werte, Map mapping) {
    this.werte = werte;
    this.mapping = mapping;
  }

  @Override
  public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // Field lengths are not tracked, so the result is always 0.
    return 0;
  }

  @Override
  public boolean hatWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // For rows built by String.split no element is null. The result is therefore true whenever the
    // field resolves, and NoSuchFieldException is thrown otherwise.
    String wert = getValue(feldDeskriptor);
    return wert != null;
  }

  @Override
  public String getString(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
    return getValue(feldDeskriptor);
  }

  @Override
  public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // Schreibzugriff wird nicht unterstützt
  }

  @Override
  public long getLong(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
    long erg = 0;
    String wert = getValue(feldDeskriptor);
    try {
      // Null or non-numeric text, for example "12a" or "1.5", ends in
      // WertNichtTypgerechtException.
      erg = Long.parseLong(wert);
    }
    catch (Exception e) {
      throw new WertNichtTypgerechtException("Wert \"" + wert + "\" des Feldes " + feldDeskriptor.getFeldNameTB() + " kann nicht in eine Zahl konvertiert werden.");
    }
    return erg;
  }

  @Override
  public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // Schreibzugriff wird nicht unterstützt
  }

  @Override
  public double getDouble(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
    double erg = 0;
    String wert = getValue(feldDeskriptor);
    try {
      // Double.parseDouble expects a dot as decimal separator, so "1,5" fails while "1.5" gives
      // 1.5; null also fails.
      erg = Double.parseDouble(wert);
    }
    catch (Exception e) {
      throw new WertNichtTypgerechtException("Wert \"" + wert + "\" des Feldes " + feldDeskriptor.getFeldNameTB() + " kann nicht in eine Kommazahl konvertiert werden.");
    }
    return erg;
  }

  @Override
  public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // Schreibzugriff wird nicht unterstützt
  }

  @Override
  public boolean getBool(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
    // Boolean values are not read; the result is always false.
    return false;
  }

  @Override
  public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // Schreibzugriff wird nicht unterstützt
  }

  @Override
  public void setLeerWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    // Schreibzugriff wird nicht unterstützt
  }

  @Override
  public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    return null; // es gibt keine Unterstrukturen
  }

  @Override
  public void appendSubSatz(FeldDeskriptorInterface satzFeldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void insertSubSatz(FeldDeskriptorInterface satzFeldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeSubSatz(FeldDeskriptorInterface satzFeldDeskriptor) throws ArrayIndexOutOfBoundsException, NoSuchFieldException {
    throw new UnsupportedOperationException();
  }

  /**
   * Ermittelt aus dem DSB-Feldnamen den Datensatzfeldindex (Arrayposition, <code>EF1</code> = 0).
   * Ist im Felddeskriptor kein DSB-Feldname hinterlegt, wird er über das Mapping ermittelt.
   *
   * @return Indexposition des DSB-Feldnamens.
   * @throws NoSuchFieldException Kein Felddeskriptor, kein DSB-Feldname oder kein gültiger Feldname der Form EFn.
   */
  public int getFieldIndex(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException {
    // Example: "EF3" gives 2 and "EF0" gives -1, which getValue rejects as out of range; "EFx" and
    // "ef3" throw here.
    int index = -1; // Defaultwert
    if (feldDeskriptor != null) {
      String dsbFieldName = feldDeskriptor.getFeldNameDSB();
      // The mapping, keyed by TB name, is consulted only when the descriptor has no DSB name.
      if ((dsbFieldName == null || dsbFieldName.length() == 0) && mapping != null) {
        dsbFieldName = (String)mapping.get(feldDeskriptor.getFeldNameTB());
      }
      if (dsbFieldName == null || dsbFieldName.length() <= 0) {
        throw new NoSuchFieldException("Kein DSB-Feld vorgegeben.");
      }
      // The prefix check is case-sensitive, and the rest must parse as an int, so "EF 3" also
      // fails.
      if (dsbFieldName.startsWith("EF")) {
        try {
          index = Integer.parseInt(dsbFieldName.substring(2)) - 1; // EF1 = 0 ...
        }
        catch (NumberFormatException e) {
          throw new NoSuchFieldException("Nummer des DSB-Feld (EFn) kann nicht abgetrennt werden:" + dsbFieldName);
        }

      }
      else {
        throw new NoSuchFieldException("DSB-Feld beginnt nicht mit EF.");
      }
    }
    else {
      throw new NoSuchFieldException("Leerer Felddeskriptor vorgegeben.");
    }
    return index;
  }

  /**
   * Stellt den Feldwert des Feldes fest.
   *
   * @throws NoSuchFieldException Feld nicht vorhanden, kein oder leeres Feldnamensmapping hinterlegt.
   */
  protected String getValue(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException {
    String erg = null;
    // A null or an empty array makes every field lookup fail with NoSuchFieldException.
    if (werte != null) {
      if (werte.length > 0) {
        int index = getFieldIndex(feldDeskriptor);
        // The range check turns an index past the row end, such as EF5 on a row of three values,
        // into NoSuchFieldException instead of an array exception.
        if (0 <= index && index < werte.length) {
          erg = werte[index];
        }
        else {
          throw new NoSuchFieldException("Feld " + feldDeskriptor.getFeldNameTB() + " (" + feldDeskriptor.getFeldNameDSB() + ") mit Index " + index + " bei " + werte.length + " Werten nicht vorhanden.");
        }
      }
      else {
        throw new NoSuchFieldException("Werte leer.");
      }
    }
    else {
      throw new NoSuchFieldException("Keine Werte vorhanden.");
    }
    return erg;
  }
}
