package de.welmetia.pleditor.generator.codegen.pl;

import java.util.Hashtable;

/**
 * Code-Konverter für Generierungen, die Plugin-Code enthalten. Konvertiert einen String mit PL 1-Code, in der auf die globale
 * Datenstruktur mit DSB-Namen zugegriffen wird, so dass dieser Bezüge auf DSB-Namen enthält. Diese DSB-Namen werden bei der
 * Konvertierung in die entsprechenden Raw-Namen umgewandelt, um Zugriff auf die aufbereiteten produktiven
 * Komponentendatensätze zu bekommen.
 */
public interface DsbToRawNameConverter {
    /**
     * Gibt den Code zurück, der in Code übersetzt wurde, in dem die DSB-Namen in Raw-Namen umgewandelt wurden.
     * 
     * @param code zu konvertierener Code
     * @param forSetAccess ob nur Zuweisungsziele (true) oder nur lesende Zugriffe (false) konvertiert werden
     * @param dsbToRawMap DSB-Raw-Namen-Map
     */
    String convert(String code, boolean forSetAccess, Hashtable dsbToRawMap);
}
