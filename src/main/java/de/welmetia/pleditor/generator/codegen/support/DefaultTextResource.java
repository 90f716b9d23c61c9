/*
 * Answers every text request by forwarding it to the element it is about: a Merkmal, a TB field or
 * a Pruefung. For each kind there is a short error text, a long error text and a correction hint.
 * Each comes both as a plain string and as a MetaProgram, and the two are fetched by separate
 * getters on the element. Merkmal and TB field also give their Bezeichnung; Pruefung has no
 * Bezeichnung overload here. Nothing is cached or checked, so each call reads the element's
 * current value.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;

/**
 * Liefert die Texte und Text-Programme, die an den Elementen selbst stehen.
 */
public class DefaultTextResource implements TextResource {

	/**
	 * Java picks the overload from the static type of the argument, so a caller holding only a
	 * general element type cannot reach these methods without a cast. A null argument throws
	 * NullPointerException at the forwarding call.
	 */
	public String getFehlertextKurz(MetaCustomMerkmal merkmal) {
		return merkmal.getFehlertextKurz();
	}

	public MetaProgram getFehlertextKurzProgram(MetaCustomMerkmal merkmal) {
		return merkmal.getFehlerTextKurzProgram();
	}

	public String getFehlertextLang(MetaCustomMerkmal merkmal) {
		return merkmal.getFehlertextLang();
	}

	public MetaProgram getFehlertextLangProgram(MetaCustomMerkmal merkmal) {
		return merkmal.getFehlerTextLangProgram();
	}

	public String getKorrekturhinweis(MetaCustomMerkmal merkmal) {
		return merkmal.getKorrekturhinweis();
	}

	public MetaProgram getKorrekturhinweisProgram(MetaCustomMerkmal merkmal) {
		return merkmal.getKorrekturhinweisProgram();
	}

	public String getBezeichnung(MetaCustomMerkmal merkmal) {
		return merkmal.getBezeichnung();
	}

	public String getFehlertextKurz(MetaCustomTBFeld tbFeld) {
		return tbFeld.getFehlertextKurz();
	}

	public MetaProgram getFehlertextKurzProgram(MetaCustomTBFeld tbFeld) {
		return tbFeld.getFehlerTextKurzProgram();
	}

	public String getFehlertextLang(MetaCustomTBFeld tbFeld) {
		return tbFeld.getFehlertextLang();
	}

	public MetaProgram getFehlertextLangProgram(MetaCustomTBFeld tbFeld) {
		return tbFeld.getFehlerTextLangProgram();
	}

	public String getKorrekturhinweis(MetaCustomTBFeld tbFeld) {
		return tbFeld.getKorrekturhinweis();
	}

	public MetaProgram getKorrekturhinweisProgram(MetaCustomTBFeld tbFeld) {
		return tbFeld.getKorrekturhinweisProgram();
	}

	public String getBezeichnung(MetaCustomTBFeld tbFeld) {
		return tbFeld.getBezeichnung();
	}

	/**
	 * The Pruefung variants mirror the Merkmal and TB field ones one for one, except that
	 * Bezeichnung is missing.
	 */
	public String getFehlertextKurz(MetaCustomPruefung pruefung) {
		return pruefung.getFehlertextKurz();
	}

	public MetaProgram getFehlertextKurzProgram(MetaCustomPruefung pruefung) {
		return pruefung.getFehlerTextKurzProgram();
	}

	public String getFehlertextLang(MetaCustomPruefung pruefung) {
		return pruefung.getFehlertextLang();
	}

	public MetaProgram getFehlertextLangProgram(MetaCustomPruefung pruefung) {
		return pruefung.getFehlerTextLangProgram();
	}

	public String getKorrekturhinweis(MetaCustomPruefung pruefung) {
		return pruefung.getKorrekturhinweis();
	}

	public MetaProgram getKorrekturhinweisProgram(MetaCustomPruefung pruefung) {
		return pruefung.getKorrekturhinweisProgram();
	}
}
