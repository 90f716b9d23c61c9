/*
 * Formats numbers for display according to a decimal-number mask. The parser fills in the digit
 * counts and the nachkommaFest flag. gibWertFormatiert takes the string from NumberValue and pads
 * the integer part with the fill character up to vorkommastellenMin. It pads the fraction with
 * zeros when nachkommaFest is set, inserts '.' every three integer digits when thousands
 * separators are on, and finally puts the sign in front.
 */
package de.welmetia.pleditor.generator.masken;

import de.welmetia.pleditor.generator.runtime.NumberValue;

public class KommaZahlMaske extends ZahlMaske 
{
    /**
     * Minimum number of integer digits, used only as the padding target; getVorkommastellen
     * returns the maximum instead.
     */
    int vorkommastellenMin = 0;
    int vorkommastellenMax = 0;
    int nachkommastellen = 0;
    boolean nachkommaFest = false;

    public int getNachkommastellen() 
    {
        return nachkommastellen;
    }

    public int getVorkommastellen() 
    {
        return vorkommastellenMax;
    }

    public void setNachkommastellen(int i) 
    {
        nachkommastellen = i;
    }

    public void setVorkommastellenMax(int i) 
    {
        vorkommastellenMax = i;
    }

    public void setVorkommastellenMin(int i) 
    {
        vorkommastellenMin = i;
    }

    public boolean isNachkommaFest() 
    {
        return nachkommaFest;
    }

    public void setNachkommaFest(boolean nachkommaFest) 
    {
        this.nachkommaFest = nachkommaFest;
    }

    public String gibWertFormatiert(Object wert)
    {
        String erg;
        // null stays null, and values that are not numbers are returned through toString
        // unchanged.
        if (wert == null)
        {
            erg = null;
        }
        else if (wert instanceof Number)
        {
            erg = gibWertFormatiert(((Number)wert).doubleValue());
        }
        else
        {
            erg = wert.toString();
        }
        return erg;
    }
    
    
    public String gibWertFormatiert(double wert) 
    {
        StringBuffer buf = new StringBuffer();
        
        NumberValue numberValue = new NumberValue(wert);       
        // nur positiver Wert wird weiterverarbeitet
        String dString = numberValue.asString();
        // The sign is removed here and added back at the end, so padding and separator positions
        // count only digits. This relies on the string beginning with '-' for a negative value.
        if (wert < 0) 
            dString = dString.substring(1);

        
        // The code treats ',' as the decimal separator in the NumberValue string.
        int kommaPosition = dString.indexOf(',');
        int vorAnzahl;
        int nachAnzahl;
        
        // Anzahl Vorkommazahlen bestimmen
        if (kommaPosition != -1)
        {
            vorAnzahl = dString.substring(0,kommaPosition).length();
            nachAnzahl = dString.substring(kommaPosition+1).length();
        }
        else
        {
            vorAnzahl = dString.length();
            nachAnzahl = 0;
        }

        // Voranstellen der führenden Nullen
        if (hatFuehrendeNullen())
        {
            // Example: vorkommastellenMin 3 with "7,5" gives two fill characters, i.e. "007,5"
            // with fill '0'. Nothing is added when the integer part is already long enough.
            int fuellzeichenAnzahl = vorkommastellenMin - vorAnzahl;
            while(fuellzeichenAnzahl > 0)
            {
                buf.append(gibFuellzeichen());
                fuellzeichenAnzahl--;
            }
        }

        buf.append(dString);
            
        // Nullen anhaengen
        if (nachkommaFest)
        {
            // Only pads; a fraction longer than nachkommastellen is left as it is. A ',' is added
            // first when there was no fraction, so "12" with 2 places becomes "12,00".
            // buf.append(0) appends the int 0, which is the character '0'.
            int fuellzeichenAnzahl = nachkommastellen - nachAnzahl;
            if ((fuellzeichenAnzahl > 0) && (nachAnzahl == 0))
            {
                buf.append(',');
            }
            while(fuellzeichenAnzahl > 0)
            {
                buf.append(0);
                fuellzeichenAnzahl--;
            }
        }
        
        // Einbaun der Tausenderpunkte
        if (isMitTausenderpunkt())
        {
            // Example "1234567,5": the comma is at 7, so the first mark goes at 4, giving
            // "1234.567,5". The next goes at 1, giving "1.234.567,5", and -2 ends the loop.
            // Without a comma the count starts from the end, so "1000" becomes "1.000". Fill
            // characters count as digits here.
            String str = buf.toString();
            int punktIndex = str.indexOf(',');
            if (punktIndex == -1)
            {
                punktIndex = buf.length() - 3;
            }
            else
            {
                punktIndex = punktIndex - 3;
            }
            int i = buf.length() - 1;
            while (punktIndex > 0)
            {
                if (i == punktIndex)
                {
                    buf.insert(punktIndex,'.');
                    punktIndex = punktIndex - 3;
                }
                i--;
            }
        }
        
        if (wert < 0)
        {
            buf.insert(0,'-');
        }
        else
        {
            // A '+' is shown only for non-negative values, and only when the mask requires a sign.
            if (hatMussVorzeichen())
            {
                buf.insert(0,'+');
            }
        }
        
        
        return buf.toString();
    }

}
