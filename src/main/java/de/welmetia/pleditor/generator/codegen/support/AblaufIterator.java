package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

/**
 * Diese Klasse expandiert einen übergebenen Statementcode (MetaElement) zu
 * allen sich ergebenden Abläufen für alle Kombinationen der referenzierten
 * elementaren Themenbereiche.
 * 
 */
public class AblaufIterator extends AbstractElementVisitor {

    private MetaElement metaElement;

    private CodeBlock myCode;

    private Stack hierachy = new Stack();

    /**
     * Interface, das Codegeneratoren für Abläufe implementieren, um in den
     * <code>AblaufIterator</code> einen Codeblock hinein zu reichen, der
     * für alle Kombinationen von Abläufen ausgeführt werden soll.
     * 
     */
    public interface CodeBlock {
        /**
         * Führt den entsprechenden Generator-Code für jeden Ablauf (und jede
         * expandierte Kombination) aus.
         * 
         * @param ablauf
         *            Aktuell bearbeiteter Ablauf
         * @param tbHierachy
         *            Aufruf-Hierarchie des Elementaren Themenbereichs (Text)
         */
        public void doForAblauf(MetaCustomAblauf ablauf, String tbHierachy);
    }

    /**
     * Standardkonstruktor.
     * 
     * @param metaElement
     *            Element, dessen Abläufe expandiert werden sollen
     */
    public AblaufIterator(MetaElement metaElement) {

        this.metaElement = metaElement;
    }

    /**
     * Führt den als Parameter übergebenen Codeblock für jeden einzelnen
     * Ablauf des Elements aus.
     * 
     * @param code
     * @require code != null
     */
    public void eachAblauf(CodeBlock code) {

        assert metaElement != null;
        assert code != null;

        myCode = code;

        // Start der Traversierung
        metaElement.accept(this);
    }

    /**
     * Besuche Plausibilisierung.
     * 
     * @param plausi
     * @require plausi != null
     * @require plausi instanceof MetaCustomPlausibilisierung
     * @require ((MetaCustomPlausibilisierung)
     *          plausi).rootThemenbereich()!=null
     */
    @Override
    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {

        // require
        assert plausi != null;
        assert plausi instanceof MetaCustomPlausibilisierung;
        assert ((MetaCustomPlausibilisierung) plausi).rootThemenbereich() != null;

        MetaCustomPlausibilisierung customPlausi = (MetaCustomPlausibilisierung) plausi;

        // beim Root-Themenbereich beginnen
        customPlausi.rootThemenbereich().accept(this);
    }

    /**
     * Besuche Themenbereich.
     * 
     * @param tb
     * @require tb != null
     */
    @Override
    public void visitThemenbereich(MetaThemenbereich tb) {

        // require
        assert tb != null;

        // Abläufe durchlaufen
        Iterator it = tb.getAblaeufe();

        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }

        // Themenbereich-Felder durchlaufen
        // (...rekursiv nach unten)
        it = tb.getFelder();

        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Besuche TB-Feld.
     * 
     * @param feld
     * @require feld != null
     */
    @Override
    public void visitTBFeld(MetaTBFeld feld) {

        // require
        assert feld != null;

        // Hierachie setzen und tiefer nach unten...
        if (feld.getKlasse() instanceof MetaThemenbereich) {
            MetaThemenbereich refTb = (MetaThemenbereich) feld.getKlasse();
            hierachy.push(feld.getName());
            refTb.accept(this);
            hierachy.pop();
        }
    }

    /**
     * Besuche PL-Ablauf.
     * 
     * @param ablauf
     * @require ablauf != null
     * @require ablauf instanceof MetaCustomAblauf
     */
    @Override
    public void visitPLAblauf(MetaPLAblauf ablauf) {

        // require
        assert ablauf != null;
        assert ablauf instanceof MetaCustomAblauf;
        assert myCode != null;

        // jetzt den Codeblock für jeden einzelnen Ablauf ausführen
        myCode.doForAblauf((MetaCustomAblauf) ablauf, createTbHierachy());
    }

    //
    // Hilfsroutinen
    //

    /**
     * Erzeugt pro Kombination der expandierten elementaren Themenbereiche der
     * Aufruf-Hierarchie einen eindeutigen Hierarchie-Text.
     * 
     * @return String für aktuellen Verarbeitungsstand der Aufruf-Hierarchie
     */
    private String createTbHierachy() {

        StringBuffer result = new StringBuffer();
        Iterator it = hierachy.iterator();

        while (it.hasNext()) {
            result.append((String) it.next());
            if (it.hasNext())
                result.append(".");
        }

        return result.toString();
    }

}
