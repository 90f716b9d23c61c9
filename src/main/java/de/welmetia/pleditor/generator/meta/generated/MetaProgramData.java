/*
 * Holds a long counter, a problem name and three lists for a program, and hands itself to a
 * MetaElementVisitor through accept. The lists are private and no method here adds to them, so
 * callers only read them by walking an Iterator or asking for a size. Such an Iterator is
 * fail-fast, so a change to its Vector made other than through that Iterator makes its next step
 * throw ConcurrentModificationException.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaProgramData extends MetaBaseWelmetiaObjekt {
	
	private long grafIdCount;
	private String problemName;
	
	private Vector grafikList = new Vector();
	private Vector bausteinList = new Vector();
	private Vector arbeitsspeicher = new Vector();
	public MetaProgramData() {
		super();
	}
	public long getGrafIdCount() {
		return grafIdCount;
	}

	public void setGrafIdCount(long newGrafIdCount) {
		grafIdCount = newGrafIdCount;
	}

	public String getProblemName() {
		return problemName;
	}

	public void setProblemName(String newProblemName) {
		problemName = newProblemName;
	}

	public Iterator getGrafikList() {
		return grafikList.iterator();
	}
		
	public int sizeOfGrafikList() {
		return grafikList.size();
	}
		

	public Iterator getBausteinList() {
		return bausteinList.iterator();
	}
		
	public int sizeOfBausteinList() {
		return bausteinList.size();
	}
		

	public Iterator getArbeitsspeicher() {
		return arbeitsspeicher.iterator();
	}
		
	public int sizeOfArbeitsspeicher() {
		return arbeitsspeicher.size();
	}
		

	/**
	 * Double dispatch: the visitor receives this object as a MetaProgramData, and accept itself
	 * walks none of the three lists.
	 */
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgramData(this);
	}
}
