package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Kennzeichnet alle Themenbereiche, die vom Haupt-Themenbereich der Erhebung
 * aus über Themenbereichsfelder erreicht werden, und alle Merkmale, die von
 * Feldern dieser Themenbereiche verwendet werden, als von der Erhebung
 * referenziert.
 */
public class ErhebungsTBReferenceBuilder extends AbstractElementVisitor {

	/**
	 * Setzt die Kennzeichen für die Plausibilisierung.
	 * 
	 * @param plausi
	 *            die Plausibilisierung
	 */
	public void buildErhebungsTBReferences(MetaPlausibilisierung plausi) {
		((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(this);
	}

	public void visitThemenbereich(MetaThemenbereich tb) {
		MetaCustomThemenbereich customTb = (MetaCustomThemenbereich) tb;
		// jeder Themenbereich nur einmal (auch bei rekursiven Strukturen)
		if (!customTb.referencedByErhebung()) {
			customTb.setReferencedByErhebung(true);
			visitElements(tb.getFelder());
		}
	}

	public void visitTBFeld(MetaTBFeld feld) {
		if (feld.getKlasse() != null) {
			feld.getKlasse().accept(this);
		}
	}

	public void visitMerkmal(MetaMerkmal merkmal) {
		((MetaCustomMerkmal) merkmal).setReferencedByErhebung(true);
	}
}
