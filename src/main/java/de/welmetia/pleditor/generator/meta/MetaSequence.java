/*
 * Range node with three bound factors, namely first, second and last; visitors reach it through
 * visitSequence.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Eine Zahlenfolge <code>first, second..last</code>.
 */
public class MetaSequence extends MetaRange {

	private MetaFactor first;

	private MetaFactor second;

	private MetaFactor last;

	public MetaSequence(MetaFactor aFirst, MetaFactor aSecond, MetaFactor aLast) {
		first = aFirst;
		second = aSecond;
		last = aLast;
	}

	public MetaFactor first() {
		return first;
	}

	public MetaFactor second() {
		return second;
	}

	public MetaFactor last() {
		return last;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSequence(this);
	}

	@Override
	public String toString() {
		// Factors 1, 3 and 9 print as "1, 3..9", with a comma after the first bound and no spaces
		// around the two dots.
		return first + ", " + second + ".." + last;
	}
}
