/*
 * Holds one record of ids, counters, names and a link to a MetaDsbObjekt, with a getter and setter
 * for each field. Nothing is computed or checked, so each getter returns exactly what the last
 * setter stored, or 0 and null before any set. accept hands the object to a MetaElementVisitor
 * through visitArbeitsspeicher, so code that walks these meta objects chooses its handling by the
 * object's own type.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaArbeitsspeicher extends MetaBaseWelmetiaObjekt {
	private long aspId;
	private short count;
	private long spezId;
	/**
	 * Stored by reference through setDsbObjekt, not copied, so later changes made to that
	 * MetaDsbObjekt show through getDsbObjekt.
	 */
	private MetaDsbObjekt dsbObjekt;
	private String name;
	private long bausteinId;
	private long partId;
	private String praefix;
	private short eigeneDsb;
	private short aspTyp;
	private long hSpezBstID;

	public long getAspId() {
		return aspId;
	}

	public void setAspId(long aspId) {
		this.aspId = aspId;
	}

	public short getCount() {
		return count;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public long getSpezId() {
		return spezId;
	}

	public void setSpezId(long spezId) {
		this.spezId = spezId;
	}

	public MetaDsbObjekt getDsbObjekt() {
		return dsbObjekt;
	}

	public void setDsbObjekt(MetaDsbObjekt dsbObjekt) {
		this.dsbObjekt = dsbObjekt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBausteinId() {
		return bausteinId;
	}

	public void setBausteinId(long bausteinId) {
		this.bausteinId = bausteinId;
	}

	public long getPartId() {
		return partId;
	}

	public void setPartId(long partId) {
		this.partId = partId;
	}

	public String getPraefix() {
		return praefix;
	}

	public void setPraefix(String praefix) {
		this.praefix = praefix;
	}

	public short getEigeneDsb() {
		return eigeneDsb;
	}

	public void setEigeneDsb(short eigeneDsb) {
		this.eigeneDsb = eigeneDsb;
	}

	public short getAspTyp() {
		return aspTyp;
	}

	public void setAspTyp(short aspTyp) {
		this.aspTyp = aspTyp;
	}

	public long getHSpezBstID() {
		return hSpezBstID;
	}

	public void setHSpezBstID(long hSpezBstID) {
		this.hSpezBstID = hSpezBstID;
	}

	/**
	 * Double dispatch: the visitor, not this class, decides what happens, and it receives this
	 * object typed as MetaArbeitsspeicher.
	 */
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitArbeitsspeicher(this);
	}
}
