package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Kommentar (für beliebig viele Zeilen innerhalb einer Satzart):
 * <ul>
 * <li>Inhalt				Inhalt (Text)
 * <li>UserFlag
 * <li>Seitenwechsel	Gibt an, ob direkt vor diesem Eintrag ein Seitenwechsel
 * 						für den Ausdruck einzuf#252;gen ist
 * </ul>
 */
public class MetaDsbMultiKommentar extends MetaDsbKommentar {

    /**
     * Null-Arg-Constructor. 
     */
    public MetaDsbMultiKommentar(){
        super();
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitDsbMultiKommentar</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitDsbMultiKommentar(MetaDsbMultiKommentar)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitDsbMultiKommentar(this);
    }

}
