package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Diese Klasse speichert die Struktur einer Plausibilisierung um daraus einen Diff-Baum zu generieren.
 *
 */
public final class DiffStructure {

  /*
   * Map (k: Kontext, v: Metaelement).
   */
  private Map metaElementMap = null;

  private MetaCustomPlausibilisierung plausibilisierung = null;

  /**
   * Standardkonstruktor.
   */
  DiffStructure() {
    metaElementMap = Collections.synchronizedMap(new TreeMap());
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public final String toString() {

    StringBuffer result = new StringBuffer();
    Iterator iter = metaElementMap.entrySet().iterator();

    Map.Entry entry = null;
    String key = null;
    MetaElement value = null;

    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      key = (String) entry.getKey();
      value = (MetaElement) entry.getValue();

      result.append(key);
      result.append(" (");
      String name = value.getClass().getName();
      result.append(name.substring(name.lastIndexOf('.') + 1));
      result.append(")");
      result.append("\n");
    }

    return result.toString();
  }

  /**
   * F端gt die DiffStructure eine Definition hinzu. Doppelte EInneintr辰ge sind nicht erlaubt.
   *
   * @param aContext Der Kontext, in welchem das Element hinzugef端gt wird.
   * @param aMetaElement Das {@code MetaElement}, welches zu diesem Kontext geh旦rt.
   */
  void addMetaElement(final String aContext, final MetaElement aMetaElement) {

    if ((aContext == null) || (aContext.equals(""))) {
      throw new IllegalArgumentException("Kontext darf nicht null oder leer sein!");
    }

    if (aMetaElement == null) {
      throw new NullPointerException();
    }

    if (metaElementMap.containsKey(aContext)) {
      throw new IllegalArgumentException("Es ist bereits ein Element unter dem Kontext '" + aContext
        + "' eingetragen!");
    }

    metaElementMap.put(aContext, aMetaElement);
  }

  /**
   * Lifert diese Diff-Struktur als TreeMap.
   *
   * @return {@code TreeMap} (k: Kontext, v: {@code MetaElement}).
   */
  Map getMetaElementMap() {
    return new TreeMap(metaElementMap);
  }

  /**
   * Liefert die Plausibilisierung.
   *
   * @return Die Plausibilisierung.
   */
  MetaCustomPlausibilisierung getMetaPlausibilisierung() {
    return plausibilisierung;
  }

  /**
   * Setzt die Plausibilisierung.
   *
   * @param aPlausibilisierung Die Plausibilisierung.
   */
  void setMetaPlausibilisierung(final MetaCustomPlausibilisierung aPlausibilisierung) {

    if (aPlausibilisierung == null) {
      throw new NullPointerException();
    }

    plausibilisierung = aPlausibilisierung;
  }
}
