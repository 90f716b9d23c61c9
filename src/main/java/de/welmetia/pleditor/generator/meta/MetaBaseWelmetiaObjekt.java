package de.welmetia.pleditor.generator.meta;

import java.util.Date;

/**
 * Basisklasse aller generierten Modell-Objekte. Haelt den Objektkontext
 * (Id, Paket und Klasse aus dem <code>objectContext</code> der EDT-Datei)
 * und das Generierungsdatum aus den <code>properties</code>.
 */
public abstract class MetaBaseWelmetiaObjekt extends MetaElement {

	private MetaObjectContext metaObjectContext = new MetaObjectContext();

	private Date genDate = null;

	/**
	 * Liefert den Objektkontext; nie null.
	 */
	public MetaObjectContext getMetaObjectContext() {
		return metaObjectContext;
	}

	public Date getGenDate() {
		return genDate;
	}

	public void setGenDate(Date genDate) {
		this.genDate = genDate;
	}
}
