/*
 * Factor and range node holding an ordered list of ranges, written either with braces or with the
 * REIHE keyword. keywordPresent decides which form toString uses, and the brace position is set
 * separately.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Eine Reihe von Wertebereichen: <code>{r1, r2}</code> oder <code>REIHE(r1, r2)</code>.
 */
public class MetaRangeSeries extends MetaRange implements MetaCanBeFactor {

	private Vector ranges;

	private boolean keywordPresent;

	private MetaKeywordLocation bracePosition;

	public MetaRangeSeries(Vector someRanges) {
		// Null becomes an empty Vector, so an empty series prints as "{}" or "REIHE()".
		ranges = someRanges != null ? someRanges : new Vector();
	}

	public Iterator ranges() {
		return ranges.iterator();
	}

	public int numberOfRanges() {
		return ranges.size();
	}

	public MetaRange rangeAt(int index) {
		// The cast requires each stored element to be a MetaRange.
		return (MetaRange) ranges.get(index);
	}

	/**
	 * true bei der Schreibweise <code>REIHE(...)</code>.
	 */
	public boolean isKeywordPresent() {
		return keywordPresent;
	}

	public void setKeywordPresent(boolean isKeywordPresent) {
		keywordPresent = isKeywordPresent;
	}

	/**
	 * Die Position der Klammer nach <code>REIHE</code>.
	 */
	public MetaKeywordLocation getBracePosition() {
		return bracePosition;
	}

	public void setBracePosition(MetaKeywordLocation aLocation) {
		bracePosition = aLocation;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitRangeSeries(this);
	}

	@Override
	public String toString() {
		// The opening and closing delimiters come from the same flag, so they always match; ranges
		// 1 and 2 give "{1, 2}" or "REIHE(1, 2)".
		StringBuffer result = new StringBuffer(keywordPresent ? "REIHE(" : "{");
		for (Iterator it = ranges(); it.hasNext();) {
			result.append(it.next());
			if (it.hasNext()) {
				result.append(", ");
			}
		}
		return result.append(keywordPresent ? ")" : "}").toString();
	}
}
