/*
 * Holds the text, status, quelle, objekte, groesse and dateiRef values of one Zitierbibliothek
 * entry with plain getters and setters, and passes itself to visitZitierbibliothek through accept.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaZitierbibliothek extends MetaWelmetiaObjekt {
	
	private String text;
	private short status;
	private String quelle;
	private String objekte;
	/**
	 * groesse is a String like the other text fields, so no format is checked when it is set;
	 * status is a short and starts at 0, and every String starts as null.
	 */
	private String groesse;
	private String dateiRef;
	public MetaZitierbibliothek() {
		super();
	}
	public String getText() {
		return text;
	}

	public void setText(String newText) {
		text = newText;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short newStatus) {
		status = newStatus;
	}

	public String getQuelle() {
		return quelle;
	}

	public void setQuelle(String newQuelle) {
		quelle = newQuelle;
	}

	public String getObjekte() {
		return objekte;
	}

	public void setObjekte(String newObjekte) {
		objekte = newObjekte;
	}

	public String getGroesse() {
		return groesse;
	}

	public void setGroesse(String newGroesse) {
		groesse = newGroesse;
	}

	public String getDateiRef() {
		return dateiRef;
	}

	public void setDateiRef(String newDateiRef) {
		dateiRef = newDateiRef;
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitZitierbibliothek(this);
	}
}
