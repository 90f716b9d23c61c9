/*
 * Models one Spezifikation as text fields, numeric codes, flags and references to other meta
 * objects. The references are a MetaMerkmal, a MetaSpezComps holding positionen, three
 * MetaHierarchieEinheit links each paired with a boolean, and lists of MetaDsbFeld and of further
 * MetaSpezifikation objects. Every field is set and read on its own; no setter checks or updates
 * another field, so changing formel or splvKode leaves formelValid and splvKodeAktuell as they
 * were. accept hands the object to visitSpezifikation without walking its references.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaSpezifikation extends MetaWelmetiaObjekt {
	
	private String text;
	private String genesis;
	/**
	 * anzahlAus, typ and status start at 0 and every boolean flag starts at false until its setter
	 * runs.
	 */
	private long anzahlAus;
	private short typ;
	private short status;
	private Vector refEfList = new Vector();
	private String formel;
	private String splvKode;
	private String druckText;
	private String fachschluessel;
	/**
	 * Stored by reference: the MetaMerkmal here and the MetaSpezComps in positionen are shared
	 * with whoever passed them in, and both are null until set.
	 */
	private MetaMerkmal refMerkmal;
	private MetaSpezComps positionen;
	/**
	 * Holds MetaSpezifikation elements, so specifications can refer to other specifications. add
	 * accepts any instance, this one included, so code that follows these references recursively
	 * meets whatever loops callers have built.
	 */
	private Vector refSpezList = new Vector();
	private String gridWidth;
	private boolean formelValid;
	private boolean splvKodeAktuell;
	private String multiDruckText;
	private String hierIndex;
	private String hierTeilmenge;
	/**
	 * Each of the three hierarchy references has its own IsZuordnung flag, set separately:
	 * replacing refHierVonEinheit, for example, leaves refHierVonIsZuordnung unchanged.
	 */
	private MetaHierarchieEinheit refHierEinheit;
	private MetaHierarchieEinheit refHierVonEinheit;
	private MetaHierarchieEinheit refHierInEinheit;
	private boolean refHierEinheitIsZuordnung;
	private boolean refHierVonIsZuordnung;
	private boolean refHierInIsZuordnung;
	public MetaSpezifikation() {
		super();
	}
	public String getText() {
		return text;
	}

	public void setText(String newText) {
		text = newText;
	}

	public String getGenesis() {
		return genesis;
	}

	public void setGenesis(String newGenesis) {
		genesis = newGenesis;
	}

	public long getAnzahlAus() {
		return anzahlAus;
	}

	public void setAnzahlAus(long newAnzahlAus) {
		anzahlAus = newAnzahlAus;
	}

	public short getTyp() {
		return typ;
	}

	public void setTyp(short newTyp) {
		typ = newTyp;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short newStatus) {
		status = newStatus;
	}

	public Iterator getRefEfList() {
		return refEfList.iterator();
	}
		
	public int sizeOfRefEfList() {
		return refEfList.size();
	}
		
	/**
	 * Casts back to MetaDsbFeld. Only addToRefEfList fills this private list, so the cast matches
	 * what was stored; a position outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
	 */
	public MetaDsbFeld getFromRefEfList(int position) {
		return (MetaDsbFeld) refEfList.elementAt(position);
	}

	public void addToRefEfList(MetaDsbFeld anElement) {
		refEfList.add(anElement);
	}
	/**
	 * Returns the removed MetaDsbFeld and moves every later entry down one index, so an index read
	 * before the call can point at a different field afterwards.
	 */
	public MetaDsbFeld removeFromRefEfList(int position) {
		return (MetaDsbFeld) refEfList.remove(position);
	}

	public String getFormel() {
		return formel;
	}

	public void setFormel(String newFormel) {
		formel = newFormel;
	}

	public String getSplvKode() {
		return splvKode;
	}

	public void setSplvKode(String newSplvKode) {
		splvKode = newSplvKode;
	}

	public String getDruckText() {
		return druckText;
	}

	public void setDruckText(String newDruckText) {
		druckText = newDruckText;
	}

	public String getFachschluessel() {
		return fachschluessel;
	}

	public void setFachschluessel(String newFachschluessel) {
		fachschluessel = newFachschluessel;
	}

	public MetaMerkmal getRefMerkmal() {
		return refMerkmal;
	}

	public void setRefMerkmal(MetaMerkmal newRefMerkmal) {
		refMerkmal = newRefMerkmal;
	}

	public MetaSpezComps getPositionen() {
		return positionen;
	}

	public void setPositionen(MetaSpezComps newPositionen) {
		positionen = newPositionen;
	}

	public Iterator getRefSpezList() {
		return refSpezList.iterator();
	}
		
	public int sizeOfRefSpezList() {
		return refSpezList.size();
	}
		
	public MetaSpezifikation getFromRefSpezList(int position) {
		return (MetaSpezifikation) refSpezList.elementAt(position);
	}

	public void addToRefSpezList(MetaSpezifikation anElement) {
		refSpezList.add(anElement);
	}
	public MetaSpezifikation removeFromRefSpezList(int position) {
		return (MetaSpezifikation) refSpezList.remove(position);
	}

	public String getGridWidth() {
		return gridWidth;
	}

	public void setGridWidth(String newGridWidth) {
		gridWidth = newGridWidth;
	}

	public boolean getFormelValid() {
		return formelValid;
	}

	/**
	 * Only stores the flag; nothing here evaluates formel again.
	 */
	public void setFormelValid(boolean newFormelValid) {
		formelValid = newFormelValid;
	}

	public boolean getSplvKodeAktuell() {
		return splvKodeAktuell;
	}

	public void setSplvKodeAktuell(boolean newSplvKodeAktuell) {
		splvKodeAktuell = newSplvKodeAktuell;
	}

	public String getMultiDruckText() {
		return multiDruckText;
	}

	public void setMultiDruckText(String newMultiDruckText) {
		multiDruckText = newMultiDruckText;
	}

	public String getHierIndex() {
		return hierIndex;
	}

	public void setHierIndex(String newHierIndex) {
		hierIndex = newHierIndex;
	}

	public String getHierTeilmenge() {
		return hierTeilmenge;
	}

	public void setHierTeilmenge(String newHierTeilmenge) {
		hierTeilmenge = newHierTeilmenge;
	}

	public MetaHierarchieEinheit getRefHierEinheit() {
		return refHierEinheit;
	}

	public void setRefHierEinheit(MetaHierarchieEinheit newRefHierEinheit) {
		refHierEinheit = newRefHierEinheit;
	}

	public MetaHierarchieEinheit getRefHierVonEinheit() {
		return refHierVonEinheit;
	}

	public void setRefHierVonEinheit(MetaHierarchieEinheit newRefHierVonEinheit) {
		refHierVonEinheit = newRefHierVonEinheit;
	}

	public MetaHierarchieEinheit getRefHierInEinheit() {
		return refHierInEinheit;
	}

	public void setRefHierInEinheit(MetaHierarchieEinheit newRefHierInEinheit) {
		refHierInEinheit = newRefHierInEinheit;
	}

	public boolean getRefHierEinheitIsZuordnung() {
		return refHierEinheitIsZuordnung;
	}

	public void setRefHierEinheitIsZuordnung(boolean newRefHierEinheitIsZuordnung) {
		refHierEinheitIsZuordnung = newRefHierEinheitIsZuordnung;
	}

	public boolean getRefHierVonIsZuordnung() {
		return refHierVonIsZuordnung;
	}

	public void setRefHierVonIsZuordnung(boolean newRefHierVonIsZuordnung) {
		refHierVonIsZuordnung = newRefHierVonIsZuordnung;
	}

	public boolean getRefHierInIsZuordnung() {
		return refHierInIsZuordnung;
	}

	public void setRefHierInIsZuordnung(boolean newRefHierInIsZuordnung) {
		refHierInIsZuordnung = newRefHierInIsZuordnung;
	}

	/**
	 * Callback only: visitSpezifikation decides whether to go into refEfList, refSpezList and
	 * positionen.
	 */
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSpezifikation(this);
	}
}
