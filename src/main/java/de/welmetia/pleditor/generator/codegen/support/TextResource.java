/*
 * Declares access to the error texts of Merkmale, Themenbereich fields and Pruefungen. For each of
 * these three kinds there are overloads for a short error text, a long error text and a correction
 * hint, each available both as a String and as a MetaProgram. A Bezeichnung is declared only for
 * Merkmale and fields.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;

/**
 * Interface für den Zugriff auf die Fehlertext (Programme!)
 * für Pruefungen, Merkmale und Themenbereichsfelder.
 */
public interface TextResource {

	/**
	 * The overload used is chosen by the argument's static type at compile time.
	 */
	public String getFehlertextKurz(MetaCustomMerkmal merkmal);
	
	public MetaProgram getFehlertextKurzProgram(MetaCustomMerkmal merkmal);

	public String getFehlertextLang(MetaCustomMerkmal merkmal);
	
	public MetaProgram getFehlertextLangProgram(MetaCustomMerkmal merkmal);

	public String getKorrekturhinweis(MetaCustomMerkmal merkmal);

	public MetaProgram getKorrekturhinweisProgram(MetaCustomMerkmal merkmal);
	
	public String getBezeichnung(MetaCustomMerkmal merkmal);
	
	
	
	public String getFehlertextKurz(MetaCustomTBFeld tbFeld);
	
	public MetaProgram getFehlertextKurzProgram(MetaCustomTBFeld tbFeld);

	public String getFehlertextLang(MetaCustomTBFeld tbFeld);
	
	public MetaProgram getFehlertextLangProgram(MetaCustomTBFeld tbFeld);

	public String getKorrekturhinweis(MetaCustomTBFeld tbFeld);

	public MetaProgram getKorrekturhinweisProgram(MetaCustomTBFeld tbFeld);
	
	public String getBezeichnung(MetaCustomTBFeld tbFeld);
	
	
	
	/**
	 * The Pruefung overloads have no getBezeichnung counterpart.
	 */
	public String getFehlertextKurz(MetaCustomPruefung pruefung);
	
	public MetaProgram getFehlertextKurzProgram(MetaCustomPruefung pruefung);

	public String getFehlertextLang(MetaCustomPruefung pruefung);
	
	public MetaProgram getFehlertextLangProgram(MetaCustomPruefung pruefung);

	public String getKorrekturhinweis(MetaCustomPruefung pruefung);

	public MetaProgram getKorrekturhinweisProgram(MetaCustomPruefung pruefung);
	
}
