package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Gemeinsame Basis f#252;r Einzelfelder und Kommentare einer DSB.
 */
public class MetaDsbFeld extends MetaBaseWelmetiaObjekt {


    /**
     * Null-Arg-Constructor. 
     */
    public MetaDsbFeld(){
        super();
    }

    /**
     * Implements acceptor-part of visitor-pattern. Calls <code>MetaElementVisitor.visitDsbFeld</code>.
     *
     * @param aVisitor
     * @see MetaElementVisitor#visitDsbFeld(MetaDsbFeld)
     */
    @Override
    public void accept(MetaElementVisitor aVisitor){
        aVisitor.visitDsbFeld(this);
    }

}
