package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

/**
 * Eine geparste Maske: regulaerer Ausdruck und Grenzen der Laenge, denen ein Wert genuegen muss.
 */
public abstract class AbstractMaske {

    private String maskeAlsString;
    private Pattern pattern;
    private int maxLaenge = Integer.MAX_VALUE;
    private int minLaenge = 0;

    /**
     * @return <code>true</code>, wenn der Wert (in der Schreibweise der Maske) zur Maske passt
     */
    public boolean isWertGueltig(String wert) {
        return wert != null && pattern != null
            && wert.length() >= minLaenge && wert.length() <= maxLaenge
            && pattern.matcher(wert).matches();
    }

    public void setzeMaskeAlsString(String maske) {
        maskeAlsString = maske;
    }

    public void setzePattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public void setzeMaxLaenge(int maxLaenge) {
        this.maxLaenge = maxLaenge;
    }

    public int gibMaxLaenge() {
        return maxLaenge;
    }

    public void setzeMinLaenge(int minLaenge) {
        this.minLaenge = minLaenge;
    }
}
