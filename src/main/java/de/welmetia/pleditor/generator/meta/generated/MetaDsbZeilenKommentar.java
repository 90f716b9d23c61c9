package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Kommentar (für eine Zeile innerhalb einer Satzart):
 * <ul>
 * <li>Inhalt				Inhalt (Text)
 * <li>UserFlag
 * <li>Seitenwechsel	Gibt an, ob direkt vor diesem Eintrag ein Seitenwechsel
 * 						für den Ausdruck einzuf#252;gen ist
 * </ul>
 */
public class MetaDsbZeilenKommentar extends MetaDsbKommentar {

    /**
     * Null-Arg-Constructor. 
     */
    public MetaDsbZeilenKommentar(){
        super();
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitDsbZeilenKommentar</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitDsbZeilenKommentar(MetaDsbZeilenKommentar)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitDsbZeilenKommentar(this);
    }

}
