/*
 * Joins two lists of pattern expressions into one pattern string: one list for the integer part,
 * seeded with the sign expression, and one for the fraction. Expressions must arrive integer part
 * first. gibPattern links the two item chains and prints them in order.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Liste fuer #, Ziffer und Dezimalpunkt vor und hinter dem Punkt
 *
 */
public class KommazahlAusdruckList
{
    private ZahlAusdruckList vorkommalist;
    private ZeichenketteAusdruckList nachkommalist;
    
    public KommazahlAusdruckList(String vorzRegularExpression)
    {
        vorkommalist = new ZahlAusdruckList(vorzRegularExpression);
    }
    
    public void fuegeAusdruckHinzu(String ausdruck, boolean vorkomma)
    {
        // An integer expression after any fraction expression throws, which enforces the order of
        // positions.
        if (vorkomma)
        {
            if (nachkommalist != null)
            {
                throw new RuntimeException("Vorkommazahl unerwartet");
            }
            vorkommalist.fuegeAusdruckHinzu(ausdruck);
        }
        else
        {
            // Created on the first fraction expression, so a mask without a fraction never has a
            // fraction list.
            if (nachkommalist == null)
            {
                nachkommalist = new ZeichenketteAusdruckList();
            }
            nachkommalist.fuegeAusdruckHinzu(ausdruck);
        }
    }
    
    public String gibPattern(int vor_min, int vor_max, int nach_min, int nach_max) throws MaskeException
    {
        AbstractPatternItem vorkomma_anf = vorkommalist.erzeugePatternItem(vor_min,vor_max);
        if (nachkommalist != null)
        {
            AbstractPatternItem nachkomma_anf = nachkommalist.erzeugePatternItem(nach_min,nach_max);
            AbstractPatternItem vorkomma_ende;
            // Walks to the last item of the integer chain and attaches the fraction chain through
            // next, so a single print covers both.
            for (vorkomma_ende = vorkomma_anf; vorkomma_ende.next != null; vorkomma_ende = vorkomma_ende.next)
                ;
            vorkomma_ende.next = nachkomma_anf;
        }
        
        StringBuffer buf = new StringBuffer();
        vorkomma_anf.print(buf);
        return buf.toString();
    }
}
