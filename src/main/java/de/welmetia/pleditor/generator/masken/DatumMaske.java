package de.welmetia.pleditor.generator.masken;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Maske fuer Datums- und Zeitwerte, z.B. "TT.MM.JJJJ" oder "SS:mm". Ein Wert passt, wenn er die
 * Form der Maske hat und ein gueltiges Datum bzw. eine gueltige Zeit ist.
 */
public class DatumMaske extends AbstractMaske {

    private String javaPattern;

    /**
     * Setzt das Muster fuer {@link SimpleDateFormat}, das der Maske entspricht.
     */
    public void setzeJavaPattern(String javaPattern) {
        this.javaPattern = javaPattern;
    }

    /**
     * @return ein neues, nicht nachsichtiges Format zur Maske
     */
    public SimpleDateFormat getSimpleDateFormat() {
        return createSimpleDateFormat(javaPattern);
    }

    /**
     * @param javaPattern Muster fuer {@link SimpleDateFormat}
     * @return ein Format, das ungueltige Angaben (z.B. den 31.02.) nicht umrechnet
     */
    public static SimpleDateFormat createSimpleDateFormat(String javaPattern) {
        SimpleDateFormat format = new SimpleDateFormat(javaPattern);
        format.setLenient(false);
        return format;
    }

    public boolean isWertGueltig(String wert) {
        if (!super.isWertGueltig(wert)) {
            return false;
        }
        ParsePosition position = new ParsePosition(0);
        return getSimpleDateFormat().parse(wert, position) != null && position.getIndex() == wert.length();
    }
}
