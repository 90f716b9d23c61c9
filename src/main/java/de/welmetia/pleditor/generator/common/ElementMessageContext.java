package de.welmetia.pleditor.generator.common;

/**
 * Ein MessageContext, der sich auf ein bestimmtes Element bezieht, allerdings 
 * nicht umbedingt direkt.
 * Zusaetzlich ist auch noch ein Element hinterlegt, das das Elternelement des ersten
 * bezeichnet. So ist fuer Merkmal eine Funktion hinterlegt, fuer Eigenschaften ein Merkmal,
 * fuer Funktionen ein Ablaufdiagramm und fuer Pruefungen ebenfalls ein Ablaufdiagramm.
 *
 */
public class ElementMessageContext extends DefaultMessageContext {
	private static final long serialVersionUID = 6067398444318310258L;

	public static final int TYPE_PRUEFUNG   = 1;
	public static final int TYPE_ABLAUF     = 2;
	public static final int TYPE_EIGENSCHAFT= 3;
	public static final int TYPE_FUNKTION   = 4;
	public static final int TYPE_MERKMAL    = 5;
	public static final int TYPE_THEMENBEREICH  = 6;
	public static final int TYPE_MATERIAL_THEMENBEREICH = 7;
	public static final int TYPE_TBFELD = 8;
	public static final int TYPE_SDFMERKMALSGRUPPE = 9;
	public static final int TYPE_SDFAUSGABESATZ = 10;
	public static final int TYPE_MAPPINGELEMENT_QUELLE  = 11;
	public static final int TYPE_MAPPINGELEMENT_ZIEL    = 12;
	public static final int TYPE_MAPPING    = 13;
	public static final int TYPE_SDFMAPPING = 14;
	public static final int TYPE_SDFTBMAPPING = 15;
	public static final int TYPE_DSB = 16;
	public static final int TYPE_SDFMERKMAL = 17;
	public static final int TYPE_LIEFERVORGABE = 18;

	/** Zusaetzlicher Hinweis, der bei der String-Ausgabe mit ausgegeben wird. */
	protected String hint = null;
	
	/** Der Typ des zugrundeliegende Elements. */
	protected int elementType = 0;
	
	/** Die bedeutung dieser Variablen haengt vom Typ ab. Fuer Pruefung und Ablauf ist das z.B. die 
	 * ID der Funktion, fuer Merkmal der Merkmalscode bzw. fuer Eigenschaft die der Eigenschaft. */
	protected String elementId = null;

	/** Der Name des Elements. Zum jeweils gleichen Element aus der Generierungslogik 
	 * gespeichert. */
	protected String elementName = null;
	
	/** Der Typ des Elternelements. 0, falls nicht verwendet. */
	protected int parentType = 0;
	
	/** Die ID des Elternelements. Null, falls nicht verwendet. */
	protected String parentId = null;
	
	/** Der Name des Elternelements. Null, falls nicht verwendet. */
	protected String parentName = null;
	
	/**
	 * Erzeugt einen neuen Context fuer das angegebene Element. 
	 * Der Name des Elements wird benutzt, um den Kontext darzustellen.
	 * 
	 * @param elementType
	 * @param elementId
	 * @param elementName
	 * @param hint
	 */
	public ElementMessageContext(int elementType, String elementId, String elementName, String hint) {
		super(stringForType(elementType) + " " + elementName + (hint != null ? " " + hint : ""));
		this.elementType = elementType;
		this.elementId = elementId;
		this.elementName = elementName;
		this.hint = hint;
	}

	/**
	 * Erzeugt einen neuen Context fuer das angegebene Element. 
	 * Der Name des Elements wird benutzt, um den Kontext darzustellen.
	 * 
	 * @param elementType
	 * @param elementId
	 * @param elementName
	 */
	public ElementMessageContext(int elementType, String elementId, String elementName) {
		this(elementType, elementId, elementName, null);
	}
	
	/**
	 * Erzeugt einen neuen Context fuer das angegebene Element mit
	 * Elternelementinformationen.
	 *
	 * @param elementType
	 * @param elementId
	 * @param elementName
	 * @param parentElementType
	 * @param parentElementId
	 * @param parentElementName
	 */
	public ElementMessageContext(int elementType, String elementId, String elementName,
			int parentElementType, String parentElementId, String parentElementName) {
		this(elementType, elementId, elementName, null);
		this.parentType = parentElementType;
		this.parentId = parentElementId;
		this.parentName = parentElementName;	
	}

	/**
	 * Erzeugt einen neuen Context fuer das angegebene Element mit
	 * Elternelementinformationen und Hinweis.
	 *
	 * @param elementType
	 * @param elementId
	 * @param elementName
	 * @param parentElementType
	 * @param parentElementId
	 * @param parentElementName
	 * @param hint
	 */
	public ElementMessageContext(int elementType, String elementId, String elementName,
			int parentElementType, String parentElementId, String parentElementName, String hint) {
		this(elementType, elementId, elementName, hint);
		this.parentType = parentElementType;
		this.parentId = parentElementId;
		this.parentName = parentElementName;	
	}
	
	/**
	 * Liefert den Typ des Elements.
	 * @return der Elementtyp.
	 */
	public int getElementType() {
		return this.elementType;
	}
	
