/*
 * Carries no data of its own; its only member, accept, dispatches to visitWelmetiaKomponente.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaWelmetiaKomponente extends MetaBaseWelmetiaObjekt {

    public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitWelmetiaKomponente(this);
    }
}
