/*
 * Extends the generated attribute model with its check specification in two forms: the parsed
 * program and the source text. It also holds separate parsed programs for the short and long error
 * texts and for the correction hint. A flag records whether a survey reaches the attribute. Every
 * value starts as null or false and is filled in by setters called from outside this class.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;

/**
 * Merkmal mit geparster Pruefspezifikation und Fehlertext-Programmen.
 */
public class MetaCustomMerkmal extends MetaMerkmal {

	private MetaProgram metaSpezifikation = null;
	/**
	 * The raw source text is kept beside the parsed program, so the original wording stays
	 * available next to its parsed form.
	 */
	private String pLSpezifikation = null;
	/**
	 * Each text part has its own program, so the short text, long text and correction hint are
	 * parsed and evaluated independently; any of them may stay null.
	 */
	private MetaProgram fehlerTextKurzProgram = null;
	private MetaProgram fehlerTextLangProgram = null;
	private MetaProgram korrekturhinweisProgram = null;
	/**
	 * Starts false and only becomes true when a builder marks the attribute; an attribute no
	 * survey reaches keeps false.
	 */
	private boolean referencedByErhebung = false;

	public MetaProgram getMetaSpezifikation() {
		return metaSpezifikation;
	}

	public void setMetaSpezifikation(MetaProgram metaSpezifikation) {
		this.metaSpezifikation = metaSpezifikation;
	}

	/**
	 * Der Quelltext der Spezifikation.
	 */
	public String getPLSpezifikation() {
		return pLSpezifikation;
	}

	public void setPLSpezifikation(String pLSpezifikation) {
		this.pLSpezifikation = pLSpezifikation;
	}

	public MetaProgram getFehlerTextKurzProgram() {
		return fehlerTextKurzProgram;
	}

	public void setFehlerTextKurzProgram(MetaProgram program) {
		fehlerTextKurzProgram = program;
	}

	public MetaProgram getFehlerTextLangProgram() {
		return fehlerTextLangProgram;
	}

	public void setFehlerTextLangProgram(MetaProgram program) {
		fehlerTextLangProgram = program;
	}

	public MetaProgram getKorrekturhinweisProgram() {
		return korrekturhinweisProgram;
	}

	public void setKorrekturhinweisProgram(MetaProgram program) {
		korrekturhinweisProgram = program;
	}

	/**
	 * true, wenn ein Feld eines von der Erhebung erreichten Themenbereichs dieses
	 * Merkmal verwendet; gesetzt vom ErhebungsTBReferenceBuilder.
	 */
	public boolean referencedByErhebung() {
		return referencedByErhebung;
	}

	public void setReferencedByErhebung(boolean referencedByErhebung) {
		this.referencedByErhebung = referencedByErhebung;
	}
}
