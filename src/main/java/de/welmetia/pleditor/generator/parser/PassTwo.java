/*
 * Walks a parsed meta tree a second time, from the plausibility through its Themenbereiche to
 * their fields. For fields whose Klasse is another Themenbereich it spreads the
 * referenced-by-material flag. It also registers every field hierarchy with a fresh Resolver,
 * which links them to mapping elements only after the whole walk.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

public class PassTwo extends AbstractElementVisitor {

	private Resolver resolver;
	
	public MetaElement perform( MetaElement metaTree ) throws Exception {
		resolver = new Resolver();
		
		metaTree.accept(this);
		resolver.doResolve( metaTree );

		return metaTree;

	}
	
	public void visitPlausibilisierung( MetaPlausibilisierung plausi ) {

		this.visitElements( plausi.getThemenbereiche());
		
	}

	public void visitThemenbereich( MetaThemenbereich tb ) {
		visitElements( tb.getFelder());
	}
	
	public void visitTBFeld( MetaTBFeld aFeld ) { 
		// Fields must be MetaCustomTBFeld instances, otherwise the cast throws ClassCastException.
		MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
		if (feld.getKlasse() instanceof MetaThemenbereich) {
			MetaCustomThemenbereich feldTb = feld.getThemenbereich();
			if (feldTb.describesMaterial() || feldTb.referencedByMaterial()) {
				setReferencedByMaterial((MetaCustomThemenbereich)feld.getKlasse());
			}
		}
		String[] feldHierachies = feld.hierachiesAsString();
		for (int i=0;i<feldHierachies.length;i++) {
			resolver.registerForResolve(feld,feldHierachies[i] ,feldHierachies[i], MetaMappingElement.class, false );
		}


	}

	private void setReferencedByMaterial(MetaCustomThemenbereich tb) {
		// The flag is set before recursing, so a cycle stops at the already marked Themenbereich,
		// e.g. when A has a field of type B and B one of type A.
		if (tb.referencedByMaterial()) {
			return;
		}
		tb.setReferencedByMaterial(true);
		Iterator it = tb.getFelder();
		while (it.hasNext()) {
			MetaCustomTBFeld feld = (MetaCustomTBFeld)it.next();
			if (feld.getKlasse() instanceof MetaThemenbereich) {
				setReferencedByMaterial((MetaCustomThemenbereich)feld.getKlasse());
			}
			 
		}
		
	}

}
