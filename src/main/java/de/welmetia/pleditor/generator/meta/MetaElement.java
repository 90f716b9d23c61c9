package de.welmetia.pleditor.generator.meta;

/**
 * Wurzel aller Meta-Elemente: der generierten Modell-Objekte und der Knoten
 * eines geparsten Spezifikationsprogramms. Haelt Id, Quelltextposition und das
 * Element, auf das eine Referenz aufgeloest wurde.
 * <p>
 * Zeilen und Spalten beginnen bei 1, die Endspalte ist die des letzten Zeichens
 * (inklusive). -1 steht fuer eine unbekannte Position.
 */
public abstract class MetaElement {

	private String id;

	private int startLine = -1;
	private int startColumn = -1;
	private int endLine = -1;
	private int endColumn = -1;

	private MetaElement referredElement;

	/**
	 * Implementiert die Acceptor-Seite des Visitor-Patterns.
	 */
	public abstract void accept(MetaElementVisitor aVisitor);

	public String getId() {
		return id;
	}

	public void setId(String anId) {
		id = anId;
	}

	public int startLine() {
		return startLine;
	}

	public int startColumn() {
		return startColumn;
	}

	public int endLine() {
		return endLine;
	}

	public int endColumn() {
		return endColumn;
	}

	/**
	 * Setzt die Position im Quelltext (1-basiert, Ende inklusive, -1 = unbekannt).
	 */
	public void setSourceLocation(int aStartLine, int aStartColumn, int anEndLine, int anEndColumn) {
		startLine = aStartLine;
		startColumn = aStartColumn;
		endLine = anEndLine;
		endColumn = anEndColumn;
	}

	/**
	 * Liefert das Element, auf das dieses Element verweist (z.B. das TB-Feld eines
	 * Feldzugriffs), oder null.
	 */
	public MetaElement referredElement() {
		return referredElement;
	}

	/**
	 * Setzt das Element, auf das dieses Element verweist (bei der Aufloesung der Namen).
	 */
	public void setReferredElement(MetaElement anElement) {
		referredElement = anElement;
	}

	/**
	 * true, wenn dieses Element auf ein anderes Element verweist.
	 */
	public boolean refersToOtherElement() {
		return referredElement() != null;
	}
}
