package de.welmetia.pleditor.generator.format;

import java.text.ParseException;

/**
 * Parser fuer Formatsequenzen.
 *
 * <p>
 * Es unterstuetzt sowohl Codesegmente als auch codeferne Formatsegmente.
 * </p>
 */
public class FormatParser {

    //~ Methods ----------------------------------------------------------------

    /**
     * Parst eine Zeichenkette in ein Segment.
     *
     * @param segment die Zeichenkette, die geparst werden soll.
     *
     * @return das geparste Segment.
     *
     * @throws ParseException wenn die uebergebene Zeichenkette nicht geparst werden konnte.
     */
    public static Segment parse(String segment) throws ParseException {
        Segment result;

        if (segment == null) {
            result = null;
        } else if (segment.length() == 0) {
            result = new TextSegment("");
        } else {
            SegmentSequence list =
                parse(segment.toCharArray(), 0, segment.length());
            result =
                (list.getSize() == 1) ? list.getSegment(0)
                                      : (Segment) list;
        }

        return result;
    }

    /**
     * Parst das uebergebene Zeichenarray.
     *
     * @param data     das Zeichenarray, das geparst werden soll.
     * @param offset   die Start-Position innerhalb des Zeichenarrays.
     * @param length   die End-Position (exklusiv) des zu parsenden Bereichs.
     *
     * @return Das geparste Segment-Objekt.
     *
     * @throws ParseException Wenn das Format nicht geparst werden konnte.
     */
    private static SegmentSequence parse(
        char[] data,
        int offset,
        int length)
        throws ParseException {
        SegmentSequence list = new SegmentSequence();
        int start = offset;

        for (int i = offset; i < length; i++) {
            if (!isCode(data, i)) {
                for (int ctlIndex = 0; ctlIndex < FormatSegment.FORMATS.length;
                         ctlIndex++) {
                    String formatType = FormatSegment.FORMATS[ctlIndex];

                    if (isFormat(formatType, data, i)) {
                        if (i > start) {
                            list.addSegment(
                                new TextSegment(
                                    new String(data, start, i - start)));
                        }

                        i += formatType.length() + 2;

                        int j = i;

                        while ((j < length) && !isFormat(formatType, data, j)) {
                            j++;
                        }

                        if (j == length) {
                            throw new ParseException(
                                "Format-Segment {" + formatType
                                + "} wurde nicht geschlossen.", i - 3);
                        }

                        SegmentSequence segmentList =
                            parse(data, i, j);
                        list.addSegment(
                            new FormatSegment(
                                formatType,
                                (segmentList.getSize() == 1)
                                ? segmentList.getSegment(0)
                                : segmentList));

                        start = j + formatType.length() + 2;
                        i = j + formatType.length() + 1;

                        break;
                    }
                }
            } else {
                if (i > start) {
                    list.addSegment(
                        new TextSegment(new String(data, start, i - start)));
                }

                i++;

                int j = i;

                while ((j < length) && !isCode(data, j)) {
                    j++;
                }

                if (j == length) {
                    throw new ParseException(
                        "Code-Segment wurde nicht geschlossen.", i - 1);
                }

                list.addSegment(new CodeSegment(new String(data, i, j - i)));

                start = j + 1;
                i = j;
            }
        }

        if (start < length) {
            list.addSegment(new TextSegment(new String(data, start,
                        length - start)));
        }

        return list;
    }

    /**
     * Prueft, ob an der gegebenen Position im Array ein Code-Segment anfängt
     * oder endet.
     *
     * @param data das Array mit den Zeichen.
     * @param i    die Position, an der das Segment ueberprueft werden soll.
     *
     * @return <code>true</code>, wenn es sich um ein Code-Segment handelt.
     */
    private static boolean isCode(char[] data, int i) {
        return (i < data.length) && (data[i] == '$');
    }

    /**
     * Prueft ob eine Zeichenkette, die sich in der gegebenen Position im
     * Datenarray befindet, den gegebenen Tag startet oder beendet.
     *
     * @param formatType der zu ueberpruefende Tag.
     * @param data das Array, das ueberprueft werden soll.
     * @param i die Position, an der die Zeichenkette anfangen soll.
     *
     * @return <code>true</code>, wenn die Zeichenkette den Tag startet oder
     *     beendet, ansonsten <code>false</code>.
     */
    private static boolean isFormat(String formatType, char[] data, int i) {
        return (i < (data.length - (formatType.length() + 1))) &&
                (data[i] == '{') &&
                (data[i + formatType.length() + 1] == '}') &&
                formatType.equals(new String(data, i + 1, formatType.length()));
    }
}
