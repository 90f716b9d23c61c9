package de.welmetia.pleditor.generator.meta;

/**
 * Objektkontext eines Modell-Objekts (Inhalt von <code>ssp:objectContext/ssp:this</code>):
 * Objekt-Id, Paket (dient als Kontext der Symbole) und Objektklasse.
 */
public class MetaObjectContext {

	private String objectID = null;

	/** Paket; leer statt null, damit Namen gleichen Pakets vergleichbar bleiben. */
	private String objectPakage = "";

	private String objectClass = null;

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getObjectPakage() {
		return objectPakage;
	}

	public void setObjectPakage(String objectPakage) {
		this.objectPakage = objectPakage;
	}

	public String getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}
}
