package de.welmetia.pleditor.generator.meta;

/**
 * <code>SATZ ANLEGEN|EINFUEGEN|LOESCHEN liste</code>. Die Position des Knotens
 * beginnt bei <code>SATZ</code>.
 */
public class MetaSetStatement extends MetaStatement {

	/** SATZ ANLEGEN */
	public static final int APPEND = 1;

	/** SATZ EINFUEGEN */
	public static final int INSERT = 2;

	/** SATZ LOESCHEN */
	public static final int DELETE = 3;

	private int type;

	private MetaFactor factor;

	public MetaSetStatement(int aType, MetaFactor aFactor) {
		type = aType;
		factor = aFactor;
	}

	public int getType() {
		return type;
	}

	public MetaFactor getFactor() {
		return factor;
	}

	@Override
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSetStatement(this);
	}
}
