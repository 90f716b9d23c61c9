/*
 * Answers reference-file lookups for plausibility checks from separator-delimited classpath
 * resources, one resource per material, named by the material name plus the file extension.
 * getReferenzDatei reads a resource once into a Vector of EinfacherEFSatz rows and caches it by
 * material name. gibSaetzeGefiltert filters those rows by field conditions. wertKombinationGueltig
 * either tests one value against a cached set of distinct field values from getAlleFeldwerte, or
 * scans the filtered rows for a full match. Both caches live as long as the instance and are never
 * cleared, so later changes to extension or separator do not touch files already read.
 */
package de.welmetia.pleditor.generator.runtime.refdat.csv;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;
import de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class CSVReferenzDateiVerwaltung extends AbstractReferenzDateiZugriff {

  public static final String PATH_SEP = "/";
  public static final String DEFAULT_REFDAT_FILE_EXTENSION = ".refdat";
  public static final String DEFAULT_CSV_SPLIT_STRING = ";";
  /**
   * The default path is the classpath root; Class.getResourceAsStream treats names beginning with
   * "/" as absolute.
   */
  public static final String DEFAULT_RES_PATH = PATH_SEP;

  protected String resourcePath = DEFAULT_RES_PATH;
  protected String refdatFileExtension = DEFAULT_REFDAT_FILE_EXTENSION;
  /**
   * This value is passed to String.split, so it is a regular expression: characters such as "|" or
   * "." must be escaped, for example "\\|".
   */
  protected String csvSplitString = DEFAULT_CSV_SPLIT_STRING;

  // Hilfsstrukturen für Performanceverbesserungen bei mehrfachem Zugriff auf die gleiche Referenzdatei.

  /**
   * speichert alle schon gelesenen Referenzdateien: Schlüssel ist der Bezeichner der Referenzdatei, Wert der Inhalt,
   * <br><em>null</em> bedeutet, dass noch kein Zugriff auf die Datei erfolgt ist.
   */
  protected HashMap referenzDateiHashMap = new HashMap();

  // Schlüssel ist der Bezeichner der Referenzdatei, Wert wiederum eine Hashmap.
  // Schlüssel dieser Hashmap ist der Name des Feldes der Referenzdatei, Wert dessen erlaubte Feldwerte.
  // Es wird angenommen, für ein Feld gibt es immer eine endliche Anzahl erlaubte Feldwerte.
  protected HashMap referenzDateiFeldwerteHashMap = new HashMap();

  /**
   * Keeps the field defaults: resources at the classpath root, extension .refdat, separator ";".
   */
  public CSVReferenzDateiVerwaltung() {
  }

  /**
   * Konstruktor mit Angabe des Ressource-Pfads der Referenzdateien.
   *
   * @param resourcePath String
   */
  public CSVReferenzDateiVerwaltung(String resourcePath) {
    this();
    this.resourcePath = resourcePath;
    // Normalises the path so that the name built in getReferenzDatei is well formed. Null or ""
    // becomes "/", and "refdat" becomes "refdat/". Without a leading slash,
    // Class.getResourceAsStream resolves that path relative to this class's package.
    if (this.resourcePath == null || this.resourcePath.length() == 0) {
      this.resourcePath = PATH_SEP;
    }
    else if (!this.resourcePath.endsWith(PATH_SEP)) {
      this.resourcePath += PATH_SEP;
    }
  }

  public String getCsvSplitString() {
    return csvSplitString;
  }

  public void setCsvSplitString(String csvSplitString) {
    // Affects only files read after the call; rows already cached keep their earlier split.
    this.csvSplitString = csvSplitString;
  }

  public String getRefdatFileExtension() {
    return refdatFileExtension;
  }

  public void setRefdatFileExtension(String refdatFileExtension) {
    // Affects only materials not yet cached, because the cache key is the material name without
    // the extension.
    this.refdatFileExtension = refdatFileExtension;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean liefertDenZugriffAuf(MaterialDeskriptorInterface material) {
    // Access is granted exactly when the resource can be loaded. A successful check also loads and
    // caches the file, so later lookups need no I/O. Any failure, including the
    // NoSuchFieldException for a missing resource, yields false.
    boolean erg = false;
    try {
      Vector referenzDatei = getReferenzDatei(material);
      if (referenzDatei != null) {
        erg = true;
      }
    }
    catch (Exception e) {
      erg = false;
    }
    return erg;
  }

  /**
   * Stellt die Referenzdatei bereit.
   * @param material Materialdeskriptor der Referenzdatei.
   * @return Referenzdatei.
   * @throws NoSuchFieldException Referenzdatei konnte nicht gefunden werden.
   */
  private Vector getReferenzDatei(MaterialDeskriptorInterface material) throws NoSuchFieldException {
    // For a null material the key is null, which HashMap accepts; the resource name then contains
    // the text "null".
    Vector referenzDatei = (Vector)referenzDateiHashMap.get(getMaterialBezeichner(material));
    if (referenzDatei == null) {
      // Datei wurde noch nicht gelesen.
      referenzDatei = new Vector();
      BufferedReader in = null;
      // If the resource does not exist, getResourceAsStream returns null and the InputStreamReader
      // constructor throws a NullPointerException, which the catch below turns into
      // NoSuchFieldException.
      try {
        in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(resourcePath + getMaterialBezeichner(material) + refdatFileExtension)));
        String line = null;
        while ((line = in.readLine()) != null) {
          // split drops trailing empty strings, so "A;B;;" yields two values, and a later lookup
          // of EF3 on that row fails with NoSuchFieldException.
          String[] werte = line.split(csvSplitString);
          // Rows whose first value is empty, such as a blank line or ";x", are skipped, so EF1 is
          // non-empty in every cached row.
          if (werte != null && werte.length > 0 && werte[0] != null && werte[0].length() > 0) {
            referenzDatei.addElement(new EinfacherEFSatz(werte));
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        // Nothing is cached on failure, so every later call tries to read the resource again.
        throw new NoSuchFieldException("Referenzdatei \"" + getMaterialBezeichner(material) + "\" konnte im Ressource-Pfad " + resourcePath + " nicht gelesen werden: " + e.getMessage());
      }
      finally {
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      // Stored only after a complete read; the same Vector is returned on every later call for
      // this material.
      referenzDateiHashMap.put(getMaterialBezeichner(material), referenzDatei);
    }
    return referenzDatei;
  }

  /**
   * Ermittelt die in einem Feld erlaubten Werte
   * @param material Material der Datei.
   * @param feld Feld
   * @return HashSet mit erlaubten Feldwerten.
   * @throws NoSuchFieldException {@link #getReferenzDatei}
   */
  private HashSet getAlleFeldwerte(MaterialDeskriptorInterface material, FeldDeskriptorInterface feld) throws NoSuchFieldException {
    // Two-level cache: material name, then TB field name, mapping to the set of distinct strings
    // found in that field across all rows.
    HashMap referenzDateiWerte = (HashMap)referenzDateiFeldwerteHashMap.get(getMaterialBezeichner(material));
    if (referenzDateiWerte == null) {
      referenzDateiWerte = new HashMap();
      // The inner map is registered before the rows are scanned, so it remains even if the scan
      // below throws.
      referenzDateiFeldwerteHashMap.put(getMaterialBezeichner(material), referenzDateiWerte);
    }
    HashSet referenzDateiFeldwerte = (HashSet)referenzDateiWerte.get(feld.getFeldNameTB());
    if (referenzDateiFeldwerte == null) {
      // Ermittlung der Feldwerte noch nicht erfolgt.
      referenzDateiFeldwerte = new HashSet();
      Vector referenzDatei = getReferenzDatei(material);
      if (referenzDatei != null) {
        for (int i = 0; i < referenzDatei.size(); ++i) {
          EinfacherEFSatz satz = (EinfacherEFSatz)referenzDatei.get(i);
          try {
            // getString can throw NoSuchFieldException when a row is too short or the field has no
            // EFn name. That exception is not caught here: it leaves the set uncached and
            // propagates to the caller.
            String wert = satz.getString(feld);
            if (wert != null && !referenzDateiFeldwerte.contains(wert)) {
              referenzDateiFeldwerte.add(wert);
            }
          }
          catch (WertNichtTypgerechtException e) {
            e.printStackTrace(); // Fehler bei der Ermittlung einer Wertekombination wird nicht weitergereicht.
          }
        }
      }
      // Cached only after every row has been scanned without a NoSuchFieldException.
      referenzDateiWerte.put(feld.getFeldNameTB(), referenzDateiFeldwerte);
    }
    return referenzDateiFeldwerte;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean wertKombinationGueltig(Value[] werte, FeldDeskriptorInterface[] felder, SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException {
    boolean wertKombinationGueltig = false;

    // The parameter check is inherited; when it fails, the result stays false and the file is not
    // touched.
    if (prüfeParameterWertKombinationGueltig(werte, felder, filter, material)) {
      // Fast path example: a single field EF2 with value "07" and no conditions becomes one set
      // lookup on the text from asString().
      if (werte.length == 1 && (filter == null || filter.getFilterBedingungen() == null || filter.getFilterBedingungen().length == 0)) {
        // nur ein Feld ohne sonstigen Filter: effizienteres Vorgehen mittels HashSets
        HashSet referenzDateiFeldwerte = getAlleFeldwerte(material, felder[0]);
        String wert = werte[0].asString();
        wertKombinationGueltig = referenzDateiFeldwerte != null && referenzDateiFeldwerte.contains(wert);
      }
      else {
        // mehrere Felder oder Filterbedingungen: Durchlauf über alle gefilterten Sätze
        EinfacherEFSatz[] saetzeGefiltert = (EinfacherEFSatz[])gibSaetzeGefiltert(felder, filter, material);
        for (int i = 0; saetzeGefiltert != null && i < saetzeGefiltert.length; ++i) {
          boolean wertKombinationGefunden = true;
          EinfacherEFSatz satz = saetzeGefiltert[i];
          // werte and felder are paired by position, and a row matches only if every field equals
          // its value. The first matching row ends the search.
          for (int j = 0; j < felder.length; ++j) {
            // Only FeldDeskriptorImpl offers getValueFrom, so any other descriptor type aborts the
            // whole check with NoSuchFieldException.
            if (felder[j] instanceof FeldDeskriptorImpl) {
              FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl)felder[j];
              Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
              Value vergleichsWert = werte[j];
              if (refdatWert.ne(vergleichsWert)) {
                wertKombinationGefunden = false;
                break;
              }
            }
            else {
              throw new NoSuchFieldException("Felddeskriptor für Feld \"" + felder[j].getFeldNameTB() + "\" nicht FeldDeskriptorImpl.");
            }
          }
          if (wertKombinationGefunden) {
            wertKombinationGueltig = true;
            break;
          }
        }
      }
    }
    return wertKombinationGueltig;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SatzInterface[] gibSaetzeGefiltert(FeldDeskriptorInterface[] felder, SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException {
    Vector referenzDatei = getReferenzDatei(material);
    Vector saetzeGefiltert = null;
    // Without conditions the cached Vector is used directly; toArray below still produces a new
    // array.
    if (filter == null || filter.getFilterBedingungen() == null || filter.getFilterBedingungen().length == 0) {
      saetzeGefiltert = referenzDatei;
    }
    else {
      saetzeGefiltert = new Vector();
      for (int i = 0; i < referenzDatei.size(); ++i) {
        EinfacherEFSatz satz = (EinfacherEFSatz)referenzDatei.get(i);
        boolean aufnehmen = true;
        SatzFilter.FilterBedingung bedingungen[] = null;
        if (filter != null) {
          bedingungen = filter.getFilterBedingungen();
        }
        if (bedingungen != null && bedingungen.length > 0) {
          // Conditions are combined with AND: the loop stops at the first condition that is false.
          for (int j = 0; j < bedingungen.length && aufnehmen; ++j) {
            if (bedingungen[j].feld instanceof FeldDeskriptorImpl) {
              FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl)bedingungen[j].feld;
              Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
              Value vergleichsWert = bedingungen[j].vergleichsWert;
              // Operatoren: 1 = eq, 2 = lt, 3 = gt, 4 = ne, 5 = le, 6 = ge
              switch (bedingungen[j].operator) {
                case 1:
                  aufnehmen = refdatWert.eq(vergleichsWert);
                  break;
                case 2:
                  aufnehmen = refdatWert.lt(vergleichsWert);
                  break;
                case 3:
                  aufnehmen = refdatWert.gt(vergleichsWert);
                  break;
                case 4:
                  aufnehmen = refdatWert.ne(vergleichsWert);
                  break;
                case 5:
                  aufnehmen = refdatWert.le(vergleichsWert);
                  break;
                case 6:
                  aufnehmen = refdatWert.ge(vergleichsWert);
                  break;
                default:
                  break;
              }
            }
            else {
              throw new NoSuchFieldException("Felddeskriptor für Referenzdateifeld \"" + bedingungen[j].feld.getFeldNameTB() + "\" nicht FeldDeskriptorImpl.");
            }
          }
        }
        if (aufnehmen) {
          saetzeGefiltert.addElement(satz);
        }
      }
    }

    // Vektor ist noch nicht typsicher genug ...
    EinfacherEFSatz[] saetzeGefiltertArray = null;
    // No matching rows gives null rather than an empty array, so callers must check for null.
    if (saetzeGefiltert.size() == 0) {
      // keine Sätze
      saetzeGefiltertArray = null;
    }
    else {
      // Array für die Rückgabe bilden
      saetzeGefiltertArray = (EinfacherEFSatz[])saetzeGefiltert.toArray(new EinfacherEFSatz[0]);
    }
    return saetzeGefiltertArray;
  }

  /**
   * Ermittelt aus dem übergebenen Materialdeskriptor den Materialbezeichner für die Referenzdatei.
   * @return Der Materialbezeichner, <em>null</em>, wenn kein Materialdeskriptor übergeben wurde.
   */
  protected String getMaterialBezeichner(MaterialDeskriptorInterface material) {
    String materialbezeichner = null;
    if (material != null) {
      materialbezeichner = material.getMaterialName();
    }
    return materialbezeichner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getAktuelleVersion(String refdatName) {
    // No version information is kept for these resources, so the result is always null.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getReferenzdateien() {
    // Resources are not enumerated; the single entry only describes where files are looked up.
    return new String[]{"Alle *" + refdatFileExtension + "-Dateien im Ressource-Pfad " + resourcePath};
  }
}
