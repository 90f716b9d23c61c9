package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * <code>GIB e1, e2 AUS [NACH ziel]</code>. Mit Ziel werden die Elemente an das Ziel
 * angehaengt.
 */
public class MetaPrintStatement extends MetaStatement {

	private Vector toPrint;

	private MetaValueAccess leftValue;

	/**
	 * @param aLeftValue
	 *            das Ziel nach NACH oder null
	 */
	public MetaPrintStatement(Vector someToPrint, MetaValueAccess aLeftValue) {
		toPrint = someToPrint != null ? someToPrint : new Vector();
		leftValue = aLeftValue;
	}

	public Iterator toPrint() {
		return toPrint.iterator();
	}

	public int numberOfElements() {
		return toPrint.size();
	}

	public MetaElement elementAt(int index) {
		return (MetaElement) toPrint.get(index);
	}

	/**
	 * Das Ziel nach NACH oder null.
	 */
	public MetaValueAccess leftValue() {
		return leftValue;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPrintStatement(this);
	}
}
