package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Verweis auf eine Auspraegung einer Klassifikation: <code>#gruppe.ebene1.ebene2</code>.
 * Die Ebenen sind {@link MetaIdentifier}, {@link MetaNumber} oder {@link MetaString};
 * die erste ist der Name der Gruppe.
 */
public class MetaClassificationReference extends MetaElement implements MetaCanBeFactor {

	private Vector levels;

	public MetaClassificationReference(Vector someLevels) {
		levels = someLevels != null ? someLevels : new Vector();
	}

	public Iterator levels() {
		return levels.iterator();
	}

	public MetaElement levelAt(int index) {
		return (MetaElement) levels.get(index);
	}

	/**
	 * true, wenn die Auspraegung ueber ihren Code angesprochen wird (keine Ebene ist
	 * eine Zeichenkette), false bei Verweis ueber den Wert.
	 */
	public boolean referenceByCode() {
		for (Iterator it = levels(); it.hasNext();) {
			if (it.next() instanceof MetaString) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitClassificationReference(this);
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("#");
		for (Iterator it = levels(); it.hasNext();) {
			result.append(it.next());
			if (it.hasNext()) {
				result.append('.');
			}
		}
		return result.toString();
	}
}
