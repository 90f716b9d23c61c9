/*
 * Carries a long przObjektID, a nachfolger string, a posX/posY position and a short typ, each read
 * and written through its own getter and setter. accept passes the object to visitPvObjekt.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaPvObjekt extends MetaBaseWelmetiaObjekt {
	
	private long przObjektID;
	private String nachfolger;
	/**
	 * posX and posY are long and start at 0, so an object whose position was never set reports 0,
	 * 0 rather than failing.
	 */
	private long posX;
	private long posY;
	private short typ;
	public MetaPvObjekt() {
		super();
	}
	public long getPrzObjektID() {
		return przObjektID;
	}

	public void setPrzObjektID(long newPrzObjektID) {
		przObjektID = newPrzObjektID;
	}

	public String getNachfolger() {
		return nachfolger;
	}

	public void setNachfolger(String newNachfolger) {
		nachfolger = newNachfolger;
	}

	public long getPosX() {
		return posX;
	}

	public void setPosX(long newPosX) {
		posX = newPosX;
	}

	public long getPosY() {
		return posY;
	}

	public void setPosY(long newPosY) {
		posY = newPosY;
	}

	public short getTyp() {
		return typ;
	}

	public void setTyp(short newTyp) {
		typ = newTyp;
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPvObjekt(this);
	}
}
