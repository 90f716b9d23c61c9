package de.welmetia.pleditor.generator.util;

import java.util.ArrayList;

/**
 * Nimmt diverse b&uuml;ndig sonst nirgends unterzubringende Hilfsfunktionen auf.
 */
public class PlGeneratorUtil {
    /**
     * Interpretiert einen Externen Traceindex und liefert dessen Bestandteile als int-Array.
     *
     * @param index der Index als Zeichenkette
     * @return der Index als int-Array, wobei die Indizes des externen Traces
     *    (beginnend bei <code>1</code>) auf das Array (beginnend mit Index
     *    <code>Null</code> abgebildet werden)
     */
    public static int[] parseExternalIndex(String index) {
        int[] result;
        result = parseIndex(index, -1);
        return result;
    }

    /**
     * Interpretiert einen Traceindex und liefert dessen Bestandteile als
     * int-Array. Die einzelnen Indexbestandteile werden um den angegebenen
     * Offset erh&ouml;ht.
     *
     * @param index die zu interpretierende Zeichenkette
     * @param offset ein Offset, mit dem die Indexwerte erh&ouml;ht werden
     * @return der Index als int-Array
     * @throws IllegalArgumentException, wenn der Index syntaktisch nicht
     *    korrekt ist
     */
    public static int[] parseIndex(String index, int offset) {
        if (index == null)
            throw new IllegalArgumentException("Ungültiger Index (null).");

        ArrayList<String> indizes = new ArrayList<>();
        StringBuilder indexBuffer = new StringBuilder();
        boolean inBrackets = false;
        int len = index.length();
        for (int i = 0; i < len; i++) {
            char character = index.charAt(i);
            switch (character) {
                case '[':
                    if (inBrackets)
                        throw new IllegalArgumentException("Ungültiger Index '" +
                                index + "' (verschachtelte Klammerung).");
                    inBrackets = true;
                    indexBuffer.setLength(0);
                    break;

                case ']':
                    if (!inBrackets)
                        throw new IllegalArgumentException("Ungültiger Index '" +
                                index + "' (schließende Klammer " +
                                "ohne öffnende Klammer).");
                    if (indexBuffer.length() == 0)
                        throw new IllegalArgumentException("Ungültiger Index '" +
                                index + "' (leere Klammerung).");

                    indizes.add(indexBuffer.toString());
                    inBrackets = false;
                    break;
                default:
                    if (!inBrackets)
                        throw new IllegalArgumentException("Ungültiger Index '" +
                            index + "' (fehlende Klammerung).");
                    indexBuffer.append(character);
                    break;
            }
        }

        // Die Schleife muss immer mit inBrackets == false
        // beendet werden ...
        if (inBrackets)
            throw new IllegalArgumentException("Ungültiger Index '" +
                index + "' (nicht geschlossene Klammer).");

        // Der Index enthält keine Bestandteile.
        if (indizes.isEmpty())
            throw new IllegalArgumentException("Ungültiger Index '" +
                index + "' (keine Indizes).");

        // Die gefundenen einzelnen Bestandteile werden in Zahlen umgewandelt.
        int[] result;

        result = new int[indizes.size()];
        for (int i = 0, len1 = indizes.size(); i < len1; i++) {
            String indexStr = indizes.get(i);
            try {
                result[i] = Integer.parseInt(indexStr) + offset;
            }
            catch (NumberFormatException e) {
                throw new IllegalArgumentException("Ungültiger Index '" +
                    index + "' (ungültiger Indexwert '" + indexStr + "').");
            }
        }
        return result;
    }
}
