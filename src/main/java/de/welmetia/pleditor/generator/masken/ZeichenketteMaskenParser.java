package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

/**
 * Parser fuer Masken von Zeichenketten. Fuer sie ist keine Syntax festgelegt (auch die
 * JavaScript-Laufzeit wertet sie nicht aus); verlangt wird nur, dass die Maske angegeben ist.
 */
public class ZeichenketteMaskenParser extends AbstractMaskenParser {

    protected void initSymbole() {
        symbole = new char[0];
    }

    public AbstractMaske parse(String maske) throws MaskeException {
        ZeichenketteMaske zeichenketteMaske = new ZeichenketteMaske();
        zeichenketteMaske.setzeMaskeAlsString(maske);
        if (maske == null || maske.length() == 0) {
            throw new MaskeException("Die Maske muss angegeben werden!");
        }
        zeichenketteMaske.setzePattern(Pattern.compile(".*", Pattern.DOTALL));
        return zeichenketteMaske;
    }
}
