/*
 * Keeps the parts of a program model as six typed lists, three bedienPara strings and one
 * MetaProgramData reference. Each list offers the same five operations: iterator, size, indexed
 * read, append and indexed removal. Each list is a raw Vector. It is private and filled only by
 * its typed addTo method, so the cast in the matching getFrom and removeFrom methods matches what
 * was added. accept forwards this object to visitProgramm and leaves any walk through the lists to
 * the visitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaProgramm extends MetaWelmetiaObjekt {
	
	private Vector dsbObjekte = new Vector();
	private Vector datBObjekte = new Vector();
	private Vector dateiverbindungen = new Vector();
	private String bedienParaPrg;
	private String bedienParaBen;
	private String bedienParaSya;
	/**
	 * Held by reference and null until setData runs; getData returns that same instance, so
	 * changes made through it are visible from here.
	 */
	private MetaProgramData data;
	private Vector interneDsbObjekte = new Vector();
	private Vector produktionsvorschriften = new Vector();
	private Vector refZitierBibList = new Vector();
	public MetaProgramm() {
		super();
	}
	public Iterator getDsbObjekte() {
		return dsbObjekte.iterator();
	}
		
	public int sizeOfDsbObjekte() {
		return dsbObjekte.size();
	}
		
	/**
	 * position must lie between 0 and sizeOfDsbObjekte()-1; Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException otherwise, for example for position 3 on a list of three.
	 */
	public MetaDsbObjekt getFromDsbObjekte(int position) {
		return (MetaDsbObjekt) dsbObjekte.elementAt(position);
	}

	/**
	 * Appends at the end without checks, so null and repeated elements are accepted and each
	 * repeat gets its own index.
	 */
	public void addToDsbObjekte(MetaDsbObjekt anElement) {
		dsbObjekte.add(anElement);
	}
	/**
	 * Removes and returns the element, and every later element moves down one place: after
	 * removing position 0 from [a, b, c], getFromDsbObjekte(0) returns b. An index outside the
	 * list throws ArrayIndexOutOfBoundsException.
	 */
	public MetaDsbObjekt removeFromDsbObjekte(int position) {
		return (MetaDsbObjekt) dsbObjekte.remove(position);
	}

	public Iterator getDatBObjekte() {
		return datBObjekte.iterator();
	}
		
	public int sizeOfDatBObjekte() {
		return datBObjekte.size();
	}
		
	public MetaDatBObjekt getFromDatBObjekte(int position) {
		return (MetaDatBObjekt) datBObjekte.elementAt(position);
	}

	public void addToDatBObjekte(MetaDatBObjekt anElement) {
		datBObjekte.add(anElement);
	}
	public MetaDatBObjekt removeFromDatBObjekte(int position) {
		return (MetaDatBObjekt) datBObjekte.remove(position);
	}

	public Iterator getDateiverbindungen() {
		return dateiverbindungen.iterator();
	}
		
	public int sizeOfDateiverbindungen() {
		return dateiverbindungen.size();
	}
		
	public MetaProgrammLink getFromDateiverbindungen(int position) {
		return (MetaProgrammLink) dateiverbindungen.elementAt(position);
	}

	public void addToDateiverbindungen(MetaProgrammLink anElement) {
		dateiverbindungen.add(anElement);
	}
	public MetaProgrammLink removeFromDateiverbindungen(int position) {
		return (MetaProgrammLink) dateiverbindungen.remove(position);
	}

	/**
	 * The three bedienPara strings are independent and have no defaults; each getter returns null
	 * until its own setter has run.
	 */
	public String getBedienParaPrg() {
		return bedienParaPrg;
	}

	public void setBedienParaPrg(String newBedienParaPrg) {
		bedienParaPrg = newBedienParaPrg;
	}

	public String getBedienParaBen() {
		return bedienParaBen;
	}

	public void setBedienParaBen(String newBedienParaBen) {
		bedienParaBen = newBedienParaBen;
	}

	public String getBedienParaSya() {
		return bedienParaSya;
	}

	public void setBedienParaSya(String newBedienParaSya) {
		bedienParaSya = newBedienParaSya;
	}

	public MetaProgramData getData() {
		return data;
	}

	public void setData(MetaProgramData newData) {
		data = newData;
	}

	public Iterator getInterneDsbObjekte() {
		return interneDsbObjekte.iterator();
	}
		
	public int sizeOfInterneDsbObjekte() {
		return interneDsbObjekte.size();
	}
		
	public MetaDsbObjekt getFromInterneDsbObjekte(int position) {
		return (MetaDsbObjekt) interneDsbObjekte.elementAt(position);
	}

	public void addToInterneDsbObjekte(MetaDsbObjekt anElement) {
		interneDsbObjekte.add(anElement);
	}
	public MetaDsbObjekt removeFromInterneDsbObjekte(int position) {
		return (MetaDsbObjekt) interneDsbObjekte.remove(position);
	}

	public Iterator getProduktionsvorschriften() {
		return produktionsvorschriften.iterator();
	}
		
	public int sizeOfProduktionsvorschriften() {
		return produktionsvorschriften.size();
	}
		
	public MetaProduktionsvorschrift getFromProduktionsvorschriften(int position) {
		return (MetaProduktionsvorschrift) produktionsvorschriften.elementAt(position);
	}

	public void addToProduktionsvorschriften(MetaProduktionsvorschrift anElement) {
		produktionsvorschriften.add(anElement);
	}
	public MetaProduktionsvorschrift removeFromProduktionsvorschriften(int position) {
		return (MetaProduktionsvorschrift) produktionsvorschriften.remove(position);
	}

	public Iterator getRefZitierBibList() {
		return refZitierBibList.iterator();
	}
		
	public int sizeOfRefZitierBibList() {
		return refZitierBibList.size();
	}
		
	public MetaZitierbibliothek getFromRefZitierBibList(int position) {
		return (MetaZitierbibliothek) refZitierBibList.elementAt(position);
	}

	public void addToRefZitierBibList(MetaZitierbibliothek anElement) {
		refZitierBibList.add(anElement);
	}
	public MetaZitierbibliothek removeFromRefZitierBibList(int position) {
		return (MetaZitierbibliothek) refZitierBibList.remove(position);
	}

	/**
	 * Only the visitor callback runs here; walking dsbObjekte and the other lists is up to
	 * visitProgramm.
	 */
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgramm(this);
	}
}
