/*
 * Parses decimal-number masks into a KommaZahlMaske, reusing the integer parser's sign and
 * alignment handling but splitting the digit part at '.'. parse checks the mask with this class's
 * pruefeZahlDefinition and maskeVollstaendig, then strips the sign (setting vorzeichenTyp) and the
 * alignment. The KommaZahlMaske overload of erzeugePatternString then walks the rest with a
 * ParserZustand. That state splits positions into integer and fraction counts, which become the
 * mask's digit counts, lengths, fill character and nachkommaFest flag.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

public class KommaZahlMaskenParser extends GanzZahlMaskenParser 
{

    public AbstractMaske parse(String maske) throws MaskeException
    {
        // Builds the mask directly rather than through createMaske; its declared type
        // KommaZahlMaske selects the erzeugePatternString overload below.
        KommaZahlMaske zahlMaske = new KommaZahlMaske();
        zahlMaske.setzeMaskeAlsString(maske);
        if (maske == null || maske.length() == 0)
        {
            throw new MaskeException("Maske soll angegeben werden");
        }
        
        StringBuffer message = new StringBuffer();
        // isSegmentGueltig is inherited, but it dispatches to this class's pruefeZahlDefinition.
        if (!(isSegmentGueltig(maske, message) && maskeVollstaendig(maske)))
        {
            throw new MaskeException("Maske fuer Kommazahl ist falsch beschrieben. " + message.toString());
        }
        maske = parseVorzeichen(zahlMaske, maske);
        maske = parseAusrichtung(zahlMaske, maske);
        String str = erzeugePatternString(zahlMaske, maske);
        Pattern p = Pattern.compile(str);
        zahlMaske.setzePattern(p);
        return zahlMaske;
    }
    
    protected void initSymbole()
    {
        symbole = new char[] { 'L', 'M', 'R', '-', '+', '0', '\\', '#', '.' };
    }

    /**
     * Mutable state of one pattern walk. As an inner class, its constructor reads the outer
     * parser's vorzeichenTyp through erzeugeVorzeichenRegularExpression, so it must be created
     * after parseVorzeichen.
     */
    class ParserZustand
    {
        KommazahlAusdruckList list;
        boolean negation = false;
        boolean vorkommaMinAn = false;
        boolean vorkommaBereich = true;
        boolean kommaAnhaengen = true;
        int vor_min;
        int vor_max;
        int nach_min;
        int nach_max;
        
        private ParserZustand()
        {
            list = new KommazahlAusdruckList(erzeugeVorzeichenRegularExpression());
            negation = false;
            vorkommaMinAn = false;
            vorkommaBereich = true;
            kommaAnhaengen = true;
            vor_min = 0;
            vor_max = 0;
            nach_min = 0;
            nach_max = 0;
        }
        /**
         * Adds one position to the integer or fraction list. The first fraction position is
         * wrapped with the escaped '.' in one group, so the point and that position form a single
         * pattern unit; kommaAnhaengen makes this happen only once. Integer positions raise
         * vor_max, and also vor_min once the '0' marker has been seen. Fraction positions raise
         * only nach_max.
         */
        private void addZeichen(String regularExpression)
        {
            if (negation)
            {
                negation = false;
            }
            if (!vorkommaBereich && kommaAnhaengen)
            {
                String kommaRegAusdruk = maskierePatternSymbol('.');
                regularExpression = "(" + kommaRegAusdruk +regularExpression + ")";
                kommaAnhaengen = false;
            }
            list.fuegeAusdruckHinzu(regularExpression,vorkommaBereich);
            if (vorkommaBereich)
            {
                vor_max++;
                if (vorkommaMinAn)
                {
                    vor_min++;
                }
            }
            else
            {
                nach_max++;
            }
        }
        /**
         * Before the point, '0' switches on counting of mandatory integer positions. After the
         * point, it makes all fraction positions seen so far mandatory, so "#.##0" gives nach_min
         * 2.
         */
        private void schalter0()
        {
            if (vorkommaBereich)
            {
                vorkommaMinAn = true;
            }
            else
            {    
                nach_min = nach_max;
            }            
        }
        /**
         * Leaves the integer part and requires at least one integer digit even when the mask has
         * no '0'.
         */
        private void punkt()
        {
            vorkommaBereich = false;
            if (vor_min == 0)
            {
                vor_min = 1;
            }
        }
    }
    
    
    /**
     * Rules for the digit part: at most one '.', which needs a digit or '#' before it; at most one
     * unescaped '0' before the point. After the point, an unescaped '0' needs a position before it
     * and must be the last character. maskeVollstaendig here tracks whether the current section
     * already holds a position. Example: "#0##.##0" passes, while "#.#0#" fails on the last '#'.
     */
    protected boolean pruefeZahlDefinition(String maskeDef, StringBuffer message)
    {
        boolean hatMinMaxTrennzeichen = false;
        boolean maskiert = false;
        boolean hatDezimaltrennzeichen = false;
        boolean mit0abgeschlossen = false;
        boolean maskeVollstaendig = false;
        boolean ok = true;

        int i = 0;
        while (ok && (i < maskeDef.length()))
        {
            // Catches any character that follows the closing '0' of the fraction.
            if (hatDezimaltrennzeichen && mit0abgeschlossen)
            {
                ok = false;
                if (message != null)
                {
                    message.append("Das 0-Symbol darf nur am Ende der Definition des Nachkommabereichs vorkommen.");
                }                
                break;
            }
            char ch = maskeDef.charAt(i);
            switch(ch)
            {
            case '0':
                if (maskiert)
                {
                    maskiert = false;
                    maskeVollstaendig = true;
                }
                else if (!hatDezimaltrennzeichen)
                {
                    if (hatMinMaxTrennzeichen)
                    {
                        ok = false;
                        if (message != null)
                        {
                            message.append("Zweites 0-Symbol im Vorkommabereich.");
                        }
                    }
                    else
                    {
                        hatMinMaxTrennzeichen = true;
                        maskeVollstaendig = false;
                    }
                }
                else
                {
                    // A fraction '0' with no fraction position before it, as in "#.0", fails.
                    ok = maskeVollstaendig;     
                    if (!ok && message != null)
                    {
                        if (!maskeVollstaendig)
                        {
                            message.append("Nach dem Dezimalpunkt kann nur eine Ziffer definiert werden.");
                        }                                 
                    }
                    mit0abgeschlossen = true;
                }
                
                break;
            case '.':
                if (hatDezimaltrennzeichen)
                {
                    ok = false;
                    if (message != null)
                    {
                        message.append("Maskendefinition darf nur einen Dezimalpunkt enthalten.");
                    }
                }
                else
                {
                    hatDezimaltrennzeichen = true;
                    if (! maskeVollstaendig)
                    {
                        ok = false;
                        if (message != null)
                        {
                            message.append("Vor und nach dem Dezimalpunkt muss eine Ziffer definiert werden.");
                        }
                    }
                    else
                    {
                        maskeVollstaendig = false;
                    }
                }
                break;
                
            case '#':
                if (maskiert)                
                {
                    ok = false;
                    if (message != null)
                    {
                        message.append("Ungültiges Zeichen'\\" + ch + "'.");
                    }
                }                    
                else
                {
                    maskeVollstaendig = true;
                }
                break;
                
            case '\\':
                if (maskiert)
                    ok = false;
                else 
                    maskiert = true;
                break;
            default:
                ok = Character.isDigit(ch);
                if (!ok && message != null)
                {
                    message.append("Ungültiges Zeichen '" + ch+ "'.");
                }
                else
                {
                    maskeVollstaendig = true;
                }
                
            }
            
            i++;
        }
        

        return ok;
    }
    
    /**
     * Overload for KommaZahlMaske. Example "#0##.##0" without sign: vor_max 3, vor_min 2, nach_max
     * 2, nach_min 2. That gives maximum length 3+2+1 = 6 and minimum 2+1+2 = 5, with fill '0' and
     * a fixed fraction.
     */
    protected String erzeugePatternString(KommaZahlMaske zahlMaske, String maske) throws MaskeException {
        StringBuffer buf = new StringBuffer();
        ParserZustand zustand = new ParserZustand();
        
        for (int i = 0; i < maske.length(); i++) {
            char ch = maske.charAt(i);
            String regularExpression;
            // "\0" is the only escape accepted, and it adds a literal '0' position to whichever
            // part is current.
            if (zustand.negation) {
                if (ch == '0') {
                    zustand.addZeichen(new String(new char[] { ch }));
                    zustand.negation = false;
                } else {
                    throw new MaskeException("Ungültiges Zeichen '\\" + ch + "'.");
                }
            } else if ('0' == ch) {
                zustand.schalter0();
                continue;
            } else if ('.' == ch) {
                zustand.punkt();
                continue;
            }
            else if ('\\' == ch) {
                if (zustand.negation) {
                    throw new MaskeException("Ungültiges Zeichen '\\" + ch + "'.");
                }
                zustand.negation = true;
                continue;
            } else if ('#' == ch || Character.isDigit(ch)) {
                regularExpression = '#' == ch ? gibAusdruckFuerSymbol(ch) : new String(
                        new char[] { ch });
                zustand.addZeichen(regularExpression);
            } else {
                throw new MaskeException("Ungültiges Zeichen '" + ch + "'.");
            }
        }

        
        zahlMaske.setVorkommastellenMax(zustand.vor_max);
        zahlMaske.setVorkommastellenMin(zustand.vor_min);
        zahlMaske.setNachkommastellen(zustand.nach_max);
        //        regel: Zeichenanzahl insgesamt = vor_max + nach_max + ",".

        int maxLaenge = zustand.vor_max + zustand.nach_max;
        if (zahlMaske.hatVorzeichen())
            maxLaenge++;
        if (zustand.nach_max > 0)
            maxLaenge++;
        zahlMaske.setzeMaxLaenge( maxLaenge );
        
        //        regel: Minimale Feldlänge = Vorzeichenlänge + Wert der 0 vor Komma + "," + 
        //        Wert darauf an 0 hinter Komma

        int minLaenge = 0;
        
        // Only a required sign counts toward the minimum; V_KANN adds nothing. The comma counts
        // only when some fraction positions are mandatory. Unlike in the integer parser, a mask
        // with no '0' and no point, such as "###", ends with minimum 0.
        if (vorzeichenTyp == V_PLUS || vorzeichenTyp == V_MUSS) {
            minLaenge++;
        } else if (vorzeichenTyp == V_MINUS) {
            minLaenge++;
        }
        
        minLaenge +=  zustand.vor_min;
        if( zustand.nach_min > 0 )
            minLaenge++;
        minLaenge += zustand.nach_min;
        
        zahlMaske.setzeMinLaenge(minLaenge);
        
        if( zustand.vorkommaMinAn )
            zahlMaske.setzeFuellzeichen('0');
            
        // Also true for masks without a fraction, where both counts are 0.
        zahlMaske.setNachkommaFest( zustand.nach_min == zustand.nach_max );
        
        buf.append(zustand.list.gibPattern(zustand.vor_min, zustand.vor_max,zustand.nach_min, zustand.nach_max));
        return buf.toString();
    }

    /**
     * A mask is complete if it ends in '#', in a digit 1-9, in any digit when it contains '.', or
     * in an escaped "\0". A trailing unescaped '0' without a point, as in "##0", is rejected, and
     * so is a mask ending in '.'.
     */
    protected boolean maskeVollstaendig(String maske) {
        
        boolean erg = false;
        if (maske != null && maske.length() > 0) {
          char lastChar = maske.charAt(maske.length() - 1);
          if( lastChar == '#' )
            erg = true;
          else if( Character.isDigit(lastChar) ) {
            boolean hatDezimalpunkt = maske.indexOf(new String(new char[] {'.'})) != -1; 
            if (lastChar != '0' || hatDezimalpunkt )
              erg = true;
            else {
              // letzte Zahl = 0
              if( maske.length() > 1 && maske.charAt( maske.length() - 2) == '\\' )
                  erg = true;
            }
          } else
            erg = false;
        }
        return erg;    
    }
}
