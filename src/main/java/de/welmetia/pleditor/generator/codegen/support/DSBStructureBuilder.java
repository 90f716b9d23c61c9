package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Iterator;
import java.util.Stack;

/**
 * Baut die Feldhierarchie der Datensatzbeschreibungen (DSB) auf. Die Parser legen
 * die Felder des Satzkopfs und jeder Satzart flach mit ihren Stufennummern ab;
 * hier erhaelt jedes Strukturfeld (Str, Wfgr, VKWG) in seiner Komponentenliste
 * seine direkten Unterfelder. Die Listen werden vorher geleert, so dass der
 * Aufbau beliebig oft laufen kann.
 */
public class DSBStructureBuilder extends AbstractElementVisitor {

	/**
	 * Alle DSB der Plausibilisierung, die des verwendeten Mappings und die der
	 * Mappings der Materialien.
	 */
	public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
		visitElements(plausi.getDsbs());
		if (plausi instanceof MetaCustomPlausibilisierung) {
			visitMappingDsb(((MetaCustomPlausibilisierung) plausi).usedMappings());
		}
		Iterator it = plausi.getPLMaterialien();
		while (it != null && it.hasNext()) {
			MetaPLMaterial material = (MetaPLMaterial) it.next();
			if (material != null) {
				visitMappingDsb(material.getMapping());
			}
		}
	}

	public void visitDsbObjekt(MetaDsbObjekt dsb) {
		if (dsb.getComps() == null) {
			return;
		}
		baueHierarchie(dsb.getComps().getCompList());
		visitElements(dsb.getComps().getSatzList());
	}

	public void visitSatzart(MetaSatzart satzart) {
		baueHierarchie(satzart.getFelder());
	}

	private void visitMappingDsb(MetaMapping mapping) {
		if (mapping != null && mapping.getDSB() != null) {
			mapping.getDSB().accept(this);
		}
	}

	/**
	 * Traegt die Felder einer flachen Liste bei ihrem Strukturfeld ein: ein Feld
	 * gehoert zum letzten offenen Strukturfeld mit kleinerer Stufe, ein Kommentar
	 * zum gerade offenen Strukturfeld.
	 */
	private void baueHierarchie(Iterator felder) {
		Stack offen = new Stack();
		while (felder != null && felder.hasNext()) {
			MetaDsbFeld feld = (MetaDsbFeld) felder.next();
			if (feld instanceof MetaEinzelfeld) {
				MetaEinzelfeld ef = (MetaEinzelfeld) feld;
				while (!offen.isEmpty() && ((MetaEinzelfeld) offen.peek()).getStufenNr() >= ef.getStufenNr()) {
					offen.pop();
				}
				if (!offen.isEmpty()) {
					((MetaCustomEinzelfeld) offen.peek()).addToCompList(ef);
				}
				if (istStrukturTyp(ef.getTyp()) && ef instanceof MetaCustomEinzelfeld) {
					MetaCustomEinzelfeld gruppe = (MetaCustomEinzelfeld) ef;
					while (gruppe.sizeOfCompList() > 0) {
						gruppe.removeFromCompList(gruppe.sizeOfCompList() - 1);
					}
					offen.push(gruppe);
				}
			} else if (feld != null && !offen.isEmpty()) {
				((MetaCustomEinzelfeld) offen.peek()).addToCompList(feld);
			}
		}
	}

	/**
	 * @return true fuer die Strukturtypen Str, Wfgr und VKWG
	 */
	public static boolean istStrukturTyp(String typ) {
		boolean erg = false;

		if ("Str".equals(typ) || "Wfgr".equals(typ) || "VKWG".equals(typ)) {
			erg = true;
		}
		return erg;
	}

	/**
	 * @return true fuer die wiederholten Strukturtypen Wfgr und VKWG
	 */
	public static boolean istArrayTyp(String typ) {
		boolean erg = false;

		if ("Wfgr".equals(typ) || "VKWG".equals(typ)) {
			erg = true;
		}
		return erg;
	}
}
