/*
 * Range node with two bound factors and a type number that selects which ends are included;
 * visitors reach it through visitInterval.
 */
package de.welmetia.pleditor.generator.meta;

/**
 * Ein Intervall <code>first op last</code>. Typ: 1 <code>--</code> (beide Enden
 * ausgeschlossen), 2 <code>-+</code>, 3 <code>+-</code>, 4 <code>++</code> (beide
 * Enden eingeschlossen).
 */
public class MetaInterval extends MetaRange {

	private static final String[] OPERATORS = { "--", "-+", "+-", "++" };

	private int type;

	private MetaFactor first;

	private MetaFactor last;

	public MetaInterval(int aType, MetaFactor aFirst, MetaFactor aLast) {
		type = aType;
		first = aFirst;
		last = aLast;
	}

	public MetaFactor first() {
		return first;
	}

	public MetaFactor last() {
		return last;
	}

	public int type() {
		return type;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitInterval(this);
	}

	@Override
	public String toString() {
		// The operator sits between the bounds with no spaces, so type 4 with bounds 1 and 5
		// prints "1++5"; a type outside 1..4 prints as "?type?".
		return first + (type >= 1 && type <= OPERATORS.length ? OPERATORS[type - 1] : "?" + type + "?") + last;
	}
}