	/**
	 * Liefert die Darstellung dieses Elements als HTML-String.
	 * 
	 * @return HTML-String
	 */
	public String toStringHTML(AbstractMessage m) {
		StringBuffer text = new StringBuffer();

		if (m != null) {
			text.append(m.messageType());
			text.append(" (");
			text.append(stringForType(this.elementType));
			text.append(" <a href=\"http://material/element?name=");
			text.append(this.elementName);
			text.append("&id=");
			text.append(this.elementId);
			text.append("&type=");
			text.append(xmlStringForType(this.elementType));
			text.append("\">");
			text.append(this.elementName);
			text.append("</a>");
			if (typeIsValid(this.parentType) && this.parentName != null) {
				text.append(" ");
				text.append(stringForType(this.parentType));
				text.append(" ");
				text.append(this.parentName);
			}
			if (hint != null) {
				text.append(" ");
				text.append(hint);
			}
			text.append(")");
			text.append(": ");
			text.append(m.message());

			// Zeile anzeigen. Die Zeilennummer wird fuer die Anzeige
			// abhaengig vom Kontext korrigiert.
			int aktLine = getLineForDisplay(m.line());

			// Bezugspunkt fuehrende Zeichenkettenteile
			boolean zeile = aktLine > -1;
			boolean spalte = m.column() > -1;

			if (zeile || spalte) {
				text.append(" [");
			}

			// Zeile angeben
			if (zeile) {
				text.append("Zeile ");
				text.append(Integer.toString(aktLine));
			}

			// Sowohl Zeile als auch Spalte angegeben
			if (zeile && spalte) {
				text.append(", ");
			}

			// Spalte angeben
			if (spalte) {
				text.append("Position ");
				text.append(Integer.toString(m.column()));
			}

			if (zeile || spalte) {
				text.append("]");
			}
		} else {
			text.append(" (");
			text.append(this.textContext);
			text.append(")");
			text.append(": Leere Fehlermeldung.");
		}

		return text.toString();
	}

	/**
	 * Liefert einen String, der den angegebenen Typ beschreibt.
	 * @param type
	 * @return die Typbeschreibung, "Element" bei unbekanntem Typ.
	 */
	static public String stringForType(int type) {
		switch (type) {
		case TYPE_PRUEFUNG:
			return "Pr\u00fcfung";
		case TYPE_ABLAUF:
			return "Ablauf";
		case TYPE_EIGENSCHAFT:
			return "Eigenschaft";
		case TYPE_FUNKTION:
			return "Funktion";
		case TYPE_MERKMAL:
			return "Merkmal";
		case TYPE_THEMENBEREICH:
			return "Themenbereich";
		case TYPE_MATERIAL_THEMENBEREICH:
			return "Material-Themenbereich";
		case TYPE_TBFELD:
			return "TB-Feld";
		case TYPE_SDFMERKMALSGRUPPE:
			return "Merkmalsgruppe";
		case TYPE_SDFAUSGABESATZ:
			return "Lieferdatenmodell";
		case TYPE_MAPPINGELEMENT_QUELLE:
			return "Quellmappingregel des Mapping";
		case TYPE_MAPPINGELEMENT_ZIEL:
			return "Zielmappingregel des Mapping";
		case TYPE_MAPPING:
			return "Mapping";
		case TYPE_SDFMAPPING:
			return "SDFMapping";
		case TYPE_SDFTBMAPPING:
			return "SDFTBMapping";
		case TYPE_DSB:
			return "Datensatzbeschreibung";
		case TYPE_SDFMERKMAL:
			return "SDF-Merkmal";
		case TYPE_LIEFERVORGABE:
			return "Liefervorgabe";
		}

		return "Element";
	}

	static public String xmlStringForType(int type) {
		switch (type) {
		case TYPE_PRUEFUNG:
			return "check";
		case TYPE_ABLAUF:
			return "flow";
		case TYPE_EIGENSCHAFT:
			return "test";
		case TYPE_FUNKTION:
			return "function";
		case TYPE_MERKMAL:
			return "statisticVariable";
		case TYPE_THEMENBEREICH:
			return "topic";
		case TYPE_MATERIAL_THEMENBEREICH:
			return "topic";
		case TYPE_TBFELD:
			return "field";
		case TYPE_SDFMERKMALSGRUPPE:
			return "variableGroup";
		case TYPE_SDFAUSGABESATZ:
			return "outputDataModel";
		case TYPE_MAPPINGELEMENT_QUELLE:
			return "mapping";
		case TYPE_MAPPINGELEMENT_ZIEL:
			return "mapping";
		case TYPE_MAPPING:
			return "mapping";
		case TYPE_SDFMAPPING:
			return "sdf-dsb-mapping";
		case TYPE_SDFTBMAPPING:
			return "tb-sdf-mapping";
		case TYPE_DSB:
			return "dataSetType";
		case TYPE_SDFMERKMAL:
			return "variable";
		case TYPE_LIEFERVORGABE:
			return "sdfRequirements";
		}
		
		return "element";
	}
	
	/**
	 * Prueft die Gueltigkeit des angegebenen Typs.
	 * @param type
	 * @return true, wenn der Typ bekannt ist.
	 */
	static public boolean typeIsValid(int type) {
		switch (type) {
		case TYPE_PRUEFUNG:
		case TYPE_ABLAUF:
		case TYPE_EIGENSCHAFT:
		case TYPE_FUNKTION:
		case TYPE_MERKMAL:
		case TYPE_THEMENBEREICH:
		case TYPE_MATERIAL_THEMENBEREICH:
		case TYPE_TBFELD:
		case TYPE_SDFMERKMALSGRUPPE:
		case TYPE_SDFAUSGABESATZ:
		case TYPE_MAPPINGELEMENT_QUELLE:
		case TYPE_MAPPINGELEMENT_ZIEL:
		case TYPE_MAPPING:
		case TYPE_SDFMAPPING:
		case TYPE_SDFTBMAPPING:
		case TYPE_DSB:
		case TYPE_SDFMERKMAL:
		case TYPE_LIEFERVORGABE:
			return true;
		}

		return false;
	}

}
